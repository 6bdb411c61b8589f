/*
 * Shows a dot report as a list that scrolls sideways, where each row is an accordion. LABEL
 * columns appear in the row itself, and HIDDEN columns appear in a collapsible detail panel
 * beneath it. onCreateView sizes the list to the screen width and attaches WideAdapter. For each
 * new row view the adapter first builds empty columns and an arrow indicator (initializeRow), then
 * fills them for the current position (configureRow). Both read the inherited mainList, whose
 * slots 2, 3 and 4 hold column types, width percentages and element ids, matched by index. Tapping
 * a row toggles its detail panel and swaps the arrow.
 */
package com.norbetix.xmw.viewDraw;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimpleWideReportExpandableView extends SimpleDotReportListView
{
    /**
     * The list from the inherited layout, found and sized in onCreateView.
     */
    public ListView listView;
    /**
     * Holds the indicator most recently created by initializeRow; getView copies it into the
     * holder right after building a row, so each holder keeps its own arrow even though this field
     * is overwritten per row.
     */
    public ImageView imageExpandableViewIndicator;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The base class inflates the layout named by getLayoutResourceId, so rootView is the
        // wide-report screen containing hScroll and reportListView.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        HorizontalScrollView horizontalScrollView = (HorizontalScrollView)rootView.findViewById(R.id.hScroll);
        // Lets the content stretch to the scroll view's width when it is narrower than the
        // viewport.
        horizontalScrollView.setFillViewport(true);
        horizontalScrollView.setSmoothScrollingEnabled(true);
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        listView = (ListView) rootView.findViewById(R.id.reportListView);

        // Fixing the list to the screen width in pixels (for example 1080 on a 1080-pixel display)
        // gives it a definite width, since a HorizontalScrollView measures its child without a
        // width limit.
        android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                metrics.widthPixels,
                ViewGroup.LayoutParams.MATCH_PARENT);

        listView.setLayoutParams(layoutParams);
        listView.setAdapter(new WideAdapter());
        horizontalScrollView.requestLayout();

        return rootView;
    }
    /**
     * Returns the display width in pixels as a float; initializeRow casts it back to int for row
     * widths.
     */
    public float getScreenWidth(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float screenWidth = outMetrics.widthPixels ;
        return screenWidth;
    }
    @Override
    public int getLayoutResourceId() {
        return R.layout.xmw_wide_report_screen_listview;
    }

    class WideAdapter extends BaseAdapter{

        /**
         * Every row reports itself disabled, so the ListView draws no selection and fires no item
         * clicks; taps reach a row only through the listener set in getView.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            return false;
        }

        @Override
        public int getCount() {
            return getTableRowCount();
        }

        @Override
        public Object getItem(int i) {
            return getTableRowRecordForDisplay(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override
        public boolean hasStableIds() {
          return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder rowHolder = null;
            // Only a newly inflated view gets its columns built; a recycled view already has the
            // tagged column and text views that configureRow looks up.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.simple_wide_row_expandable_view, viewGroup, false);

                rowHolder = new ViewHolder();
                rowHolder.rowLayout = (LinearLayout)view.findViewById(R.id.row_layout);
                rowHolder.hiddenLayout = (LinearLayout)view.findViewById(R.id.hidden_layout);
                rowHolder.name = (XMWTextView) view.findViewById(R.id.name);
                rowHolder.value = (XMWTextView) view.findViewById(R.id.value);
                view.setTag(rowHolder);
                // initializeRow assigns a fresh indicator to the shared field, so it must run
                // before the holder copies that field on the next line.
                initializeRow(rowHolder.rowLayout);
                rowHolder.accordianIndicator = imageExpandableViewIndicator;

            }
            else{
                rowHolder = (ViewHolder) view.getTag();
            }
            configureRow(rowHolder.rowLayout, rowHolder.hiddenLayout, i);
            // Every bind collapses the panel and resets the down arrow, so an expanded state never
            // carries over when ListView reuses a view for another position.
            rowHolder.hiddenLayout.setVisibility(View.GONE);
            rowHolder.accordianIndicator.setImageDrawable(null);
            rowHolder.accordianIndicator.setBackground(ContextCompat.getDrawable(activity, R.drawable.down_arrow_grey));

            // A final copy for the anonymous listener; the listener is replaced on each bind, so
            // it always acts on this view's own holder.
            final ViewHolder rowHolder1 = rowHolder;
            rowHolder.rowLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Toggle the hidden details and swap the arrow indicator
                    if(rowHolder1.hiddenLayout.getVisibility() == View.VISIBLE){
                        rowHolder1.hiddenLayout.setVisibility(View.GONE);
                        rowHolder1.accordianIndicator.setImageDrawable(null);
                        rowHolder1.accordianIndicator.setBackground(ContextCompat.getDrawable(activity, R.drawable.down_arrow_grey));
                    }

                    else if (rowHolder1.hiddenLayout.getVisibility() == View.GONE){
                        rowHolder1.hiddenLayout.setVisibility(View.VISIBLE);
                        rowHolder1.accordianIndicator.setImageDrawable(null);

                        rowHolder1.accordianIndicator.setBackground(ContextCompat.getDrawable(activity, R.drawable.upperward_arrow_grey));

                    }

                }
            });

            return view;
        }

        @Override
        public int getItemViewType(int i) {
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        /**
         * Builds the fixed skeleton of a new row: the row is set to screen width and the arrow
         * goes first. Then one vertical column holding a text view is added for each LABEL entry,
         * tagged "column_" plus its index so configureRow can find it. typeList must be at least
         * as long as elTypesList.
         */
        void initializeRow(LinearLayout row)
        {
            // Slots 0 and 1 of mainList are stored in the inherited display and post maps.
            forwardedDataDisplay = (HashMap)mainList.get(0);
            forwardedDataPost = (HashMap)mainList.get(1);
            ArrayList<String> typeList = (ArrayList<String>)mainList.get(2);
            HashMap<String, String> colWidthMap = (HashMap<String, String>)mainList.get(3);
            ArrayList<String> elTypesList = (ArrayList<String>)mainList.get(4);
            int screenWidth = (int) getScreenWidth(activity);

            android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    screenWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(layoutParams);
           LayoutParams imageLayout;
            Log.v("SimpleWideRepExpanView","elementIds size"+elTypesList.size());
            imageExpandableViewIndicator = new ImageView(activity);
            LinearLayout.LayoutParams imageparams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageparams.setMargins(4,12, 0, 0);
            imageExpandableViewIndicator.setLayoutParams(imageparams);
            imageExpandableViewIndicator.setBackground(ContextCompat.getDrawable(activity, R.drawable.down_arrow_grey));
            row.addView(imageExpandableViewIndicator);


            for(int i = 0; i<elTypesList.size(); i++)
            {

                if(typeList.get(i).equals("LABEL"))
                {
                    LinearLayout col1 = new LinearLayout(getActivity());
                    col1.setOrientation(LinearLayout.VERTICAL);
                    col1.setTag("column_"+i);
                    // A configured percentage becomes a layout weight of percent/100*4, so 25
                    // gives 1.0 and 50 gives 2.0. Columns without an entry get weight 1, the same
                    // as 25 percent. A non-numeric entry makes parseInt throw.
                    if(colWidthMap.get(elTypesList.get(i)) != null )
                    {
                        int widthRatio = Integer.parseInt(colWidthMap.get(elTypesList.get(i)));
                        // Width 0 with a weight makes the columns share the row width in
                        // proportion to their weights.
                        imageLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT,
                                (float) ((widthRatio/(double)100)*4));
                    }
                    else
                    {
                        imageLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                    }
                    col1.setLayoutParams(imageLayout);
                    XMWTextView textNextGen = new XMWTextView(activity);
                    textNextGen.setMaxLines(2);
                    textNextGen.setTextSize(12);
                    textNextGen.setTag("XMWTextView");
                    DotReportElement elem = getDotReport().getReportElements().get(elTypesList.get(i));
                    String elDataType = elem.getDataType();
                    // A missing data type is treated as empty, so the equals checks below cannot
                    // fail on null.
                    if(elDataType == null)
                    {
                        elDataType = "";
                    }
                    // Numeric kinds of value are right-aligned.
                    if(elDataType.equals("AMOUNT") || elDataType.equals("NUMERIC") || elDataType.equals("FLOAT"))
                    {
                        textNextGen.setGravity(Gravity.RIGHT);
                    }
                    String COL_COLOR = "ffffff";
                    textNextGen.setBackgroundColor(Color.parseColor("#"+COL_COLOR));
                    // The text colour is chosen by getContrastYIQ from the same hex as the white
                    // background.
                    textNextGen.setTextColor(Color.parseColor(ClientConstants.XMW_UTIL.getContrastYIQ(COL_COLOR)));
                    col1.addView(textNextGen);
                    row.addView(col1);
                }


            }


        }

        /**
         * Fills a row for rowNumber. LABEL values go into the tagged text views, and HIDDEN values
         * are collected in order and rebuilt as name/value lines inside hiddenLayout. Nothing
         * changes unless mainList has exactly five slots.
         */
        void configureRow(LinearLayout row, LinearLayout hiddenLayout, int rowNumber)
        {
            ArrayList<String> elList = getTableRowRecordForDisplay(rowNumber);

            if (mainList!= null && mainList.size() == 5){
                List<View> visibleList = new ArrayList<View>();

                ArrayList<String> typeList = (ArrayList<String>)mainList.get(2);
                HashMap<String, String> colWidthMap = (HashMap<String, String>)mainList.get(3);
                ArrayList<String> elTypesList = (ArrayList<String>)mainList.get(4);
                ArrayList<String> hiddenElementList = new ArrayList<String>();

                for(int i = 0; i<elTypesList.size(); i++)
                {
                    if(typeList.get(i).equals("LABEL"))
                    {
                        // Depends on initializeRow having created a column tagged with this same
                        // index.
                        LinearLayout d1 = (LinearLayout)row.findViewWithTag("column_"+i);
                        XMWTextView n1 = (XMWTextView)d1.findViewWithTag("XMWTextView");
                        n1.setText(elList.get(i));
                        LayoutParams imageLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                        n1.setLayoutParams(imageLayout);
                        visibleList.add(d1);
                    }
                    else if (typeList.get(i).equals("HIDDEN"))
                    {
                        hiddenElementList.add(elList.get(i));
                    }
                }

                // Old detail lines are cleared first so a recycled view does not pile up lines
                // from earlier positions.
                hiddenLayout.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


                for (int i= 0; i < hiddenElementList.size(); i++){

                    String COL_COLOR = "ffffff";
                    hiddenLayout.setBackgroundColor(Color.parseColor("#"+COL_COLOR));

                    LinearLayout hiddenRowLayout = new LinearLayout(activity);
                    hiddenRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Negative top and bottom margins pull consecutive detail lines closer
                    // together.
                    layoutParams.setMargins(0, -12, 0, -12);
                    hiddenRowLayout.setLayoutParams(layoutParams);

                    // Inflated with no parent, so the row layout's root layout parameters from XML
                    // are not applied.
                    View view = inflater.inflate(
                            R.layout.row, null);

                    TextView name = (TextView)view.findViewById(R.id.name);
                    TextView value = (TextView)view.findViewById(R.id.value);

                    name.setBackgroundColor(Color.parseColor("#"+COL_COLOR));
                    // The label comes from the report element keyed by the inherited
                    // hiddenElements list at index i, so that list must follow the same order as
                    // the HIDDEN entries collected above.
                    DotReportElement elem = getDotReport().getReportElements().get(hiddenElements.get(i));
                    name.setText(elem.getDisplayText());
                    name.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);


                    value.setBackgroundColor(Color.parseColor("#"+COL_COLOR));
                    value.setText(hiddenElementList.get(i));
                    value.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);

                    hiddenRowLayout.addView(view);
                    hiddenLayout.addView(hiddenRowLayout);

                }



            }
        }

        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

        }

        /**
         * Cached in the row view's tag so recycled views skip findViewById.
         */
        private class ViewHolder {
            public ImageView accordianIndicator;
            public LinearLayout rowLayout;
            public LinearLayout hiddenLayout;
            public XMWTextView name;
            public XMWTextView value;
        }
    }
}
