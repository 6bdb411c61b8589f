/*
 * A report screen that shows a sales report filtered by date and lets the user pick a period or
 * clear it. onCreateView inflates the layout and wires the date controls. It starts with the range
 * from the first of the current month to today, unless the forwarded post data carries FROM_DATE.
 * Picking a range stores both ends in selectedFromDate and selectedToDate, and
 * submitDateForFilteration posts them. Clearing posts the same report with no dates. Each reply
 * lands in reportPostResponse and is redrawn by setFilterData, which rebuilds the header rows
 * through drawHeader and addLabel and then the table, and the stored range is also copied into
 * drill-down data.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.calendarview.CalendarPeriodPick;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.selrator.mysiti.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class STBSales extends SimpleDotReportListView {


    /**
     * Shows the active range as "from - to". The picker, the clear reply and forwarded data all
     * rewrite it together with the two range fields.
     */
    TextView date;
    TextView clearFilter;

    ImageView iconDateFilter;
    /**
     * Range text sent to the server as FROM_DATE and TO_DATE and forwarded on drill-down. It is
     * set by setCurrentdate, by forwarded data or by the picker.
     */
    String selectedFromDate;
    String selectedToDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before inflateScreen and the date-filter lookups below use it.
        rootView = inflater.inflate(getLayoutResourceId(), container, false);
        Log.e("SBTSales", "onCreateView");

        inflateScreen(rootView);

        getViewsDateFilter(rootView);
        setHasOptionsMenu(true);
        // The default range is set first, so a forwarded FROM_DATE read next replaces it.
        setCurrentdate();
        setTypeFace();

        // A null forwarded map or a non-String value throws here. The exception is printed and the
        // default range is kept.
        try {
            String fromDate = (String) forwardedDataPost.get("FROM_DATE");
            String toDate = (String) forwardedDataPost.get("TO_DATE");

            // Only FROM_DATE is tested. TO_DATE is copied as given, even when it is null.
            if (fromDate != null) {
                selectedFromDate = fromDate;
                selectedToDate = toDate;

                date.setText(selectedFromDate + " - " + selectedToDate);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Binds the three date-filter views from the given root and attaches the picker and clear
     * handlers. It must run before setCurrentdate and setTypeFace, which use date and clearFilter.
     */
    public void getViewsDateFilter(View view) {
        date = (TextView) view.findViewById(R.id.text_date);
        iconDateFilter = (ImageView) view.findViewById(R.id.icon_date_filter);
        clearFilter = (TextView) view.findViewById(R.id.clear_filter);

        iconDateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server date from the login response is read as year, month 1 to 12, then
                // day. The month is lowered by one because Calendar months start at 0, so month 3
                // becomes index 2.
                Calendar min = Calendar.getInstance();
                ArrayList<Integer> arrayList = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getServerDateTime();
                min.set(Calendar.YEAR, arrayList.get(0));
                min.set(Calendar.MONTH, arrayList.get(1) - 1);
                min.set(Calendar.DAY_OF_MONTH, arrayList.get(2));

                Calendar selectedStart = min;
                // The default end of the selection is the device's current time.
                Calendar max = Calendar.getInstance();

                Calendar selectedEnd = max;


                // The earliest allowed start is the first day of the current month, three years
                // back.
                Calendar MinFrom = Calendar.getInstance();
                MinFrom.set(Calendar.DAY_OF_MONTH, 1);
                int threeYear = -3;
                MinFrom.add(Calendar.YEAR, threeYear);


                // The latest allowed start is the server date, built the same way as the default
                // start.
                Calendar MaxFrom = Calendar.getInstance();
                MaxFrom.set(Calendar.YEAR, arrayList.get(0));
                MaxFrom.set(Calendar.MONTH, arrayList.get(1) - 1);
                MaxFrom.set(Calendar.DAY_OF_MONTH, arrayList.get(2));

                // MinTo is now minus three years with its day left unchanged. MaxTo is now.
                Calendar MinTo = Calendar.getInstance();
                Calendar MaxTo = Calendar.getInstance();

                threeYear = -3;
                MinTo.add(Calendar.YEAR, threeYear);

                // The listener runs when the user confirms. The range is applied only when both
                // ends are non-null.
                CalendarPeriodPick newDialog = new CalendarPeriodPick(activity,
                        new CalendarPeriodPick.OnDateSetListener() {


                            @Override
                            public void onDateSet(Calendar newStartDT, Calendar newEndDT) {
                                // Both ends are formatted with zero-padded day and month and a
                                // four-digit year, so day 5 of month 3 starts "05/03/".
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                                if (newStartDT != null && newEndDT != null) {

                                    selectedFromDate = dateFormat.format(newStartDT.getTime());
                                    selectedToDate = dateFormat.format(newEndDT.getTime());

                                    date.setText(selectedFromDate + " - " + selectedToDate);
                                    // The label and fields are updated before the request, so the
                                    // shown range matches what is sent.
                                    submitDateForFilteration();
                                }
                            }
                        }, selectedStart, selectedEnd, MinFrom, MaxFrom, MaxTo, MinTo);


                newDialog.show();


            }
        });

        // Clear requests the report with no FROM_DATE or TO_DATE. When the reply arrives, the
        // label and fields are reset to the default month range.
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String reportId = getDotReport().getReportId();
                String documentType = getDotReport().getAdapterType();

                DotFormPost postForm = new DotFormPost();
                postForm.setAdapterId(reportId);
                postForm.setAdapterType(documentType);
                postForm.setModuleId(ClientVariable.currentModuleContext());
                postForm.setDocId(reportId);

                // A Handler made with no arguments uses the creating thread's looper, here the UI
                // thread during a click, so the redraw runs there. Only what == 1 is acted on, and
                // other codes are ignored.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        if (msg.what == 1) {
                            NetworkHelperImpl networkContext = (NetworkHelperImpl) msg.obj;
                            // Unlike the filter path, dotReport is not replaced here, so the
                            // redraw uses the report definition already held.
                            reportPostResponse = (ReportPostResponse) networkContext.getResponseData();
                            setCurrentdate();
                            setFilterData();
                        }
                    }
                };

                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", postForm, activity, XmwcsConstant.SERVICE_URL, handler);

            }
        });
    }


    /**
     * The label and both fields are built from the same two UtilsSitiBroadband calls, so they
     * always agree.
     */
    public void setCurrentdate() {
        date.setText("01/" + UtilsSitiBroadband.getCurrentMonth() + " - " + UtilsSitiBroadband.getCurrentDate());
        selectedFromDate = "01/" + UtilsSitiBroadband.getCurrentMonth();
        selectedToDate = UtilsSitiBroadband.getCurrentDate();
    }

    public void setTypeFace() {
        date.setTypeface(XmwUtils.getFont(activity, 2));
        clearFilter.setTypeface(XmwUtils.getFont(activity, 2));

    }

    /**
     * Builds a new requestFormPost field for the same report id and adapter type, replacing any
     * earlier one, with the range as FROM_DATE and TO_DATE. It sends the post, and the reply
     * redraws the screen.
     */
    public void submitDateForFilteration() {
        String reportId = getDotReport().getReportId();
        String documentType = getDotReport().getAdapterType();

        requestFormPost = new DotFormPost();
        requestFormPost.setAdapterId(reportId);
        requestFormPost.setAdapterType(documentType);
        requestFormPost.setModuleId(ClientVariable.currentModuleContext());
        requestFormPost.setDocId(reportId);

        requestFormPost.getPostData().put("FROM_DATE", selectedFromDate);
        requestFormPost.getPostData().put("TO_DATE", selectedToDate);

        Log.e("STBSales", "dotFormPost = "+requestFormPost.toJSON());

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 1) {
                    NetworkHelperImpl networkContext = (NetworkHelperImpl) msg.obj;
                    reportPostResponse = (ReportPostResponse) networkContext.getResponseData();
                    // The reply names the report definition to view. It is looked up in the
                    // module's DOT_REPORT_MAP and replaces dotReport before drawing, so
                    // setFilterData uses the matching elements and places.
                    dotReport = (DotReport) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
                    setFilterData();
                }
            }
        };

        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", requestFormPost, activity, XmwcsConstant.SERVICE_URL, handler);

    }


    /**
     * Redraws the header and table from reportPostResponse and dotReport, so both must be set
     * before the call.
     */
    public void setFilterData() {
        ArrayList<String> headerComponents = sortReportComponents(getDotReport().getReportElements(), "HEADER");

        drawHeader(headerComponents, mainLayoutUp, forwardedDataDisplay, forwardedDataPost, dotReport.getReportElements());

        recordsInTable = reportPostResponse.getTableData();
        Log.e("STBSales", "recordsInTable size before = "+recordsInTable.size());
        // reportPlaces is split on "$", so "HEADER$TABLE" gives two places. Only TABLE replaces
        // headerComponents, so without a TABLE place the header ids are reused as table columns.
        ArrayList<Object> place_list = XmwUtils.breakStringTokenAsArrayList(dotReport.getReportPlaces(), "$");
        String place;
        for (int index = 0; index < place_list.size(); index++) {
            place = (String) place_list.get(index);
            if (place.equals("TABLE")) {
                headerComponents = sortReportComponents(dotReport.getReportElements(), place);
            }
        }

        ArrayList viewList = drawTableHeaderRow(headerComponents, tableLayout, dotReport.getReportElements());
        // mainList holds, in order, the display map, the post map and the first three items from
        // drawTableHeaderRow. A new adapter over it is set on each redraw.
        mainList = new ArrayList<>();
        mainList.add(forwardedDataDisplay);
        mainList.add(forwardedDataPost);
        mainList.add(viewList.get(0));
        mainList.add(viewList.get(1));
        mainList.add(viewList.get(2));
        reportListView.setAdapter(new SimpleDotReportListView.ReportListView(mainList));

        // The "NoRecords" tag keeps at most one placeholder label in tableLayout. It is removed
        // when rows exist and added only if absent when there are none, so repeated redraws never
        // stack labels.
        if (recordsInTable.size() > 0) {
            View noRecordView = tableLayout.findViewWithTag("NoRecords");
            if (noRecordView != null) {
                tableLayout.removeView(noRecordView);
            }
        } else {
            View noRecordView = tableLayout.findViewWithTag("NoRecords");
            if (noRecordView == null) {
                noRecordView = new XMWLabel(activity);
                noRecordView.setTag("NoRecords");
                ((XMWLabel) noRecordView).setText(getResources().getString(R.string.no_records));
                tableLayout.addView(noRecordView);
            }
        }

    }

    /**
     * Each header value comes from the display map when the element's valueDependOn key is present
     * there, and otherwise from the reply's header data by element id. Elements marked useForward
     * also write that value into both forwarded maps so drill-downs receive it.
     */
    @Override
    public void drawHeader(ArrayList headerComponents, XMWLinearLayout headerLayout, HashMap mapDisplay, HashMap mapPost, HashMap compMap) {
        DotReportElement dotReportElement;
        String componentTextValue;

        String keyOfComp;

        HashMap<Object, Object> headerData = reportPostResponse.getHeaderData();


        for (int index = 0; index < headerComponents.size(); index++) {
            keyOfComp = (String) headerComponents.get(index);
            dotReportElement = (DotReportElement) compMap.get(keyOfComp);

            Log.v("Debug", "***************SimpleDotReport keyOfComp:  " + keyOfComp + "  comp type:  " + dotReportElement.getComponentType());
            Log.v("Debug", "***************SimpleDotReport dotReportElement.getValueDependOn():  " + dotReportElement.getValueDependOn());
            if (dotReportElement.getValueDependOn() != null && mapDisplay.get(dotReportElement.getValueDependOn()) != null) {
                componentTextValue = (String) mapDisplay.get(dotReportElement.getValueDependOn());
            } else {
                componentTextValue = (String) headerData.get(dotReportElement.getElementId());
            }
            addLabel(headerLayout, dotReportElement.getDisplayText(), componentTextValue, null, dotReportElement.getElementId());

            if (dotReportElement.isUseForward()) {
                mapDisplay.put(dotReportElement.getElementId(), componentTextValue);
                mapPost.put(dotReportElement.getElementId(), componentTextValue);
            }

        }

    }

    /**
     * Creates or reuses one RelativeLayout row per tag in headerLayout. The row holds a left label
     * with preText and a right label with postText, so redrawing updates rows in place instead of
     * adding new ones.
     */
    private void addLabel(XMWLinearLayout headerLayout, String preText,String postText, String compProperties, String tag) {
        // The current time in milliseconds, cut to an int, becomes the left label's id. A NEWLINE
        // layout uses it to place the right label below.
        int preId = (int) System.currentTimeMillis();
        LinearLayout.LayoutParams fullParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams preParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        preParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams postParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        postParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        XMWLabel preLabel;
        XMWLabel postLabel;
        RelativeLayout layout = null;

        View view = headerLayout.findViewWithTag(tag);
        if (view == null) {
            layout = new RelativeLayout(activity);
            layout.setTag(tag);
            headerLayout.addView(layout);
        } else {
            layout = (RelativeLayout) view;
        }
        // Padding and full-width params are applied again when a row is reused.
        layout.setPadding(5, 5, 5, 5);
        layout.setLayoutParams(fullParam);

        if (compProperties != null && compProperties.length() > 0) {
            HashMap<String, Object> propTable = XmwUtils.getExtendedPropertyMap(compProperties);
            if (propTable.get("ALIGNMENT") != null) {
                String align = (String) propTable.get("ALIGNMENT");
                if (align.equals("LEFT")) {
                    postParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (align.equals("RIGHT")) {
                    postParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else if (align.equals("HECNTER")) {
                    postParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else if (align.equals("VCENTER")) {
                    postParam.addRule(RelativeLayout.CENTER_VERTICAL);
                }
            }
            if (propTable.get("LINE") != null) {
                String line = (String) propTable.get("LINE");
                if (line.equals("MULTILINE")) {
                } else if (line.equals("TICKER")) {
                } else if (line.equals("NEWLINE")) {
                    preParam = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
                    preParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    postParam.addRule(RelativeLayout.BELOW, preId);
                    postParam.topMargin = 5;
                    postParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            }
        }

        // Layout params are set only when a label is created, so a reused label keeps its first
        // params. Its text and the left label's id are updated on every call.
        view = layout.findViewWithTag("leftLabel");
        if (view == null) {
            preLabel = new XMWLabel(activity);
            preLabel.setTag("leftLabel");
            layout.addView(preLabel);
            preLabel.setLayoutParams(preParam);
        } else {
            preLabel = (XMWLabel) view;
        }
        preLabel.setText(preText);
        preLabel.setId(preId);
        view = layout.findViewWithTag("rightLabel");
        if (view == null) {
            postLabel = new XMWLabel(activity);
            postLabel.setTag("rightLabel");
            layout.addView(postLabel);
            postLabel.setLayoutParams(postParam);
        } else {
            postLabel = (XMWLabel) view;
        }
        // A null value leaves the earlier right-hand text in place.
        if (postText != null) {
            postLabel.setText(postText);
        }

    }

    // Forward the selected date range to the drill-down report
    @Override
    protected void handleDrillDown(int driiDownReportId, HashMap<String, Object> displayData, HashMap<String, Object> postData)  {
        // Both maps are written before super runs, overwriting any FROM_DATE or TO_DATE already in
        // them.
        postData.put("FROM_DATE",selectedFromDate);
        postData.put("TO_DATE",selectedToDate);

        displayData.put("FROM_DATE",selectedFromDate);
        displayData.put("TO_DATE",selectedToDate);

        super.handleDrillDown(driiDownReportId, displayData, postData);
    }

    @Override
    protected void noDrilldown(int driiDownReportId, HashMap<String, Object> displayData, HashMap<String, Object> postData)  {
            // Shows a toast instead of opening a report, with 1 passed as the duration argument.
            XMWToast.makeText(activity,"No further drill down available", 1).show();
    }

    /**
     * The layout must contain text_date, icon_date_filter and clear_filter, which
     * getViewsDateFilter looks up.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.siti_bm_share_lead_dashboard;
    }




}
