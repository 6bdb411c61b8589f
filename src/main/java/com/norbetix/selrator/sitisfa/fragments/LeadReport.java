/*
 * Shows a lead report as a scrolling list that the user can narrow to a single day and to one of
 * three lead statuses. makeReportScreen lays out the header, table and footer from a server
 * response. drawTable filters the rows and builds mainList, and the ReportListView adapter turns
 * each record of recordsInTable into a table row. Picking a day or clearing the filter sends a new
 * report request and replaces reportPostResponse on success, while the status buttons only
 * refilter the data already held. Tapping a drillable row goes through handleDrillDown, which
 * either sends the row's fields to the server or downloads a link, and then stacks the next
 * screen.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.calendarview.CalendarDatePickerDialog;
import com.norbetix.xmw.calendarview.CalendarView;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Adds a date filter, status filter buttons and status dots in the rows to the generic dot report
 * list screen; fields such as dotReport, reportPostResponse, recordsInTable, mainList and
 * reportListView belong to that parent.
 */
public class LeadReport extends SimpleDotReportListView {

    /**
     * Shows the active day as day/month/year; the date picker reads its starting value back from
     * this text, so anything written here must keep that slash-separated layout.
     */
    TextView date;
    ImageView iconDateFilter;
    /**
     * Day picked in the dialog as day/month/year with a 1-based month; it is sent as both
     * FROM_DATE and TO_DATE, so the request covers that one day.
     */
    String selectedDate;
    /**
     * Empty means no status filter. Otherwise it holds the tag of the pressed status button, which
     * drawTable rewrites to upper case with its first two words joined so it can match column 3 of
     * each record.
     */
    String selectdFilterType = "";


    /**
     * getViewsRadioButtonFilter looks up views in rootView, so it must follow the inflation, and
     * setCurrentdate must come after it because it writes into the date view that method assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutResourceId(), container, false);
        inflateScreen(rootView);
        getViewsRadioButtonFilter(rootView);
        this.setHasOptionsMenu(true);
        setCurrentdate();

        return rootView;
    }

    /**
     * Finds the date and status controls and wires their listeners. Each status has a check and an
     * uncheck button, and one of the pair is visible at a time: a visible check button means that
     * status is the active filter. Pressing an uncheck button makes its status active and forces
     * the other two back to unchecked, so at most one status filters at a time. Pressing a check
     * button clears the filter.
     */
    public void getViewsRadioButtonFilter(final View rootView) {

        date = (TextView) rootView.findViewById(R.id.text_date);
        iconDateFilter = (ImageView) rootView.findViewById(R.id.icon_date_filter);

        TextView clearFilter = (TextView) rootView.findViewById(R.id.clear_filter);

        Button buttonCloseCheck = (Button) rootView.findViewById(R.id.layout_closed_check);
        Button buttonCloseUncheck = (Button) rootView.findViewById(R.id.layout_closed_uncheck);

        Button buttonFollowUpCheck = (Button) rootView.findViewById(R.id.layout_follow_up_check);
        Button buttonFollowUpUncheck = (Button) rootView.findViewById(R.id.layout_follow_up_uncheck);

        Button buttonNotInterestedCheck = (Button) rootView.findViewById(R.id.layout_not_interested_check);
        Button buttonNotInterestedUncheck = (Button) rootView.findViewById(R.id.layout_not_interested_uncheck);

        iconDateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("LeadReport", "iconDateFilter clicked");
                // All three calendars start at the device's current moment and then get their date
                // fields overwritten from the server date, so only the day comes from the server
                // and the time of day stays the device's.
                Calendar calendar = GregorianCalendar.getInstance();
                Calendar maxCalendarDate = GregorianCalendar.getInstance();
                Calendar minCalendarDate = GregorianCalendar.getInstance();

                // The server date list holds Integer year, month and day at indexes 0, 1 and 2. The
                // month is 1-based, so it is shifted to Calendar's zero-based month.
                ArrayList serverDate = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getServerDateTime();

                Log.v("Debug", "serverDate :  " + serverDate);
                // With a 1-based server month of 3, the Calendar month becomes 2.
                calendar.set(Calendar.YEAR, ((Integer) serverDate.get(0)).intValue());
                calendar.set(Calendar.MONTH, ((Integer) serverDate.get(1)).intValue() - 1);
                calendar.set(Calendar.DAY_OF_MONTH, ((Integer) serverDate.get(2)).intValue());

                minCalendarDate.set(Calendar.YEAR, ((Integer) serverDate.get(0)).intValue());
                // Subtracting 2 from the 1-based month gives the month before the server month as
                // the lower bound. For a server month of 1 the field becomes -1, which a default
                // lenient GregorianCalendar rolls over to December of the previous year.
                minCalendarDate.set(Calendar.MONTH, (((Integer) serverDate.get(1)).intValue()) - 2);
                minCalendarDate.set(Calendar.DAY_OF_MONTH, ((Integer) serverDate.get(2)).intValue());

                // The upper bound handed to the dialog is the server date itself.
                maxCalendarDate.set(Calendar.YEAR, ((Integer) serverDate.get(0)).intValue());
                maxCalendarDate.set(Calendar.MONTH, ((Integer) serverDate.get(1)).intValue() - 1);
                maxCalendarDate.set(Calendar.DAY_OF_MONTH, ((Integer) serverDate.get(2)).intValue());
                CalendarDatePickerDialog.OnDateSetListener callBack = new CalendarDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(CalendarView view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // monthOfYear is zero-based, so 1 is added before writing; month index 2
                        // is written as 3. The same text goes into date, so the next time the
                        // picker opens it starts on this day.
                        selectedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        // Starts a new request for the picked day; the list changes only when that
                        // response arrives.
                        submitDateForFilteration();
                    }
                };
                int mYear = 0;
                int mMonth = 0;
                int mDay = 0;
                // Non-empty date text is parsed as day/month/year, and month 3 in the text becomes
                // Calendar month 2 for the dialog. Parts that are not numbers, or fewer than three
                // parts, make Integer.parseInt or the array access throw.
                if (date.getText().toString().length() > 0) {
                    String[] getFormDate = date.getText().toString().split("/");
                    mDay = Integer.parseInt(getFormDate[0]);
                    mMonth = Integer.parseInt(getFormDate[1]) - 1;
                    mYear = Integer.parseInt(getFormDate[2]);
                } else {
                    // Reached only when the date text is empty; the dialog then starts on the
                    // server date.
                    mYear = calendar.get(Calendar.YEAR);
                    mMonth = calendar.get(Calendar.MONTH);
                    mDay = calendar.get(Calendar.DAY_OF_MONTH);

                }
                // The maximum bound is passed before the minimum.
                CalendarDatePickerDialog calendarDatePickerDialog = new CalendarDatePickerDialog(activity,
                        callBack, mYear, mMonth, mDay, maxCalendarDate, minCalendarDate);
                calendarDatePickerDialog.show();
            }
        });
        // Asks the server for the report again without FROM_DATE and TO_DATE. On success it resets
        // the date text to today, drops the status filter and shows all three statuses unchecked.
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("LeadReport", "clearFilter clicked");

                DotFormPost dotFormPost = new DotFormPost();
                dotFormPost.setAdapterId("DOT_REPORT_FSE_LEADS");
                dotFormPost.setAdapterType("CLASSLOADER");
                dotFormPost.setModuleId(ClientVariable.currentModuleContext());
                dotFormPost.setDocId("DOT_REPORT_FSE_LEADS");

                // A Handler built with no argument binds to the looper of the thread creating it,
                // here the UI thread running this click, so the view changes below happen on that
                // thread. Only what == 1 is acted on; any other message leaves the report and
                // filters as they were.
                Handler handler = new Handler() {
                    public void handleMessage(Message message) {
                        if (message.what == 1) {
                            NetworkHelperImpl networkHelper = (NetworkHelperImpl) message.obj;
                            // Replaces the held response, so later status filtering works on this
                            // report, which was requested without dates.
                            reportPostResponse = (ReportPostResponse) networkHelper.getResponseData();
                            setCurrentdate();
                            selectdFilterType ="";
                            buttonCloseCheck.setVisibility(View.GONE);
                            buttonCloseUncheck.setVisibility(View.VISIBLE);
                            buttonFollowUpCheck.setVisibility(View.GONE);
                            buttonFollowUpUncheck.setVisibility(View.VISIBLE);
                            buttonNotInterestedCheck.setVisibility(View.GONE);
                            buttonNotInterestedUncheck.setVisibility(View.VISIBLE);
                            // Rebinds the adapter with the filter now empty, so every record of
                            // the new response is shown.
                            setFilterData();
                        }
                    }
                };
                // Sent as a report call whose response is delivered to handler.
                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);

            }
        });


        // Pressing a visible check button turns that status off. Only its own pair flips, because
        // the other statuses are already unchecked whenever one is checked.
        buttonCloseCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("LeadReport", "radioButtonClose clicked");
                buttonCloseCheck.setVisibility(View.GONE);
                buttonCloseUncheck.setVisibility(View.VISIBLE);

                // An empty filter type makes setFilterData keep every record of the current
                // response.
                selectdFilterType = "";
                Log.e("LeadReport", "selectdFilterType = " + selectdFilterType);
                setFilterData();

            }
        });

        // Selecting a status shows its check button and forces the other two statuses back to
        // unchecked, so only one status is active at a time.
        buttonCloseUncheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("LeadReport", "buttonCloseUncheck clicked");
                buttonCloseCheck.setVisibility(View.VISIBLE);
                buttonCloseUncheck.setVisibility(View.GONE);

                buttonFollowUpUncheck.setVisibility(View.VISIBLE);
                buttonNotInterestedUncheck.setVisibility(View.VISIBLE);
                buttonFollowUpCheck.setVisibility(View.GONE);
                buttonNotInterestedCheck.setVisibility(View.GONE);

                // The filter value is the button's tag; a button without a tag makes toString
                // throw here, so each uncheck button in the layout must carry one.
                selectdFilterType = buttonCloseUncheck.getTag().toString();

                Log.e("LeadReport", "selectdFilterType = " + selectdFilterType);

                // Refilters the records already loaded; no request is sent.
                setFilterData();
            }
        });


        // Same as the closed check button, for the follow-up status.
        buttonFollowUpCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("LeadReport", "radioButtonFollowedUp clicked");
                buttonFollowUpCheck.setVisibility(View.GONE);
                buttonFollowUpUncheck.setVisibility(View.VISIBLE);

                selectdFilterType = "";
                Log.e("LeadReport", "selectdFilterType = " + selectdFilterType);
                setFilterData();
            }
        });

        // Same pattern as the closed uncheck handler, with the follow-up tag as the filter value.
        buttonFollowUpUncheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("LeadReport", "buttonCloseUncheck clicked");

                buttonFollowUpCheck.setVisibility(View.VISIBLE);
                buttonFollowUpUncheck.setVisibility(View.GONE);

                buttonCloseUncheck.setVisibility(View.VISIBLE);
                buttonNotInterestedUncheck.setVisibility(View.VISIBLE);
                buttonCloseCheck.setVisibility(View.GONE);
                buttonNotInterestedCheck.setVisibility(View.GONE);


                selectdFilterType = buttonFollowUpUncheck.getTag().toString();

                Log.e("LeadReport", "selectdFilterType = " + selectdFilterType);


                setFilterData();
            }
        });

        // Same as the closed check button, for the not-interested status.
        buttonNotInterestedCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("LeadReport", "radioButtonNotInterested clicked");

                buttonNotInterestedCheck.setVisibility(View.GONE);
                buttonNotInterestedUncheck.setVisibility(View.VISIBLE);

                selectdFilterType = "";
                Log.e("LeadReport", "selectdFilterType = " + selectdFilterType);

                setFilterData();
            }
        });

        // Same pattern as the closed uncheck handler, with the not-interested tag as the filter
        // value.
        buttonNotInterestedUncheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("LeadReport", "buttonCloseUncheck clicked");

                buttonNotInterestedCheck.setVisibility(View.VISIBLE);
                buttonNotInterestedUncheck.setVisibility(View.GONE);

                buttonCloseUncheck.setVisibility(View.VISIBLE);
                buttonFollowUpUncheck.setVisibility(View.VISIBLE);
                buttonCloseCheck.setVisibility(View.GONE);
                buttonFollowUpCheck.setVisibility(View.GONE);

                selectdFilterType = buttonNotInterestedUncheck.getTag().toString();

                Log.e("LeadReport", "selectdFilterType = " + selectdFilterType);

                setFilterData();

            }
        });
    }


    /**
     * The picker parses this text as day/month/year, so the format of
     * UtilsSitiBroadband.getCurrentDate has to match that layout.
     */
    public void setCurrentdate() {
        this.date.setText(UtilsSitiBroadband.getCurrentDate());
    }

    /**
     * Requests the report for selectedDate alone; on success it swaps in the new response and
     * reapplies whatever status filter is active. The adapter, document id and call name match the
     * clear action, so the two requests differ only by the two date keys.
     */
    public void submitDateForFilteration() {

        DotFormPost dotFormPost = new DotFormPost();
        dotFormPost.setAdapterId("DOT_REPORT_FSE_LEADS");
        dotFormPost.setAdapterType("CLASSLOADER");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.setDocId("DOT_REPORT_FSE_LEADS");
        // Both bounds take the same value, so the range is a single day.
        dotFormPost.getPostData().put("FROM_DATE", selectedDate);
        dotFormPost.getPostData().put("TO_DATE", selectedDate);

        Log.e("LeadReport-submit", "dotFormPost = " + dotFormPost.toJSON());
        Handler handler = new Handler() {
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    NetworkHelperImpl networkHelper = (NetworkHelperImpl) message.obj;
                    // setFilterData reads this field, so it has to be assigned before that call.
                    reportPostResponse = (ReportPostResponse) networkHelper.getResponseData();
                    setFilterData();
                }
            }
        };
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
    }


    /**
     * Called from makeReportScreen for the TABLE place. It takes the response's rows, keeps those
     * whose column 3 equals the normalized status filter, and then either shows a no-records label
     * or builds mainList and the adapter. mainList holds, in order, secondList, firstList and the
     * three header results; ReportListView reads those five slots by index, so this order must be
     * kept.
     */
    private void drawTable(ArrayList elementIds, HashMap<String, DotReportElement> dotReportElementMap, HashMap firstList, HashMap secondList) {

        recordsInTable = reportPostResponse.getTableData();

        Log.e("LeadReport", "recordsInTable size before = " + recordsInTable.size());

        if (!selectdFilterType.equals("")) {

            String[] selectedFilters;
            // Splits on runs of whitespace and joins the first two words in upper case, so a tag
            // such as "Not Interested" becomes "NOTINTERESTED". A one-word tag is only
            // upper-cased. The field itself is overwritten, so later setFilterData calls compare
            // against this form.
            selectedFilters = selectdFilterType.split("\\s+");

            if (selectedFilters.length == 1) {
                selectdFilterType = selectdFilterType.toUpperCase();
            } else if (selectedFilters.length > 1) {
                selectdFilterType = selectedFilters[0].toUpperCase();
                selectdFilterType = selectdFilterType.concat(selectedFilters[1].toUpperCase());
            }

            Log.e("LeadReport", "selectdFilterType = " + selectdFilterType);

            ArrayList tempRecordInTable = new ArrayList();

            for (int i = 0; i < recordsInTable.size(); i++) {

                // Column 3 of each record holds the status; equals is called on that cell, so
                // every record needs at least four cells.
                if (recordsInTable.get(i).get(3).equals(selectdFilterType)) {
                    tempRecordInTable.add(recordsInTable.get(i));
                }
            }

            recordsInTable = tempRecordInTable;

            Log.e("LeadReport", "recordsInTable size after = " + recordsInTable.size());
        }

        // When nothing matches, only a label is added to the table layout; neither mainList nor
        // the adapter is set here.
        if (recordsInTable.isEmpty()) {
            XMWLabel noFileAvailable = new XMWLabel(activity);
            noFileAvailable.setText(getResources().getString(R.string.no_records));
            tableLayout.addView(noFileAvailable);
        } else {
            // drawTableHeaderRow draws the header and returns lists that the adapter reads as the
            // per-column element kinds (slot 0), a map from column key to width percent (slot 1)
            // and the column keys (slot 2).
            ArrayList headerData = drawTableHeaderRow(elementIds, tableLayout, dotReportElementMap);
            mainList = new ArrayList();
            mainList.add(secondList);
            mainList.add(firstList);
            mainList.add(headerData.get(0));
            mainList.add(headerData.get(1));
            mainList.add(headerData.get(2));
            // The adapter counts and fetches rows from recordsInTable rather than from mainList,
            // so it shows the filtered rows.
            ReportListView reportListView1 = new ReportListView(mainList);
            reportListView.setAdapter(reportListView1);
        }
    }

    /**
     * Reapplies the status filter to the current response and binds a fresh adapter. It compares
     * selectdFilterType exactly as stored, without the upper-casing and word joining that
     * drawTable applies, and it reuses the mainList that drawTable built.
     */
    public void setFilterData() {

        recordsInTable = reportPostResponse.getTableData();

        Log.e("LeadReport", "recordsInTable size before = " + recordsInTable.size());

        if (!selectdFilterType.equals("")) {
            Log.e("LeadReport", "selectdFilterType = " + selectdFilterType);
            ArrayList tempRecordInTable = new ArrayList();

            for (int i = 0; i < recordsInTable.size(); i++) {

                if (recordsInTable.get(i).get(3).equals(selectdFilterType)) {
                    tempRecordInTable.add(recordsInTable.get(i));
                }
            }

            recordsInTable = tempRecordInTable;

            Log.e("LeadReport", "recordsInTable size after = " + recordsInTable.size());

        }

        // Clearing the adapter first makes the list drop its current rows before the new adapter
        // over the refiltered recordsInTable is attached.
        reportListView.setAdapter(null);
        ReportListView reportListView1 = new ReportListView(mainList);
        reportListView.setAdapter(reportListView1);

    }


    /**
     * Draws each report place named by dotReport, then attaches the header and footer to the list.
     * getReportPlaces is a '$'-separated string; HEADER, SUBHEADER, TABLE and FOOTER are drawn,
     * and any other name is skipped. The header layout ends up holding the parent table layout and
     * becomes the list's header view, while the footer is sized to the screen width.
     */
    public void makeReportScreen(HashMap mainlist, HashMap secondlist, XMWLinearLayout headerLayout, XMWLinearLayout footerLayout, XMWTableLayout parentTableLayout) {
        Log.e("LeadREport", "makeReportScreen");
        ArrayList reportPlaces = XmwUtils.breakStringTokenAsArrayList(this.dotReport.getReportPlaces(), "$");

        for (int i = 0; i < reportPlaces.size(); i++) {
            String place = (String) reportPlaces.get(i);
            // sortReportComponents returns the ids of the report elements placed at this place,
            // which are used as the columns or fields to draw.
            ArrayList showElements = sortReportComponents(this.dotReport.getReportElements(), place);
            String reportType;
            if (place.equals("HEADER")) {
                drawHeader(showElements, this.headerLayout, mainlist, secondlist, this.dotReport.getReportElements());
            } else if (!place.equals("TABLE")) {
                if (place.equals("FOOTER")) {
                    drawFooter(showElements, footerLayout, this.dotReport.getReportElements(), secondlist);
                } else if (place.equals("SUBHEADER")) {
                    drawSubHeader(this.headerLayout);
                }
            } else {
                Log.e("LeadReport", "1111");
                // A LEGEND report adds its legend to the footer before the table is drawn.
                reportType = this.dotReport.getReportType();
                if (reportType.equals("LEGEND")) {
                    Log.e("LeadReport", "2222");
                    makeLegends(footerLayout);
                    Log.e("LeadReport", "33333");
                }
                // mainlist and secondlist are passed in swapped order: drawTable's firstList
                // receives secondlist and its secondList receives mainlist. As a result, slot 0 of
                // mainList holds this method's mainlist, which the adapter uses as the forwarded
                // display map.
                drawTable(showElements, this.dotReport.getReportElements(), secondlist, mainlist);
            }
        }

        // Adding a view that still has a parent throws IllegalStateException, so headerLayout is
        // detached before it becomes a list header.
        ViewParent viewParent = headerLayout.getParent();
        if (viewParent != null)
            ((ViewGroup) viewParent).removeView(headerLayout);

        // The table layout is moved into the header only if it had a parent; one without a parent
        // is not added here.
        viewParent = parentTableLayout.getParent();
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(parentTableLayout);
            headerLayout.addView(parentTableLayout);
        }

        headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        this.reportListView.addHeaderView(headerLayout);

        /*Footer*/
        viewParent = footerLayout.getParent();

        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(footerLayout);
        }

        // The footer gets the full screen width in pixels instead of MATCH_PARENT.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        footerLayout.setLayoutParams(new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT));

        this.reportListView.addFooterView(footerLayout);

        // The placeholder reports zero items and disabled rows and never notifies observers, so
        // the list shows only its header and footer until drawTable or setFilterData sets a
        // ReportListView.
        if (this.reportListView.getAdapter() == null) {
            //Report list is not loaded and we just want to invoke the headers
            this.reportListView.setAdapter(new ListAdapter() {
                @Override
                public boolean areAllItemsEnabled() {
                    return false;
                }

                @Override
                public boolean isEnabled(int i) {
                    return false;
                }

                @Override
                public void registerDataSetObserver(DataSetObserver dataSetObserver) {

                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

                }

                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public Object getItem(int i) {
                    return null;
                }

                @Override
                public long getItemId(int i) {
                    return 0;
                }

                @Override
                public boolean hasStableIds() {
                    return false;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    return null;
                }

                @Override
                public int getItemViewType(int i) {
                    return 0;
                }

                @Override
                public int getViewTypeCount() {
                    // ListView rejects a view type count below 1 when the adapter is set, so 1 is
                    // the smallest usable value.
                    return 1;
                }

                @Override
                public boolean isEmpty() {
                    return false;
                }
            });
        }

    }


    /**
     * Handles a tap on a drillable row. The row's cells are matched by index to the TABLE elements
     * of dotReport, so cell i belongs to component i. Elements marked for forwarding go into both
     * forwarded maps, and elements listed in the report's drill-down network fields go into the
     * post data. A SIMPLE_LINK report then downloads from a URL field; otherwise a drill-down
     * request is built and either sent or used to open the next report directly.
     */
    protected void handleDrillDown(int position, final HashMap<String, Object> forwardedDataDisplay, final HashMap<String, Object> forwardedDataPost) {
        final int recordNumber = position;

        final DotFormPost dotFormPost = new DotFormPost();

        ArrayList components = this.sortReportComponents(this.dotReport.getReportElements(), "TABLE");

        // position indexes recordsInTable as it is now, after filtering, which matches the rows
        // the adapter showed.
        ArrayList row = (ArrayList) recordsInTable.get(recordNumber);

        for (int i = 0; i < components.size(); i++) {
            String comp = (String) components.get(i);
            DotReportElement element = (DotReportElement) dotReport.getReportElements().get(comp);
            if (element.isUseForward()) {
                // Values are written into the maps passed in, which the adapter took from mainList
                // and which every row shares, so keys from an earlier tap remain unless this row
                // overwrites them.
                forwardedDataPost.put(element.getElementId(), row.get(i));
                forwardedDataDisplay.put(element.getElementId(), row.get(i));
            }

            if (dotReport.getDdNetworkFieldOfTable().indexOf(comp) >= 0) {
                dotFormPost.getPostData().put(element.getElementId(), row.get(i));
            }
        }

        if (dotReport.getReportType().equals("SIMPLE_LINK")) {
            openMenu(position, forwardedDataDisplay, forwardedDataPost);
        } else {

            dotFormPost.setAdapterId(this.dotReport.getDdAdapterId());
            dotFormPost.setAdapterType(this.dotReport.getDdAdapterType());
            dotFormPost.setModuleId(ClientVariable.currentModuleContext());
            // The document id is taken from the drill-down adapter type, the same value the
            // adapter type was set from.
            dotFormPost.setDocId(this.dotReport.getDdAdapterType());

            // A server cache flag of FALSE, in any letter case, asks the server to refresh its
            // cached report.
            if (dotReport.getServerCacheFlag().equalsIgnoreCase("FALSE")) {
                dotFormPost.setReportCacheRefresh("true");
            }

            // Each forwarded value is cast to String as it is copied, so the forwarded post map is
            // expected to hold only strings.
            for (String keyOfMap : forwardedDataPost.keySet()) {
                dotFormPost.getPostData().put(keyOfMap, (String) forwardedDataPost.get(keyOfMap));
                Log.v("Debug", "hanldeDrillDown:  keyOfMap:  " + keyOfMap + "  (String) forwardedDataPost.get(keyOfMap):  " + (String) forwardedDataPost.get(keyOfMap));
            }
            // Only what == 1 is handled. A DocPostResponse shows its submitted message in a
            // dialog, and a ReportPostResponse opens the next screen. Any exception raised while
            // doing so is printed, and the tap then has no further effect.
            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    try {
                        if (msg.what == 0) {
                        } else if (msg.what == 1) {
                            NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
                            if (networkHelper.getResponseData() instanceof DocPostResponse) {
                                {
                                    DocPostResponse docPostResponse = (DocPostResponse) networkHelper.getResponseData();
                                    ClientConstants.XMW_UTIL.showDialog(activity, docPostResponse.getSubmittedMessage(), true, false, null);
                                }
                            } else if (networkHelper.getResponseData() instanceof ReportPostResponse) {
                                //Check if actionType of drill down reports is view edit
                                if (dotReport.getDdActionType() != null && dotReport.getDdActionType().equals("VIEW_EDIT") && dotReport.getDdActionFormId() != null && dotReport.getDdActionFormId().length() > 0) {
                                    // Reached only for a VIEW_EDIT drill-down with a non-empty
                                    // form id. The response and the request travel as JSON strings
                                    // in the bundle together with both forwarded maps and the form
                                    // id, and LeadReportDetail is added over the current screen.
                                    ReportPostResponse response = (ReportPostResponse) networkHelper.getResponseData();
                                    HashMap<String, Object> displayDataToForward = new HashMap();
                                    displayDataToForward.put("FORM_ID", dotReport.getDdActionFormId());

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("dataForNextScreenDisplay", forwardedDataDisplay);
                                    bundle.putSerializable("dataForNextScreenPost", forwardedDataPost);
                                    bundle.putString("reportPostResponse", JSONDataExchange.convertDSToJSONObject(response).toString());
                                    bundle.putString("dotFormPost", JSONDataExchange.convertDSToJSONObject(dotFormPost).toString());
                                    bundle.putSerializable("buttonAttachData", displayDataToForward);
                                    setNeedRefresh(true);
                                    XMWFragment xmwFragment = new LeadReportDetail(dotFormPost,forwardedDataDisplay, forwardedDataPost, displayDataToForward);
                                    xmwFragment.setArguments(bundle);
                                    // add with addToBackStack keeps this report under the new
                                    // screen, so the back key returns to it; the back stack entry
                                    // is named by the current time in milliseconds.
                                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).add(R.id.menu_detail_container, xmwFragment, "SimpleDotReportListView->SimpleEditForm").addToBackStack("" + System.currentTimeMillis()).commit();
                                } else {
                                    ReportPostResponse reportPostResponse = (ReportPostResponse) networkHelper.getResponseData();
                                    dotFormPost.getAdapterId();

                                    // ClientConstants picks the fragment for the drill-down
                                    // adapter id and hands it the request, both forwarded maps and
                                    // the response.
                                    XMWFragment fragment = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(), dotFormPost, forwardedDataDisplay, forwardedDataPost, reportPostResponse, activity);

                                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).add(R.id.menu_detail_container, fragment).addToBackStack("" + System.currentTimeMillis()).commit();
                                }
                            }
                        }
                    } catch (Exception eException) {
                        eException.printStackTrace();
                    }
                }
            };
            // When the report asks for a network call, a non-empty middle-screen message is first
            // shown in an OK/Cancel dialog and the request goes out only on OK; with no message it
            // is sent at once. A call name of FOR_SUBMIT sends a submit call, and any other name
            // sends a report call.
            if (this.dotReport.isddNetworkCall()) {
                if (dotReport.getDdMiddleScrMsg() != null && !dotReport.getDdMiddleScrMsg().equals("")) {
                    final XMWDialog alertDialog = new XMWDialog(activity);
                    alertDialog.setMessage(dotReport.getDdMiddleScrMsg());

                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (dotReport.getDdCallName().equals("FOR_SUBMIT")) {
                                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                            } else {
                                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                            }
                        }
                    };

                    DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancel only closes the dialog; nothing is sent.
                            dialogInterface.cancel();
                        }
                    };

                    alertDialog.setButton(activity.getResources().getString(R.string.ok), listener);
                    alertDialog.setButton2(activity.getResources().getString(R.string.cancel), listener2);
                    alertDialog.show();
                } else if (this.dotReport.getDdCallName().equals("FOR_SUBMIT")) {
                    ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                } else {
                    ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                }
            } else {
                // Without a network call, the next report opens at once with a response naming it
                // and empty forwarded maps.
                ReportPostResponse reportPostResponse = new ReportPostResponse();
                reportPostResponse.setViewReportId(dotFormPost.getAdapterId());

                XMWFragment fragment = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(), dotFormPost, new HashMap(), new HashMap(), reportPostResponse, activity);

                // This path adds the fragment without the slide animation used on the network
                // paths.
                activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, fragment).addToBackStack("" + System.currentTimeMillis()).commit();
            }
        }
    }


    /**
     * Serves SIMPLE_LINK reports: the report's URL field names which forwarded post value holds
     * the link, and DownloaderUtility downloads it while a toast points to the notification bar. A
     * key that is absent gives a null URL, which is passed on as it is.
     */
    private void openMenu(int position, HashMap forwardedDataDisplay, HashMap forwardedDataPost) {
        String urlField = this.dotReport.getUrlField();
        String url = (String) forwardedDataPost.get(urlField);
        Log.v("Debug", "openMenu url :  " + url + "  ,  " + urlField);
        new XmwUtils().showToast(activity, "Download started. You can check the progress in notification bar on the top.");
        new DownloaderUtility().execute(activity, url);
    }


    /**
     * onCreateView inflates this layout, so it must contain every view id that
     * getViewsRadioButtonFilter looks up.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.lead_report;
    }

    /**
     * Draws each record of recordsInTable as a table row. The list passed in is mainList and is
     * read by index in getView, while the row count and items come from recordsInTable, so
     * refiltering that field changes what the adapter shows.
     */
    public class ReportListView extends BaseAdapter {
        ArrayList list;

        public ReportListView(ArrayList<Object> rowData) {
            list = rowData;
        }

        @Override
        public int getCount() {
            // toArray().length equals the list size; a null recordsInTable counts as no rows.
            return recordsInTable != null ? recordsInTable.toArray().length : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            // ITEM_VIEW_TYPE_IGNORE tells the list not to recycle these views, so getView normally
            // receives a null convertView and builds every row anew. That fits rows whose set of
            // cells differs from record to record.
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public Object getItem(int index) {
            return recordsInTable.toArray()[index];
        }

        @Override
        public long getItemId(int index) {
            // Every item reports id 0, and the adapter does not override hasStableIds, which
            // BaseAdapter leaves false.
            return 0;
        }

        /**
         * Builds a row from scratch. It walks the columns and turns each element kind into either
         * a cell or an effect on the whole row (color, click or expand text). It then wraps the
         * row with a divider inside the inflated table layout. Any exception is printed, and the
         * view built so far is returned.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            TableRow.LayoutParams layoutParams;
            try {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getLayoutInflater();
                    v = inflater.inflate(R.layout.xmw_report_row_view, null);
                    final ViewHolder holder = new ViewHolder();
                    holder.tableLayout = (XMWTableLayout) v.findViewById(R.id.tableLayout);
                    holder.divider = new XMWLinearLayout(activity);
                    holder.mainRowLinearLayout = new XMWLinearLayout(activity);
                    holder.row = new XMWTableRow(activity);
                    holder.mainRowLinearLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    holder.mainRowLinearLayout.setOrientation(XMWLinearLayout.VERTICAL);

                    holder.mainRowLinearLayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                    holder.row.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);

                    v.setTag(holder);
                    ArrayList reportColumnWidths = null;
                    ArrayList elementIds = null;
                    boolean rowClick = false;
                    HashMap<String, String> actionOn = null;
                    // Slots 0 to 4 of mainList are read in the order drawTable added them. With
                    // fewer than two entries these stay null, the loop below throws on the null
                    // list, and the catch leaves the row empty.
                    if (this.list.size() > 1) {
                        // Assigns the fragment's own forwarded maps, which the row click later
                        // passes to handleDrillDown.
                        forwardedDataDisplay = (HashMap) this.list.get(0);
                        forwardedDataPost = (HashMap) this.list.get(1);
                        elementIds = (ArrayList) this.list.get(2);
                        actionOn = (HashMap<String, String>) this.list.get(3);
                        reportColumnWidths = (ArrayList) this.list.get(4);
                    }
                    ArrayList row = recordsInTable.get(position);
                    Log.e("SimpleDotRepListview", "rowValue = " + row.toString());
                    //Check for drill down and add on click listener on row.
                    rowClick = dotReport.isDrillDown();
                    // Text stays black unless a COLOR or COLOR_CLICK column has set a row color;
                    // getContrastYIQ then picks the text color against that color.
                    String rowColor = "#000000";
                    String onClickColor = "";
                    for (int i = 0; i < reportColumnWidths.size(); i++) {
                        float weight;

                        // A column's weight comes from its width percent: 25 gives 0.25 × 4 = 1.0
                        // and 50 gives 2.0, while a column with no percent gets 1. The percent
                        // must be an integer string or parseInt throws.
                        if (reportColumnWidths.get(i) == null || actionOn.get((String) reportColumnWidths.get(i)) == null) {
                            weight = 1;
                        } else {
                            double temp = Integer.parseInt((String) actionOn.get((String) reportColumnWidths.get(i))) / 100.0;
                            weight = (float) (temp * 4.0);
                        }
                        // The row background is applied once a color is known. Because the color
                        // is found while walking the columns, only cells after the color column
                        // get the contrasting text color.
                        if (onClickColor != null) {
                            if (onClickColor.length() > 0) {
                                holder.row.setBackgroundDrawable(XmwUtils.getBackgroundDrawable(activity, onClickColor));
                            }
                        }

                        Log.e("SimpleDotRepListview", "elementType.get(j) = " + elementIds.get(i));
                        Log.e("SimpleDotRepListview", (String) row.get(i));

                        if (elementIds.get(i).equals("LABEL")) {
                            final XMWTextView textView = new XMWTextView(activity);
                            textView.setBackgroundColor(0);

                            String labelDot = (String) row.get(i);

                            // Status values are drawn as a 28×28 colored dot in a layout of their
                            // own, 22 pixels from the left and centered vertically, in place of
                            // the text.
                            if (labelDot.equals("CLOSED") || labelDot.equals("FOLLOWEDUP") || labelDot.equals("NOTINTERESTED")) {

                                if (labelDot.equals("CLOSED")) {
                                    textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.circle_shape_close_uncheck));
                                } else if (labelDot.equals("FOLLOWEDUP")) {
                                    textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.circle_shape_follow_up_uncheck));
                                } else if (labelDot.equals("NOTINTERESTED")) {
                                    textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.circle_shape_not_interested_uncheck));
                                }

                                LinearLayout linearLayout = new LinearLayout(activity);

                                layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
                                layoutParams.bottomMargin = 1;

                                // These sizes are raw pixels, not scaled for screen density.
                                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(28, 28);
                                linearLayoutParams.leftMargin = 22;
                                linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;

                                textView.setLayoutParams(linearLayoutParams);
                                linearLayout.addView(textView);

                                holder.row.addView(linearLayout, layoutParams);


                            } else {

                                textView.setText((String) row.get(i));
                                textView.setMaxLines(3);
                                textView.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                                textView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                                if (onClickColor != null) {
                                    if (onClickColor.length() > 0)
                                        rowColor = ClientConstants.XMW_UTIL.getContrastYIQ(onClickColor);
                                }
                                textView.setTextColor(Color.parseColor(rowColor));
                                String dataType;
                                // The column key looks up the report element to read its data
                                // type; a missing data type counts as empty and leaves the text at
                                // its default gravity.
                                DotReportElement element = (DotReportElement) dotReport.getReportElements().get(reportColumnWidths.get(i));
                                if (element.getDataType() == null) {
                                    dataType = "";
                                } else {
                                    dataType = element.getDataType();
                                }
                                // Align the amount fields to the right.
                                if (dataType.equals("AMOUNT") || dataType.equals("NUMERIC") || dataType.equals("FLOAT")) {
                                    textView.setGravity(Gravity.RIGHT);
                                }
                                layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
                                layoutParams.bottomMargin = 1;
                                holder.row.addView(textView, layoutParams);
                            }
                        } else if (elementIds.get(i).equals("COLOR")) {
                            String value = (String) row.get(i);
                            // The row color comes from app master data: the map named by the
                            // report's legend field, keyed by this cell's value. A value not found
                            // there yields null, and then no background or text color is applied.
                            onClickColor = ((HashMap<String, String>) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn())).get(value);
                        } else if (elementIds.get(i).equals("CLICK")) {
                            //Remove drill down from row if the clickedOn event contains 0.
                            String key = (String) row.get(i);
                            HashMap<String, String> masterData = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getClickEventOn());
                            String value = masterData.get(key);
                            if (value.equals("0"))
                                rowClick = false;
                        } else if (elementIds.get(i).equals("COLOR_CLICK")) {
                            //Remove drill down from row if the clickedOn event contains 0.
                            String key = (String) row.get(i);
                            HashMap<String, String> masterData = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getClickEventOn());
                            String value = masterData.get(key);
                            if (value.equals("0"))
                                rowClick = false;
                            //Color should be reset
                            key = (String) row.get(i);
                            // After the click check, the same cell value is looked up again, this
                            // time in the legend map, to set the row color.
                            masterData = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn());
                            onClickColor = masterData.get(key);
                        } else if (elementIds.get(i).equals("SPEC_CHAR_IND")) {
                            final XMWTextView textView = new XMWTextView(activity);
                            textView.setText((String) row.get(i));
                            textView.setBackgroundColor(0);
                            textView.setMaxLines(3);
                            textView.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                            textView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                            if (onClickColor != null) {
                                if (onClickColor.length() > 0)
                                    rowColor = ClientConstants.XMW_UTIL.getContrastYIQ(onClickColor);
                            }
                            textView.setTextColor(Color.parseColor(rowColor));
                            // The expand text is looked up at tap time, not while the row is
                            // built, so an EXPAND column placed after this one still counts.
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (expandValue != null) {
                                        if (expandValue.get(position).length() > 0) {
                                            addExpandableView(textView, expandValue.get(position));
                                        }
                                    }
                                }
                            });
                            layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
                            layoutParams.bottomMargin = 1;
                            holder.row.addView(textView, layoutParams);
                        } else if (elementIds.get(i).equals("EXPAND")) {
                            // Stores this row's expand text by position for the SPEC_CHAR_IND
                            // cell's click.
                            expandValue.put(position, (String) row.get(i));
                        }
                    }
                    //Add on click listener on the whole record to implement drill down operation
                    if (rowClick) {
                        // position is the index in the filtered recordsInTable, which
                        // handleDrillDown reads again.
                        holder.row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleDrillDown(position, forwardedDataDisplay, forwardedDataPost);
                            }
                        });
                    }
                    holder.mainRowLinearLayout.addView(holder.row);
                    // A full-width divider 1 pixel high is added under each row.
                    holder.divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    holder.divider.setBackgroundResource(R.color.light_divider);
                    holder.mainRowLinearLayout.addView(holder.divider);
                    holder.tableLayout.addView(holder.mainRowLinearLayout);
                } else {
                    // A recycled view is returned as it is; with the IGNORE view type this branch
                    // is normally not reached.
                    final ViewHolder holder = (ViewHolder) convertView.getTag();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Holds the views of one built row and is stored as the row view's tag.
     */
    static class ViewHolder {
        XMWTableLayout tableLayout;
        XMWTableRow row;
        TableRow.LayoutParams params;
        XMWLinearLayout mainRowLinearLayout;
        XMWLinearLayout divider;
    }
}
