/*
 * A form field that searches a master list on the server and lets the user pick several results.
 * After configure, a tap opens XMWSearchDialog, whose callback runs runSearchQuery; it builds a
 * DotFormPost from the search text, the search-by field and the values of other form fields named
 * in SEARCH_FILTER, and sends it with searchResultHandler as the reply target. handleSearchResult
 * turns the returned records into display and value arrays and shows them in XMWMultiSelectPopup.
 * On OK the chosen row indices are stored, and configureSelectedItems rebuilds the selected value
 * and display lists and the strip on the secondLine view.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.devsmart.android.ui.HorizontalListView;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XMWMultiSelectSearch extends XMWLinearLayout {

	String title;
	public void setTitle( String _title ){
		title = _title;
	}
	public String getTitle(){
		return title;
	}

	/**
	 * Row positions as decimal strings into displayItems and valueItems of the latest result;
	 * before any search it holds what configure was given.
	 */
	String[] selectedItemsIndices;
	public void setSelectedItemsIndices( String []  _selectedItemIndices ){
		selectedItemsIndices = _selectedItemIndices;
	}
	public String[] getSelectedItemsIndices(){
		return selectedItemsIndices;
	}
	ArrayList<String> selectedValueItems = null;
	ArrayList<String> selectedDisplayItems = null;

	/**
	 * Returns a new array on each call; it is empty until a selection is confirmed, since both
	 * constructors start the lists empty.
	 */
	public String [] getSelectedValueItems(){
		String [] selectedItems = new String[selectedValueItems.size()];
		return selectedValueItems.toArray(selectedItems);
	}
	public String [] getSelectedDisplayItems(){
		String [] selectedItems = new String[selectedDisplayItems.size()];
		return selectedDisplayItems.toArray(selectedItems);
	}

	String[] displayItems;
	String[] valueItems;
	String masterValueMapping;
	HashMap searchExtraProperty;

	DotForm dotForm;
	XMWActivity xmwActivity;
	XMWLinearLayout mainLayout;

	public XMWMultiSelectSearch(Context context) {
		super(context);
		selectedValueItems = new ArrayList<String>();
		selectedDisplayItems = new ArrayList<String>();
	}
	public XMWMultiSelectSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectedValueItems = new ArrayList<String>();
		selectedDisplayItems = new ArrayList<String>();
	}

	/**
	 * Expects the layout to already contain children with the ids firstLine and secondLine.
	 * _searchExtraProperty must be non-null, because runSearchQuery reads SEARCH_FILTER from it on
	 * every search. A required field gets "*" before its label.
	 */
	public void configure( XMWActivity _xmwActivty, XMWLinearLayout _mainLayout, String _title, String[] selectedIndices, String searchBy, String _masterMapping,  HashMap _searchExtraProperty, boolean _required ){
		
		xmwActivity = _xmwActivty;
		mainLayout = _mainLayout;
		title = _title;
		masterValueMapping = _masterMapping;
		searchExtraProperty = _searchExtraProperty;
		selectedItemsIndices = selectedIndices;
		// The listener captures searchBy, so the search dialog always opens with the value passed
		// here.
		this.setOnClickListener( new OnClickListener(){

			@Override
			public void onClick(View v) {
				XMWSearchDialog search = new XMWSearchDialog(getContext() );
				search.setOnSearchClickListener( new XMWSearchDialog.OnSearchClickListener() {
					@Override
					public void onSearchClick(String searchField, String searchText) {
						runSearchQuery( searchField, searchText );
					}
				});
				search.showSearchDialog(searchBy);
			}});
		XMWLabel label = new XMWLabel( this.getContext() );
		if( _required ){
			label.setText( "*" + title );
		}
		else {
			label.setText( title );
		}
		label.setLayoutParams( new LinearLayout.LayoutParams( ClientConstants.COMPONENT_WIDTH,LinearLayout.LayoutParams.WRAP_CONTENT ) );
		LinearLayout ll = (LinearLayout)findViewById(R.id.firstLine );
		ll.addView( label );
		HorizontalListView hlv = (HorizontalListView)findViewById(R.id.secondLine);

	}

	void configureSelectedItems(){

		if(selectedValueItems==null){
			selectedValueItems = new ArrayList<String>();
		}
		else {
			selectedValueItems.clear();
		}
		if(selectedDisplayItems==null){
			selectedDisplayItems = new ArrayList<String>();
		}
		else {
			selectedDisplayItems.clear();
		}
		// An index at or past valueItems.length is skipped and the two lists stay parallel.
		// Example: valueItems ["C01","C02"] with indices ["1","5"] gives values ["C02"].
		for( int i=0; i<selectedItemsIndices.length; i++){
			int indx = Integer.parseInt(selectedItemsIndices[i]);
			if( indx < valueItems.length ){
				selectedValueItems.add(valueItems[indx]);
				selectedDisplayItems.add(displayItems[indx]);
			}
		}
		HorizontalListView hlv = (HorizontalListView)findViewById(R.id.secondLine);
		// A new adapter is set each time, because this adapter keeps no registered observers to
		// notify.
		hlv.setAdapter(new SelectedItemListAdapter() );
	}

	/**
	 * Feeds the horizontal strip with one bordered label per entry of selectedDisplayItems; the
	 * count is zero while that list is null.
	 */
	class SelectedItemListAdapter implements ListAdapter {

		@Override
		public int getCount() {
			int count = 0;
			if( selectedDisplayItems != null ){
				count = selectedDisplayItems.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return selectedItemsIndices[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new label is built on every call; the recycled view is not reused.
			XMWLabel label = new XMWLabel( getContext() );
			label.setText( selectedDisplayItems.get(position) );
			RelativeLayout.LayoutParams layout=new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH,RelativeLayout.LayoutParams.WRAP_CONTENT );
			label.setPadding(5,5,5,5 );
			label.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.multi_select_item_border));
			label.setLayoutParams(layout);
			return label;
		}

		@Override
		public int getViewTypeCount() {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

	}

	void runSearchQuery( String _searchField, String _searchText ) {

		DotFormPost searchPost = new DotFormPost();
		searchPost.getPostData().put( "SEARCH_TEXT", _searchText );
		searchPost.getPostData().put( "SEARCH_BY", _searchField );
		searchPost.setModuleId( ClientVariable.currentModuleContext() );
		searchPost.setDocId(masterValueMapping);
		// The text and search-by field are always sent; the filter adds criteria read from the
		// views in mainLayout whose tags match.
		String filter =(String)searchExtraProperty.get("SEARCH_FILTER");
		if( filter != null ){

			// Splits on any non-word character, so "CITY,STATE" and "CITY STATE" both give the
			// field ids CITY and STATE.
			String[] fields = filter.split("\\W"); //split for \W

			for( String fieldId : fields ) {
				View dformField = mainLayout.findViewWithTag( fieldId );
				if( dformField instanceof XMWMultiSelect ){
					XMWMultiSelect multiSelect = (XMWMultiSelect)dformField;
					String [] searchByFieldValueItems = multiSelect.getSelectedValueItems();
					// Joins the selected values with commas, so ["A","B","C"] becomes "A,B,C" and
					// an empty selection gives "".
					StringBuilder sb = new StringBuilder();
					for( int i=0; i< searchByFieldValueItems.length; i++ ){
						String item = searchByFieldValueItems[i];
						sb.append(item);
						//append "," for items
						if( i< searchByFieldValueItems.length-1 )
							sb.append(",");
					}

					//get search field to masterdb field mapping and use it to set value item
					String searchFieldMap = (String)searchExtraProperty.get(fieldId);
					// searchExtraProperty maps a form field id to a master database field name;
					// without a mapping the field id itself is the key.
					if( searchFieldMap != null ){
						//map value to its corresponding masterdb field name
						searchPost.getPostData().put( searchFieldMap, sb.toString() );
					}
					else {
						searchPost.getPostData().put( fieldId, sb.toString() );
					}
				}
				else if( dotForm != null ){
					// Fields other than multi-selects are read only when a DotForm is set, because
					// the component type comes from its element with the same id.
					DotFormElement dfe = (DotFormElement)dotForm.getFormElements().get(fieldId);
					if( dfe != null ){
						if( dfe.getComponentType().equals("DROPDOWN") ){
							String searchFieldMap = (String)searchExtraProperty.get(fieldId);
							String value;
							// A spinner keeps its value items as attach data indexed by the
							// selected position; any other dropdown field must be an XMWDropdown.
							if( dformField instanceof XMWSpinner ){
								XMWSpinner dropdown = (XMWSpinner)dformField;
								int index = dropdown.getSelectedItemPosition();
								String[] valItems = (String[])dropdown.getAttachData();
								value = valItems[index];
							}
							else{
								XMWDropdown dropdown = (XMWDropdown)dformField;
								int index = dropdown.getSelectedIndex();
								String[] valItems = (String[])dropdown.getValueItems();
								value = valItems[index];
							}
							if( searchFieldMap != null ){
								//map value to its corresponding masterdb field name
								searchPost.getPostData().put( searchFieldMap, value );
							}
							else {
								searchPost.getPostData().put( fieldId, value );
							}
						}
						else if( dfe.getComponentType().equals("TEXTFIELD") ){
							String searchFieldMap = (String)searchExtraProperty.get(fieldId);
							if( searchFieldMap != null ){
								//map value to its corresponding masterdb field name
								searchPost.getPostData().put( searchFieldMap, ((XMWEditText)dformField).getText().toString() );
							}
							else {
								searchPost.getPostData().put( fieldId, ((XMWEditText)dformField).getText().toString() );
							}
						}
					}
				}
			}
		}
		// The call returns at once; the reply reaches handleSearchResult through
		// searchResultHandler.
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork( "FOR_SEARCH",searchPost, xmwActivity, XmwcsConstant.SERVICE_URL, searchResultHandler );

	}

	/**
	 * Created when the field is constructed, so it binds to that thread's Looper. Exceptions from
	 * handling a result are caught and printed rather than thrown into the looper.
	 */
	Handler searchResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				Object obj = msg.obj;
				handleSearchResult( obj );
			}
			catch(Exception e ){
				e.printStackTrace();
			}
		}
	};

	void handleSearchResult( Object obj ) {

		NetworkHelperImpl helper = (NetworkHelperImpl)obj;
		SearchResponse searchResponse = (SearchResponse)helper.getResponseData();
		ArrayList<ArrayList<String>> response = searchResponse.getSearchRecord();

		// valueItems is null only until the first result is handled, which is how the first list
		// is recognised.
		String[] preselectedIndices = ( valueItems == null ) ? selectedItemsIndices : new String[0];
		displayItems = new String[response.size()];
		valueItems = new String[response.size()];

		for( int r=0; r<response.size(); r++ ){
			ArrayList<String> ll = response.get(r);
			// A record needs at least two columns: ["C01","Acme"] gives display "C01 - Acme" and
			// value "C01". A shorter record leaves null at its row in both arrays.
			if( ll.size() >= 2 ){
				String displayItem = ll.get(0)+ " - "+ll.get(1);
				displayItems[r] = displayItem; 
				valueItems[r] = ll.get(0);
			}
		}

		List<String> listDisplayItems = new ArrayList<String>();
		for( int i=0; i<displayItems.length; i++ ){
			listDisplayItems.add( displayItems[i] );
		}

		XMWMultiSelectPopup multiSelectPopup = new XMWMultiSelectPopup(this.getContext() );
		multiSelectPopup.setOnOkChangeListener( new XMWMultiSelectPopup.OnOkCLickListener() {
			@Override
			public void onOkClick(String[] items) {
				// The indices refer to rows of this result list, now held in displayItems and
				// valueItems, so the new selection replaces any earlier one.
				setSelectedItemsIndices(items);
				configureSelectedItems(); //set selected value items and display items
			}
		} );
		// Indices given to configure preselect rows only in the first result list; later results start with none.
		multiSelectPopup.showMultiSelectPopup(listDisplayItems, preselectedIndices );

	}

	/**
	 * Optional; without a form, runSearchQuery reads only the XMWMultiSelect fields named in the
	 * filter.
	 */
	public void setDotForm( DotForm dForm ) {
		dotForm = dForm;
	}

	public DotForm getDotForm( ) {
		return dotForm;
	}

}
