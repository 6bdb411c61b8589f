/*
 * Renders a profile as label-value rows built by hand into layout_list, taking its data from the
 * inherited reportPostResponse. Header data gives one row per map entry, with fixed labels for six
 * known keys. Each table row then gives a row labelled by its third column with its fourth column
 * as the value. The inherited header, table and list views are hidden, so only these rows show.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserProfile extends SimpleDotReportListView {

    /**
     * Shared by every row. Both cells have width 0 and weight 0.5, so they split a row in half;
     * each divider is 1 pixel tall with 2 pixel margins above and below.
     */
    LinearLayout.LayoutParams childParams, dividerLineParams;
    HashMap<Object,Object> headerData;
    ArrayList<ArrayList<String>> rowsData;
    // views
    LinearLayout layoutList;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // reportPostResponse must already be set when this runs, because setListData reads it
        // directly. The inherited views are hidden only after the rows are built.
        rootView = inflater.inflate(getLayoutResourceId(), container, false);

        inflateScreen(rootView);
        setHasOptionsMenu(true);
        getExtraAddedViews(rootView);
        setListData();
        headerLayout.setVisibility(View.GONE);
        tableLayout.setVisibility(View.GONE);
        reportListView.setVisibility(View.GONE);

        return rootView;
    }

    public void getExtraAddedViews(View rootView) {
        layoutList = (LinearLayout) rootView.findViewById(R.id.layout_list);
    }

    /**
     * Header rows always come before table rows because of the call order at the end.
     */
    public void setListData() {

        headerData = reportPostResponse.getHeaderData();
        rowsData = reportPostResponse.getTableData();
        childParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        childParams.weight = 0.5f;

        dividerLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        dividerLineParams.setMargins(0, 2, 0, 2);

        setHeaderDataToList();
        setTableDataToList();


    }

    // set Headder data to the list
    public void setHeaderDataToList() {

        // Rows follow the map's iteration order, which for a HashMap is not a fixed field order.
        // Keys other than the six below get an empty label but still show their value. Each entry
        // is removed after it is drawn, so headerData is empty when the loop ends and a second
        // call would add no rows.
        Iterator it = headerData.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            String key = (String)pair.getKey();
            Log.e("UserProfile","key = "+key);
            Log.e("UserProfile","value = "+(String)pair.getValue());
            LinearLayout listLayout = new LinearLayout(activity);
            listLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView tvTitle = new TextView(activity);
            // Set the title in title textview
            if (key.equals("FIRST_NAME")) {
                tvTitle.setText("First Name");
            } else if (key.equals("LAST_NAME")) {
                tvTitle.setText("Last Name");
            } else if (key.equals("DATE_OF_BIRTH")) {
                tvTitle.setText("Date of Birth");
            } else if (key.equals("EMPLOYEE_CODE")) {
                tvTitle.setText("Employee Code");
            } else if (key.equals("MOBILE_NUMBER")) {
                tvTitle.setText("Mobile Number");
            } else if (key.equals("EMAIL_ID")) {
                tvTitle.setText("Email Id");
            }
            tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.body_color));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
            tvTitle.setLayoutParams(childParams);
            tvTitle.setGravity(Gravity.LEFT);
            tvTitle.setTypeface(XmwUtils.getFont(activity, 2));

            View viewLine = new View(activity);
            viewLine.setLayoutParams(dividerLineParams);
            viewLine.setBackground(ContextCompat.getDrawable(activity, R.color.body_color));

            TextView tvPropertyValue = new TextView(activity);
            // Set the data in data textview
            tvPropertyValue.setText((String)pair.getValue());
            tvPropertyValue.setTextColor(ContextCompat.getColor(activity, R.color.body_color));
            tvPropertyValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
            tvPropertyValue.setLayoutParams(childParams);
            tvPropertyValue.setGravity(Gravity.LEFT);
            tvPropertyValue.setTypeface(XmwUtils.getFont(activity, 2));

            listLayout.addView(tvTitle);
            listLayout.addView(tvPropertyValue);

            layoutList.addView(listLayout);
            layoutList.addView(viewLine);
            it.remove();
        }

    }

    // set table data to the list
    public void setTableDataToList() {

        // Each row needs at least four columns: column 2 is the label and column 3 the value,
        // while columns 0 and 1 are not shown.
        for(int i=0; i<rowsData.size(); i++) {
            LinearLayout listLayout = new LinearLayout(activity);
            listLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView tvTitle = new TextView(activity);
            // Set the title in title textview
            tvTitle.setText(rowsData.get(i).get(2));
            tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.body_color));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
            tvTitle.setLayoutParams(childParams);
            tvTitle.setGravity(Gravity.LEFT);
            tvTitle.setTypeface(XmwUtils.getFont(activity, 2));

            View viewLine = new View(activity);
            viewLine.setLayoutParams(dividerLineParams);
            viewLine.setBackground(ContextCompat.getDrawable(activity, R.color.body_color));

            TextView tvValue = new TextView(activity);
            // Set the data in data textview
            tvValue.setText(rowsData.get(i).get(3));
            tvValue.setTextColor(ContextCompat.getColor(activity, R.color.body_color));
            tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
            tvValue.setLayoutParams(childParams);
            tvValue.setGravity(Gravity.LEFT);
            tvValue.setTypeface(XmwUtils.getFont(activity, 2));

            listLayout.addView(tvTitle);
            listLayout.addView(tvValue);

            // Each row is followed by its own divider, the same as the header rows.
            layoutList.addView(listLayout);
            layoutList.addView(viewLine);
        }

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.user_profile;
    }
}
