package com.norbetix.selrator.sitisfa.fragments;

import com.norbetix.xmw.viewDraw.SimpleDotReportListView;

/**
 * Report DR_PENDING_APPRECIATION_DB: the list of pending appreciations, drawn by the base report
 * screen. Its drill-down report, DR_PENDING_APPRECIATION_DB_DD, is PendingAppreciations.
 */
public class PendingAppreciationsList extends SimpleDotReportListView {
}
