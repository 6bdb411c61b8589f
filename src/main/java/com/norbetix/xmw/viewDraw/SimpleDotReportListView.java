/*
 * Renders one server report as a scrolling list. Labels and a column-header row sit above, one row
 * per table record follows, and footer fields and buttons sit below, all laid out from a report
 * definition found by the response's view report id. onCreate reads the fragment arguments and
 * seeds the expression variables. onCreateView then runs inflateScreen, whose makeReportScreen
 * hands each of the report's places to a draw method and fixes the results as list header and
 * footer. A row tap drills down or shows a toast, footer buttons post a submission, and the
 * options menu writes a PDF in the background.
 */
package com.norbetix.xmw.viewDraw;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetix.selrator.sitisfa.utilsiti.SitiDownLoaderUtility;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.ComponentDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.ExpressionEvaluator;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.utils.MaxDocNoUtils;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.selrator.mysiti.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements ExpressionEvaluator.ValueProvider so that button render conditions can resolve their
 * tokens through computeValue against the forwarded post values.
 */
public class SimpleDotReportListView extends XMWFragment implements ExpressionEvaluator.ValueProvider {

    public View rootView;
    public XMWActivity activity;
    /**
     * Display and post values forwarded from the previous screen. Header labels and drilled rows
     * marked for forwarding are written into these same maps, so the next screen receives them,
     * and the PDF prints the display map.
     */
    public HashMap<String, Object> forwardedDataDisplay;
    public HashMap<String, Object> forwardedDataPost;
    public ReportPostResponse reportPostResponse = null;
    public DotReport dotReport = null;
    public XMWLinearLayout headerLayout, mainLayoutUp, mainLayoutDown;
    public ListView reportListView;
    public XMWTableLayout tableLayout;
    TextView txt_header;
    /**
     * Adapter configuration built by drawTable: index 0 is the display map, 1 the post map, 2 the
     * component types, 3 the lengths keyed by element id and 4 the element ids, all in TABLE sort
     * order.
     */
    public ArrayList mainList;
    /**
     * Rows of the current response, each a list of strings aligned with the TABLE elements in sort
     * order. The list adapter, drill-down and the PDF all read it, and refreshReport replaces it.
     */
    public ArrayList<ArrayList<String>> recordsInTable;
    Bitmap leagendBitmap;
    /**
     * Passed to the chart activity by reportButton together with the two credit values below.
     */
    ArrayList<String> product_Id = new ArrayList<>();
    ArrayList<Float> product_Sale = new ArrayList<>();
    /**
     * Captured from header LABEL elements that have no component style and whose display text is
     * exactly "Credit Limit" or "Credit Exposure".
     */
    protected String creditLimit;
    protected String creditExposure;
    /**
     * Set when a drill-down opens the edit form; refreshReport reloads only while this is true.
     */
    boolean needRefresh = false;
    /**
     * The request that produced this report, read from the arguments; refreshReport sends it again
     * as FOR_REPORT.
     */
    public DotFormPost requestFormPost = null;
    /**
     * Token values for computeValue: two constant names plus every forwarded post value, filled
     * once in onCreate.
     */
    HashMap<String, String> variablesValueMap = new HashMap<String, String>();
    /**
     * The last PDF written by generatePDF; the mail and view choices shown after generation both
     * read it.
     */
    File file;
    int noOfReocrdsAddedInTable = 0;
    /**
     * Popup text per list position, stored when a row binds with an EXPAND column and shown when
     * that row's SPEC_CHAR_IND cell is tapped.
     */
    public HashMap<Integer, String> expandValue = new HashMap<>();
    /**
     * Element ids of the HIDDEN TABLE columns, rebuilt on every header-row draw.
     */
    public ArrayList<String> hiddenElements;


    /**
     * Layout inflated by onCreateView; it must contain the header layout, the upper and lower
     * layouts and the list view that inflateScreen looks up.
     */
    public int getLayoutResourceId() {
        return R.layout.xmw_simple_report_screen_listview;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast without a check, so the host activity has to be an XMWActivity.
        activity = (XMWActivity) getActivity();
        setHasOptionsMenu(true);

        // All four values come from the arguments. inflateScreen needs the report response, and
        // initializeVariablesValueMap iterates the forwarded post map, so both have to be
        // supplied.
        if (getArguments() != null) {
            requestFormPost = (DotFormPost) getArguments().getSerializable("dotFormPost");
            forwardedDataDisplay = (HashMap<String, Object>) getArguments().getSerializable("forwardedDataDisplay");
            forwardedDataPost = (HashMap<String, Object>) getArguments().getSerializable("forwardedDataPost");
            reportPostResponse = (ReportPostResponse) getArguments().getSerializable("reportPostResponse");
        }
        // Runs after the arguments are read because it copies the forwarded post values.
        initializeVariablesValueMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the container
        // itself.
        rootView = inflater.inflate(getLayoutResourceId(), container, false);

        inflateScreen(rootView);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the single extra menu entry, whose id onOptionsItemSelected matches.
        menu.add(Menu.NONE, ClientConstants.SAVE_TO_PDF, Menu.NONE, "Save as PDF");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The PDF is written, then a dialog offers to e-mail it.
        if (item.getItemId() == ClientConstants.SAVE_TO_PDF) {
            // Generation runs off the UI thread behind a progress dialog; see ShowProgressBar.
            new ShowProgressBar().execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void inflateScreen(View view) {
        try {
            headerLayout = (XMWLinearLayout) view.findViewById(R.id.headerLayout);
            mainLayoutUp = (XMWLinearLayout) view.findViewById(R.id.mainLayoutUp);
            mainLayoutDown = (XMWLinearLayout) view.findViewById(R.id.mainLayoutDown);
            reportListView = (ListView) view.findViewById(R.id.reportListView);

            // The table comes from a separately inflated row layout. When it sits inside that
            // layout, makeReportScreen detaches it and moves it into the upper layout, so the
            // column headers scroll with the list.
            tableLayout = (XMWTableLayout)
                    activity.getLayoutInflater().inflate(R.layout.xmw_report_row_view, null).findViewById(R.id.tableLayout);

            // Definitions are cached per module and keyed by the response's view report id. A miss
            // leaves dotReport null, and the failure on the next line is caught below, so nothing
            // else gets drawn.
            dotReport =
                    (DotReport) ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                            getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());

            ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout, dotReport.getScreenHeader());

            // Both branches set the activity's header text view, so that view must exist in the
            // host layout under either pane setting.
            if (getResources().getBoolean(R.bool.has_two_panes)) {
                txt_header = (TextView) activity.findViewById(R.id.txt_header);
                txt_header.setText(dotReport.getScreenHeader());
            } else {
                txt_header = (TextView) activity.findViewById(R.id.txt_header);
                txt_header.setText(dotReport.getScreenHeader());
            }


            Log.v("Debug", "dotReport.getReportType():  " + dotReport.getReportType());

            // The upper layout receives header content and later becomes the list header; the
            // lower layout receives footer content and becomes the list footer.
            makeReportScreen(forwardedDataDisplay, forwardedDataPost, mainLayoutUp, mainLayoutDown, tableLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds a three-column legend grid from two master-data maps named by the report: one maps a
     * legend key to a color code, the other maps the same key to a name. Entries follow the key
     * order of the name map. A key missing from the color map yields a null color that GridAdapter
     * cannot parse, and a missing map stops the grid inside the catch.
     */
    public void makeLegends(XMWLinearLayout mainLayout) {
        HashMap colorMap;
        HashMap nameMap;
        try {
            colorMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                    getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn());
            nameMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                    getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendNameOn());

            ArrayList colorList = new ArrayList();
            ArrayList nameList = new ArrayList();

            Iterator keyIterator = nameMap.keySet().iterator();
            String keyOfMap;
            while (keyIterator.hasNext()) {
                keyOfMap = (String) keyIterator.next();
                colorList.add(colorMap.get(keyOfMap));
                nameList.add(nameMap.get(keyOfMap));
            }
            GridView gv = new GridView(activity);
            gv.setNumColumns(3);
            gv.setAdapter(new GridAdapter(colorList, nameList));
            mainLayout.addView(gv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws each place in the order of the report's "$"-separated place list. For example,
     * "HEADER$TABLE$FOOTER" draws header labels into the upper layout, then the table, then the
     * footer into the lower layout. A place absent from the list is never drawn. Afterwards the
     * upper layout, now holding the table header row, and the lower layout are registered as the
     * list's header and footer views.
     */
    public void makeReportScreen(HashMap dataForDisplay,
                                 HashMap dataForPost,
                                 XMWLinearLayout headerLayout,
                                 XMWLinearLayout footerLayout,
                                 XMWTableLayout tableLayout) {

        ArrayList<Object> returnList = XmwUtils.breakStringTokenAsArrayList(dotReport.getReportPlaces(), "$");
        for (int j = 0; j < returnList.size(); j++) {
            String place = (String) returnList.get(j);


            // Keys of the displayed elements for this place, ordered by element position.
            ArrayList sortedKeys = sortReportComponents(dotReport.getReportElements(), place);

            if (place.equals("HEADER")) {
                Log.e("SimpleDotReportListView", "makeReportScreen");
                drawHeader(sortedKeys, headerLayout, dataForDisplay, dataForPost, dotReport.getReportElements());
            } else if (place.equals("TABLE")) {
                Log.e("SimpleDotReportListView", "1111");
                // LEGEND reports also draw the legend grid into the footer layout before the table
                // rows are set up.
                if (dotReport.getReportType().equals("LEGEND")) {
                    Log.e("SimpleDotReportListView", "2222");
                    makeLegends(footerLayout);

                    Log.e("SimpleDotReportListView", "33333");
                }
                // The table is drawn for every report type; the legend only adds the grid.
                drawTable(sortedKeys, dotReport.getReportElements(), dataForPost, dataForDisplay);
            } else if (place.equals("FOOTER")) {
                drawFooter(sortedKeys, footerLayout, dotReport.getReportElements(), dataForPost);
            } else if (place.equals("SUBHEADER")) {
                // Sub-header rows go into the screen's own header layout field, not into the upper
                // layout passed in.
                drawSubHeader(this.headerLayout);
            }
        }

        // A view can have only one parent, so each layout is removed from its inflated parent
        // before the list takes it as header or footer.
        ViewGroup vg2 = (ViewGroup) headerLayout.getParent();
        if (vg2 != null) {
            vg2.removeView(headerLayout);
        }
        // Only a table still attached to its inflated row layout is moved; its header row and any
        // no-records label move with it.
        ViewGroup vg3 = (ViewGroup) tableLayout.getParent();
        if (vg3 != null) {
            vg3.removeView(tableLayout);
            headerLayout.addView(tableLayout);
        }
        // Gives the header the layout params type that list children use, full width and content
        // height.
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        reportListView.addHeaderView(headerLayout);
        ViewGroup vg6 = (ViewGroup) footerLayout.getParent();
        if (vg6 != null) {
            // Detaches the footer without requesting a layout pass.
            vg6.removeViewInLayout(footerLayout);
        }
        // The footer is sized to the screen width in pixels instead of matching its parent.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(
                screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        reportListView.addFooterView(footerLayout);


        // empty placeholder adapter so the header and footer views are shown without table data
        if (reportListView.getAdapter() == null) {
            ListAdapter listAdapter = new ListAdapter() {
                public void registerDataSetObserver(DataSetObserver dataSetObserver) {

                }

                public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

                }

                @Override
                public int getCount() {
                    return 0;
                }

                public Object getItem(int i) {
                    return null;
                }

                public long getItemId(int i) {
                    return 0;
                }

                public boolean hasStableIds() {
                    return false;
                }

                public View getView(int i, View view, ViewGroup viewGroup) {
                    return null;
                }

                public int getItemViewType(int i) {
                    return 0;
                }

                public int getViewTypeCount() {
                    return 1;
                }

                public boolean isEmpty() {
                    return false;
                }

                public boolean areAllItemsEnabled() {
                    return false;
                }

                public boolean isEnabled(int i) {
                    return false;
                }
            };
            reportListView.setAdapter(listAdapter);
        }

    }

    /**
     * Draws the HEADER elements in sort order, using the response's header data keyed by element
     * id. BUTTON elements become a top button whose form type, form id and menu name come from the
     * element. CURRENT_DATE_TIME shows the server value when present and otherwise the local time.
     * LABEL shows a caption and a value. Other component types draw nothing here.
     */
    public void drawHeader
            (ArrayList sortedKeys, XMWLinearLayout headerLayout,
             HashMap dataForDisplay,
             HashMap dataForPost,
             HashMap reportElement) {

        String keyOfComp;
        DotReportElement dotReportElement;

        HashMap dataToBePopulated = reportPostResponse.getHeaderData();

        for (int i = 0; i < sortedKeys.size(); i++) {
            keyOfComp = (String) sortedKeys.get(i);

            dotReportElement = (DotReportElement) reportElement.get(keyOfComp);

            Log.v("Debug", "***************SimpleDotReport keyOfComp:  " + keyOfComp + "  comp type:  " + dotReportElement.getComponentType());
            Log.v("Debug", "***************SimpleDotReport dotReportElement.getValueDependOn():  " + dotReportElement.getValueDependOn());

            if (dotReportElement.getComponentType().equals("BUTTON")) {
                HashMap data = new HashMap();
                data.put("FORM_TYPE", dotReportElement.getDependedCompName());
                data.put("FORM_ID", dotReportElement.getDependedCompValue());
                data.put("MENU_NAME", dotReportElement.getDisplayText());

                ComponentDraw componentDraw = new ComponentDraw();
                componentDraw.addButtonOnTop(activity, headerLayout, data, "keyOfComp", false);
            } else if (dotReportElement.getComponentType().equals("CURRENT_DATE_TIME")) {
                RelativeLayout mainLayout = new RelativeLayout(activity);
                mainLayout.setPadding(5, 5, 5, 5);
                String mydate;

                // A server-supplied value is shown as is, right-aligned and one component width
                // wide; without one, the device clock is used.
                if (dataToBePopulated.get(dotReportElement.getElementId()) != null) {
                    XMWLabel textView = new XMWLabel(activity);

                    Log.v("Debug", "(String)dataToBePopulated.get(dotReportElement.getElementId()):  " + (String) dataToBePopulated.get(dotReportElement.getElementId()));

                    textView.setText((String) dataToBePopulated.get(dotReportElement.getElementId()));

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                    textView.setGravity(Gravity.RIGHT);

                    mainLayout.addView(textView, layoutParams);
                } else {
                    XMWLabel textView = new XMWLabel(activity);
                    // The local time gets the element's display text in front, for example
                    // "Printed : " followed by date and time, and twice the width to fit the
                    // longer text.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String currentDateTimeString = sdf.format(new Date());
                    mydate = dotReportElement.getDisplayText() + " : " + currentDateTimeString;
                    textView.setText(mydate);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ClientConstants.COMPONENT_WIDTH * 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                    textView.setGravity(Gravity.RIGHT);

                    mainLayout.addView(textView, layoutParams);
                }
                // Date rows go into the screen's header layout field rather than into the layout
                // passed in.
                this.headerLayout.addView(mainLayout);
            } else if
                    (dotReportElement.getComponentType().equals("LABEL")) {
                String valueForWidget;
                // A value forwarded from the previous screen under the element's depend-on key
                // takes priority over the header data; with neither present, the value is null.
                if (dotReportElement.getValueDependOn() != null && dataForDisplay.get(dotReportElement.getValueDependOn()) != null) {
                    valueForWidget = (String) dataForDisplay.get(dotReportElement.getValueDependOn());
                } else {
                    valueForWidget = (String) dataToBePopulated.get(dotReportElement.getElementId());
                }
                // Styled labels are laid out by their style; only unstyled labels feed the credit
                // values used by the chart button.
                if (dotReportElement.getComponentStyle() != null) {

                    addLabel(headerLayout, dotReportElement.getDisplayText(), valueForWidget, dotReportElement.getComponentStyle());
                } else {
                    if (dotReportElement.getDisplayText().equals("Credit Limit")) {
                        creditLimit = valueForWidget;
                    }
                    if (dotReportElement.getDisplayText().equals("Credit Exposure")) {
                        creditExposure = valueForWidget;
                    }
                    addLabel(headerLayout, dotReportElement.getDisplayText(), valueForWidget, null);
                }

                //forwarding data to make above header values available for other reports in which they are used
                if (dotReportElement.isUseForward()) {
                    dataForDisplay.put(dotReportElement.getElementId(), valueForWidget);
                    dataForPost.put(dotReportElement.getElementId(), valueForWidget);
                }
            }
        }
    }

    /**
     * Shows the table rows, or a single "no records" label when the response has none. The label
     * is tagged, so repeated calls such as those from refreshReport find it and reuse or remove it
     * instead of adding a second one. With data, the header row is drawn first because it yields
     * the column types, lengths and element ids that the adapter needs.
     */
    private void drawTable(ArrayList sortedKeys, HashMap<String, DotReportElement> elementsMap, HashMap dataForPost, HashMap dataForDisplay) {

        recordsInTable = reportPostResponse.getTableData();
        Log.e("SimpleDotRepListView", "recordsInTable = " + recordsInTable.toString());
        Log.v("Debug", "nmber of records:  " + recordsInTable.size());

        if (recordsInTable.isEmpty()) {
            XMWLabel noDataWidget = (XMWLabel) tableLayout.findViewWithTag("NoRecords");
            if (noDataWidget == null) {
                noDataWidget = new XMWLabel(activity);
                noDataWidget.setTag("NoRecords");
                noDataWidget.setText(getResources().getString(R.string.no_records));
                tableLayout.addView(noDataWidget);
            }
        } else {
            XMWLabel noDataWidget = (XMWLabel) tableLayout.findViewWithTag("NoRecords");
            if (noDataWidget != null) {
                tableLayout.removeView(noDataWidget);
            }


            ArrayList result = drawTableHeaderRow(sortedKeys, tableLayout, elementsMap);
            // The adapter reads these entries by index, so the order of the five adds has to match
            // ReportListView.getView.
            mainList = new ArrayList();
            mainList.add(dataForDisplay);
            mainList.add(dataForPost);
            mainList.add(result.get(0));
            mainList.add(result.get(1));
            mainList.add(result.get(2));


            reportListView.setAdapter(new ReportListView(mainList));
        }
    }

    /**
     * Views cached on a row view. Only the table and the wrapper layout survive reuse; the cell
     * row and the divider are rebuilt on every bind.
     */
    static class ViewHolder {
        XMWTableRow row;
        TableRow.LayoutParams params;
        XMWLinearLayout divider;
        XMWLinearLayout mainRowLinearLayout;
        XMWTableLayout tableLayout;
    }

    /**
     * Adapter that produces one table row per record in recordsInTable. Each bind rebuilds the
     * cells from the column configuration, so a recycled view keeps nothing from its earlier
     * record except the wrapper layout.
     */
    public class ReportListView extends BaseAdapter {
        ArrayList config;

        public ReportListView(ArrayList<Object> config) {
            this.config = config;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ArrayList result;
            ArrayList elementType = null;
            View v;

            // A new view wraps a vertical layout inside its table: the cell row first, then the
            // one-pixel divider added at the end of the bind.
            if (convertView == null) {
                v = activity.getLayoutInflater().inflate(R.layout.xmw_report_row_view, null);
                holder = new ViewHolder();
                holder.tableLayout = (XMWTableLayout) v.findViewById(R.id.tableLayout);
                holder.mainRowLinearLayout = new XMWLinearLayout(activity);
                holder.mainRowLinearLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                holder.mainRowLinearLayout.setOrientation(LinearLayout.VERTICAL);
                holder.mainRowLinearLayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);

                holder.tableLayout.addView(holder.mainRowLinearLayout);

                holder.row = new XMWTableRow(activity);
                holder.row.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                holder.mainRowLinearLayout.addView(holder.row);
                v.setTag(holder);

            } else {
                // On reuse the old row and divider are cleared and a fresh empty row takes their
                // place, because cells are only ever added.
                v = convertView;
                holder = (ViewHolder) v.getTag();
                holder.mainRowLinearLayout.removeAllViews();
                holder.row = new XMWTableRow(activity);
                holder.row.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                holder.mainRowLinearLayout.addView(holder.row);


            }

            try {
                HashMap field = null;

                // A config holding the five entries supplies the maps and the columns. It also
                // reassigns the fragment's forwarded maps from the config, and since drawTable put
                // those same maps there, the references stay the same.
                if (config.size() > 1) {
                    forwardedDataDisplay = (HashMap) config.get(0);
                    forwardedDataPost = (HashMap) config.get(1);
                    elementType = (ArrayList) config.get(2);
                    field = (HashMap) config.get(3);
                    result = (ArrayList) config.get(4);
                } else {
                    result = null;
                }

                ArrayList rowValue = (ArrayList) recordsInTable.get(position);
                Log.e("SimpleDotRepListview", "rowValue = " + rowValue.toString());
                // Drill-down starts from the report's setting, and a CLICK or COLOR_CLICK column
                // can switch it off for this row only.
                boolean drillDown;
                drillDown = dotReport.isDrillDown();

                // The row color starts empty and is filled from master data by a COLOR or
                // COLOR_CLICK column. It affects only columns processed after that one, both the
                // row background and the text color; until then the text is black.
                String colorVal = "";
                String rowColor = "#000000";
                XMWTextView widgetValue = null;
                int size = result.size();

                try {
                    for (int i = 0; i < size; i++) {
                        // Column weight is taken from the element's length as a percentage: weight
                        // = length / 100 × 4. So "25" gives 1.0 (the default), "50" gives 2.0 and
                        // "10" gives 0.4.
                        float weight = 1;
                        if (result.get(i) != null && field.get(result.get(i)) != null) {
                            int length = Integer.parseInt((String) field.get(result.get(i)));
                            weight = (float) ((length / 100.0) * 4);
                        }

                        // Once a color is known, the background is set again at the start of every
                        // following column.
                        if (colorVal != null && colorVal.length() > 0) {
                            holder.row.setBackgroundDrawable(XmwUtils.getBackgroundDrawable(activity, colorVal));
                        }
                        Log.e("SimpleDotRepListview", "elementType.get(j) = " + elementType.get(i));
                        Log.e("SimpleDotRepListview", "rowValue.get(j) = " + (String) (rowValue.get(i)));
                        // The component types come from the header pass and match the record's
                        // values one to one, hidden and non-visual columns included, so index i
                        // addresses the same column in both. HIDDEN and URL columns match no
                        // branch and draw nothing.
                        if (elementType.get(i).equals("LABEL")) {
                            widgetValue = new XMWTextView(activity);
                            widgetValue.setBackgroundColor(Color.TRANSPARENT);
                            widgetValue.setText((String) (rowValue.get(i)));
                            widgetValue.setMaxLines(3);
                            widgetValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
                            widgetValue.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                            widgetValue.setPadding(10, 2, 5, 2);
                            if (colorVal != null && colorVal.length() > 0) {
                                // The text color is derived from the row color by getContrastYIQ.
                                rowColor = ClientConstants.XMW_UTIL.getContrastYIQ(colorVal);
                            }
                            widgetValue.setTextColor(Color.parseColor(rowColor));
                            String dataType = null;
                            DotReportElement reportElement = (DotReportElement) dotReport.getReportElements().get(result.get(i));
                            if (reportElement.getDataType() == null) {
                                dataType = "";
                            } else {
                                dataType = reportElement.getDataType();
                            }
                            // Numeric data types are right-aligned, matching the header cell
                            // alignment in drawTableHeaderRow.
                            if (dataType.equals("AMOUNT") || dataType.equals("NUMERIC") ||
                                    dataType.equals("FLOAT")) {
                                widgetValue.setGravity(Gravity.RIGHT);
                            }

                            // A width of 0 with a weight lets TableRow split the row width by
                            // weight; the one-pixel bottom margin leaves a gap below each cell.
                            holder.params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
                            holder.params.bottomMargin = 1;
                            holder.row.addView(widgetValue, holder.params);
                        } else if (elementType.get(i).equals("COLOR")) {
                            // The cell value is a legend key, looked up in the master-data map
                            // named by the report's legend color setting; the cell itself is not
                            // drawn.
                            String legendName = (String) (rowValue.get(i));
                            colorVal = (String) ((HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                                    getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn())).get(legendName);
                        } else if (elementType.get(i).equals("CLICK")) {
                            // The value keys the click-option master data, where "0" turns off
                            // drill-down for this row; the cell itself is not drawn.
                            String legendName = (String) (rowValue.get(i));
                            String clickOptionVal = (String) ((HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                                    getCLIENT_APP_MASTER_DATA().get(dotReport.getClickEventOn())).get(legendName);
                            if (clickOptionVal.equals("0")) {
                                drillDown = false;
                            }
                        } else if (elementType.get(i).equals("COLOR_CLICK")) {
                            // Combines CLICK and COLOR on the same value: it may turn off
                            // drill-down and also sets the row color.
                            String legendName = (String) (rowValue.get(i));
                            String clickOptionVal = (String) ((HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                                    getCLIENT_APP_MASTER_DATA().get(dotReport.getClickEventOn())).get(legendName);
                            if (clickOptionVal.equals("0")) {
                                drillDown = false;
                            }

                            legendName = (String) (rowValue.get(i));
                            colorVal = (String) ((HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                                    getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn())).get(legendName);
                        } else if (elementType.get(i).equals("SPEC_CHAR_IND")) {
                            // Indicator cell whose column header is empty text; tapping it shows
                            // the row's EXPAND text in a popup.
                            XMWTextView textView = new XMWTextView(activity);
                            textView.setText((String) (rowValue.get(i)));
                            textView.setBackgroundColor(Color.TRANSPARENT);
                            textView.setMaxLines(3);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                            textView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                            if (colorVal != null && colorVal.length() > 0) {
                                rowColor = ClientConstants.XMW_UTIL.getContrastYIQ(colorVal);
                            }
                            textView.setTextColor(Color.parseColor(rowColor));
                            final XMWTextView finalTextView = textView;
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (expandValue != null && expandValue.get(position).length() > 0)
                                        addExpandableView(finalTextView, expandValue.get(position));
                                }
                            });

                            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
                            layoutParams.bottomMargin = 1;
                            holder.row.addView(textView, layoutParams);
                        } else if (elementType.get(i).equals("EXPAND")) {
                            // Stored per position, so a tap on this row's indicator shows the
                            // latest value bound for it.
                            expandValue.put(position, (String) (rowValue.get(i)));
                        }
                    }
                    // A fresh listener is set on every bind, so a recycled view always acts for
                    // its current position.
                    if (drillDown) {
                        holder.row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleDrillDown(position, forwardedDataDisplay, forwardedDataPost);
                            }
                        });
                    } else {
                        holder.row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noDrilldown(position, forwardedDataDisplay, forwardedDataPost);
                            }
                        });
                    }

                    // One-pixel divider added below the cells.
                    holder.divider = new XMWLinearLayout(activity);
                    holder.divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    holder.divider.setBackgroundResource(R.color.light_divider);
                    holder.mainRowLinearLayout.addView(holder.divider);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        @Override
        public int getCount() {
            // The count is zero before any data arrives; toArray copies the list only to read its
            // length.
            return recordsInTable != null ? recordsInTable.toArray().length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the record at a position by way of an array copy of the list.
            return recordsInTable.toArray()[position];
        }

        @Override
        public long getItemId(int position) {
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

    }

    /**
     * Shows the text as the only item of a popup menu anchored to the tapped cell; choosing that
     * item does nothing more.
     */
    protected void addExpandableView(XMWTextView layout, String expandVal) {
        PopupMenu popup = new PopupMenu(activity, layout);
        popup.getMenu().add(expandVal);
        popup.show();
    }

    /**
     * Draws FOOTER elements in sort order. BUTTON elements take their entry from the footer data,
     * keyed by element id, as a map from button keys to labels. Every other type goes to
     * drawFooterTextField.
     */
    public void drawFooter(ArrayList sortedKeys, XMWLinearLayout footerLayout, HashMap reportElements, HashMap dataForPost) {
        for (int i = 0; i < sortedKeys.size(); i++) {
            DotReportElement dotReportElement = (DotReportElement) reportElements.get((String) sortedKeys.get(i));
            HashMap<String, Object> footerData = reportPostResponse.getFooterData();
            if (dotReportElement.getComponentType().equals("BUTTON")) {
                if (footerData != null) {
                    drawButtonFooter(dotReportElement, footerLayout,
                            (HashMap) footerData.get(dotReportElement.getElementId()), dataForPost);
                } else {
                    drawButtonFooter(dotReportElement, footerLayout, null, dataForPost);
                }
            } else {
                drawFooterTextField(dotReportElement, footerLayout, footerData);
            }
        }
    }

    /**
     * Each entry of the sub-header data is one row of strings, laid out horizontally with weight 1
     * each. For example, three values share the width in thirds. Missing sub-header data draws
     * nothing.
     */
    public void drawSubHeader(XMWLinearLayout subHeaderLayout) {
        ArrayList<Object> subHeaderData = reportPostResponse.getSubHeaderData();
        if (subHeaderData != null) {
            for (int i = 0; i < subHeaderData.size(); i++) {
                ArrayList rowValues = (ArrayList) subHeaderData.get(i);
                XMWLinearLayout rowLayout = new XMWLinearLayout(activity);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < rowValues.size(); j++) {
                    XMWTextView textView = new XMWTextView(activity);
                    textView.setText((String) rowValues.get(j));
                    rowLayout.addView(textView, new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                }
                subHeaderLayout.addView(rowLayout);
            }
        }
    }

    /**
     * TEXTFIELD and TEXTAREA footers become inputs drawn by the shared component drawer with the
     * element's id, caption and optional flag, plus the data type for text fields, and no initial
     * value.
     */
    private void drawFooterTextField(DotReportElement dotReportElement, XMWLinearLayout footerLayout, HashMap footerData) {
        if (dotReportElement.getComponentType().equals("TEXTFIELD")) {
            ClientConstants.COMPONET_DRAW.addEditText(activity, footerLayout, null, dotReportElement.getElementId(),
                    dotReportElement.getDisplayText(), null, dotReportElement.isOptional(),
                    dotReportElement.getDataType(), null, 0);
        } else if (dotReportElement.getComponentType().equals("TEXTAREA")) {
            ClientConstants.COMPONET_DRAW.addTextArea(activity, footerLayout, null, dotReportElement.getElementId(),
                    dotReportElement.getDisplayText(), null, dotReportElement.isOptional(), null, 0);
        } else if (dotReportElement.getComponentType().equals("LABEL")) {
            // An empty or missing server value falls back to the element's default when one is
            // set. Footer types other than TEXTFIELD, TEXTAREA and LABEL draw nothing.
            String value = footerData == null || footerData.get(dotReportElement.getElementId()) == null
                    ? "" : (String) footerData.get(dotReportElement.getElementId());
            String valueForWidget = value.equals("") && dotReportElement.getDefaultVal() != null
                    && !dotReportElement.getDefaultVal().equals("")
                    ? dotReportElement.getDefaultVal() : value;
            ClientConstants.COMPONET_DRAW.addTextView(activity, footerLayout, null, dotReportElement.getElementId(),
                    dotReportElement.getDisplayText(), valueForWidget, dotReportElement.isOptional());
        }
    }

    /**
     * Draws one button per entry of the server's button map, from button key to label. For
     * example, {"A": "Approve", "R": "Reject"} gives two buttons, and tapping Approve posts the
     * element id with the value "A". With no map or an empty one, a single button uses the element
     * id as its key and the element's display text.
     */
    private void drawButtonFooter(DotReportElement dotReportElement, XMWLinearLayout footerLayout, HashMap buttonData,
                                  HashMap dataForPost) {
        if (buttonData != null && buttonData.size() > 0) {
            Iterator keyIterator = buttonData.keySet().iterator();
            while (keyIterator.hasNext()) {
                String keyOfMap = (String) keyIterator.next();
                String displayText = (String) buttonData.get(keyOfMap);
                addButton(activity, footerLayout, keyOfMap, displayText, dotReportElement.getElementId(), dataForPost);
            }
        } else {
            addButton(activity, footerLayout, dotReportElement.getElementId(), dotReportElement.getDisplayText(),
                    dotReportElement.getElementId(), dataForPost);
        }
    }

    /**
     * Handles a tap on a drillable row. It copies the row's forwarded values into both maps,
     * builds a post for the drill-down target, and then either sends the post or opens the next
     * report directly. SIMPLE_LINK reports instead download the file named by the row's URL field.
     */
    protected void handleDrillDown(int position, HashMap<String, Object> displayDataForNextPage, HashMap<String, Object> dataForPost) {

        DotFormPost dotFormPost = new DotFormPost();

        //finding out the fields which have to be forwarded to the next report, if any
        //and put data for the position into dataForPost
        ArrayList sortedKeys = sortReportComponents(dotReport.getReportElements(), "TABLE");

        String keyOfComp;
        DotReportElement dotReportElement;

        int n = sortedKeys.size();

        // Row values follow the TABLE sort order, so index i holds the value for sortedKeys[i].
        ArrayList rowValues = (ArrayList) reportPostResponse.getTableData().get(position);
        for (int i = 0; i < n; i++) {
            keyOfComp = (String) sortedKeys.get(i);
            dotReportElement = (DotReportElement) dotReport.getReportElements().get(keyOfComp);
            // Forwarded cells are written into the maps passed in, which are the fragment's own
            // forwarded maps, so the values also stay in this report's maps after the next screen
            // opens.
            if (dotReportElement.isUseForward()) {
                String elementId = dotReportElement.getElementId();
                displayDataForNextPage.put(elementId, rowValues.get(i));
                dataForPost.put(elementId, rowValues.get(i));
            }

            // Columns named in the report's drill-down network field setting go straight into the
            // post under their element id.
            if (dotReport.getDdNetworkFieldOfTable().indexOf(keyOfComp) >= 0) {
                dotFormPost.getPostData().put(dotReportElement.getElementId(), rowValues.get(i));
            }
        }


        // Returns before the post is completed, so SIMPLE_LINK rows make no network call from
        // here; openMenu reads the URL from the post map filled just above.
        if (dotReport.getReportType().equals("SIMPLE_LINK")) {
            openMenu(position, displayDataForNextPage, dataForPost);
            return;
        } else {
            dotFormPost.setAdapterId(dotReport.getDdAdapterId());
            dotFormPost.setAdapterType(dotReport.getDdAdapterType());
            dotFormPost.setModuleId(ClientVariable.currentModuleContext());
            dotFormPost.setDocId(dotReport.getDdAdapterType());
        }

        // A report that is not cached on the server asks for a fresh report.
        if (dotReport.getServerCacheFlag().equalsIgnoreCase("FALSE")) {
            dotFormPost.setReportCacheRefresh("true");
        }

        // Every post value is copied last, including the row values forwarded above, so a key
        // present in both replaces the network field value set earlier.
        Iterator keyIterator = dataForPost.keySet().iterator();
        String keyOfMap;
        while (keyIterator.hasNext()) {
            keyOfMap = (String) keyIterator.next();
            dotFormPost.getPostData().put(keyOfMap, (String) dataForPost.get(keyOfMap));
            Log.v("Debug", "hanldeDrillDown:  keyOfMap:  " + keyOfMap + "  (String) dataForPost.get(keyOfMap):  " + (String) dataForPost.get(keyOfMap));
        }
        // Receives the network result on the UI thread and handles only what == 1. A document
        // response shows its submitted message; a report response opens the next screen.
        Handler responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 1) {
                        NetworkHelperImpl networkHelper =
                                (NetworkHelperImpl) msg.obj;

                        if (networkHelper.getResponseData() instanceof DocPostResponse) {
                            DocPostResponse docPostResponse = (DocPostResponse) networkHelper.getResponseData();

                            ClientConstants.XMW_UTIL.showDialog(activity, docPostResponse.getSubmittedMessage(), true, false, null);
                        } else if (networkHelper.getResponseData() instanceof ReportPostResponse) {
                            // A VIEW_EDIT action with a form id opens the edit form over this list
                            // and marks this report for refresh, so refreshReport can reload it
                            // after the edit.
                            if (dotReport.getDdActionType() != null && dotReport.getDdActionType().equals("VIEW_EDIT") &&
                                    dotReport.getDdActionFormId() != null && dotReport.getDdActionFormId().length() > 0) {
                                ReportPostResponse reportPostResponse =
                                        (ReportPostResponse) networkHelper.getResponseData();

                                HashMap dataTobeSentToServerForRefresh = new HashMap();
                                dataTobeSentToServerForRefresh.put("FORM_ID", dotReport.getDdActionFormId());

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("dataForNextScreenDisplay", displayDataForNextPage);
                                bundle.putSerializable("dataForNextScreenPost", dataForPost);
                                // The response and the post travel as JSON text, while the maps
                                // travel as serializable extras.
                                bundle.putString("reportPostResponse", JSONDataExchange.convertDSToJSONObject(reportPostResponse).toString());
                                bundle.putString("dotFormPost", JSONDataExchange.convertDSToJSONObject(dotFormPost).toString());
                                bundle.putSerializable("buttonAttachData", dataTobeSentToServerForRefresh);

                                setNeedRefresh(true);

                                //Editable product dropdown screen
                                SimpleEditDotForm dotForm = new SimpleEditDotForm(dotFormPost, displayDataForNextPage, dataForPost, dataTobeSentToServerForRefresh);
                                dotForm.setArguments(bundle);
                                // Back stack entries are named by the current time so that each
                                // name is distinct.
                                activity.getSupportFragmentManager()
                                        .beginTransaction()
                                        .setCustomAnimations(R.anim.slide_in_up,
                                                R.anim.slide_out_up)
                                        .add(R.id.menu_detail_container, dotForm, "SimpleDotReportListView->SimpleEditForm")
                                        .addToBackStack(System.currentTimeMillis() + "").commit();
                            } else {
                                ReportPostResponse reportPostResponse =
                                        (ReportPostResponse) networkHelper.getResponseData();
                                String adapterId = dotFormPost.getAdapterId();

                                // The target fragment is chosen by adapter id and receives the
                                // response and both maps.
                                XMWFragment fragment = ClientConstants.getClassNameForReport(adapterId, dotFormPost, displayDataForNextPage, dataForPost, reportPostResponse, activity);
                                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                                transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                        .add(R.id.menu_detail_container, fragment)
                                        .addToBackStack(System.currentTimeMillis() + "")
                                        .commit();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // With a network call configured, an optional middle-screen message asks for confirmation
        // first: OK sends the post, cancel drops it. FOR_SUBMIT is used only when named; otherwise
        // the call is FOR_REPORT.
        if (dotReport.isddNetworkCall()) {
            if (dotReport.getDdMiddleScrMsg() != null && !dotReport.getDdMiddleScrMsg().equals("")) {
                XMWDialog dialog = new XMWDialog(activity);
                dialog.setMessage(dotReport.getDdMiddleScrMsg());

                final XMWDialog.OnClickListener okButtononClickListener = new XMWDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (dotReport.getDdCallName().equals("FOR_SUBMIT")) {
                            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity,
                                    XmwcsConstant.SERVICE_URL, responseHandler);
                        } else {
                            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity,
                                    XmwcsConstant.SERVICE_URL, responseHandler);
                        }
                    }
                };
                XMWDialog.OnClickListener cancelButtonClickListener = new XMWDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                };

                dialog.setButton(activity.getResources().getString(R.string.ok), okButtononClickListener);
                dialog.setButton2(activity.getResources().getString(R.string.cancel), cancelButtonClickListener);

                dialog.show();
            } else {
                if (dotReport.getDdCallName().equals("FOR_SUBMIT")) {

                    ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity
                            , XmwcsConstant.SERVICE_URL, responseHandler);

                } else {
                    ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity
                            , XmwcsConstant.SERVICE_URL, responseHandler);
                }
            }
        } else {
            // Without a network call, the next report opens with an empty response that carries
            // only its view report id, the adapter id.
            ReportPostResponse reportPostResponse1 = new ReportPostResponse();
            reportPostResponse1.setViewReportId(dotFormPost.getAdapterId());
            XMWFragment fragment = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(), dotFormPost, displayDataForNextPage, dataForPost, reportPostResponse1, activity);

            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                    .add(R.id.menu_detail_container, fragment)
                    .addToBackStack(System.currentTimeMillis() + "")
                    .commit();
        }
    }


    /**
     * Row action used when drill-down is off for the report or for the row.
     */
    protected void noDrilldown(int position, HashMap<String, Object> displayDataForNextPage, HashMap<String, Object> dataForPost) {
        XMWToast.makeText(activity, "No further drill down available", Toast.LENGTH_LONG).show();
    }

    /**
     * Takes the URL stored in the post map under the report's URL field and starts a download once
     * storage permission is granted. The toast appears even when permission still has to be
     * requested.
     */
    private void openMenu(int position, HashMap displayDataForNextPage, HashMap dataForPost) {

        String urlField = dotReport.getUrlField();
        String value = (String) dataForPost.get(urlField);
        Log.v("Debug", "openMenu url :  " + value + "  ,  " + urlField);

        XmwUtils util = new XmwUtils();
        util.showToast(activity, "Download started. You can check the progress in notification bar on the top.");
        storagePermissions(value);


    }

    /**
     * Builds the column-header row and the per-column lists the adapter needs. SPEC_CHAR_IND
     * columns get an empty header; HIDDEN, EXPAND, COLOR, URL and COLOR_CLICK get none; every
     * other type shows its display text. The returned list holds component types, lengths keyed by
     * element id, and element ids. The first and last cover every TABLE element in sort order;
     * only elements with a length enter the length map.
     */
    protected ArrayList drawTableHeaderRow(ArrayList sortedKeys, XMWTableLayout tableLayout, HashMap reportElements) {
        hiddenElements = new ArrayList<>();
        String keyOfComp;
        DotReportElement dotReportElement;
        HashMap lengths = new HashMap<>();
        XMWTableRow row;
        ArrayList elementIds = new ArrayList();
        ArrayList headerElementId = new ArrayList();
        ArrayList componentType = new ArrayList();
        ArrayList elementDisplay = new ArrayList();
        ArrayList result = new ArrayList<>();

        for (int i = 0; i < sortedKeys.size(); i++) {
            keyOfComp = (String) sortedKeys.get(i);

            dotReportElement = (DotReportElement) reportElements.get(keyOfComp);
            if (dotReportElement.getComponentType().equals("SPEC_CHAR_IND")) {
                elementDisplay.add("");
                if (dotReportElement.getLength() != null) {
                    lengths.put(dotReportElement.getElementId(), dotReportElement.getLength());
                }
                headerElementId.add(dotReportElement.getElementId());
            } else if (!dotReportElement.getComponentType().equals("HIDDEN") &&
                    !dotReportElement.getComponentType().equals("EXPAND") && !dotReportElement.getComponentType().equals("COLOR")
                    && !dotReportElement.getComponentType().equals("URL") && !dotReportElement.getComponentType().equals("COLOR_CLICK")) {
                elementDisplay.add(dotReportElement.getDisplayText());
                if (dotReportElement.getLength() != null) {
                    lengths.put(dotReportElement.getElementId(), dotReportElement.getLength());
                }
                headerElementId.add(dotReportElement.getElementId());
            } else if (dotReportElement.getComponentType().equals("HIDDEN")) {
                hiddenElements.add(dotReportElement.getElementId());
            }
            componentType.add(dotReportElement.getComponentType());
            elementIds.add(dotReportElement.getElementId());
        }

        // The header row is tagged, so a redraw finds it and empties it instead of adding a second
        // one.
        row = (XMWTableRow) tableLayout.findViewWithTag("HeaderRow");
        if (row == null) {
            row = new XMWTableRow(activity);
            row.setTag("HeaderRow");
            tableLayout.addView(row);
        } else {
            row.removeAllViews();
        }

        row.setBackgroundResource(R.color.blue_login_button_background);

        Log.v("SimpleDotReportListView", "elementDisplay size" + elementDisplay.size());
        for (int i = 0; i < elementDisplay.size(); i++) {
            XMWLabel headerLabel = new XMWLabel(activity);
            headerLabel.setPadding(10, 10, 5, 10);
            headerLabel.setTypeface(XmwUtils.getFont(activity, Typeface.BOLD));
            headerLabel.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT);
            headerLabel.setText((String) elementDisplay.get(i));
            Log.v("SimpleDotReportListView", "elementDisplay = " + elementDisplay.get(i));
            headerLabel.setTextColor(activity.getResources().getColor(R.color.header_body_color));

            String dataType = null;
            DotReportElement reportElement = (DotReportElement) dotReport.getReportElements().get(elementIds.get(i));
            if (reportElement.getDataType() == null) {
                dataType = "";
            } else {
                dataType = reportElement.getDataType();
            }
            if (dataType.equals("AMOUNT") || dataType.equals("NUMERIC") ||
                    dataType.equals("FLOAT")) {
                headerLabel.setGravity(Gravity.RIGHT);
            }
            Log.v("SimpleDotReportListView", "headerElementId = " + i + " " + headerElementId);

            TableRow.LayoutParams param;
            // Same width rule as the data cells, length / 100 × 4: a length of "75" gives a weight
            // of 3.0, and no length gives 1.
            if (headerElementId.get(i) != null && lengths.get(headerElementId.get(i)) != null) {

                int length = Integer.parseInt((String) lengths.get(headerElementId.get(i)));
                param = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) ((length / 100.0) * 4));
            } else {
                param = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
            }

            param.bottomMargin = 2;
            Log.v("SimpleDotReportListView", "param = " + param.weight);
            row.addView(headerLabel, param);
        }

        result.add(componentType);
        result.add(lengths);
        result.add(elementIds);

        return result;
    }

    /**
     * Returns the keys of elements that are displayed and belong to the given place, sorted by
     * element position through the shared utility. It uses only the map passed in; an empty map or
     * an unknown place gives an empty list.
     */
    public static ArrayList sortReportComponents(HashMap reportElements, String place) {
        Iterator keyIterator = reportElements.keySet().iterator();
        String keyOfMap;
        DotReportElement dotReportElement;

        ArrayList sortedKeys = new ArrayList();
        ArrayList positions = new ArrayList();

        while (keyIterator.hasNext()) {
            keyOfMap = (String) keyIterator.next();
            dotReportElement = (DotReportElement) reportElements.get(keyOfMap);
            if (dotReportElement.isComponentDisplay()) {
                if (dotReportElement.getPlace().equals(place)) {
                    sortedKeys.add(keyOfMap);
                    positions.add(dotReportElement.getElementPosition());
                }
            }
        }
        XmwUtils.sortListOnPosition(sortedKeys, positions);
        return sortedKeys;
    }


    /**
     * Adds a full-width button that opens the chart activity with the given chart type, the
     * product lists and the credit values captured from the header. Those values are read when the
     * button is tapped, not when it is drawn.
     */
    protected void reportButton(final XMWActivity activity, XMWLinearLayout mainLayout, String elementId,
                                String displayText, String value, final String chartType) {


        RelativeLayout mainLayout1 = new RelativeLayout(activity);

        mainLayout1.setPadding(15, 10, 15, 0);
        mainLayout1.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        XMWButton reportButton = new XMWButton(activity);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chartReportIntent = new Intent(activity, ChartDraw.class);
                chartReportIntent.putExtra("chartType", chartType);
                chartReportIntent.putExtra("product_ID", product_Id);
                chartReportIntent.putExtra("product_Sale", product_Sale);
                chartReportIntent.putExtra("creditLimit", creditLimit);
                chartReportIntent.putExtra("creditExposure", creditExposure);

                startActivity(chartReportIntent);
            }
        });

        reportButton.setTag(elementId);
        reportButton.setText(displayText);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF);
        reportButton.setLayoutParams(params);
        mainLayout1.addView(reportButton);
        mainLayout1.setLayoutParams(relativeLayoutParams);

        mainLayout.addView(mainLayout1);

    }

    /**
     * Adds a caption on the left and its value on the right in one row. A component style string,
     * parsed into properties, can change the value's alignment (LEFT, RIGHT, HECNTER, VCENTER).
     * With LINE set to NEWLINE, the value goes under a fixed-width caption with a 5-pixel gap;
     * MULTILINE and TICKER keep the default layout.
     */
    private void addLabel(XMWLinearLayout mainLayout, String displayText, String value, String componentStyle) {
        RelativeLayout mainLayout1 = new RelativeLayout(activity);
        mainLayout1.setPadding(5, 5, 5, 5);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams childParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        childParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams childParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        childParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        XMWLabel labelWidget1 = new XMWLabel(activity);
        labelWidget1.setText(displayText);
        // The caption needs an id so that the NEWLINE layout can place the value below it.
        int id1 = (int) System.currentTimeMillis();
        labelWidget1.setId(id1);
        final XMWLabel labelWidget2 = new XMWLabel(activity);
        if (componentStyle != null && componentStyle.length() > 0) {
            HashMap map = XmwUtils.getExtendedPropertyMap(componentStyle);
            if (map.get("ALIGNMENT") != null) {
                String alignment = (String) map.get("ALIGNMENT");
                if (alignment.equals("LEFT")) {
                    childParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (alignment.equals("RIGHT")) {
                    childParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else if (alignment.equals("HECNTER")) {
                    childParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else if (alignment.equals("VCENTER")) {
                    childParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                }
            }
            if (map.get("LINE") != null) {
                String newLine = (String) map.get("LINE");
                if (newLine.equals("MULTILINE")) {

                } else if (newLine.equals("TICKER")) {

                } else if (newLine.equals("NEWLINE")) {
                    childParams1 = new RelativeLayout.LayoutParams(
                            ClientConstants.COMPONENT_WIDTH,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    childParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    childParams2.addRule(RelativeLayout.BELOW, id1);
                    childParams2.topMargin = 5;
                    childParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            }
        }
        labelWidget1.setLayoutParams(childParams1);
        mainLayout1.addView(labelWidget1);

        labelWidget2.setText(value);
        labelWidget2.setLayoutParams(childParams2);
        mainLayout1.addView(labelWidget2);

        mainLayout1.setLayoutParams(relativeLayoutParams);
        mainLayout.addView(mainLayout1);
    }

    /**
     * Adds a centred full-width button tagged with its button key. A tap posts through
     * submitReportData, passing the layout so that a remark field inside it can be read.
     */
    private void addButton(final XMWActivity activity, final XMWLinearLayout mainLayout, String buttonElementId, String displayText,
                           String elementId, final HashMap dataFromApplication) {
        RelativeLayout mainLayout1 = new RelativeLayout(activity);
        (mainLayout1).setPadding(15, 10, 15, 0);
        (mainLayout1).setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        XMWButton attachedButton = new XMWButton(activity);
        attachedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReportData(mainLayout, elementId, buttonElementId, dataFromApplication);
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        attachedButton.setTag(buttonElementId);
        attachedButton.setText(displayText);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        attachedButton.setLayoutParams(params);
        (mainLayout1).addView(attachedButton);
        (mainLayout1).setLayoutParams(relativeLayoutParams);

        mainLayout.addView(mainLayout1);
    }

    /**
     * Builds a submission for the report and posts it. The post carries the report id and header,
     * the next document number, any remark, and the element id mapped to the chosen button key.
     * All application data is added last, and its keys can overwrite the earlier ones. The button
     * element's ON_CLICK property can pick the adapter type, adapter id and call name.
     */
    protected void submitReportData(final XMWLinearLayout mainLayout, String elementId, String buttonElementId,
                                    HashMap dataFromApplication) {

        DotFormPost dotFormPost = new DotFormPost();
        dotFormPost.setDocId(dotReport.getReportId());
        dotFormPost.setDocDesc(dotReport.getScreenHeader());
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());

        // The module's document counter is raised first so that the saved number and the posted
        // one agree. For example, a counter of 41 becomes 42, is stored for the logged-in user and
        // is sent as the max doc id.
        ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                setMAX_DOC_ID_CREATED(ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                        getMAX_DOC_ID_CREATED() + 1);

        MaxDocNoUtils maxDocNoUtils = new MaxDocNoUtils(activity);
        maxDocNoUtils.
                setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                                getCLIENT_USER_LOGIN().getUserName(),
                        new Integer(ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                                getMAX_DOC_ID_CREATED()));
        dotFormPost.setMaxDocId(
                ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());

        XMWEditText txtRemark;
        // A missing remark field throws inside this block and is ignored, so the post simply
        // carries no remark.
        try {
            txtRemark = (XMWEditText) mainLayout.findViewWithTag("REMARK_TEXTFIELD");
            dotFormPost.getPostData().put("REMARK_TEXTFIELD", txtRemark.getText().toString());
            dotFormPost.getDisplayData().put("REMARK_TEXTFIELD", txtRemark.getText().toString());
        } catch (Exception e) {

        }
        try {

            dotFormPost.getPostData().put(elementId, buttonElementId);
            dotFormPost.getDisplayData().put(elementId, buttonElementId);
        } catch (Exception e) {

        }
        try {
            Iterator it = dataFromApplication.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                dotFormPost.getPostData().put(key, dataFromApplication.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows the server's submitted message when what == 1; other results are only logged.
        Handler responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    DocPostResponse docPostResponse = null;
                    Log.v("Debug", "responseHandler::  msg.what:  " + msg.what);
                    if (msg.what == 1) {
                        NetworkHelperImpl networkHelper =
                                (NetworkHelperImpl) msg.obj;
                        docPostResponse = (DocPostResponse) networkHelper.getResponseData();
                        ClientConstants.XMW_UTIL.showDialog(docPostResponse.getSubmittedMessage(), activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        HashMap map = getButtonOnClickPropertyMap(elementId);
        String adapterType = (String) map.get("ADAPTER_TYPE");
        // Each ON_CLICK value overrides the report's drill-down adapter setting only when
        // non-empty; the call name falls back to FOR_SUBMIT.
        dotFormPost.setAdapterType(adapterType != null && adapterType.length() != 0 ? adapterType : dotReport.getDdAdapterType());
        String adapterId = (String) map.get("ADAPTER_ID");
        dotFormPost.setAdapterId(adapterId != null && adapterId.length() != 0 ? adapterId : dotReport.getDdAdapterId());

        String callName = (String) map.get("CALL_NAME");
        callName = callName != null && callName.length() != 0 ? callName : "FOR_SUBMIT";
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(callName, dotFormPost, activity,
                XmwcsConstant.SERVICE_URL, responseHandler);

    }

    /**
     * Returns the name/value pairs of the element's ON_CLICK extended property. It returns an
     * empty map when the element, its extended property or ON_CLICK is missing or empty, so
     * callers can read keys without null checks.
     */
    HashMap getButtonOnClickPropertyMap(String reportElementId) {
        DotReport dotReport = getDotReport();
        HashMap elementsMap1 = dotReport.getReportElements();
        DotReportElement dotReportElement1 = (DotReportElement) elementsMap1.get(reportElementId);

        HashMap extendedPropertyMap = new HashMap();
        HashMap onClickMap = new HashMap();
        if (dotReportElement1 != null) {
            String extendedProperty = dotReportElement1.getExtendedProperty();
            if (extendedProperty != null && extendedProperty.length() > 0) {
                extendedPropertyMap = XmwUtils.getExtendedPropertyMap(extendedProperty);
                String onClickPropertyString = (String) extendedPropertyMap.get("ON_CLICK");
                if (onClickPropertyString != null && onClickPropertyString.length() > 0) {
                    onClickMap = XmwUtils.getXmwNameValuePair(onClickPropertyString);

                }
            }
        }
        return onClickMap;
    }

    /**
     * Evaluates the element's RENDER_IF property, split on "#", through ExpressionEvaluator with
     * this fragment as the value source. A result of TRUE or FALSE, in any case, decides
     * visibility. Any other result, a missing element or no extended property leaves the element
     * visible.
     */
    boolean evalButtonRenderingCondition(String reportElementId) {
        DotReport dotReport = getDotReport();
        HashMap elementsMap1 = dotReport.getReportElements();
        DotReportElement dotReportElement1 = (DotReportElement) elementsMap1.get(reportElementId);

        ExpressionEvaluator expEval = new ExpressionEvaluator(this);

        HashMap extendedPropertyMap = new HashMap();
        String renderIf = null;
        boolean visible = true;
        if (dotReportElement1 != null) {
            String extendedProperty = dotReportElement1.getExtendedProperty();
            if (extendedProperty != null && extendedProperty.length() > 0) {
                extendedPropertyMap = XmwUtils.getExtendedPropertyMap(extendedProperty);
                renderIf = (String) extendedPropertyMap.get("RENDER_IF");
                String[] reNameValue = renderIf.split("#");
                String result = expEval.evaluate(reNameValue);
                if (result.equalsIgnoreCase("TRUE")) {
                    visible = true;
                } else if (result.equalsIgnoreCase("FALSE")) {
                    visible = false;
                }
            }
        }
        return visible;
    }

    /**
     * Returns the record list itself for a position below getTableRowCount.
     */
    protected ArrayList<String> getTableRowRecordForDisplay(int position) {
        return (ArrayList<String>) recordsInTable.get(position);
    }

    /**
     * Zero until a response's table data has been set.
     */
    protected int getTableRowCount() {
        if (recordsInTable != null) {
            return recordsInTable.size();
        } else {
            return 0;
        }
    }

    /**
     * Legend cell adapter: a bordered color swatch followed by the legend name. Codes are stored
     * without a leading "#", so "FF0000" is parsed as "#FF0000". A code that cannot be parsed, or
     * one that parses to 0 such as "00000000", is shown as text in place of the swatch.
     */
    public class GridAdapter extends BaseAdapter {
        ArrayList colorList;
        ArrayList nameList;

        public GridAdapter(ArrayList colorList, ArrayList nameList) {
            this.colorList = colorList;
            this.nameList = nameList;
        }

        @Override
        public int getCount() {
            return colorList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            XMWLinearLayout linearLayout = new XMWLinearLayout(activity);
            linearLayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL );

            XMWTextView textWidget = new XMWTextView(activity);
            textWidget.setBackgroundResource(0);
            textWidget.setGravity(Gravity.CENTER_VERTICAL);

            textWidget.setLayoutParams( new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            textWidget.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            textWidget.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);




            int drawableColor = 0;
            try {
                drawableColor = Color.parseColor("#" + (String) colorList.get(position));
            } catch (Exception e) {

            }

            if (drawableColor != 0) {

                XMWLinearLayout stroke = new XMWLinearLayout(activity);
                // The swatch is a square one third of the small component height, and padding the
                // header-colored layout by one pixel gives it a border.
                stroke.setLayoutParams(new LinearLayout.LayoutParams(ClientConstants.COMPONENT_HEIGHT_SMALL / 3,
                        ClientConstants.COMPONENT_HEIGHT_SMALL / 3));
                stroke.setBackgroundResource(R.color.header_bg_color);
                stroke.setPadding(1, 1, 1, 1);

                XMWLinearLayout linearLayout2 = new XMWLinearLayout(activity);
                linearLayout2.setBackgroundColor(drawableColor);
                linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

                stroke.addView(linearLayout2);

                linearLayout.addView(stroke);

                textWidget.setText((String) nameList.get(position));
            } else {

                XMWLinearLayout stroke = new XMWLinearLayout(activity);
                stroke.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                stroke.setMinimumWidth(ClientConstants.COMPONENT_HEIGHT_SMALL / 3);

                XMWLinearLayout linearLayout2 = new XMWLinearLayout(activity);
                linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

                stroke.addView(linearLayout2);

                linearLayout.addView(stroke);

                XMWTextView codeView = new XMWTextView(activity);
                codeView.setBackgroundResource(0);
                codeView.setGravity(Gravity.CENTER);

                codeView.setText((String) colorList.get(position));
                linearLayout2.addView(codeView);

                textWidget.setText((String) nameList.get(position));
            }
            linearLayout.addView(textWidget);

            return linearLayout;

        }
    }

    /**
     * Writes the report to a PDF in a PDF folder on external storage. The file name is the screen
     * header with "/" turned into "_", followed by day, month and year joined by underscores. It
     * writes a centred title, then one table per place with a header cell for each visible
     * element. Only the TABLE place adds its table, filled from recordsInTable, and after every
     * place the forwarded display values are written as key = value lines.
     */
    public void generatePDF() {
        Document document = new Document();
        try {
            Calendar cal = Calendar.getInstance();
            int date = cal.get(Calendar.DATE);
            // Calendar months count from 0, so 1 is added.
            int month = cal.get(Calendar.MONTH) + 1;
            int year = cal.get(Calendar.YEAR);

            String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/PDF";
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();
            String header= dotReport.getScreenHeader();
            if(dotReport.getScreenHeader().contains("/")){
                header= dotReport.getScreenHeader().replace("/","_");
            }
            // The file field is assigned before the stream opens, so the dialogs that follow see
            // the name even when writing fails.
            file = new File(dir, header + date + "_" + month + "_" + year + ".pdf");
            FileOutputStream fOut = new FileOutputStream(file);

            PdfWriter.getInstance(document, fOut);
            document.open();

            Font headerFontForPdf = new Font(Font.HELVETICA);
            headerFontForPdf.setSize(22);
            headerFontForPdf.setStyle(Font.BOLD);

            Font headerFontForTable = new Font(Font.HELVETICA);
            headerFontForTable.setSize(15);
            headerFontForTable.setStyle(Font.BOLD);

            Paragraph blankLine = new Paragraph();
            blankLine.add("\n");


            Paragraph heading = new Paragraph();
            heading.setFont(headerFontForPdf);
            heading.add(dotReport.getScreenHeader());
            heading.setAlignment(Element.ALIGN_CENTER);
            document.add(heading);
            document.add(blankLine);

            String place;
            ArrayList<Object> returnList = XmwUtils.breakStringTokenAsArrayList(dotReport.getReportPlaces(), "$");
            for (int j = 0; j < returnList.size(); j++) {
                place = (String) returnList.get(j);


                ArrayList headerValues= new ArrayList();
                ArrayList sortedKeys  = sortReportComponents(dotReport.getReportElements(), place);
                String keyOfComp ;
                DotReportElement dotReportElement;
                for (int i = 0; i < sortedKeys.size(); i++) {
                    keyOfComp = (String) sortedKeys.get(i);
                    dotReportElement =(DotReportElement) dotReport.getReportElements().get(keyOfComp);
                    if (dotReportElement.getComponentType().equals("SPEC_CHAR_IND")) {
                        headerValues.add("");
                        dotReportElement.getLength();
                    }else if (!dotReportElement.getComponentType().equals("HIDDEN") &&
                            !dotReportElement.getComponentType().equals("EXPAND") && !dotReportElement.getComponentType().equals("COLOR")
                            && !dotReportElement.getComponentType().equals("COLOR_CLICK")) {
                        headerValues.add(dotReportElement.getDisplayText());
                    }

                }
                // Every column gets the same relative width through integer division; for example,
                // 4 columns give 10 / 4 = 2 each.
                float[] columnWidths = new float[headerValues.size()];
                for (int i = 0; i < headerValues.size(); i++) {
                    columnWidths[i] = 10 / headerValues.size();
                }
                // A place with no visible elements still gets a valid one-column table.
                PdfPTable table = new PdfPTable(headerValues.isEmpty() ? new float[]{1} : columnWidths);
                table.setWidthPercentage(90);

                if(headerValues.size()>0){
                    for (int i = 0; i < headerValues.size(); i++) {
                        // Header cells are inserted with row 0, which selects the bold table font.
                        insertCell(document, table, (String) headerValues.get(i), Element.ALIGN_LEFT, 1,0, headerFontForTable);
                    }
                }

                // Only the TABLE place adds its table to the document; the header cells built for
                // other places are never written.
                if (place.equals("HEADER")) {

                }
                else if (place.equals("TABLE")) {
                    // Each record fills one cell per header column, taken from the front of the
                    // record. Records pass their index as the row number, so the first record (k =
                    // 0) also gets the bold font.
                    for(int k = 0; k<recordsInTable.size(); k++) {
                        ArrayList rowValue = new ArrayList((ArrayList) recordsInTable.get(k));
                        Log.e("SimpleDotReportListView", "rowValue size= " + rowValue.size());
                        Log.e("SimpleDotReportListView", "rowValue elements original= " + rowValue.toString());
                        // Rows of exactly nine values lose their second and third values, leaving
                        // seven. Only this copy is shortened; the list keeps reading the full rows.
                        if (rowValue.size() == 9) {
                            rowValue.remove(1);
                            rowValue.remove(1);
                        }
                        Log.e("SimpleDotReportListView", "rowValue elements after delete= " + rowValue.toString());

                        for (int i = 0; i < headerValues.size(); i++) {
                            insertCell(document, table, (String) rowValue.get(i), Element.ALIGN_LEFT, 1,k,headerFontForTable);
                        }
                    }
                    document.add(table);
                    if (dotReport.getReportType().equals("LEGEND")) {

                    }
                }
                else if (place.equals("FOOTER")) {

                }
                else if (place.equals("SUBHEADER")) {

                }

                document.add(blankLine);
                document.add(blankLine);
                // Runs once per place, so with three places the forwarded values appear three
                // times.
                Iterator hmIterator = forwardedDataDisplay.entrySet().iterator();
                while (hmIterator.hasNext()) {
                    Paragraph paragraph = new Paragraph();
                    Map.Entry mapElement = (Map.Entry) hmIterator.next();
                    paragraph.add((mapElement.getKey() + " = " + mapElement.getValue() + "\n"));
                    document.add(paragraph);
                }
            }


            document.close();

        } catch (final Exception e) {
            // This code runs in the background task, and toasts have to be shown on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

        } finally {
            document.close();
        }
    }



    private void insertCell(Document document, PdfPTable table, String text, int align, int colspan,int row, Font font) {

        //create a new cell with the specified Text and Font
        PdfPCell cell;
        // Only row 0 uses the given font; other rows keep the library's default font.
        if(row == 0 ) {
            cell = new PdfPCell(new Phrase(text.trim(), font));
        }else{
            cell = new PdfPCell(new Phrase(text.trim()));
        }
        //set the cell alignment
        cell.setHorizontalAlignment(align);
        //set the cell column span
        cell.setColspan(colspan);
        //keep a minimum height for cells without text
        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(10f);
        }
        //add the cell to the table
        table.addCell(cell);

    }

    public DotReport getDotReport() {
        return dotReport;
    }

    public ReportPostResponse getReportPostResponse() {
        return reportPostResponse;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Reloads the table after the edit form opened by a drill-down, only when needRefresh is set
     * and the original request is known. It resends the request as FOR_REPORT. On a report
     * response it replaces the response and the records, clears the table and the adapter, and
     * redraws the table. Header and footer places are not redrawn, and errors while handling the
     * response are ignored.
     */
    public void refreshReport() {
        if (needRefresh && requestFormPost != null) {
            Handler responseHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {

                        NetworkHelperImpl networkHelper =
                                (NetworkHelperImpl) msg.obj;
                        if (networkHelper.getResponseData() instanceof ReportPostResponse) {
                            reportPostResponse = (ReportPostResponse) networkHelper.getResponseData();
                            reportPostResponse = (ReportPostResponse) reportPostResponse;
                            recordsInTable = reportPostResponse.getTableData();
                            ArrayList sortedKeys = sortReportComponents(dotReport.getReportElements(), "TABLE");
                            // Clearing first removes the header row and any no-records label, so
                            // drawTable can rebuild them from the new data.
                            tableLayout.removeAllViews();
                            reportListView.setAdapter(null);
                            drawTable(sortedKeys, dotReport.getReportElements(), forwardedDataPost, forwardedDataDisplay);

                        }

                    } catch (Exception e) {
                    }
                }
            };

            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", requestFormPost
                    , activity, XmwcsConstant.SERVICE_URL, responseHandler);
        }
    }

    /**
     * Seeds the values that computeValue resolves: the CONSTANT_NULL and CONSTANT_STR_BLANK names,
     * plus each forwarded post value under its key, cast to String.
     */
    public void initializeVariablesValueMap() {
        variablesValueMap.put("CONSTANT_NULL", "NULL");
        variablesValueMap.put("CONSTANT_STR_BLANK", "");

        Iterator keyIterator = forwardedDataPost.keySet().iterator();
        String keyOfMap;
        while (keyIterator.hasNext()) {
            keyOfMap = (String) keyIterator.next();
            variablesValueMap.put(keyOfMap, (String) forwardedDataPost.get(keyOfMap));
        }
    }

    /**
     * Resolves one expression token. With a colon, the prefix picks the rule. DOT_REPORT_ELEMENT
     * and unknown prefixes look up the part after the colon, giving "" when it is absent.
     * CONSTANT_STR, CONSTANT_INT and CONSTANT_FLOAT return that part, CONSTANT_NULL gives "NULL"
     * and CONSTANT_STR_BLANK gives "". Without a colon, the whole token is looked up and returned
     * unchanged when absent.
     */
    @Override
    public String computeValue(String type) {
        String[] typeSplit;
        String computedValue = type;

        if (type.contains(":")) {
            typeSplit = type.split(":");
            // A token like "CONSTANT_STR:" splits into one part, because split drops trailing
            // empty strings, so it is returned as written. "CONSTANT_INT:5" gives "5".
            if (typeSplit.length > 1) {
                if (typeSplit[0].equals("DOT_REPORT_ELEMENT")) {
                    computedValue = variablesValueMap.get(typeSplit[1]);
                    if (computedValue == null) {
                        computedValue = "";
                    }
                } else if (typeSplit[0].equals("CONSTANT_NULL")) {
                    computedValue = "NULL";
                } else if (typeSplit[0].equals("CONSTANT_STR_BLANK")) {
                    computedValue = "";
                } else if (typeSplit[0].equals("CONSTANT_STR")) {
                    computedValue = typeSplit[1];
                } else if (typeSplit[0].equals("CONSTANT_INT")) {
                    computedValue = typeSplit[1];
                } else if (typeSplit[0].equals("CONSTANT_FLOAT")) {
                    computedValue = typeSplit[1];
                } else {
                    computedValue = variablesValueMap.get(typeSplit[1]);
                    if (computedValue == null) {
                        computedValue = "";
                    }
                }
            }
        } else {
            String mappedValue = variablesValueMap.get(type);
            if (mappedValue != null) {
                computedValue = mappedValue;
            }
        }
        return computedValue;
    }


    /**
     * Starts the download only when write storage permission is already granted. Otherwise it
     * requests the permission with code 1003 and returns, so the user has to tap again once it is
     * granted. Both branches of the rationale check make the same request.
     */
    public void storagePermissions(String url) {
        int hasReadExternalStoragePermisssion = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasReadExternalStoragePermisssion != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1003
                );
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1003
                );
            }
        } else {
            // A progress dialog is shown and handed to the downloader together with the activity
            // and the URL.
            XMWProgressDialog progressDialog = new XMWProgressDialog(activity);
            progressDialog.show();

            final SitiDownLoaderUtility downloaderUtility = new SitiDownLoaderUtility(progressDialog);
            downloaderUtility.execute(activity, url, Boolean.valueOf(false));
        }
    }

    /**
     * Handles only request code 1003, the storage request. A grant shows a prompt to tap again,
     * because the download that asked for permission was never started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1003:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("PERMISSIONS", "Permissions Granted for Storage");

                    XMWToast.makeText(activity, "Just received permissions, please click to download.", Toast.LENGTH_LONG).show();
                } else {
                    Log.d("PERMISSIONS", "Permissions Not Given for Storage");
                }
                break;
        }
    }

    /**
     * Runs generatePDF off the UI thread behind a progress dialog that cannot be cancelled, then
     * asks whether to mail the file. Yes sends it as an attachment through a send intent; No
     * offers to open it through a PDF viewer chooser. Both choices read the file field set by
     * generatePDF.
     */
    public class ShowProgressBar extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;


        @Override
        protected Void doInBackground(Void... voids) {
            generatePDF();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait." + "Generating Pdf.");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


            AlertDialog.Builder b = new AlertDialog.Builder(activity);
            b.create();
            b.setMessage(activity.getResources().getString(R.string.mailMsg));
            b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("text/plain");

                    // The subject takes the activity's header text, which inflateScreen set to the
                    // report's screen header.
                    email.putExtra(Intent.EXTRA_SUBJECT, txt_header.getText()+" Pdf");
                    String message = "From Northwind App";
                    email.putExtra(Intent.EXTRA_TEXT, message);
                    String path = file.getAbsolutePath();
                    System.out.println("---------path: "+path);
                    email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    try {
                        // prefer a Gmail client when one is installed
                        PackageManager pm = activity.getPackageManager();
                        List<ResolveInfo> resInfos = pm.queryIntentActivities(email, 0);
                        ResolveInfo best = null;
                        // When several activities match, the last match in the query result wins.
                        for (ResolveInfo info : resInfos)
                            if (info.activityInfo.packageName.endsWith(".gm") ||
                                    info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
                        if (best != null)
                            email.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                        activity.startActivity(email);
                    } catch (ActivityNotFoundException e) { // if no client
                    }
                }
            });
            b.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {

                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setDataAndType(Uri.fromFile(file),"application/pdf");
                    // NO_HISTORY keeps the viewer out of the activity history once the user leaves
                    // it.
                    target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    Intent intent = Intent.createChooser(target, "Open File");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    dialog.dismiss();
                }
            });

            b.show();
        }
    }

}
