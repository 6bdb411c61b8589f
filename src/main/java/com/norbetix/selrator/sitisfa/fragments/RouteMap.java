package com.norbetix.selrator.sitisfa.fragments;

import com.norbetix.xmw.viewDraw.SimpleDotReportListView;

/**
 * Report ADT_REPORT_EMPLOYEE_TRACK: the employee's tracked positions (the TrackLocation fixes),
 * one report row each, drawn by the base report screen.
 */
public class RouteMap extends SimpleDotReportListView {
}
