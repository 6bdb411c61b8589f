/*
 * Shows a sales dashboard: four counters (monthly target, total achievements, leads generated,
 * open leads) above a report table, refreshed for a chosen date range. onCreate reads the initial
 * request, forwarded data and report response from the fragment arguments. onCreateView binds the
 * views, fills the counters from that response's header data and labels the current-month range.
 * Picking a range through the date icon posts a report request carrying FROM_DATE and TO_DATE,
 * while the clear link posts one with no dates. Both replies replace reportPostResponse and go
 * through setFilterData, which rebuilds the table and then recomputes the counters.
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
import android.widget.TextView;

import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.calendarview.CalendarPeriodPick;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.selrator.mysiti.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Fills and reads inherited fields (activity, requestFormPost, reportPostResponse, dotReport,
 * tableLayout, reportListView, mainList) rather than declaring its own.
 */
public class FSE_SalesDashboard extends SimpleDotReportListView {

    /**
     * Held as dd/MM/yyyy text after a pick and sent as FROM_DATE and TO_DATE; setCurrentdate
     * resets them to the current-month range.
     */
    String selectedFromDate;
    String selectedToDate;
    ImageView iconDateFilter;
    TextView date, clearFilter;
    TextView textMonthlyTarget, valueMonthlyTarget;
    TextView textTotalAchievements, valueTotalAchievements;
    TextView textLeadsGenerated, valueLeadsGenerated;
    TextView textOpenLeads, valueOpenLeads;

    /**
     * Added to every request only when non-null and non-empty; getString may replace this empty
     * default with null if the argument is absent.
     */
    String userId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (XMWActivity) getActivity();
        setHasOptionsMenu(true);
        // Without arguments these inherited fields keep their defaults, and onCreateView then
        // calls setHeaderDataToRequiredFields on reportPostResponse.
        if (getArguments() != null) {
            requestFormPost = (DotFormPost) getArguments().getSerializable("dotFormPost");
            forwardedDataDisplay = (HashMap) getArguments().getSerializable("forwardedDataDisplay");
            forwardedDataPost = (HashMap) getArguments().getSerializable("forwardedDataPost");
            reportPostResponse = (ReportPostResponse) getArguments().getSerializable("reportPostResponse");
            userId = getArguments().getString("USER_ID");
        }
        initializeVariablesValueMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the views must be bound by getViewsDateFilter before setTypeFace and
        // setHeaderDataToRequiredFields touch them.
        rootView = inflater.inflate(getLayoutResourceId(), container, false);
        inflateScreen(rootView);
        getViewsDateFilter(rootView);
        setTypeFace();
        setHeaderDataToRequiredFields();
        setHasOptionsMenu(true);
        setCurrentdate();
        // The inherited header layout is hidden; the counters bound above take its place on
        // screen.
        headerLayout.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.siti_fse_sales_dashboard;
    }

    public void getViewsDateFilter(View rootView){

        date= (TextView)rootView.findViewById(R.id.text_date);

        textMonthlyTarget = (TextView)rootView.findViewById(R.id.text_monthly_target);
        valueMonthlyTarget = (TextView)rootView.findViewById(R.id.value_monthly_target);

        textTotalAchievements= (TextView)rootView.findViewById(R.id.text_total_achievement);
        valueTotalAchievements= (TextView)rootView.findViewById(R.id.value_total_achievement);

        textLeadsGenerated= (TextView)rootView.findViewById(R.id.text_leads_generated);
        valueLeadsGenerated= (TextView)rootView.findViewById(R.id.value_leads_generated);

        textOpenLeads= (TextView)rootView.findViewById(R.id.text_open_leads);
        valueOpenLeads= (TextView)rootView.findViewById(R.id.value_open_leads);

        iconDateFilter = (ImageView)rootView.findViewById(R.id.icon_date_filter);
        clearFilter = (TextView)rootView.findViewById(R.id.clear_filter);

        // Opens a range picker whose bounds mix server time and device time; a completed pick
        // triggers submitDateForFilteration.
        iconDateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Calendar cal;
                Calendar fromMaxDate;
                Calendar minDate;
                Calendar maxCurrentMonthDate;
                Calendar maxMonthDate;
                Calendar toMinDate;
                // The list is read as year, 1-based month and day; subtracting one from the month
                // matches Calendar's zero-based months, so server month 3 becomes Calendar.MARCH
                // (2).
                ArrayList<Integer> serverDateTime = ClientVariable. getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getServerDateTime();
                cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, serverDateTime.get(0));
                cal.set(Calendar.MONTH, serverDateTime.get(1)-1);
                cal.set(Calendar.DAY_OF_MONTH, serverDateTime.get(2));
                // fromMaxDate and maxMonthDate stay at device now; minDate is day 1 of the device
                // month three years back; toMinDate keeps today's day, so on the 15th it is the
                // 15th three years back.
                fromMaxDate = Calendar.getInstance();
                minDate = Calendar.getInstance();
                minDate.set(Calendar.DAY_OF_MONTH, 1);
                minDate.add(Calendar.YEAR, -3);
                maxCurrentMonthDate = Calendar.getInstance();
                maxCurrentMonthDate.set(Calendar.YEAR, serverDateTime.get(0));
                maxCurrentMonthDate.set(Calendar.MONTH, serverDateTime.get(1)-1);
                maxCurrentMonthDate.set(Calendar.DAY_OF_MONTH, serverDateTime.get(2));
                maxMonthDate = Calendar.getInstance();
                toMinDate = Calendar.getInstance();
                toMinDate.add(Calendar.YEAR, -3);
                // The six calendars are passed positionally; their order must match the picker
                // constructor's parameter order.
                new CalendarPeriodPick(activity,
                        new CalendarPeriodPick.OnDateSetListener() {

                            @Override
                            public void onDateSet(Calendar fromDate, Calendar toDate) {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                // If either end is null the pick is ignored and the label, dates
                                // and table stay unchanged.
                                if (fromDate != null && toDate != null) {
                                    selectedFromDate = sdf.format(fromDate.getTime());
                                    selectedToDate = sdf.format(toDate.getTime());
                                    // The label joins both ends with " - ", the same layout
                                    // setCurrentdate uses.
                                    date.setText(selectedFromDate + " - " + selectedToDate);
                                    submitDateForFilteration();
                                }
                            }
                        }, cal, fromMaxDate, minDate, maxCurrentMonthDate, maxMonthDate, toMinDate).show();
            }
        });

        // Clearing sends the same report request as a filtered one but without FROM_DATE and
        // TO_DATE.
        clearFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                DotFormPost dotFormPostTemp = new DotFormPost();
                dotFormPostTemp.setAdapterId("DOT_REPORT_2_FSE_SDB");
                dotFormPostTemp.setAdapterType("CLASSLOADER");
                dotFormPostTemp.setModuleId(ClientVariable.currentModuleContext());
                dotFormPostTemp.setDocId("DOT_REPORT_2_FSE_SDB");
                if (userId != null && !userId.equals("")) {
                    dotFormPostTemp.getPostData().put("USER_ID", userId);
                }

                Handler responseHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        // Only what == 1 is handled; any other message leaves the screen
                        // unchanged.
                        if (msg.what == 1) {
                            NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) msg.obj;
                            reportPostResponse = (ReportPostResponse) networkHelperImpl.getResponseData();
                            // Resets the label and selected dates to the current month even when
                            // the reply is null.
                            setCurrentdate();
                            if (reportPostResponse != null) {
                                setFilterData();
                            }
                        }
                    }

                };
                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPostTemp, activity, XmwcsConstant.SERVICE_URL, responseHandler);
            }
        });
    }

    /**
     * The label starts at "01/" followed by getCurrentMonth(), so its format depends entirely on
     * what that helper returns.
     */
    public void setCurrentdate(){
        date.setText("01"+"/"+ UtilsSitiBroadband.getCurrentMonth()+" - "+
                UtilsSitiBroadband.getCurrentDate());
        selectedFromDate ="01" +"/" +UtilsSitiBroadband.getCurrentMonth();
        selectedToDate= UtilsSitiBroadband.getCurrentDate();
    }

    /**
     * Every bound text view gets font style 2, so a newly added view needs its own line here.
     */
    public void setTypeFace() {

        date.setTypeface(XmwUtils.getFont(activity, 2));
        clearFilter.setTypeface(XmwUtils.getFont(activity, 2));

        textMonthlyTarget.setTypeface(XmwUtils.getFont(activity, 2));
        valueMonthlyTarget.setTypeface(XmwUtils.getFont(activity, 2));

        textTotalAchievements.setTypeface(XmwUtils.getFont(activity, 2));
        valueTotalAchievements.setTypeface(XmwUtils.getFont(activity, 2));

        textLeadsGenerated.setTypeface(XmwUtils.getFont(activity, 2));
        valueLeadsGenerated.setTypeface(XmwUtils.getFont(activity, 2));

        textOpenLeads.setTypeface(XmwUtils.getFont(activity, 2));
        valueOpenLeads.setTypeface(XmwUtils.getFont(activity, 2));
    }

    /**
     * Each missing header key falls back to "0"; present values are cast to String, so a
     * non-String value throws ClassCastException.
     */
    public void setHeaderDataToRequiredFields() {
        // Requires a non-null reportPostResponse whose header data is non-null, or this throws
        // NullPointerException.
        HashMap<String, Object> headerData = (HashMap) reportPostResponse.getHeaderData();
        Log.e("FSE_salesdashboard","headerData = "+headerData);
        String totalAchievements = "0";
        String totalGenerated = "0";
        String totalClosedLeads = "0";
        String showOpenLeads =  "0";
        if (headerData.containsKey("TOTAL_ACHIEVEMENTS")) {
            totalAchievements = (String)headerData.get("TOTAL_ACHIEVEMENTS");
        }
        if (headerData.containsKey("TOTAL_LEADS_GENERATED")) {
            totalGenerated = (String)headerData.get("TOTAL_LEADS_GENERATED");
        }
        if (headerData.containsKey("TOTAL_LEADS_CLOSED")) {
              totalClosedLeads = (String)headerData.get("TOTAL_LEADS_CLOSED");
        }
        // Both values must be integer strings, or parseInt throws NumberFormatException. Example:
        // 12 leads generated and 5 closed show 7 open.
        showOpenLeads = String.valueOf(Integer.parseInt(totalGenerated) - Integer.parseInt(totalClosedLeads));
        valueTotalAchievements.setText(totalAchievements);
        valueLeadsGenerated.setText(totalGenerated);
        valueOpenLeads.setText(showOpenLeads);

        // The monthly target comes from app master data, not from the report reply, so changing
        // the date range never changes it; null or empty shows "Not Available".
        String getMonthlyTarget = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get("FSE_MONTHLY_TARGET");
        if(getMonthlyTarget!= null && getMonthlyTarget.length() > 0){
            valueMonthlyTarget.setText(getMonthlyTarget);
        }else {
            valueMonthlyTarget.setText("Not Available");
        }
    }

    /**
     * Replaces the inherited requestFormPost with a fresh request each time, so nothing from the
     * argument request carries over.
     */
    public void submitDateForFilteration() {
        requestFormPost = new DotFormPost();
        requestFormPost.setAdapterId("DOT_REPORT_2_FSE_SDB");
        requestFormPost.setAdapterType("CLASSLOADER");
        requestFormPost.setModuleId(ClientVariable.currentModuleContext());
        requestFormPost.setDocId("DOT_REPORT_2_FSE_SDB");
        requestFormPost.getPostData().put("FROM_DATE", selectedFromDate);
        requestFormPost.getPostData().put("TO_DATE", selectedToDate);
        if (userId != null && !userId.equals("")) {
            requestFormPost.getPostData().put("USER_ID", userId);
        }
        Log.e("ShareLeadDashRep-submit", "dotFormPost = " + requestFormPost.toJSON());
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) msg.obj;
                    reportPostResponse = (ReportPostResponse) networkHelperImpl.getResponseData();
                    if (reportPostResponse != null) {
                        // Looks up the report layout by the reply's view report id; setFilterData
                        // dereferences dotReport, so the id must be in the map.
                        dotReport = (DotReport) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
                        setFilterData();
                    }
                }
            }
        };
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", requestFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
    }

    /**
     * Rebuilds the table from reportPostResponse and dotReport, so both must be set first; ends by
     * refreshing the counters.
     */
    public void setFilterData() {

        recordsInTable = reportPostResponse.getTableData();
        Log.e("FSE_SalesDashboard","recordsInTable size before = "+recordsInTable.size());
        // The report places string is split on "$"; only a "TABLE" token selects the elements,
        // with the last one winning if there are several, and without one elements stays null.
        ArrayList<Object> reportPlacesTokens = XmwUtils.breakStringTokenAsArrayList(dotReport.getReportPlaces(), "$");

        ArrayList elements = null;
        for (int i = 0; i < reportPlacesTokens.size(); i++) {
            String key = ((String) reportPlacesTokens.get(i));
            if (key.equals("TABLE")) {
                elements = sortReportComponents(dotReport.getReportElements(), key);
            }
        }
        // The returned list must hold at least three entries, as indexes 0 to 2 are read below.
        ArrayList<Object> valueDetails = drawTableHeaderRow(elements, tableLayout, dotReport.getReportElements());
        // The list is built in a fixed order: display data, post data, then the three header-row
        // values.
        mainList = new ArrayList<Object>();
        mainList.add(forwardedDataDisplay);
        mainList.add(forwardedDataPost);
        mainList.add(valueDetails.get(0));
        mainList.add(valueDetails.get(1));
        mainList.add(valueDetails.get(2));
        // Clearing the adapter first drops the old list before the new one is attached.
        reportListView.setAdapter(null);
        reportListView.setAdapter(new ReportListView(mainList));
        // The tag lookup keeps at most one "NoRecords" label: it is added once when the table is
        // empty and removed once rows return.
        if (recordsInTable.size() > 0) {
            XMWLabel textView = (XMWLabel) tableLayout.findViewWithTag("NoRecords");
            if (textView != null) {
                tableLayout.removeView(textView);
            }
        } else {
            XMWLabel noRecordInfo = (XMWLabel) tableLayout.findViewWithTag("NoRecords");
            if (noRecordInfo == null) {
                noRecordInfo = new XMWLabel(activity);
                noRecordInfo.setTag("NoRecords");
                noRecordInfo.setText(getResources().getString(R.string.no_records));
                tableLayout.addView(noRecordInfo);
            }
        }

        // Counters are recomputed after the table from the same reply's header data.
        setHeaderDataToRequiredFields();

    }

}
