/*
 * Shows a list of recent records as a report screen. It looks up the DotReport whose id comes from
 * the ReportPostResponse, adds a page header, then walks the report's places, drawing HEADER
 * elements as labels and TABLE rows as an expandable list. Header values come from forwarded
 * display data or the response's header data, and values flagged for forwarding are written back
 * into both forwarded maps. Each table row becomes one group whose single child lists every
 * visible column; tapping that child opens a DocumentViewScreen for the id at the same index in
 * maxDocIdList.
 */
package com.norbetix.xmw.viewDraw;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RecentRecordsScreen extends Fragment{
	
	XMWActivity activity;
	ReportPostResponse reportPostResponse;
	HashMap<String, Object> forwardedDataDisplay, forwardedDataPost;
	View rootView;
	/**
	 * Document ids in the same order as the response's table rows; getChildView indexes this list
	 * by group position, so it needs an entry for every row.
	 */
	ArrayList<String> maxDocIdList = new ArrayList<String>();
	public RecentRecordsScreen() {
		super();
	}

	public RecentRecordsScreen(ArrayList<String> maxDocIdList, HashMap<String, Object> forwardedDataDisplay, HashMap<String, Object> forwardedDataPost, ReportPostResponse reportPostResponse) {
		super();
		this.forwardedDataDisplay = forwardedDataDisplay;
		this.forwardedDataPost = forwardedDataPost;
		this.reportPostResponse = reportPostResponse;
		this.maxDocIdList = maxDocIdList;		
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Stored here because onCreate runs before onCreateView, and every view built later uses
		// this activity as its context.
		this.activity = (XMWActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in the field because drawTable looks up the list view and the main layout through
		// it later in this same call chain.
		rootView  = inflater.inflate(R.layout.xmw_complex_report_screen, container, false);
		inflateScreen(rootView);
		return rootView;
	}
	
	
	private void inflateScreen(View rootView) {
		// Any failure, such as a report id absent from the report map, is printed and stops
		// drawing, leaving whatever was already added on screen.
		try {				
			XMWLinearLayout mainLayout = (XMWLinearLayout) rootView.findViewById(R.id.mainLayoutUp);
			ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());	
			// The report definition is found by the response's view report id in the report map of
			// the current module.
			DotReport dotReport = (DotReport) clientVariable.getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());						
			//drawing a header page.
			ClientConstants.COMPONET_DRAW.addHeader(activity, mainLayout, getResources().getString(R.string.recent_requests));
			this.makeReportScreen(dotReport ,reportPostResponse, forwardedDataDisplay, forwardedDataPost, mainLayout);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	/**
	 * generating a complex report page.
	 * drawing main layout.
	 * @param dotReport
	 * @param response
	 * @param forwardedDataDisplay
	 * @param forwardedDataPost
	 * @param mainLayout
	 */
	private void makeReportScreen(DotReport dotReport,ReportPostResponse response, HashMap forwardedDataDisplay, HashMap forwardedDataPost, XMWLinearLayout mainLayout)
	{
		 // Each token of reportPlaces broken on "$" is handled as one place name, in the order the
		 // tokens appear.
		 ArrayList<Object> componentPlaceRef  = XmwUtils.breakStringTokenAsArrayList(dotReport.getReportPlaces(), "$");
		 for(int i =0; i<componentPlaceRef.size(); i++)
		 {
			 String componentPlace = (String) componentPlaceRef.get(i);
			 System.out.println("component Place--->"+componentPlace);
			 // Element ids for this place, as filtered and ordered by sortReportComponents; FOOTER
			 // and SUBHEADER still get their list but draw nothing.
			 ArrayList componentPositionIndex = this.sortReportComponents(dotReport.getReportElements(), componentPlace);
			 //header
			 if(componentPlace.equals("HEADER"))
			 {
				 drawHeader( componentPositionIndex, mainLayout, forwardedDataDisplay,forwardedDataPost, dotReport.getReportElements(), response);
			 }
			 //table
			 else if(componentPlace.equals("TABLE"))
			 {
				 
				 drawTable(componentPositionIndex, response, dotReport.getReportElements());
			 }
			 //Footer
			 else if(componentPlace.equals("FOOTER"))
			 {
				 
			 }
			 else if(componentPlace.equals("SUBHEADER"))
			 {
				 
			 }
		 }
		
	}
	
	
	/**
	 * Adapter over the response rows: each row in list is one group, and label holds the column
	 * captions, where caption i pairs with value i of every row.
	 */
	public class MyExpandableAdapter extends BaseExpandableListAdapter {

		public ArrayList<ArrayList<String>> list;
		public ArrayList<String> label;
		public XMWActivity activity;
		/**
		 * Index of the group expanded last, or -1 before any expansion; onGroupExpanded uses it to
		 * collapse the earlier group so only one stays open through this path.
		 */
		int lastClicked = -1;

		public MyExpandableAdapter(XMWActivity activity,ArrayList<ArrayList<String>> list, ArrayList<String> label) {
			this.list = list;
			this.activity = activity;
			this.label = label;
			minflater = this.activity.getLayoutInflater();
		}

		LayoutInflater minflater;

		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// The child layout is inflated anew on each call instead of reusing convertView, so
			// text views added by an earlier call are not stacked a second time.
			convertView = minflater.inflate(R.layout.expand_child_row, null);	
			XMWLinearLayout childLinearLayout = (XMWLinearLayout) convertView.findViewById(R.id.mainLayout);
			for(int i=0;i<label.size();i++)
			{
				// One caption and value pair per visible column; a row with fewer values than
				// there are captions makes get throw IndexOutOfBoundsException.
				ClientConstants.COMPONET_DRAW.addTextView(activity, childLinearLayout, null, "", label.get(i), list.get(groupPosition).get(i),true);
			}
			childLinearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {					
					// The row's group position is also the index into maxDocIdList, so the two
					// lists have to stay aligned.
					DocumentViewScreen documentView = new DocumentViewScreen(maxDocIdList.get(groupPosition));
					// The document screen is added on top of the current content rather than
					// replacing it, and the back stack entry is named by the current time so each
					// tap makes a distinct entry.
					activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).add(R.id.menu_detail_container, documentView).addToBackStack(""+ System.currentTimeMillis() ).commit(); 
				}
			});
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			// Every row has exactly one child, the panel listing all its columns.
			return 1;
		}

		public Object getGroup(int groupPosition) {
			return null;
		}

		public int getGroupCount() {
			return list.size();
		}

		public long getGroupId(int groupPosition) {
			return 0;
		}
		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			
			// The list is found through the activity, so this relies on a view with id expand_list
			// being in the activity's current hierarchy.
			ExpandableListView expList = (ExpandableListView) activity.findViewById(R.id.expand_list);
			
			if(lastClicked != -1 && lastClicked != groupPosition)
			{
				expList.collapseGroup(lastClicked);
			}
			lastClicked =  groupPosition;			
			super.onGroupExpanded(groupPosition);
		}

		
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = minflater.inflate(R.layout.expand_group_row, null);
			}
			
			int colorArray[] = new int[4];
			colorArray[0]= R.color.highlight1;			
			colorArray[1]= R.color.highlight2;
			colorArray[2]= R.color.highlight3;
			colorArray[3]= R.color.highlight4;			

			// The loop below subtracts 4 until the index fits, which is groupPosition modulo 4:
			// group 6 becomes 2 and takes highlight3, group 4 becomes 0 and takes highlight1, so
			// the four colors repeat down the list.
			int colorCount = groupPosition;
			
			while(true){
				if(colorCount>(colorArray.length-1)){
					colorCount = colorCount-colorArray.length;
				}else{
					break;
				}
			}
			
			
			// The color resource is read as a string and parsed by Color.parseColor, so each
			// highlight entry has to be a color string that parseColor accepts.
			String pickerColor = activity.getString(colorArray[colorCount]);
			
			
			((RelativeLayout)convertView.findViewById(R.id.highlight_color)).setBackgroundColor(Color.parseColor(pickerColor));
			((CheckedTextView) convertView	.findViewById(R.id.textView1)).setText(label.get(0)+ " : "+ list.get(groupPosition).get(0));
		
			((CheckedTextView) convertView.findViewById(R.id.textView1)).setChecked(isExpanded);
			
			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

	
	
	
	
	private void drawTable(ArrayList tableElements,ReportPostResponse response,HashMap<String, DotReportElement> formElement)
	{

		ArrayList<ArrayList<String>> tableData = response.getTableData(); 
		// An empty response table shows a single no-records label in the main layout instead of
		// setting an adapter.
		if(tableData.isEmpty())
		{
			XMWLabel label = new XMWLabel(activity);
			label.setText(getResources().getString(R.string.no_records));
			
			XMWLinearLayout childLinearLayout = (XMWLinearLayout) rootView.findViewById(R.id.mainLayoutUp);
				
		    childLinearLayout.addView(label);
		}
		else
		{
			ArrayList<String> label = new ArrayList<String>();
			for (int i = 0; i < tableElements.size(); i++) {
				
				DotReportElement tableElement = formElement.get((String) tableElements.get(i));
				// Only non-HIDDEN elements get a caption; the adapter pairs caption i with value i
				// of each row, so row values line up with this filtered order.
				if(!tableElement.getComponentType().equals("HIDDEN"))
				{
					label.add(tableElement.getDisplayText());	
				}
			}
			ExpandableListView expandAbleListView = (ExpandableListView) rootView.findViewById(R.id.expand_list);
			
			MyExpandableAdapter adapter = new MyExpandableAdapter(activity, tableData,label);
			expandAbleListView.setAdapter(adapter);
			
		}		

	}

	

	/**
	 * sets header
	 * @param tableElements
	 * @param mainlayout
	 * @param forwardedDataDisplay
	 * @param forwardedDataPost
	 * @param formElement
	 * @param response
	 */
	private void drawHeader(ArrayList tableElements, XMWLinearLayout mainlayout, HashMap forwardedDataDisplay,HashMap forwardedDataPost, HashMap formElement, ReportPostResponse response)
	{
		String value = "";			

		 XMWLabel label;
        
		 HashMap<Object, Object> dataMap = response.getHeaderData();
		 
		 
		 
		 for (int i = 0; i < tableElements.size(); i++) {
			 
			 DotReportElement tableElement = (DotReportElement) formElement.get((String) tableElements.get(i)); 			 
			 // Every header element shows its caption, but the value label below is only added
			 // when the element has a style.
			 this.addLabel(mainlayout, tableElement.getDisplayText());
			
				 
				// A non-null valueDependOn whose key has a forwarded display value takes that
				// value; otherwise the value comes from the header data under the element's own
				// id, and may be null.
				if(tableElement.getValueDependOn()!=null && forwardedDataDisplay.get(tableElement.getValueDependOn()) !=null )
				{
					value = (String) forwardedDataDisplay.get(tableElement.getValueDependOn()); 						
				}else{
					value = (String) dataMap.get(tableElement.getElementId());
				}
				
				
			 if(tableElement.getComponentStyle()!=null)
			 {					 
				 label = this.addLabel(mainlayout, value);
				 this.styleOfLabel(tableElement.getComponentStyle(), label);
			 }
			//forwarding the value
			if(tableElement.isUseForward())
			{
				// Writing into forwardedDataDisplay here also lets a later header element in this
				// same loop pick the value up through its valueDependOn.
				forwardedDataDisplay.put(tableElement.getElementId(), value);
				forwardedDataPost.put(tableElement.getElementId(), value);
			}
		 }
		
	}
	
	
	/**
	 * sorting report page components as per position.
	 * @param formElement
	 * @param componentPlace
	 * @return
	 */
	public ArrayList sortReportComponents(HashMap formElement,String componentPlace)
	{
		 //collecting the displayed elements of this place
		 Iterator iterator = formElement.keySet().iterator();	 
		 ArrayList elementsList = new ArrayList();
		 ArrayList positionList = new ArrayList();

		 String tableId = "";
		 while( iterator.hasNext())
		 {	 
			 tableId = (String) iterator.next();
			 DotReportElement tableElement = (DotReportElement) formElement.get(tableId);
			 // Only displayed elements in the matching place are collected, and both lists grow in
			 // step so entry k of one belongs to entry k of the other, which is the pairing the
			 // position sort relies on.
			 if(tableElement.isComponentDisplay() && tableElement.getPlace().equals(componentPlace))
			 {				
				 elementsList.add(tableId);
				 positionList.add(tableElement.getElementPosition());				 
			 }
		 }
		 
		//sorting the components by position
			
		XmwUtils.sortListOnPosition(elementsList, positionList);
		 
		 System.out.println("Report Components Position Vector size "+positionList.size());
		 // The result holds element ids, not elements; callers look each id up in the same map.
		 return elementsList;
	}
	
	
	/**
	 * 
	 * @param topViewLayout
	 * @param message
	 * @return
	 */
	public XMWLabel addLabel(XMWLinearLayout topViewLayout, String message)
	{						
		// Each label gets its own RelativeLayout row, padded 5 px on every side and stretched to
		// the parent's width, so alignment rules set later by styleOfLabel act inside that row.
		RelativeLayout mainLayout = new RelativeLayout(activity);
		int padding = 5;
		mainLayout.setPadding(padding, padding, padding, padding);
		
		RelativeLayout.LayoutParams mainLayoutParam  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);		
		
		XMWLabel lblCaption;
		RelativeLayout.LayoutParams lblParams;

		lblCaption = new XMWLabel(activity);

		lblCaption.setText(message);
		
		lblCaption.setMaxLines(2);
		// Width is the shared ClientConstants.COMPONENT_WIDTH rather than wrap content, and the
		// text is held to at most two lines.
		lblParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		lblParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lblParams.addRule(RelativeLayout.CENTER_VERTICAL);
		lblCaption.setLayoutParams(lblParams);
		mainLayout.addView(lblCaption);
		mainLayout.setLayoutParams(mainLayoutParam);
		topViewLayout.addView(mainLayout);			
		// The label is returned so drawHeader can apply an element's style to its layout params.
		return lblCaption;
	}
	
	
	
	/**
	 * 
	 * @param style
	 * @param lblCaption
	 */
	private RelativeLayout.LayoutParams styleOfLabel( String style, XMWLabel lblCaption)
	{		
		// Edits the params object the label already holds, so rules added here sit next to the
		// ALIGN_PARENT_LEFT and CENTER_VERTICAL set by addLabel.
		RelativeLayout.LayoutParams lblParams = (RelativeLayout.LayoutParams)lblCaption.getLayoutParams();
		
		HashMap map = XmwUtils.getExtendedPropertyMap(style);
		
		// Alignment values other than the four listed, and LINE values other than MULTILINE,
		// change nothing.
		if(map.get("ALIGNMENT")!=null)
		{
			String alignment = (String) map.get("ALIGNMENT");
			if(alignment.equals("LEFT"))
			{
				lblParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			else if(alignment.equals("RIGHT"))
			{
				lblParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			
			else if(alignment.equals("HECNTER"))
			{
				lblParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			
			else if(alignment.equals("VCENTER"))
			{
				lblParams.addRule(RelativeLayout.CENTER_VERTICAL);
			}
		}
		if(map.get("LINE")!=null)
		{
			String line = (String) map.get("LINE");
			if(line.equals("MULTILINE"))
			{
				lblCaption.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

			}
			else if(line.equals("TICKER"))
			{
				
			}
			else if(line.equals("NEWLINE"))
			{
				
			}
			
		}
        
		return lblParams;
	}


	


}
