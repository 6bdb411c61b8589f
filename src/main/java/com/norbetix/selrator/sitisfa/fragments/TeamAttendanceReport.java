/*
 * Shows a team attendance report with a date filter and an FSE dropdown, built on the inherited
 * report list screen. Picking a date posts DOT_REPORT_TL_ATTENDANCE with CURR_DATE and rebuilds
 * the screen from the report that the response names. The clear link posts the same report without
 * a date and puts the date label back. Picking an FSE posts
 * DOT_REPORT_FSE_DAYWISE_ATTENDANCE_DETAIL instead and only swaps the table rows, which
 * ReportListView draws as date, present, weekly off and leave columns. Responses arrive through
 * Handlers, and each rebuild empties the header layout, so the dropdown is added back every time.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.calendarview.CalendarDatePickerDialog;
import com.norbetix.xmw.calendarview.CalendarView;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWSpinner;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TeamAttendanceReport extends SimpleDotReportListView {

    ImageView iconDateFilter;
    /**
     * Holds the filter date as day/month/year text with slashes; the date click handler parses it
     * back, so setCurrentdate must have assigned it before any click.
     */
    TextView date;
    LinearLayout layoutListViewHeader;
    /**
     * Set only by the date picker callback and sent as CURR_DATE; it stays null until a date is
     * picked, and the clear link does not reset it.
     */
    String selectedDate;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutResourceId(), container, false);
        layoutListViewHeader = (LinearLayout) rootView.findViewById(R.id.layout_listview_header);
        inflateScreen(rootView);
        setHasOptionsMenu(true);
        // Order matters here: setCurrentdate assigns the date field before getViews wires the
        // listeners that read it, and addFSEDropdown draws into the inherited headerLayout only
        // after inflateScreen has processed the root view.
        setCurrentdate();
        addFSEDropdown(headerLayout);
        getViews();

        return rootView;
    }

    /**
     * Wires the date icon and the clear link; both handlers post to the server and rebuild only on
     * a message whose what is 1, ignoring any other message.
     */
    public void getViews() {
        iconDateFilter = (ImageView) rootView.findViewById(R.id.icon_date_filter);
        TextView clearFilter = (TextView) rootView.findViewById(R.id.clear_filter);

        iconDateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("LeadReport", "iconDateFilter clicked");

                // All three instances start at the current moment and only year, month and day are
                // overwritten below, so their time fields keep the current clock time.
                Calendar selectedCal = GregorianCalendar.getInstance();
                Calendar minCal = GregorianCalendar.getInstance();
                Calendar maxCal = GregorianCalendar.getInstance();
                // The list must hold at least three values: year, month, day. The month is 1-based,
                // so it is shifted to Calendar's zero-based month.
                ArrayList<Integer> dateData = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getServerDateTime();

                Log.v("Debug", "serverDate :  " + dateData);

                selectedCal.set(Calendar.YEAR, dateData.get(0));
                selectedCal.set(Calendar.MONTH, dateData.get(1) - 1);
                selectedCal.set(Calendar.DAY_OF_MONTH, dateData.get(2));

                // The earliest selectable date is one month before the server date. For [Y, 5,
                // 10], min is April 10 and max is May 10. For January, the lenient Calendar rolls
                // -1 back to December of Y-1.
                minCal.set(Calendar.YEAR, dateData.get(0));
                minCal.set(Calendar.MONTH, dateData.get(1) - 2);
                minCal.set(Calendar.DAY_OF_MONTH, dateData.get(2));

                // maxCal repeats the server date, so the allowed range is the month up to and
                // including the server day.
                maxCal.set(Calendar.YEAR, dateData.get(0));
                maxCal.set(Calendar.MONTH, dateData.get(1) - 1);
                maxCal.set(Calendar.DAY_OF_MONTH, dateData.get(2));

                CalendarDatePickerDialog.OnDateSetListener mDateSetListener = new CalendarDatePickerDialog.OnDateSetListener() {

                    // monthOfYear is zero-based, hence the +1, and nothing is zero padded: day 7,
                    // monthOfYear 2, year Y gives 7/3/Y. The same text goes to selectedDate and to
                    // the label, so the next click reopens the picker on that day.
                    public void onDateSet(CalendarView view, int year,
                                          int monthOfYear, int dayOfMonth) {


                        selectedDate = dayOfMonth + "/" + (monthOfYear + 1)
                                + "/" + year;
                        date.setText(dayOfMonth + "/" + (monthOfYear + 1)
                                + "/" + year);

                        // filter screen data in lists
                        submitDateForFilteration();

                    }

                };

                // Default to the server date unless a date is already shown
                int mYear = selectedCal.get(Calendar.YEAR);
                int mMonth = selectedCal.get(Calendar.MONTH);
                int mDay = selectedCal.get(Calendar.DAY_OF_MONTH);

                // The split expects day, month and year in that order, as onDateSet writes them
                // and as the text from setCurrentdate must also be. For example, 7/3/Y gives mDay
                // 7, mMonth 2 and mYear Y, with the month shifted back to zero-based.
                if (date.getText().toString().length() > 0) {
                    String[] dateToset = date.getText().toString().split("/");
                    mDay = Integer.parseInt(dateToset[0]);
                    mMonth = Integer.parseInt(dateToset[1]) - 1;
                    mYear = Integer.parseInt(dateToset[2]);

                }


                // Opens on the shown or server day with the one-month range built above; the
                // picked date then reaches onDateSet.
                CalendarDatePickerDialog calendarObj = new CalendarDatePickerDialog(
                        activity, mDateSetListener, mYear, mMonth, mDay, maxCal, minCal);
                calendarObj.show();

            }
        });

        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TeamAttendanceReport", "clearFilter clicked");

                // Network call to get unfiltered data from server
                DotFormPost dotFormPost = new DotFormPost();
                dotFormPost.setAdapterId("DOT_REPORT_TL_ATTENDANCE");
                dotFormPost.setAdapterType("CLASSLOADER");
                dotFormPost.setModuleId(ClientVariable.currentModuleContext());
                dotFormPost.setDocId("DOT_REPORT_TL_ATTENDANCE");

                // A Handler built with no arguments binds to the looper of the thread that creates
                // it, which is the UI thread running onClick, so the view changes in handleMessage
                // run on that thread.
                Handler reportHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
                            reportPostResponse = (ReportPostResponse) networkHelper.getResponseData();

                            // The response only names the report to show; its definition is looked
                            // up in the module's DOT_REPORT_MAP by that id.
                            dotReport = (DotReport) ClientVariable.getInstance(
                                    ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
                            Log.e("TeamAttendance", "dotReport = " + dotReport.toJSON());
                            // Emptying the header also removes the FSE dropdown, so it is drawn
                            // again after makeReportScreen. setCurrentdate then restores the label
                            // to UtilsSitiBroadband.getCurrentDate().
                            headerLayout.removeAllViews();

                            makeReportScreen(forwardedDataDisplay, forwardedDataPost, mainLayoutUp, mainLayoutDown, tableLayout);
                            addFSEDropdown(headerLayout);
                            setCurrentdate();

                        }
                    }
                };

                // The handler receives the result with a NetworkHelperImpl in msg.obj when what is
                // 1.
                ClientConstants.NETWORK_UTIL
                        .sendObjectOverNetwork(
                                "FOR_REPORT", dotFormPost, activity,
                                XmwcsConstant.SERVICE_URL,
                                reportHandler);
            }
        });
    }

    /**
     * Finds the label again on each call, so it also works after a rebuild has replaced the
     * screen's views.
     */
    public void setCurrentdate() {
        date = (TextView) rootView.findViewById(R.id.text_date);
        date.setText(UtilsSitiBroadband.getCurrentDate());
    }

    /**
     * Draws the LEAD_SELECT_FSE dropdown from the form DOT_FORM_FILTER_FSE into layoutElements; if
     * that form is not in the module's form map, nothing is drawn. The listener is attached only
     * when the view found by the element's id tag is an XMWSpinner.
     */
    void addFSEDropdown(XMWLinearLayout layoutElements) {
        DotFormDraw dotFormDraw = new DotFormDraw();
        DotForm dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get("DOT_FORM_FILTER_FSE");
        if (null != dotForm) {
            final DotFormElement dotFormElement = (DotFormElement) dotForm.getFormElements().get("LEAD_SELECT_FSE");
            dotFormDraw.addDropDownField(dotFormElement, activity, layoutElements, dotForm, dotFormElement.getElementId(), "Select FSE", false);

            // Add dropdown listener
            View view = layoutElements.findViewWithTag(dotFormElement.getElementId());

            if (view instanceof XMWSpinner) {
                final XMWSpinner spinner = (XMWSpinner) view;

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 never triggers a request. For any other position, the FSE
                        // code is read from the spinner's attached array at the same index, so
                        // position 3 uses attachedData[3].
                        if (position > 0) {
                            String[] attachedData = (String[]) spinner.getAttachData();
                            String fseCode = attachedData[position];
                            //Sending data to the server
                            DotFormPost dotFormPost = new DotFormPost();
                            dotFormPost.setAdapterId("DOT_REPORT_FSE_DAYWISE_ATTENDANCE_DETAIL");
                            dotFormPost.setAdapterType("MERGE");
                            dotFormPost.setModuleId(ClientVariable.currentModuleContext());
                            dotFormPost.setDocId("DOT_REPORT_FSE_DAYWISE_ATTENDANCE_DETAIL");

                            // The chosen FSE code is the only field in the post data.
                            dotFormPost.getPostData().put("LEAD_SELECT_FSE", fseCode);

                            //Handler for watching the response of the server
                            Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.what == 1) {
                                        NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
                                        ReportPostResponse reportPostResponse = (ReportPostResponse) networkHelper.getResponseData();
                                        // Only the table rows are replaced; the header and the
                                        // report definition stay as they were, and setData redraws
                                        // the list.
                                        recordsInTable = reportPostResponse.getTableData();
                                        Log.e("TeamattendanceReport", "recordsInTable = " + recordsInTable.toString());

                                        setData();
                                    }
                                }
                            };

                            //Calling the network util class
                            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity,
                                    XmwcsConstant.SERVICE_URL, handler);

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }
        }
    }

    /**
     * Posts the report with selectedDate as CURR_DATE. The response rebuilds the screen the same
     * way the clear link does, except that the date label keeps the picked date.
     */
    public void submitDateForFilteration() {
        //Sending data to the server
        DotFormPost dotFormPost = new DotFormPost();
        dotFormPost.setAdapterId("DOT_REPORT_TL_ATTENDANCE");
        dotFormPost.setAdapterType("CLASSLOADER");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.setDocId("DOT_REPORT_TL_ATTENDANCE");
        dotFormPost.getPostData().put("CURR_DATE", selectedDate);

        Log.e("TeamAttendReport-submit", "dotFormPost = " + dotFormPost.toJSON());

        //Handler for watching the response of the server
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
                    reportPostResponse = (ReportPostResponse) networkHelper.getResponseData();

                    dotReport = (DotReport) ClientVariable.getInstance(
                            ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
                    Log.e("TeamAttendanceReport", "dotReport = " + dotReport.toJSON());
                    headerLayout.removeAllViews();

                    makeReportScreen(forwardedDataDisplay, forwardedDataPost, mainLayoutUp, mainLayoutDown, tableLayout);

                    addFSEDropdown(headerLayout);
                }
            }
        };
        //Calling the network util class
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity,
                XmwcsConstant.SERVICE_URL, handler);
    }

    public void setData() {
        Log.e("TeamattendanceReport", "recordsInTable size before = " + recordsInTable.size());
        // Removing the adapter and then setting a new one makes the list drop every row view it
        // built. This is needed because getView fills a row only when it inflates that row.
        reportListView.setAdapter(null);
        reportListView.setAdapter(new ReportListView());
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.team_attendance_report;
    }

    /**
     * Holds the four text cells of one row and is stored as the row view's tag.
     */
    static class ViewHolder {
        TextView date, present, weeklyOff, leave;
    }

    @SuppressWarnings("rawtypes")
    public class ReportListView extends BaseAdapter {
        ArrayList list;

        /**
         * Returns one more row than there are records, and a null recordsInTable still gives one
         * row.
         */
        @Override
        public int getCount() {
            int countRow = 0;
            if (null != recordsInTable) {
                countRow = recordsInTable.toArray().length;
            }
            return (countRow + 1);

        }

        @Override
        public int getViewTypeCount() {
            // Each position is its own view type, so the list never hands a row view from one
            // position to another. getView depends on this because it binds data only to a newly
            // inflated view.
            return getCount();
        }

        @Override
        public Object getItem(int position) {

            return recordsInTable.toArray()[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls

            LayoutInflater inflater = activity.getLayoutInflater();
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_attendance, null);
                viewHolder = new ViewHolder();

                viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                viewHolder.present = (TextView) convertView.findViewById(R.id.present);
                viewHolder.weeklyOff = (TextView) convertView.findViewById(R.id.weekly_off);
                viewHolder.leave = (TextView) convertView.findViewById(R.id.leave);

                convertView.setTag(viewHolder);
                try {
                    // When recordsInTable is null, or for the extra position added by getCount,
                    // this lookup fails. The catch prints the error and the row keeps the texts
                    // from row_attendance.
                    ArrayList<String> rowValue = (ArrayList<String>) recordsInTable.get(position);
                    for (int j = 0; j < rowValue.size(); j++) {
                        Log.e("SimpleDotRepListview", "rowValue.get(j) = " + rowValue.get(j));

                        // Column 0 is shown as it is. Columns 1 to 3 show Y when their value is
                        // non-empty and - when it is empty, so the values d, "", x, "" show d, -,
                        // Y, -. Any column past 3 only repeats the styling.
                        if (j == 0) {
                            viewHolder.date.setText(rowValue.get(j));
                        } else if (j == 1) {
                            if (rowValue.get(j).equals("")) {
                                viewHolder.present.setText("-");
                            } else {
                                viewHolder.present.setText("Y");
                            }

                        } else if (j == 2) {
                            if (rowValue.get(j).equals("")) {
                                viewHolder.weeklyOff.setText("-");
                            } else {
                                viewHolder.weeklyOff.setText("Y");
                            }

                        } else if (j == 3) {
                            if (rowValue.get(j).equals("")) {
                                viewHolder.leave.setText("-");
                            } else {
                                viewHolder.leave.setText("Y");
                            }

                        }

                        // The styling sits inside the loop, so it is applied once per column, and
                        // not at all for a row with no columns.
                        viewHolder.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL_ATTENDANCE_REPORT);
                        viewHolder.present.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL_ATTENDANCE_REPORT);
                        viewHolder.weeklyOff.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL_ATTENDANCE_REPORT);
                        viewHolder.leave.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL_ATTENDANCE_REPORT);

                        viewHolder.date.setTypeface(XmwUtils.getFont(activity, 2));
                        viewHolder.present.setTypeface(XmwUtils.getFont(activity, 2));
                        viewHolder.weeklyOff.setTypeface(XmwUtils.getFont(activity, 2));
                        viewHolder.leave.setTypeface(XmwUtils.getFont(activity, 2));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            } else {
                viewHolder = (ViewHolder) convertView.getTag();


            }

            return convertView;
        }

    }
}
