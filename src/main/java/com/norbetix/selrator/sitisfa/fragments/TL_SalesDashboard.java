/*
 * Team-leader dashboard that shows a date-filtered report table and summary figures for either a
 * lead tab or a sales tab. onCreateView binds the views and sets the default range from the first
 * of the current month to today. It then fills the lead summary from reportPostResponse, which
 * must already be set at that point. Picking a range, switching tab or clearing the filter posts a
 * report request, and the adapter id for that request depends on selectedTab. Each reply replaces
 * reportPostResponse and passes through setFilterData, which redraws the table and the visible
 * summary panel. Tapping a row builds a drill-down request from that row and the current dates,
 * then opens the next screen from the reply.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.calendarview.CalendarPeriodPick;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.norbetix.xmw.viewDraw.SimpleEditDotForm;
import com.selrator.mysiti.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class TL_SalesDashboard extends SimpleDotReportListView {
    TextView date,clearFilter,textMonthlyTargetLead,valueMonthlyTargetLead,textTotalAchievementsLead,valueTotalAchievementsLead,textOpenLeads,valueOpenLeads,textMonthlyTargetSales,valueMonthlyTargetSales,textTotalAchievementsSales,valueTotalAchievementsSales;
    ImageView iconDateFilter;
    LinearLayout layoutBottomLead,layoutBottomSales;
    Button leadTabButton,salesTabButton;
    /**
     * Sent as FROM_DATE on every filtered and drill-down request; the picker writes it as
     * dd/MM/yyyy, while setCurrentdate builds it from UtilsSitiBroadband.
     */
    String selectedFromDate;
    /**
     * Sent as TO_DATE alongside selectedFromDate; it is reset together with it in setCurrentdate.
     */
    String selectedToDate;
    /**
     * Filled from the FSE_NAME column of the tapped row in handleDrillDown and handed to the next
     * report fragment as its USER_ID argument.
     */
    String userId = "";
    /**
     * Chooses both the adapter id (1 gives the _2 adapter, any other value the lead adapter) and
     * which bottom panel setFilterData shows.
     */
    int selectedTab = 0; // 0 = lead, 1 = sales
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResourceId(), container, false);
        // inflateScreen must run before getViewsDateFilter, and getViewsDateFilter must run before
        // setCurrentdate and setTypeFace, because those two dereference the TextViews bound there.
        inflateScreen(rootView);
        getViewsDateFilter(rootView);
        getTabButtons(rootView);
        setHasOptionsMenu(true);
        setCurrentdate();
        setTypeFace();

        // The initial panel matches selectedTab 0; the lead header fill dereferences
        // reportPostResponse, so it must be non-null here.
        layoutBottomLead.setVisibility(View.VISIBLE);
        layoutBottomSales.setVisibility(View.GONE);
        setHeaderDataToRequiredFieldsLead();

        return rootView;
    }


    /**
     * Binds the date and summary views, then installs the range-picker and clear-filter listeners;
     * both listeners end in a new report request.
     */
    public void getViewsDateFilter(View v) {
        date  = (TextView) v.findViewById(R.id.text_date);
        iconDateFilter = (ImageView) v.findViewById(R.id.icon_date_filter);
        clearFilter= (TextView) v.findViewById(R.id.clear_filter);
        layoutBottomLead = (LinearLayout) v.findViewById(R.id.layout_bottom_lead);
        layoutBottomSales = (LinearLayout) v.findViewById(R.id.layout_bottom_sales);
        textMonthlyTargetLead = (TextView) v.findViewById(R.id.text_monthly_target_lead);
        valueMonthlyTargetLead = (TextView) v.findViewById(R.id.value_monthly_target_lead);
        textTotalAchievementsLead = (TextView) v.findViewById(R.id.text_total_achievement_lead);
        valueTotalAchievementsLead = (TextView) v.findViewById(R.id.value_total_achievement_lead);
        textOpenLeads = (TextView) v.findViewById(R.id.text_open_leads_lead);
        valueOpenLeads = (TextView) v.findViewById(R.id.value_open_leads_lead);
        textMonthlyTargetSales = (TextView) v.findViewById(R.id.text_monthly_target_sales);
        valueMonthlyTargetSales = (TextView) v.findViewById(R.id.value_monthly_target_sales);
        textTotalAchievementsSales = (TextView) v.findViewById(R.id.text_total_achievement_sales);
        valueTotalAchievementsSales = (TextView) v.findViewById(R.id.value_total_achievement_sales);
        iconDateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the picker with the server date from the login response, read as [year,
                // month, day] with a 1-based month, so month 3 becomes Calendar index 2.
                Calendar currentCal = Calendar.getInstance();
                ArrayList<Integer> serverDate = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getServerDateTime();
                currentCal.set(Calendar.YEAR, serverDate.get(0));
                currentCal.set(Calendar.MONTH, serverDate.get(1) - 1);
                currentCal.set(Calendar.DAY_OF_MONTH, serverDate.get(2));
                // Start bounds run from day 1 of the current month three years back up to now; end
                // bounds run from now minus three years up to the server date.
                Calendar maxSubStart = Calendar.getInstance();
                Calendar minSubStart = Calendar.getInstance();
                minSubStart.set(Calendar.DAY_OF_MONTH, 1);
                minSubStart.add(Calendar.YEAR, -3);
                Calendar maxSubEnd = Calendar.getInstance();
                maxSubEnd.set(Calendar.YEAR, serverDate.get(0));
                maxSubEnd.set(Calendar.MONTH, serverDate.get(1) - 1);
                maxSubEnd.set(Calendar.DAY_OF_MONTH, serverDate.get(2));
                Calendar today = Calendar.getInstance();
                Calendar minSubEnd = Calendar.getInstance();
                minSubEnd.add(Calendar.YEAR, -3);

                CalendarPeriodPick cpp = new CalendarPeriodPick(activity, new CalendarPeriodPick.OnDateSetListener() {
                    public void onDateSet(Calendar periodStart, Calendar periodEnd) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        // Only a complete range is applied: it is stored, shown and refetched at
                        // once, and a dismissed or half-picked range changes nothing.
                        if (periodStart != null && periodEnd != null) {
                            selectedFromDate = dateFormat.format(periodStart.getTime());
                            selectedToDate = dateFormat.format(periodEnd.getTime());
                            date.setText(selectedFromDate + " - " + selectedToDate);
                            submitDateForFilteration();
                        }


                    }
                }, currentCal, maxSubStart, minSubStart, maxSubEnd, today, minSubEnd);
                cpp.show();
            }
        });

        // Clearing posts the tab's adapter request with no FROM_DATE or TO_DATE, then resets the
        // stored range to the month-to-today default. Unlike submitDateForFilteration it keeps the
        // current dotReport, so the existing column layout is reused.
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String adapterId;
                if (selectedTab == 1) {
                    adapterId = "DOT_REPORT_TL_SALES_DB_2";
                } else {
                    adapterId = "DOT_REPORT_TL_SALES_DB";
                }
                DotFormPost dotFormPost = new DotFormPost();
                dotFormPost.setAdapterId(adapterId);
                dotFormPost.setAdapterType("CLASSLOADER");
                dotFormPost.setModuleId(ClientVariable.currentModuleContext());
                dotFormPost.setDocId(adapterId);
                Handler netHandle = new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        // Only msg.what == 1 is handled; any other message leaves the screen as it
                        // was.
                        if (msg.what == 1) {
                            NetworkHelperImpl nhi = (NetworkHelperImpl) msg.obj;
                            reportPostResponse = (ReportPostResponse) nhi.getResponseData();
                            // Resetting the dates here also means later tab switches and
                            // drill-downs send the default range.
                            setCurrentdate();
                            setFilterData();

                        }


                    }
                };
                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT",dotFormPost,activity, XmwcsConstant.SERVICE_URL,netHandle);

            }
        });
    }

    /**
     * Each tab reacts only when switching away from the other tab, so tapping the active tab sends
     * no request. The null checks let a layout without these buttons still load.
     */
    void getTabButtons(View v){
        leadTabButton = v.findViewById(R.id.lead_data);
        if(leadTabButton != null){
            leadTabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedTab == 1){
                        selectedTab = 0;
                        updateTabView();
                    }
                }
            });
        }

        salesTabButton = v.findViewById(R.id.sales_data);
        if(salesTabButton != null){
            salesTabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedTab == 0){
                        selectedTab = 1;
                        updateTabView();
                    }
                }
            });
        }
    }

    /**
     * Recolours the two tab buttons so the active one is blue, then refetches with the stored
     * range for the newly selected tab.
     */
    void updateTabView(){
        if(selectedTab == 0){
            salesTabButton.setBackground(activity.getDrawable(R.color.grey_tab_button_background));
            leadTabButton.setBackground(activity.getDrawable(R.color.blue_login_button_background));
            submitDateForFilteration();
        }else{
            salesTabButton.setBackground(activity.getDrawable(R.color.blue_login_button_background));
            leadTabButton.setBackground(activity.getDrawable(R.color.grey_tab_button_background));
            submitDateForFilteration();
        }
    }

    /**
     * The from value is the text "01/" followed by whatever UtilsSitiBroadband.getCurrentMonth
     * returns; the to value is UtilsSitiBroadband.getCurrentDate.
     */
    public void setCurrentdate(){
        date.setText("01"+"/"+ UtilsSitiBroadband.getCurrentMonth()+" - "+UtilsSitiBroadband.getCurrentDate());
        selectedFromDate =  "01"+"/"+ UtilsSitiBroadband.getCurrentMonth();
        selectedToDate = UtilsSitiBroadband.getCurrentDate();
    }

    /**
     * Builds the inherited requestFormPost for the current tab with the stored range and sends it
     * as FOR_REPORT.
     */
    public void submitDateForFilteration() {
        String adapterId;
        if (selectedTab == 1) {
            adapterId = "DOT_REPORT_TL_SALES_DB_2";
        } else {
            adapterId = "DOT_REPORT_TL_SALES_DB";
        }
        requestFormPost = new DotFormPost();
        requestFormPost.setAdapterId(adapterId);
        requestFormPost.setAdapterType("CLASSLOADER");
        requestFormPost.setModuleId(ClientVariable.currentModuleContext());
        requestFormPost.setDocId(adapterId);
        requestFormPost.getPostData().put("FROM_DATE", selectedFromDate);
        requestFormPost.getPostData().put("TO_DATE", selectedToDate);
        Log.e("ShareLeadDashRep-submit", "dotFormPost = " + requestFormPost.toJSON());
        Handler netHandle = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1) {
                    NetworkHelperImpl nhi = (NetworkHelperImpl) msg.obj;
                    reportPostResponse = (ReportPostResponse) nhi.getResponseData();
                    // dotReport is swapped for the report named by the reply's view report id;
                    // this must happen before setFilterData, which reads its places and elements.
                    dotReport = (DotReport)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
                    setFilterData();
                }


            }
        };
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", requestFormPost, activity, XmwcsConstant.SERVICE_URL, netHandle);

    }

    /**
     * Redraws the table from reportPostResponse and dotReport, then shows the summary panel for
     * the current tab.
     */
    public void setFilterData() {
        recordsInTable = reportPostResponse.getTableData();
        Log.e("ShareLeadDashboardRep", "recordsInTable size before = " + recordsInTable.size());
        // Report places are "$"-separated; only the TABLE place supplies the column ids, and
        // components stays null if no place is TABLE.
        ArrayList<Object> placesList = XmwUtils.breakStringTokenAsArrayList(dotReport.getReportPlaces(), "$");
        ArrayList<String> components = null;
        String currentPlace;
        for (int i = 0; i < placesList.size(); i++) {
            currentPlace = (String) placesList.get(i);
            if (currentPlace.equals("TABLE")) {
                components = sortReportComponents(dotReport.getReportElements(), currentPlace);
            }
        }

        ArrayList topButtonList = drawTableHeaderRow(components, tableLayout, dotReport.getReportElements());

        // mainList is rebuilt in this order: forwarded display data, forwarded post data, then the
        // first three items from drawTableHeaderRow. A fresh adapter is set on every refresh.
        mainList = new ArrayList<>();
        mainList.add(forwardedDataDisplay);
        mainList.add(forwardedDataPost);
        mainList.add(topButtonList.get(0));
        mainList.add(topButtonList.get(1));
        mainList.add(topButtonList.get(2));
        reportListView.setAdapter(new ReportListView(mainList));


        // The "NoRecords" label is found by its tag, so repeated refreshes add it at most once and
        // remove it once rows arrive.
        if (recordsInTable.size() > 0) {
            XMWLabel label = (XMWLabel) tableLayout.findViewWithTag("NoRecords");
            if (label != null) {
                tableLayout.removeView(label);
            }
        } else {

            XMWLabel label = (XMWLabel) tableLayout.findViewWithTag("NoRecords");
            if (label == null) {
                label = new XMWLabel(activity);
                label.setTag("NoRecords");
                label.setText(getResources().getString(R.string.no_records));
                tableLayout.addView(label);
            }

        }



        // A selectedTab other than 0 or 1 leaves both panels and their values as they were.
        if(selectedTab == 0){
            layoutBottomLead.setVisibility(View.VISIBLE);
            layoutBottomSales.setVisibility(View.GONE);
            setHeaderDataToRequiredFieldsLead();
        }else if(selectedTab == 1){
            layoutBottomSales.setVisibility(View.VISIBLE);
            layoutBottomLead.setVisibility(View.GONE);
            setHeaderDataToRequiredFieldsSales();
        }

    }


    /**
     * Column i of row rowNum pairs with the i-th TABLE element. Elements marked forward go into
     * both maps, and elements listed in ddNetworkFieldOfTable go into the request. The FSE_NAME
     * column also sets userId and USER_ID. Later puts overwrite earlier ones: the dates, then
     * every entry of dataForNextScreenPost, so a FROM_DATE already in that map replaces the
     * selected date.
     */
    @Override
    protected void handleDrillDown(int rowNum, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost) {
        String currentElement;
        DotReportElement forElement;
        Handler responseHandler;
        DotFormPost dotFormPost1 = new DotFormPost();
        ArrayList<String> tableElements = sortReportComponents(dotReport.getReportElements(), "TABLE");
        {
            ArrayList<String> rowL = (ArrayList<String>) reportPostResponse.getTableData().get(rowNum);
            for (int i = 0; i < tableElements.size(); i++) {
                currentElement = (String) tableElements.get(i);
                forElement = (DotReportElement) dotReport.getReportElements().get(currentElement);
                if (forElement.isUseForward()) {
                    dataForNextScreenDisplay.put(forElement.getElementId(), rowL.get(i));
                    dataForNextScreenPost.put(forElement.getElementId(), rowL.get(i));
                }

                if (dotReport.getDdNetworkFieldOfTable().indexOf(currentElement) >= 0) {
                    dotFormPost1.getPostData().put(forElement.getElementId(), rowL.get(i));
                }

                if(forElement.getElementId().equalsIgnoreCase("FSE_NAME")) {
                    userId = (String)rowL.get(i);
                    dotFormPost1.getPostData().put("USER_ID", rowL.get(i));
                }

            }
            dotFormPost1.setAdapterId(dotReport.getDdAdapterId());
            dotFormPost1.setAdapterType(dotReport.getDdAdapterType());
            dotFormPost1.setModuleId(ClientVariable.currentModuleContext());
            dotFormPost1.setDocId(dotReport.getDdAdapterType());
            // Every drill-down request asks the server to refresh its report cache.
            dotFormPost1.setReportCacheRefresh("true");
            dotFormPost1.getPostData().put("FROM_DATE", selectedFromDate);
            dotFormPost1.getPostData().put("TO_DATE", selectedToDate);
            Set<String> keySetDs = dataForNextScreenPost.keySet();
            Iterator<String> itr1 = keySetDs.iterator();
            String keyOfMap = null;
            while (itr1.hasNext()) {
                keyOfMap = (String) itr1.next();
                dotFormPost1.getPostData().put(keyOfMap, (String) dataForNextScreenPost.get(keyOfMap));
                Log.v("Debug", "hanldeDrillDown:  keyOfMap:  "+keyOfMap+"  (String) forwardedDataPost.get(keyOfMap):  "+(String) dataForNextScreenPost.get(keyOfMap));
            }
            // A DocPostResponse only shows its submitted message in a dialog. A ReportPostResponse
            // opens an edit form when the action type is VIEW_EDIT with a non-empty form id, and
            // otherwise opens the report fragment chosen for the adapter id.
            responseHandler = new Handler() {
                public void handleMessage(android.os.Message msg) {
                    {


                        try {
                            if (msg.what == 1) {
                                NetworkHelperImpl nhi = (NetworkHelperImpl) msg.obj;
                                if (nhi.getResponseData() instanceof DocPostResponse) {
                                    DocPostResponse docPostResponse = (DocPostResponse) nhi.getResponseData();
                                    ClientConstants.XMW_UTIL.showDialog(activity, docPostResponse.getSubmittedMessage(), true, false, null);

                                } else if (nhi.getResponseData() instanceof ReportPostResponse) {
                                    if (dotReport.getDdActionType() != null && dotReport.getDdActionType().equals("VIEW_EDIT") && dotReport.getDdActionFormId() != null && dotReport.getDdActionFormId().length() > 0) {

                                        ReportPostResponse repRes = (ReportPostResponse) nhi.getResponseData();
                                        HashMap<String, Object> buttonAttachDataEdit = new HashMap<String, Object>();
                                        buttonAttachDataEdit.put("FORM_ID", dotReport.getDdActionFormId());
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("dataForNextScreenDisplay", dataForNextScreenDisplay);
                                        bundle.putSerializable("dataForNextScreenPost", dataForNextScreenPost);
                                        bundle.putString("reportPostResponse", JSONDataExchange.convertDSToJSONObject(repRes).toString());
                                        bundle.putString("dotFormPost", JSONDataExchange.convertDSToJSONObject(dotFormPost1).toString());
                                        bundle.putSerializable("buttonAttachData", buttonAttachDataEdit);
                                        // Sets the inherited refresh flag before the edit form is
                                        // stacked on top of this screen.
                                        setNeedRefresh(true);
                                        SimpleEditDotForm frag = new SimpleEditDotForm(dotFormPost1, dataForNextScreenDisplay, dataForNextScreenPost, buttonAttachDataEdit);
                                        frag.setArguments(bundle);
                                        // The new screen is added over this one, not replacing it,
                                        // with a back-stack entry named by the current time in
                                        // milliseconds so each entry name differs.
                                        activity.getSupportFragmentManager()
                                                .beginTransaction()
                                                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                                .add(R.id.menu_detail_container, frag, "SimpleDotReportListView->SimpleEditForm")
                                                .addToBackStack("" + System.currentTimeMillis())
                                                .commit();

                                    } else {
                                        ReportPostResponse drillDownResponse = (ReportPostResponse) nhi.getResponseData();
                                        dotFormPost1.getAdapterId();
                                        XMWFragment reportFragment = ClientConstants.getClassNameForReport(dotFormPost1.getAdapterId(), dotFormPost1, dataForNextScreenDisplay, dataForNextScreenPost, drillDownResponse,activity);
                                        // The chosen fragment must already have an arguments
                                        // Bundle, or this line throws and the catch below leaves
                                        // the screen unchanged.
                                        reportFragment.getArguments().putString("USER_ID",userId);
                                        activity.getSupportFragmentManager()
                                                .beginTransaction()
                                                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                                .add(R.id.menu_detail_container, reportFragment)
                                                .addToBackStack("" + System.currentTimeMillis())
                                                .commit();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while handling the reply is only printed, and no new
                            // screen opens.
                            e.printStackTrace();
                        }
                    }
                }
            };

                // When the report has no drill-down network call, the tap only fills the two maps
                // and sends nothing. A call name of FOR_SUBMIT is sent as such, and any other name
                // is sent as FOR_REPORT.
                if (dotReport.isddNetworkCall()) {
                    if (dotReport.getDdCallName().equals("FOR_SUBMIT")) {
                        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost1, activity, XmwcsConstant.SERVICE_URL, responseHandler);
                    } else {
                        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost1, activity, XmwcsConstant.SERVICE_URL, responseHandler);
                    }
                }


            }


    }

    /**
     * Applies font index 2 to each of the twelve bound labels, so it needs getViewsDateFilter to
     * have run first.
     */
    public void setTypeFace(){
        date.setTypeface(XmwUtils.getFont(activity, 2));
        clearFilter.setTypeface(XmwUtils.getFont(activity, 2));
        textMonthlyTargetLead.setTypeface(XmwUtils.getFont(activity, 2));
        valueMonthlyTargetLead.setTypeface(XmwUtils.getFont(activity, 2));
        textTotalAchievementsLead.setTypeface(XmwUtils.getFont(activity, 2));
        valueTotalAchievementsLead.setTypeface(XmwUtils.getFont(activity, 2));
        textOpenLeads.setTypeface(XmwUtils.getFont(activity, 2));
        valueOpenLeads.setTypeface(XmwUtils.getFont(activity, 2));
        textMonthlyTargetSales.setTypeface(XmwUtils.getFont(activity, 2));
        valueMonthlyTargetSales.setTypeface(XmwUtils.getFont(activity, 2));
        textTotalAchievementsSales.setTypeface(XmwUtils.getFont(activity, 2));
        valueTotalAchievementsSales.setTypeface(XmwUtils.getFont(activity, 2));
    }



    /**
     * Both tabs show the same TL_MONTHLY_TARGET from app master data, or "Not Available" when it
     * is null or empty. A missing TOTAL_ACHIEVEMENTS key shows "0".
     */
    public void setHeaderDataToRequiredFieldsSales(){

        HashMap headerData = reportPostResponse.getHeaderData();
        Log.e("TL_salesdashboard","headerData = "+headerData);
        String tlTargetSales = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get("TL_MONTHLY_TARGET");
        String totalAchievements ;
        if(headerData.containsKey("TOTAL_ACHIEVEMENTS") ){
            totalAchievements =  (String)headerData.get("TOTAL_ACHIEVEMENTS");
        }else{
            totalAchievements = "0";
        }

        if(tlTargetSales != null && tlTargetSales.length()>0){
            valueMonthlyTargetSales.setText(tlTargetSales);
        }else {
            valueMonthlyTargetSales.setText("Not Available");
        }
        valueTotalAchievementsSales.setText(totalAchievements);

    }

    /**
     * Fills the lead panel: the shared monthly target, total achievements and a derived open-leads
     * count.
     */
    public void setHeaderDataToRequiredFieldsLead(){
        HashMap headerData = reportPostResponse.getHeaderData();
        Log.e("TL_salesdashboard","headerData = "+headerData);
        String tlTargetSales = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get("TL_MONTHLY_TARGET");
        String totalAchievements;
        if(headerData.containsKey("TOTAL_ACHIEVEMENTS") ){
             totalAchievements =  (String)headerData.get("TOTAL_ACHIEVEMENTS");
        }else{
             totalAchievements = "0";
        }

        // Example: TOTAL_ACHIEVEMENTS "12" and TOTAL_LEADS_CLOSED "5" give "7". A missing key
        // counts as "0", and non-integer text makes Integer.parseInt throw NumberFormatException.
        String leadsClosed;

        if(headerData.containsKey("TOTAL_LEADS_CLOSED")){
            leadsClosed = (String)headerData.get("TOTAL_LEADS_CLOSED");
        }else{
            leadsClosed = "0";

        }
        // open leads = total achievements minus closed leads
        String openLeads = String.valueOf(Integer.parseInt(totalAchievements)-Integer.parseInt(leadsClosed));
        if(tlTargetSales != null && tlTargetSales.length()>0){
            valueMonthlyTargetLead.setText(tlTargetSales);
        }else {
            valueMonthlyTargetLead.setText("Not Available");
        }
        valueTotalAchievementsLead.setText(totalAchievements);
        valueOpenLeads.setText(openLeads);

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.siti_tl_sales_dashboard;
    }
}
