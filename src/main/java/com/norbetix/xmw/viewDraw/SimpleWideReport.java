/*
 * Shows a report whose rows can be wider than the screen by placing a ListView inside a horizontal
 * scroll view. The list is sized to the total width of its columns. drawTableHeaderRow builds the
 * header labels and returns the column types, lengths and ids. The inner adapter reads the shared
 * mainList to build and fill one cell per LABEL column for each row. Column widths everywhere come
 * from a length string in dp, multiplied by screen density, with a default of 80 dp.
 */
package com.norbetix.xmw.viewDraw;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;

import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleWideReport extends SimpleDotReportListView
{
	/**
	 * The row list; its width is set to the sum of the column widths so the horizontal scroll view
	 * can move it sideways.
	 */
	public ListView listView;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	public int getLayoutResourceId()
	{
		return R.layout.xmw_wide_report_screen_listview;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// rootView comes from the superclass, inflated from the layout given by
		// getLayoutResourceId.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		
		HorizontalScrollView horizontalScrollView = (HorizontalScrollView)rootView.findViewById(R.id.hScroll);
		horizontalScrollView.setFillViewport(true);
		horizontalScrollView.setSmoothScrollingEnabled(true);
		
		listView = (ListView)rootView.findViewById(R.id.reportListView);
		// computeWidth makes the list as wide as all its columns instead of the screen; for
		// example, two 100 dp columns at density 2 give 400 px.
		listView.setLayoutParams(new FrameLayout.LayoutParams(computeWidth(),ViewGroup.LayoutParams.FILL_PARENT));
		
		WideAdapter widePanelAdapter = new WideAdapter();
		listView.setAdapter(widePanelAdapter);
		
		// Asks the scroll view to lay out again now that its child has a new width and an adapter.
		horizontalScrollView.requestLayout();
		return rootView;
	}

	/**
	 * Adds one header label per visible column to tableLayout. It returns three lists in order:
	 * component types, a map from element id to length, and element ids. Types and ids get an
	 * entry for every header value, including HIDDEN, COLOR and COLOR_CLICK ones. Titles and
	 * tempValue get only visible columns, so those two stay parallel with each other, not with the
	 * returned lists.
	 */
	protected ArrayList drawTableHeaderRow(ArrayList headerValues,XMWTableLayout tableLayout,HashMap reportItemHashMap)
	{
		// Reset on each call; the ids of HIDDEN elements are collected here.
		hiddenElements = new ArrayList<String>();
		HashMap colLength = new HashMap();
		ArrayList mainList = new ArrayList();
		ArrayList tempValue = new ArrayList();
		ArrayList colTypes = new ArrayList();
		ArrayList colTitles = new ArrayList();
		for (int ctr1 = 0; ctr1 < headerValues.size(); ctr1++)
		{
			DotReportElement dotReportElement = (DotReportElement) reportItemHashMap.get((String) headerValues.get(ctr1));
			if (dotReportElement.getComponentType().equals("SPEC_CHAR_IND"))
			{
				// SPEC_CHAR_IND columns keep their width but show a blank title.
				colTitles.add("");
				if(dotReportElement.getLength() != null)
				{
					colLength.put(dotReportElement.getElementId(), dotReportElement.getLength());
				}
				tempValue.add(dotReportElement.getElementId());
			}
			else if((dotReportElement.getComponentType().equals("HIDDEN")==false )&&
					(dotReportElement.getComponentType().equals("COLOR")==false)&&
					(dotReportElement.getComponentType().equals("COLOR_CLICK")==false))
			{
				colTitles.add(dotReportElement.getDisplayText());
				if(dotReportElement.getLength() != null)
				{
					colLength.put(dotReportElement.getElementId(), dotReportElement.getLength());
				}
				tempValue.add(dotReportElement.getElementId());
			}
			else
			{
				if(dotReportElement.getComponentType().equals("HIDDEN"))
				{
					hiddenElements.add(dotReportElement.getElementId());
				}
			}
			colTypes.add(dotReportElement.getComponentType());
			mainList.add(dotReportElement.getElementId());
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		XMWTableRow labelRowLayout = new XMWTableRow(getActivity());
		labelRowLayout.setBackgroundResource(R.color.header_bg_color);
		for (int ctr2 = 0; ctr2 < colTitles.size(); ctr2++)
		{
			XMWLabel labelView = new XMWLabel(getActivity());
			labelView.setGravity(Gravity.CENTER);
			labelView.setPadding(5, 10, 5, 10);
			labelView.setTypeface(XmwUtils.getFont(activity,Typeface.BOLD));
			labelView.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			labelView.setText((String) colTitles.get(ctr2));
			Log.e("SimpleWideReport","text = "+(String) colTitles.get(ctr2));
			labelView.setTextColor(activity.getResources().getColor(
					R.color.header_body_color));
			
			TableRow.LayoutParams lParams;
			// For example, the length "120" at density 1.5 gives 180 px; an unparseable string
			// keeps the 80 dp default.
			if ((tempValue.get(ctr2) != null)&&(colLength.get(tempValue.get(ctr2)) != null))
			{
				String length = (String)colLength.get(tempValue.get(ctr2));
				int tempNumber = (int) (80 * metrics.density);
				try
				{
					tempNumber = (int) (Float.parseFloat(length) * metrics.density);
				}
				catch(Exception e)
				{
					
				}
				lParams = new TableRow.LayoutParams(tempNumber,TableRow.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				// Columns with no length take the same 80 dp default as the row cells.
				lParams = new TableRow.LayoutParams((int) (80 * metrics.density),TableRow.LayoutParams.WRAP_CONTENT);
			}
			lParams.rightMargin = 2;
			lParams.bottomMargin = 2;
			labelRowLayout.addView(labelView, lParams);

		}

		tableLayout.addView(labelRowLayout);
		
		ArrayList tempArray = new ArrayList();
		tempArray.add(colTypes);
		tempArray.add(colLength);
		tempArray.add(mainList);
		return tempArray;
	}
	
	/**
	 * Builds each row as a horizontal LinearLayout holding one cell per LABEL column. Every row
	 * has the same shape, so a recycled view only needs its text refilled.
	 */
	class WideAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return getTableRowCount();
		}

		@Override
		public Object getItem(int pos)
		{
			return getTableRowRecordForDisplay(pos);
		}

		@Override
		public long getItemId(int pos)
		{
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent)
		{
			LinearLayout wideViewLayout;
			if (convertView == null)
			{
				wideViewLayout = new LinearLayout(getActivity());
				wideViewLayout.setOrientation(LinearLayout.HORIZONTAL);
				initializeRow(wideViewLayout);
			}
			else
			{
				wideViewLayout = (LinearLayout) convertView;
			}

			configureRow(wideViewLayout, pos);

			return wideViewLayout;
		}
		
		void initializeRow(LinearLayout wideViewPanel)
		{
			// Reads mainList as five entries: display data, post data, column types, lengths and
			// element ids. The first two also fill the shared forwarded-data fields.
			forwardedDataDisplay = (HashMap) mainList.get(0);
			forwardedDataPost = (HashMap) mainList.get(1);
			ArrayList colTypes = (ArrayList) mainList.get(2);
			HashMap colLength = (HashMap) mainList.get(3);
			ArrayList colList = (ArrayList) mainList.get(4);
			wideViewPanel.setLayoutParams(new AbsListView.LayoutParams(computeWidth(),AbsListView.LayoutParams.WRAP_CONTENT));
			for (int ctr = 0; ctr < colList.size(); ctr++)
			{
				if(((String) colTypes.get(ctr)).equals("LABEL"))
				{
					LinearLayout columnLayout = new LinearLayout(getActivity());
					columnLayout.setOrientation(LinearLayout.VERTICAL);
					columnLayout.setLayoutParams(new LinearLayout.LayoutParams(computeColumnWidth((String)colLength.get(colList.get(ctr))), LinearLayout.LayoutParams.WRAP_CONTENT));
					// The tags "column_"+ctr and "XMWTextView" are how configureRow finds this
					// cell again on a recycled row.
					columnLayout.setTag("column_"+ctr);
					
					XMWTextView tempText = new XMWTextView(activity);
					tempText.setMaxLines(2);
					tempText.setTextSize(12);
					tempText.setTag("XMWTextView");
					tempText.setWidth(computeColumnWidth((String)colLength.get(colList.get(ctr))));
					DotReportElement tempReportElement = (DotReportElement)getDotReport().getReportElements().get(colList.get(ctr));
					
					String elementType = tempReportElement.getDataType();
					if(elementType == null)
					{
						elementType = "";
					}
					
					// Numeric-like data types are right-aligned; a null type counts as none of
					// them.
					if (elementType.equals("AMOUNT")
							|| elementType.equals("NUMERIC")
							|| elementType.equals("FLOAT"))
					{
						tempText.setGravity(Gravity.RIGHT);
					}
					
					String colorValue = "ffffff";
					tempText.setBackgroundColor(Color.parseColor("#" + colorValue));
					// getContrastYIQ picks a text color that stays readable on the white
					// background.
					tempText.setTextColor(Color.parseColor(ClientConstants.XMW_UTIL
							.getContrastYIQ(colorValue)));
					
					columnLayout.addView(tempText);
					wideViewPanel.addView(columnLayout);
				}
			}
		}
		
		void configureRow(LinearLayout wideViewPanel,int pos)
		{
			ArrayList rowDataForDisplay = getTableRowRecordForDisplay(pos);
			if (mainList != null)
			{
				if (mainList.size() == 5)
				{
					ArrayList colTypes = (ArrayList) mainList.get(2);
					HashMap colLength = (HashMap) mainList.get(3);
					ArrayList colList = (ArrayList) mainList.get(4);
					for (int ctr = 0; ctr < colList.size(); ctr++)
					{
						if(((String) colTypes.get(ctr)).equals("LABEL"))
						{
							// ctr indexes the full column list, so rowDataForDisplay must hold an
							// entry at every column position, not only at LABEL ones.
							XMWTextView tempText = (XMWTextView)((LinearLayout)wideViewPanel.findViewWithTag("column_"+ctr)).findViewWithTag("XMWTextView");
							
							tempText.setText((String)rowDataForDisplay.get(ctr));
						}
					}
				}
			}
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		@Override
		public int getItemViewType(int pos)
		{
			return 1;
		}

		@Override
		public int getViewTypeCount()
		{
			return 1;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public boolean isEmpty()
		{
			return false;
		}

		@Override
		public boolean isEnabled(int pos)
		{
			// No row is enabled, so rows do not respond to taps.
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer)
		{
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer)
		{
		}
		
	}
	
	/**
	 * Converts a dp length string to pixels using the default display's density, falling back to
	 * 80 dp when the string is null or not a number; for example, "50" at density 3 gives 150.
	 */
	public int computeColumnWidth(String length)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int tempNumber = (int) (80 * metrics.density);
		try
		{
			tempNumber = (int) (Float.parseFloat(length) * metrics.density);
		}
		catch(Exception e)
		{
			
		}
		return tempNumber;
	}

	/**
	 * Sums the widths of LABEL and EXPAND columns, although initializeRow builds cells only for
	 * LABEL ones. For example, at density 1.5 a LABEL of "100" plus an EXPAND with no length gives
	 * 150 + 120 = 270. Returns 0 when mainList is null or does not hold five entries.
	 */
	public int computeWidth()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int tableWidth = 0;
		if(mainList != null)
		{
			if (mainList.size() == 5)
			{
				ArrayList colTypes = (ArrayList) mainList.get(2);
				HashMap colLength = (HashMap) mainList.get(3);
				ArrayList colList = (ArrayList) mainList.get(4);
				
				for (int ctr = 0; ctr < colList.size(); ctr++)
				{
					if(((String) colTypes.get(ctr)).equals("LABEL") ||((String) colTypes.get(ctr)).equals("EXPAND") )
					{
						String length = (String)colLength.get((String)colList.get(ctr));
						int tempNumber = (int) (80 * metrics.density);
						try
						{
							tempNumber = (int) (Float.parseFloat(length) * metrics.density);
						}
						catch(Exception e)
						{
							
						}
						tableWidth = tableWidth+tempNumber;
					}
				}
			}
		}
		System.out.println("Row Width = "+tableWidth);
		return tableWidth;
	}

}
