/*
 * Displays a server-driven report as a scrolling table with a date-range filter, and acts on a
 * tapped row by downloading a file, calling the server or opening another fragment. Each server
 * reply is stored in reportPostResponse and its rows go into recordsInTable. drawTableHeaderRow
 * lays out the column titles, and a ReportListView adapter builds one row view per record from
 * column metadata packed into mainList. Picking a period sends FROM_DATE and TO_DATE through
 * submitDateForFilteration, keeps that request in requestFormPost for refreshReport to resend, and
 * redraws through setFilterData. Much of the shared state, such as tableLayout, dotReport and the
 * forwarded maps, is inherited from SimpleDotReportListView.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.calendarview.CalendarPeriodPick;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.DownloaderUtility;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.selrator.mysiti.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Specialises the inherited report list by replacing how the header row, table rows, screen
 * assembly, drill-down and refresh are done, while reusing the parent's layout fields and drawing
 * helpers.
 */
public class ShareLeadDashboardReport extends SimpleDotReportListView {

    /**
     * Label showing the chosen period as "from - to"; looked up in getViewsDateFilter and written
     * by setCurrentdate and the picker callback.
     */
    TextView date;
    ImageView iconDateFilter;
    /**
     * Start of the period as last stored, sent as FROM_DATE by submitDateForFilteration.
     */
    String selectedFromDate;
    /**
     * End of the period as last stored, sent as TO_DATE by submitDateForFilteration.
     */
    String selectedToDate;
    /**
     * Status text that drawTable uses to keep only matching rows; the empty string turns that
     * filter off, and drawTable writes its upper-cased form back here.
     */
    String selectdFilterType="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from getLayoutResourceId and has to contain the text_date,
        // icon_date_filter and clear_filter views looked up below.
        rootView = inflater.inflate(getLayoutResourceId(), container, false);
        inflateScreen(rootView);
        getViewsDateFilter(rootView);
        setHasOptionsMenu(true);
        // Needs date, which getViewsDateFilter has just looked up; called before it, this would
        // dereference a null field. It only sets the label and the two period strings and sends no
        // request.
        setCurrentdate();
        return rootView;
    }

    /**
     * Wires the calendar icon and the clear button; each handler ends by redrawing the table,
     * either directly through setFilterData or through submitDateForFilteration.
     */
    public void getViewsDateFilter(View v) {
        date = v.findViewById(R.id.text_date);
        iconDateFilter = v.findViewById(R.id.icon_date_filter);
        TextView clearFilter = v.findViewById(R.id.clear_filter);
        iconDateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar onDate = Calendar.getInstance();
                // The login response's server date is read as a list with the year at index 0, the
                // month at 1 and the day at 2; the minus one converts the month to Calendar's
                // 0-based field, so a value of 3 becomes Calendar.MONTH 2.
                ArrayList ServerDateTime = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getServerDateTime();
                onDate.set(Calendar.YEAR, (int) ServerDateTime.get(0));
                onDate.set(Calendar.MONTH, (int) ServerDateTime.get(1) - 1);
                onDate.set(Calendar.DAY_OF_MONTH, (int) ServerDateTime.get(2));

                // minDate and last stay at the device's current time; only onDate and minDateTo
                // follow the server date.
                Calendar minDate = Calendar.getInstance();
                Calendar maxDateFrom = Calendar.getInstance();
                // maxDateFrom is moved to the 1st of the current device month and then back three
                // years: on the 15th of a month in year Y it becomes the 1st of that month in year
                // Y-3.
                maxDateFrom.set(Calendar.DAY_OF_MONTH, 1);

                maxDateFrom.add(Calendar.YEAR, -3);

                Calendar minDateTo = Calendar.getInstance();
                minDateTo.set(Calendar.YEAR, (int) ServerDateTime.get(0));
                minDateTo.set(Calendar.MONTH, (int) ServerDateTime.get(1) - 1);
                minDateTo.set(Calendar.DAY_OF_MONTH, (int) ServerDateTime.get(2));
                Calendar last = Calendar.getInstance();
                Calendar maxDateTo = Calendar.getInstance();
                // maxDateTo keeps the current day of the month and only moves back three years,
                // unlike maxDateFrom.
                maxDateTo.add(Calendar.YEAR, -3);

                new CalendarPeriodPick(activity, new CalendarPeriodPick.OnDateSetListener() {
                    @Override
                    public void onDateSet(Calendar from, Calendar to) {
                        // The pattern is zero-padded, so day 5 of month 3 formats its first part
                        // as "05/03".
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        // With either end missing there is no complete period, so the fields, the
                        // label and the report are left unchanged.
                        if (from == null || to == null) {
                            return;
                        }

                        selectedFromDate = sdf.format(from.getTime());
                        selectedToDate = sdf.format(to.getTime());

                        date.setText(selectedFromDate + " - " + selectedToDate);

                        // Called only after both fields are set, because submitDateForFilteration
                        // reads them to build its post data.
                        submitDateForFilteration();
                    }
                }, onDate, minDate, maxDateFrom, minDateTo, last, maxDateTo).show();

            }
        });

        // Clearing reloads the report with no FROM_DATE or TO_DATE in the post data. This request
        // is a local object, so requestFormPost keeps the last filtered request for refreshReport.
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DotFormPost dotFormPost = new DotFormPost();
                dotFormPost.setAdapterId("DOT_REPORT_TL_SHARE_LEAD_DB");
                dotFormPost.setAdapterType("CLASSLOADER");
                dotFormPost.setModuleId(ClientVariable.currentModuleContext());
                dotFormPost.setDocId("DOT_REPORT_TL_SHARE_LEAD_DB");

                // Only message code 1 is acted on; any other code leaves the screen as it was.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) msg.obj;
                            reportPostResponse = (ReportPostResponse) networkHelperImpl.getResponseData();
                            // The label is reset when the reply arrives rather than on tap, so a
                            // request that never succeeds leaves the previous period shown.
                            setCurrentdate();
                            setFilterData();
                        }
                    }
                };

                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity,
                        XmwcsConstant.SERVICE_URL, handler);
            }
        });
    }


    /**
     * The period starts at day "01/" of the string from UtilsSitiBroadband.getCurrentMonth and
     * ends at getCurrentDate. The same strings fill selectedFromDate and selectedToDate, so a
     * submit right after this sends exactly what the label shows.
     */
    public void setCurrentdate() {

        date.setText("01/" + UtilsSitiBroadband.getCurrentMonth() + " - " + UtilsSitiBroadband.getCurrentDate());

        selectedFromDate = "01/" + UtilsSitiBroadband.getCurrentMonth();
        selectedToDate = UtilsSitiBroadband.getCurrentDate();

    }

    /**
     * Replaces requestFormPost with a fresh post instead of editing the old one, so no keys from
     * an earlier request carry over; refreshReport later resends this same object.
     */
    public void submitDateForFilteration() {
        requestFormPost = new DotFormPost();
        requestFormPost.setAdapterId("DOT_REPORT_TL_SHARE_LEAD_DB");
        requestFormPost.setAdapterType("CLASSLOADER");
        requestFormPost.setModuleId(ClientVariable.currentModuleContext());
        requestFormPost.setDocId("DOT_REPORT_TL_SHARE_LEAD_DB");

        // Both values are the strings last stored, in whatever form produced them: dd/MM/yyyy from
        // the picker, or the strings from setCurrentdate.
        requestFormPost.getPostData().put("FROM_DATE", selectedFromDate);
        requestFormPost.getPostData().put("TO_DATE", selectedToDate);

        Log.e("ShareLeadDashRep-submit","dotFormPost = "+requestFormPost.toJSON());

        // On success the reply replaces reportPostResponse before setFilterData reads it.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) msg.obj;
                    reportPostResponse = (ReportPostResponse) networkHelperImpl.getResponseData();
                    setFilterData();
                }
            }
        };

        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", requestFormPost, activity,
                XmwcsConstant.SERVICE_URL, handler);

    }

    /**
     * Rebuilds the header row and installs a new adapter from reportPostResponse, leaving the
     * list's header and footer views as makeReportScreen attached them. The "NoRecords" tag lets
     * repeated calls add that label at most once and remove it again when rows return.
     */
    public void setFilterData() {
        // recordsInTable is shared with ReportListView, which reads its count and rows from it, so
        // it is reassigned before the new adapter is set. Unlike drawTable, no status filter is
        // applied here.
        recordsInTable = this.reportPostResponse.getTableData();
        Log.e("ShareLeadDashboardRep","recordsInTable size before = "+recordsInTable.size());
        ArrayList<Object> place = null;
        // Report places is a "$"-separated list of region names such as HEADER, TABLE and FOOTER.
        place = XmwUtils.breakStringTokenAsArrayList(
                this.dotReport.getReportPlaces(), "$");

        ArrayList tableHeaderList = null;
        ArrayList result = null;

        // Every TABLE entry yields the same sorted id list, so a repeated entry only recomputes
        // it; with no TABLE entry tableHeaderList stays null.
        for (int i = 0; i < place.size(); i++) {
            String layout = (String) place.get(i);
            if (layout.equals("TABLE")) {
                tableHeaderList = sortReportComponents(
                        this.dotReport.getReportElements(), layout);
            }
        }

        result = drawTableHeaderRow(tableHeaderList, tableLayout,
                dotReport.getReportElements());

        // The order of these five entries is a contract with ReportListView.getView, which reads
        // them back by index: 0 forwarded display map, 1 forwarded post map, 2 element types, 3
        // lengths by id, 4 element ids.
        mainList = new ArrayList();
        mainList.add(forwardedDataDisplay);
        mainList.add(forwardedDataPost);
        mainList.add(result.get(0));
        mainList.add(result.get(1));
        mainList.add(result.get(2));

        // A new adapter each time, so the ListView asks for the count again and rebuilds every
        // visible row.
        reportListView.setAdapter(new ReportListView(mainList));

        // The label sits inside tableLayout, which makeReportScreen moved into the list header, so
        // it appears above the absent rows.
        if (recordsInTable.size() > 0) {
            XMWLabel noRecords = (XMWLabel) tableLayout
                    .findViewWithTag("NoRecords");
            if (noRecords != null) {
                tableLayout.removeView(noRecords);
            }
        } else {
            XMWLabel noRecords = (XMWLabel) tableLayout.findViewWithTag("NoRecords");
            if (noRecords == null) {
                noRecords = new XMWLabel(activity);
                noRecords.setTag("NoRecords");
                noRecords.setText(getResources().getString(R.string.no_records));
                tableLayout.addView(noRecords);
            }
        }
    }


    /**
     * Splits the ordered element ids into titled columns and metadata, redraws the single header
     * row, and returns element types, lengths by id and element ids. SPEC_CHAR_IND gets a column
     * with a blank title. HIDDEN, EXPAND, COLOR, URL and COLOR_CLICK get no column, and any other
     * type gets a titled column. elementType and headerElementId receive one entry per element in
     * every case, so they stay aligned by index with the values in each row.
     */
    @Override
    protected ArrayList drawTableHeaderRow(ArrayList tableElements,
                                           XMWTableLayout tableLayout, HashMap tableElementsHashMap) {
        // Reset on each call so hidden ids from an earlier draw do not pile up.
        hiddenElements = new ArrayList();

        HashMap displaylength = new HashMap();
        ArrayList headerElementId = new ArrayList();
        ArrayList elementWidth = new ArrayList();
        ArrayList elementType = new ArrayList();
        ArrayList elementDisplay = new ArrayList();
        for (int i = 0; i < tableElements.size(); i++) {
            String elementId = (String) tableElements.get(i);
            DotReportElement element = (DotReportElement) tableElementsHashMap.get(elementId);

            if (element.getComponentType().equals("SPEC_CHAR_IND")) {
                elementDisplay.add("");
                // A length is optional; columns without one fall back to weight 1 below.
                if (element.getLength() != null) {
                    displaylength.put(element.getElementId(),
                            element.getLength());
                }
                elementWidth.add(element.getElementId());
            } else {
                if (element.getComponentType().equals("HIDDEN")
                        || element.getComponentType().equals("EXPAND")
                        || element.getComponentType().equals("COLOR")
                        || element.getComponentType().equals("URL")
                        || element.getComponentType().equals("COLOR_CLICK")) {

                    // Of the column-less types only HIDDEN is recorded here; the others are
                    // handled cell by cell in ReportListView.getView.
                    if (element.getComponentType().equals("HIDDEN")) {
                        hiddenElements.add(element.getElementId());
                    }

                } else {
                    elementDisplay.add(element.getDisplayText());
                    if (element.getLength() != null) {
                        displaylength.put(element.getElementId(),
                                element.getLength());
                    }
                    elementWidth.add(element.getElementId());

                }
            }
            elementType.add(element.getComponentType());
            headerElementId.add(element.getElementId());
        }

        // The tag lets the header row be reused on redraw: the first call creates and adds it, and
        // later calls only clear its cells, so tableLayout never holds two header rows.
        XMWTableRow headerRow = (XMWTableRow) tableLayout
                .findViewWithTag("HeaderRow");

        if (headerRow == null) {
            headerRow = new XMWTableRow(activity);
            headerRow.setTag("HeaderRow");

            tableLayout.addView(headerRow);
        } else {
            headerRow.removeAllViews();
        }
        headerRow.setBackgroundResource(R.color.blue_login_button_background);

        TableRow.LayoutParams labelParam = null;

        Log.v("SimpleDotReportListView", "elementDisplay size"
                + elementDisplay.size());

        // Walks only the titled columns, so the header gets one cell per entry in elementDisplay.
        for (int i = 0; i < elementDisplay.size(); i++) {
            XMWLabel headerLabel = new XMWLabel(activity);
            headerLabel.setPadding(5, 10, 5, 10);
            headerLabel.setTypeface(XmwUtils.getFont(activity, 1));
            headerLabel.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            headerLabel.setText((String) elementDisplay.get(i));
            Log.v("SimpleDotReportListView","elementDisplay = "+elementDisplay.get(i));
            headerLabel.setTextColor(activity.getResources().getColor(R.color.header_body_color));
            String dataType = "";
            DotReportElement elementHD = (DotReportElement) this.dotReport
                    .getReportElements().get(headerElementId.get(i));
            if (elementHD.getDataType() == null) {
                dataType = "";
            } else {
                dataType = elementHD.getDataType();
            }
            // Numeric data types get right-aligned titles to match the right-aligned values that
            // getView draws for the same types.
            if (dataType.equals("AMOUNT") || dataType.equals("NUMERIC")
                    || dataType.equals("FLOAT")) {
                headerLabel.setGravity(Gravity.RIGHT);
            }

            Log.v("SimpleDotReportListView", "headerElementId = " + i + " "
                    + elementWidth);
            // The element's length is divided by 100 and multiplied by 4 to give a layout weight,
            // and the width is 0 so the weights share the row. A length of "25" gives 1.0, the
            // same as the default, and "50" gives 2.0, twice as wide. A length that is not an
            // integer string makes Integer.parseInt throw NumberFormatException.
            if (elementWidth.get(i) != null
                    && displaylength.get(elementWidth.get(i)) != null) {
                labelParam = new TableRow.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, (float)
                        (Integer.parseInt((String) displaylength
                                .get(elementWidth.get(i)))/100.0 * 4));
            } else {
                labelParam = new TableRow.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            }
            labelParam.bottomMargin = 2;

            Log.v("SimpleDotReportListView", "param = " + labelParam.weight);
            headerRow.addView(headerLabel, labelParam);
        }

        // The same index order that setFilterData and drawTable copy into mainList positions 2, 3
        // and 4.
        ArrayList result = new ArrayList();
        result.add(elementType);
        result.add(displaylength);
        result.add(headerElementId);

        return result;

    }

    /**
     * Draws each region named in report places. It then moves the header layout, with the table
     * layout inside it, and the footer layout into the ListView as header and footer views, so
     * they scroll together with the rows.
     */
    @Override
    public void makeReportScreen(HashMap hmForForwardedDataDisplay,
                                 HashMap hmForForwardedDataPost, XMWLinearLayout headerLayout,
                                 XMWLinearLayout footerLayout, XMWTableLayout tableLayout) {
        Log.e("LeadREport","makeReportScreen");

        // Components are sorted separately for each region, so each drawing helper receives only
        // its own element ids.
        ArrayList<Object> place = XmwUtils.breakStringTokenAsArrayList(dotReport.getReportPlaces(), "$");
        for (int i = 0; i < place.size(); i++) {
            String layout = (String) place.get(i);
            ArrayList componentList = sortReportComponents(dotReport.getReportElements(), layout);
            if (layout.equals("HEADER")) {
                // Draws into the inherited headerLayout field; the attachment steps below work on
                // the headerLayout parameter.
                drawHeader(componentList, this.headerLayout, hmForForwardedDataDisplay, hmForForwardedDataPost, dotReport.getReportElements());
            } else if (layout.equals("TABLE")) {
                Log.e("LeadReport", "1111");
                // Legends go into the footer before the table is drawn, and only for report type
                // LEGEND.
                if (dotReport.getReportType().equals("LEGEND")) {
                    Log.e("LeadReport", "2222");
                    makeLegends(footerLayout);
                    Log.e("LeadReport", "33333");
                }
                drawTable(componentList, dotReport.getReportElements(), hmForForwardedDataPost, hmForForwardedDataDisplay);
            } else if (layout.equals("FOOTER")) {
                drawFooter(componentList, footerLayout, dotReport.getReportElements(), hmForForwardedDataPost);
            } else if (layout.equals("SUBHEADER")) {
                drawSubHeader(this.headerLayout);
            }
        }
        // A view can have only one parent, and Android throws IllegalStateException when a view
        // that still has one is added elsewhere, so each layout is detached before being added
        // again.
        ViewGroup mainLayout1 = (ViewGroup) headerLayout.getParent();

        if (mainLayout1 != null) {
            mainLayout1.removeView(headerLayout);
        }

        // The table layout is moved only when it had a parent; once inside the header layout, its
        // header row and NoRecords label scroll as part of the list header.
        ViewGroup mainLayout2 = (ViewGroup) tableLayout.getParent();
        if (mainLayout2 != null) {
            mainLayout2.removeView(tableLayout);
            headerLayout.addView(tableLayout);
        }
        // ListView expects AbsListView.LayoutParams on its header and footer views, so the layout
        // params are replaced before adding.
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        reportListView.addHeaderView(headerLayout);

        ViewGroup FooterLayout = (ViewGroup) footerLayout.getParent();
        if (FooterLayout != null) {
            FooterLayout.removeView(footerLayout);
        }

        // The footer width is set to the display's width in pixels instead of MATCH_PARENT.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        reportListView.addFooterView(footerLayout);

        // drawTable may already have set a ReportListView adapter; the placeholder is used only
        // when drawTable returned early with no records.
        if (reportListView.getAdapter() == null) {
            // Empty placeholder adapter so the header and footer views are shown
            reportListView.setAdapter(new ListAdapter() {

                @Override
                public boolean areAllItemsEnabled() {
                    return false;
                }

                @Override
                public boolean isEnabled(int position) {
                    return false;
                }

                // Nothing in this adapter ever changes, so observers are not kept.
                @Override
                public void registerDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public boolean hasStableIds() {
                    return false;
                }

                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {
                    return null;
                }

                @Override
                public int getItemViewType(int position) {
                    return 0;
                }

                @Override
                public int getViewTypeCount() {
                    return 1;
                }

                // Returns false although getCount is 0, so an empty view registered on the list,
                // if there is one, is not swapped in for the header and footer.
                @Override
                public boolean isEmpty() {
                    return false;
                }

            });
        }
    }


    /**
     * Applies the optional status filter, then either shows the NoRecords label and stops, or
     * draws the header row and installs a new ReportListView. The empty path sets no adapter,
     * which is the case makeReportScreen covers with its placeholder.
     */
    private void drawTable(ArrayList tableHeaderList, HashMap<String, DotReportElement> tableElementsHashMap, HashMap forwardedDataPost, HashMap forwardedDataDisplay) {
        recordsInTable = reportPostResponse.getTableData();
        Log.e("LeadReport","recordsInTable size before = "+recordsInTable.size());
        // Turns free text into the stored status form. One word is upper-cased; with two or more
        // words the first two are upper-cased and joined without a space, and later words are
        // dropped. "Followed up" becomes "FOLLOWEDUP", and leading whitespace gives an empty first
        // token. The result is written back, so a second call leaves it unchanged.
        if(!selectdFilterType.equals("")){
            String[] selectFilterTypeSplit=selectdFilterType.split("\\s+");
            if(selectFilterTypeSplit.length==1){
                selectdFilterType=selectdFilterType.toUpperCase();
            }else if(selectFilterTypeSplit.length>1){
                selectdFilterType=selectFilterTypeSplit[0].toUpperCase()+selectFilterTypeSplit[1].toUpperCase();
            }

            Log.e("LeadReport","selectdFilterType = "+selectdFilterType);

            ArrayList temp=new ArrayList();
            for(int a=0;a<recordsInTable.size();a++){
                // Compares column 3 of each row exactly with the normalised text; rows that differ
                // leave recordsInTable but stay in reportPostResponse.
                if(recordsInTable.get(a).get(3).equals(selectdFilterType)){
                    temp.add(recordsInTable.get(a));
                }
            }
            recordsInTable=temp;
            Log.e("LeadReport","recordsInTable size after = "+recordsInTable.size());
        }


        if (recordsInTable.isEmpty()) {
            XMWLabel noRecords = (XMWLabel) tableLayout.findViewWithTag("NoRecords");
            if (noRecords == null) {
                noRecords = new XMWLabel(activity);
                noRecords.setTag("NoRecords");
                noRecords.setText(getResources().getString(R.string.no_records));
                tableLayout.addView(noRecords);
            }
            return;
        } else {
            XMWLabel noRecords = (XMWLabel) tableLayout.findViewWithTag("NoRecords");
            if (noRecords != null) {
                tableLayout.removeView(noRecords);
            }
        }

        ArrayList result = drawTableHeaderRow(tableHeaderList, tableLayout, tableElementsHashMap);

        mainList = new ArrayList();

        mainList.add(forwardedDataDisplay);
        mainList.add(forwardedDataPost);
        mainList.add(result.get(0));
        mainList.add(result.get(1));
        mainList.add(result.get(2));

        reportListView.setAdapter(new ReportListView(mainList));
    }

    /**
     * Groups the views built for one list row; stored as that row's tag.
     */
    static class ViewHolder {
        XMWTableLayout tableLayout;
        TableRow.LayoutParams params;
        XMWTableRow row;
        XMWLinearLayout divider;
        XMWLinearLayout mainRowLinearLayout;
    }


    /**
     * Count and items come from the fragment's recordsInTable, not from list; list only carries
     * the five metadata entries that getView unpacks.
     */
    public class ReportListView extends BaseAdapter {

        ArrayList list;

        public ReportListView(ArrayList<Object> list) {
            this.list = list;
        }


        @Override
        public int getCount() {

            // toArray().length equals the list size; a null recordsInTable counts as an empty
            // list.
            return recordsInTable == null ? 0 : recordsInTable.toArray().length;
        }

        @Override
        public Object getItem(int position) {

            return recordsInTable.toArray()[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; BaseAdapter's hasStableIds defaults to false, so the list
            // does not rely on these ids.
            return 0;
        }

        @Override
        public int getViewTypeCount() {

            return 1;
        }

        @Override
        public int getItemViewType(int position) {

            return position;
        }

        /**
         * Builds a row only when there is no convertView. A recycled view is replaced by a newly built row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View tableRowView = null;

            if (convertView == null) {
                // Inflated with a null parent, so the row root's XML layout params are not
                // applied.
                tableRowView = activity.getLayoutInflater().inflate(R.layout.xmw_report_row_view, null);

                ViewHolder holder = new ViewHolder();

                holder.tableLayout = (XMWTableLayout) tableRowView.findViewById(R.id.tableLayout);

                holder.divider = new XMWLinearLayout(activity);

                holder.mainRowLinearLayout = new XMWLinearLayout(activity);

                holder.row = new XMWTableRow(activity);
                holder.mainRowLinearLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                holder.mainRowLinearLayout.setOrientation(LinearLayout.VERTICAL);
                // The wrapper and the row both get half the small component height as their
                // minimum height.
                holder.mainRowLinearLayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                holder.row.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);

                tableRowView.setTag(holder);


                ArrayList elementType = null;
                ArrayList headerElementId = null;
                HashMap displaylength = null;


                try {
                    // Unpacks the mainList contract written by setFilterData and drawTable; the
                    // two forwarded maps are written back to the fragment's fields, which a row
                    // tap later passes to handleDrillDown.
                    if (list.size() > 1) {
                        forwardedDataDisplay = (HashMap) list.get(0);
                        forwardedDataPost = (HashMap) list.get(1);
                        elementType = (ArrayList) list.get(2);
                        displaylength = (HashMap) list.get(3);
                        headerElementId = (ArrayList) list.get(4);
                    }

                    // Row values are indexed like headerElementId, one per element including the
                    // column-less ones, so value j belongs to element j.
                    ArrayList rowValue = (ArrayList) recordsInTable.get(position);
                    Log.e("ShareLeadDashboardRep","rowValue = "+rowValue.toString());

                    // Starts from the report's drill-down setting; a CLICK or COLOR_CLICK value
                    // mapped to "0" switches it off for this row only.
                    boolean drillDownFlag = dotReport.isDrillDown();
                    // Black by default; replaced by a contrast colour once a row background has
                    // been found.
                    String textColor = "#000000";
                    String rowBackGroundColor = "";

                    for (int j = 0; j < headerElementId.size(); j++) {

                        // Same weight rule as the header: length "25" gives 1.0, "50" gives 2.0,
                        // and no length gives 1.0, so cells line up with their titles.
                        float param = 1.0f;
                        if (headerElementId.get(j) != null
                                && displaylength.get(headerElementId.get(j)) != null) {
                            param = (float)(Integer.parseInt((String) displaylength.get(headerElementId.get(j)))/100.0 * 4);
                        }


                        // The background is set by a COLOR or COLOR_CLICK value read in an earlier
                        // iteration, so it reaches the row at the start of the next column's
                        // iteration.
                        if (rowBackGroundColor != null) {
                            if (rowBackGroundColor.length() > 0) {
                                holder.row.setBackgroundDrawable(XmwUtils
                                        .getBackgroundDrawable(activity,
                                                rowBackGroundColor));
                            }
                        }

                        Log.e("ShareLeadDashboardRep","elementType.get(j) = "+elementType.get(j));

                        Log.e("ShareLeadDashboardRep",(String) rowValue.get(j));

                        if (elementType.get(j).equals("LABEL")) {
                            XMWTextView columnLabel = new XMWTextView(activity);
                            columnLabel.setBackgroundColor(Color.TRANSPARENT);

                            String value = (String) rowValue.get(j);
                            // For the three status values the text is not shown; the wrapper
                            // LinearLayout takes the column weight, so the drawable keeps its 28
                            // by 28 pixel size, inset 22 pixels from the left and centred
                            // vertically.
                            if(value.equals("CLOSED") || value.equals("FOLLOWEDUP") || value.equals("NOTINTERESTED")) {

                                // Status values are shown as a small coloured circle
                                if(value.equals("CLOSED")) {
                                    columnLabel.setBackground(ContextCompat.getDrawable(activity, R.drawable.circle_shape_close_uncheck));
                                }else if(value.equals("FOLLOWEDUP")){
                                    columnLabel.setBackground(ContextCompat.getDrawable(activity, R.drawable.circle_shape_follow_up_uncheck));
                                }else if(value.equals("NOTINTERESTED")){
                                    columnLabel.setBackground(ContextCompat.getDrawable(activity, R.drawable.circle_shape_not_interested_uncheck));
                                }

                                LinearLayout l1 = new LinearLayout(activity);
                                holder.params = new TableRow.LayoutParams(0,
                                        ViewGroup.LayoutParams.MATCH_PARENT, param);
                                holder.params.bottomMargin = 1;

                                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(28, 28);
                                params1.leftMargin=22;
                                params1.gravity= Gravity.CENTER_VERTICAL;
                                columnLabel.setLayoutParams(params1);

                                l1.addView(columnLabel);

                                holder.row.addView(l1, holder.params);


                            }else {

                                // Other labels show their text in up to three lines at the small
                                // text size, given in sp.
                                columnLabel.setText((String) rowValue.get(j));
                                columnLabel.setMaxLines(3);
                                columnLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                                columnLabel.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);

                                if (rowBackGroundColor != null) {
                                    if (rowBackGroundColor.length() > 0) {
                                        // getContrastYIQ derives the text colour from the
                                        // background colour string; its result goes to
                                        // Color.parseColor, which throws IllegalArgumentException
                                        // for anything that is not a colour string.
                                        textColor = ClientConstants.XMW_UTIL.getContrastYIQ(rowBackGroundColor);
                                    }

                                }

                                columnLabel.setTextColor(Color.parseColor(textColor));


                                String dataType = "";
                                DotReportElement element = (DotReportElement) dotReport.getReportElements().get(headerElementId.get(j));

                                if (element.getDataType() == null) {
                                    dataType = "";
                                } else {
                                    dataType = element.getDataType();
                                }
                                if (dataType.equals("AMOUNT")
                                        || dataType.equals("NUMERIC")
                                        || dataType.equals("FLOAT")) {
                                    columnLabel.setGravity(Gravity.RIGHT);
                                }

                                holder.params = new TableRow.LayoutParams(0,
                                        ViewGroup.LayoutParams.MATCH_PARENT, param);

                                holder.params.bottomMargin = 1;
                                holder.row.addView(columnLabel, holder.params);

                            }

                        } else if (elementType.get(j).equals("COLOR")) {

                            // The colour lookup has two levels: master data under the report's
                            // legendColorOn gives a map from cell value to colour string. If that
                            // map is missing the call throws, and the catch below leaves this row
                            // without cells.
                            String getColorOn = (String) rowValue.get(j);

                            HashMap colorCode = (HashMap) ClientVariable
                                    .getInstance(
                                            ClientVariable.currentModuleContext())
                                    .getCLIENT_APP_MASTER_DATA()
                                    .get(dotReport.getLegendColorOn());

                            rowBackGroundColor = (String) colorCode
                                    .get(getColorOn);


                        } else if (elementType.get(j).equals("CLICK")) {

                            // CLICK reads the map under the report's clickEventOn; only the exact
                            // string "0" disables the tap, and any other value keeps it.
                            String getClickOn = (String) rowValue.get(j);
                            HashMap colorCode = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext())
                                    .getCLIENT_APP_MASTER_DATA()
                                    .get(dotReport.getClickEventOn());

                            String checkClick = (String) colorCode
                                    .get(getClickOn);

                            if (checkClick.equals("0")) {
                                drillDownFlag = false;
                            }


                        } else if (elementType.get(j).equals("COLOR_CLICK")) {

                            // COLOR_CLICK uses the same cell value for both lookups, so one column
                            // decides both tappability and row colour.
                            String getClickOn = (String) rowValue.get(j);
                            HashMap colorCode = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getClickEventOn());

                            String checkClick = (String) colorCode.get(getClickOn);

                            if (checkClick.equals("0")) {
                                drillDownFlag = false;
                            }

                            String getColorOn = (String) rowValue.get(j);
                            HashMap colorCode1 = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn());

                            rowBackGroundColor = (String) colorCode1.get(getColorOn);


                        } else if (elementType.get(j).equals("SPEC_CHAR_IND")) {
                            // Final because the click listener below refers to it.
                            final XMWTextView columnTextView = new XMWTextView(activity);
                            columnTextView.setText((String) rowValue.get(j));
                            columnTextView.setBackgroundColor(Color.TRANSPARENT);
                            columnTextView.setMaxLines(3);
                            columnTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                            columnTextView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);

                            if (rowBackGroundColor != null) {
                                if (rowBackGroundColor.length() > 0) {
                                    textColor = ClientConstants.XMW_UTIL.getContrastYIQ(rowBackGroundColor);
                                }

                            }

                            columnTextView.setTextColor(Color.parseColor(textColor));

                            // The listener captures position, so a tap uses the EXPAND value
                            // stored for the list row this view was built for.
                            columnTextView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // expandValue holds each row's EXPAND value under its list position.
                                    if (expandValue != null) {
                                        if (expandValue.get(position).length() > 0) {
                                            addExpandableView(columnTextView,
                                                    expandValue.get(position));
                                        }
                                    }

                                }

                            });

                            TableRow.LayoutParams param1 = null;
                            param1 = new TableRow.LayoutParams(0,
                                    ViewGroup.LayoutParams.MATCH_PARENT, param);

                            param1.bottomMargin = 1;

                            holder.row.addView(columnTextView, param1);
                        } else if (elementType.get(j).equals("EXPAND")) {
                            // Only stored, not drawn; the SPEC_CHAR_IND listener reads it on tap,
                            // so an EXPAND column later in the element order is already stored by
                            // the time a user can tap.
                            expandValue.put(position, (String) rowValue.get(j));
                        }
                    }

                    // Set once, after every column has had its chance to clear drillDownFlag.
                    if (drillDownFlag) {
                        holder.row.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                handleDrillDown(position, forwardedDataDisplay,
                                        forwardedDataPost);
                            }
                        });
                    }

                    // Cells sit in the row; the row and a 1 pixel divider sit in the vertical
                    // wrapper, and the wrapper goes into the inflated table layout.
                    holder.mainRowLinearLayout.addView(holder.row);

                    holder.divider.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1));

                    holder.divider.setBackgroundResource(R.color.light_divider);
                    holder.mainRowLinearLayout.addView(holder.divider);

                    holder.tableLayout.addView(holder.mainRowLinearLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                tableRowView = getView(position, null, parent);
            }
            return tableRowView;
        }

    }

    /**
     * Collects values from the tapped row, then either downloads a file, calls the server and
     * opens the result, or opens a report directly without a call.
     */
    @Override
    protected void handleDrillDown(int position, final HashMap<String, Object> forwardedDataDisplay, final HashMap<String, Object> forwardedDataPost) {

        DotFormPost dotFormPost = new DotFormPost();

        // Sorted for the TABLE region so that index i lines up with column i of the row data.
        ArrayList elementIdSorted = sortReportComponents(this.dotReport.getReportElements(), "TABLE");
        // Reads the row by list position from the reply's full table data, not from
        // recordsInTable.
        ArrayList rowData = (ArrayList) this.reportPostResponse.getTableData().get(position);

        for (int i = 0; i < elementIdSorted.size(); i++) {
            String elementId = (String) elementIdSorted.get(i);

            DotReportElement toSetData = (DotReportElement) this.dotReport.getReportElements().get(elementId);

            // Elements flagged for forwarding are copied into both maps passed in; getView passes
            // the fragment's own forwarded maps, so the values stay there for later screens.
            if (toSetData.isUseForward()) {
                forwardedDataDisplay.put(toSetData.getElementId(), rowData.get(i));
                forwardedDataPost.put(toSetData.getElementId(), rowData.get(i));
            }
            // Membership in ddNetworkFieldOfTable decides which values go into the drill-down
            // request; indexOf returns -1 when the id is absent.
            int ddnCount = this.dotReport.getDdNetworkFieldOfTable().indexOf(elementId);

            if (ddnCount >= 0) {
                dotFormPost.getPostData().put(toSetData.getElementId(), rowData.get(i));
            }

        }


        // SIMPLE_LINK reports skip the request setup and go to openMenu, which reads the URL from
        // the map filled above.
        if (this.dotReport.getReportType().equals("SIMPLE_LINK")) {
            openMenu(position, forwardedDataDisplay, forwardedDataPost);
            return;
        }

        dotFormPost.setAdapterId(this.dotReport.getDdAdapterId());
        dotFormPost.setAdapterType(this.dotReport.getDdAdapterType());
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.setDocId(this.dotReport.getDdAdapterType());

        // The comparison ignores case, so "FALSE", "false" and "False" all set the cache refresh
        // flag to "true".
        if (this.dotReport.getServerCacheFlag().equalsIgnoreCase("FALSE")) {
            dotFormPost.setReportCacheRefresh("true");
        }

        // Forwarded post values are added after the row fields, so a key present in both keeps the
        // forwarded value. Each value is cast to String, so a value of another type throws
        // ClassCastException.
        for (String keyOfMap : forwardedDataPost.keySet()) {
            dotFormPost.getPostData().put(keyOfMap, (String) forwardedDataPost.get(keyOfMap));
            Log.v("Debug", "hanldeDrillDown:  keyOfMap:  " + keyOfMap + "  (String) forwardedDataPost.get(keyOfMap):  " + (String) forwardedDataPost.get(keyOfMap));
        }

        // Built before the branches so the confirm-dialog path and the direct path share it; final
        // so the dialog listener can use it.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Code 0 is ignored; code 1 branches on the runtime type of the reply.
                    if (msg.what == 0) {

                    } else if (msg.what == 1) {
                        NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) msg.obj;

                        if (networkHelperImpl.getResponseData() instanceof DocPostResponse) {
                            DocPostResponse docPostResponse = (DocPostResponse) networkHelperImpl.getResponseData();

                            // A submission reply only shows its message in a dialog; no screen
                            // opens.
                            ClientConstants.XMW_UTIL.showDialog(activity, docPostResponse.getSubmittedMessage(), true, false, null);
                        } else if (networkHelperImpl.getResponseData() instanceof ReportPostResponse) {

                            // VIEW_EDIT with a non-empty form id opens ShareLeadReportDetail; any
                            // other report reply opens the fragment that ClientConstants picks for
                            // the adapter id.
                            if (dotReport.getDdActionType() != null && dotReport.getDdActionType().equals("VIEW_EDIT") && dotReport.getDdActionFormId() != null && (dotReport.getDdActionFormId()).length() > 0) {

                                ReportPostResponse postResponse = (ReportPostResponse) networkHelperImpl.getResponseData();

                                HashMap<String, Object> buttonAttachData = new HashMap<>();
                                buttonAttachData.put("FORM_ID", dotReport.getDdActionFormId());

                                Bundle bundle = new Bundle();
                                // The detail screen receives the data both as constructor
                                // arguments and in the argument bundle, with the reply and the
                                // request as JSON strings.
                                bundle.putSerializable("dataForNextScreenDisplay", forwardedDataDisplay);
                                bundle.putSerializable("dataForNextScreenPost", forwardedDataPost);
                                bundle.putString("reportPostResponse", JSONDataExchange.convertDSToJSONObject(postResponse).toString());
                                bundle.putString("dotFormPost", JSONDataExchange.convertDSToJSONObject(dotFormPost).toString());
                                bundle.putSerializable("buttonAttachData", buttonAttachData);
                                // Marks this report for reload, so a later refreshReport call
                                // resends requestFormPost.
                                setNeedRefresh(true);
                                ShareLeadReportDetail shareLeadReportDetail= new ShareLeadReportDetail(dotFormPost,forwardedDataDisplay,forwardedDataPost,buttonAttachData);
                                shareLeadReportDetail.setArguments(bundle);
                                // Added rather than replaced over the detail container, under a
                                // time-based back stack name, so Back removes it and shows this
                                // report again.
                                activity.getSupportFragmentManager().
                                        beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                        .add(R.id.menu_detail_container, shareLeadReportDetail, "SimpleDotReportListView->SimpleEditForm")
                                        .addToBackStack("" + System.currentTimeMillis())
                                        .commit();

                            } else {
                                ReportPostResponse postResponse = (ReportPostResponse) networkHelperImpl.getResponseData();

                                dotFormPost.getAdapterId();

                                XMWFragment fragment = ClientConstants.getClassNameForReport(
                                        dotFormPost.getAdapterId(), dotFormPost, forwardedDataDisplay, forwardedDataPost,
                                        postResponse, activity);
                                activity.getSupportFragmentManager().beginTransaction().
                                        setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_up)
                                        .add(R.id.menu_detail_container, fragment)
                                        .addToBackStack("" + System.currentTimeMillis())
                                        .commit();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The network path asks for confirmation first when a middle-screen message is set. Either
        // way, ddCallName "FOR_SUBMIT" selects the submit call and any other name selects the
        // report call.
        if (this.dotReport.isddNetworkCall()) {

            if (this.dotReport.getDdMiddleScrMsg() != null && !this.dotReport.getDdMiddleScrMsg().equals("")) {

                XMWDialog dialog = new XMWDialog(activity);
                dialog.setMessage(dotReport.getDdMiddleScrMsg());

                DialogInterface.OnClickListener yesListener =new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        if (dotReport.getDdCallName().equals("FOR_SUBMIT")){
                            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                        } else {
                            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                        }
                    }
                };

                DialogInterface.OnClickListener noListener =
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes the dialog without sending a request.
                            dialog.cancel();
                            }
                        };

                dialog.setButton(activity.getResources().getString(R.string.ok), yesListener);
                dialog.setButton2(activity.getResources().getString(R.string.cancel), noListener);

                dialog.show();


            } else {
                if (this.dotReport.getDdCallName().equals("FOR_SUBMIT")) {
                    ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                } else {
                    ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                }
            }
        } else {
            // Without a network call the target report opens with an empty reply that only carries
            // the adapter id, and with new empty maps instead of the forwarded ones.
            ReportPostResponse postResponse = new ReportPostResponse();
            postResponse.setViewReportId(dotFormPost.getAdapterId());

            XMWFragment fragment = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(), dotFormPost,
                    new HashMap(), new HashMap(), postResponse, activity);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.menu_detail_container, fragment)
                    .addToBackStack("" + System.currentTimeMillis())
                    .commit();
        }
    }

    /**
     * Takes the forwarded post value stored under the report's URL field as the download address
     * and passes it with the activity to DownloaderUtility; the toast appears before execute is
     * called.
     */
    private void openMenu(int position, HashMap forwardedDataDisplay, HashMap forwardedDataPost) {
        String url = (String) forwardedDataPost.get(this.dotReport.getUrlField());

        new XmwUtils().showToast(activity, "Download started. You can check the progress in notification bar on the top.");

        new DownloaderUtility().execute(activity, url);
    }

    /**
     * Resends whatever requestFormPost holds, such as the last date-filter request, when the
     * refresh flag is set, as the VIEW_EDIT drill-down does; with no stored request nothing
     * happens.
     */
    @Override
    public void refreshReport() {
        if ((isNeedRefresh())) {
            if(requestFormPost!=null) {

                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) msg.obj;
                            reportPostResponse = (ReportPostResponse) networkHelperImpl.getResponseData();
                            // Goes through setFilterData, so drawTable's status filter is not
                            // applied on refresh.
                            setFilterData();
                        }
                    }
                };

                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", requestFormPost, activity,
                        XmwcsConstant.SERVICE_URL, handler);
            }

        }
    }

    /**
     * Supplies the layout that onCreateView inflates; it has to contain text_date,
     * icon_date_filter and clear_filter.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.share_lead_dashboard_report;
    }
}
