/*
 * Runs a search popup for a form field: a dialog with a text box, a radio group of search-by
 * options and a search button posts the query over the network, then shows the results as a
 * filterable list. Picking a result stores it in SearchRequestDB, copies its columns into other
 * form fields, refreshes the source search field's list from stored records and, in the edit flow,
 * writes the label into the source text box. The show methods store activity, mainLayout, the
 * source view and dialog in fields that the button, handler and list callbacks read later. So a
 * show method must run before any of those callbacks. The result dialog replaces the search dialog
 * in the same dialog field.
 */
package com.norbetix.xmw.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWRadioButton;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.customcomponents.XMWSearchField;
import com.norbetix.xmw.customcomponents.XMWTextArea;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.SearchRequestDB;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One instance serves one search session, because the callbacks close over its fields rather than
 * over parameters.
 */
public class SearchFieldUtils {

	
	/**
	 * Tag given to the query text box inside the dialog layout; the search button finds the box
	 * again by this tag.
	 */
	public final String SEARCH_TEXT_FIELD_ID = "SEARCH_TEXT_FIELD_ID";
	/**
	 * Tag of the search-by radio group, also reused as the post key for the selected option.
	 */
	public final String SEARCH_BY = "SEARCH_BY";
	public static final String SEARCH_TEXT = "SEARCH_TEXT";
	
	/**
	 * Holds whichever dialog is open: first the search dialog, then the result or no-records
	 * dialog created in handleSearchResult.
	 */
	XMWDialog dialog = null;
	
	/**
	 * Assigned only by showSearchDialog, from a tag lookup in mainLayout; the edit flow leaves it
	 * unchanged.
	 */
	private XMWSearchField searchComponent;
	private XMWLinearLayout mainLayout;
	private XMWActivity activity;

	/**
	 * Extra key/value pairs copied into every search post after the text and search-by entries.
	 */
	HashMap<String, String> dependentValueMap;
	DotFormElement dotFormElement;
	DotForm dotForm; 
	/**
	 * Passed as the string "10" to limit how many stored records getSearchRecords returns.
	 */
	private int maxRecords = 10;
	
	
	/**
	 * Leaves dotForm null, so setOtherDependentFormComponents returns at once on such an instance;
	 * the item-click code uses one only to build the stored-records adapter.
	 */
	public SearchFieldUtils() { }

	
	public SearchFieldUtils(DotForm dotForm, DotFormElement dotFormElement, 
			HashMap<String, String> dependentValueMap) {
		super();
		this.dotForm = dotForm;		
		this.dotFormElement = dotFormElement;
		this.dependentValueMap = dependentValueMap;
	}
	
	
	/**
	 * Search flow for an XMWSearchField source; a pick updates that field's adapter and selection.
	 */
	public void showSearchDialog(XMWActivity activity, XMWLinearLayout mainLayout, 
			String searchComponentSource, String searchByStringSeparateByDollar, 
				String masterValueMapping){		
		this.activity = activity;
		this.mainLayout = mainLayout;		
		XMWLinearLayout searchLayout = new XMWLinearLayout(activity);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);		
		searchLayout.setLayoutParams(layoutParams);		
		searchLayout.setOrientation(LinearLayout.VERTICAL);		
		//Add Header
		ClientConstants.COMPONET_DRAW.addHeader(activity, searchLayout,activity.getResources().getString(R.string.search));		
		//Add Text Editor
		ClientConstants.COMPONET_DRAW.addEditText(activity, searchLayout, null, this.SEARCH_TEXT_FIELD_ID, 
				activity.getResources().getString(R.string.search), null, true, "", "", 0);
		
		//Add RadioButton
		Object objectReturn[] = getRadioGroup(searchByStringSeparateByDollar);
		// Index 0 holds the search-group keys sent to the server, index 1 the labels shown; a key
		// missing from the SEARCH_GROUP map leaves null at its position in both arrays.
		String rb_attach[] = (String[])objectReturn[0];
		String rb_value[] = (String[])objectReturn[1];		
		String selectedRadioBtn = "";
		// The first label starts checked, so a search-by value is posted even if the user never
		// touches the group.
		if(rb_value!= null && rb_value.length > 0){ //Initial Value
			selectedRadioBtn = rb_value[0];
		}
		ClientConstants.COMPONET_DRAW.addRadioGroup(activity, 
				searchLayout, this.SEARCH_BY, "",rb_value,rb_attach, true, selectedRadioBtn);		
		//Add Search Button		
		searchComponent = (XMWSearchField) mainLayout.findViewWithTag(searchComponentSource);
		addAndHandleSearchButton(activity, searchLayout, masterValueMapping, false);
		
		dialog = new XMWDialog(activity );	
        dialog.setView(searchLayout);
        dialog.show();
	}
	
	/**
	 * Source text box for the edit flow; setOtherDependentFormComponents also falls back to it
	 * when searchComponent is null.
	 */
	XMWEditText searchText;
	/**
	 * Edit-flow variant of showSearchDialog: the source is an XMWEditText, and a pick writes its
	 * label into that box.
	 */
	public void showDialogForSearchEdit(XMWActivity activity, XMWLinearLayout mainLayout, 
			String searchComponentSource, String searchByStringSeparateByDollar, 
				String masterValueMapping){
		this.activity = activity;
		XMWLinearLayout searchLayout = new XMWLinearLayout(activity);
		this.mainLayout = mainLayout;		
		searchText =  (XMWEditText) this.mainLayout.findViewWithTag(searchComponentSource);		
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);		
		searchLayout.setLayoutParams(layoutParams);		
		searchLayout.setOrientation(LinearLayout.VERTICAL);		
		//Add Header
		ClientConstants.COMPONET_DRAW.addHeader(activity, searchLayout,activity.getResources().getString(R.string.search));		
		//Add Text Editor
		ClientConstants.COMPONET_DRAW.addEditText(activity, searchLayout, null, this.SEARCH_TEXT_FIELD_ID, 
				activity.getResources().getString(R.string.search), null, true, "", "", 0);		
		//Add RadioButton
		Object objectReturn[] = getRadioGroup(searchByStringSeparateByDollar);
		String rb_attach[] = (String[])objectReturn[0];
		String rb_value[] = (String[])objectReturn[1];		
		String selectedRadioBtn = "";
		if(rb_value!= null && rb_value.length > 0){ //Initial Value
			selectedRadioBtn = rb_value[0];
		}		
		ClientConstants.COMPONET_DRAW.addRadioGroup(activity, 
				searchLayout, this.SEARCH_BY, "",rb_value,rb_attach, true, selectedRadioBtn);		
		//Add Search Button		
		addAndHandleSearchButton(activity, searchLayout, masterValueMapping, true);
		
		dialog = new XMWDialog(activity);	
        dialog.setView(searchLayout);
        dialog.show();
	}
	
	
	/**
	 * Appends a centred search button to the dialog layout; its click posts the query and routes
	 * the response to handleSearchResult with the same masterValueMapping and edit flag.
	 */
	private void addAndHandleSearchButton(final XMWActivity activity, 
			final XMWLinearLayout linearLayout, 
			final String masterValueMapping, final boolean isEditResult
			){
		
		RelativeLayout rLayout2 = new RelativeLayout(activity);
		rLayout2.setPadding(15, 5, 15, 5);
		rLayout2.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		final XMWButton searchBtn = new XMWButton(activity);
		searchBtn.setText(activity.getResources().getString(R.string.search));
		searchBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//service call
				DotFormPost dotFormPost = new DotFormPost();
				// Searched in the dialog layout, not mainLayout, because the query box exists only
				// inside the dialog.
				XMWEditText searchText = (XMWEditText) linearLayout.findViewWithTag(SEARCH_TEXT_FIELD_ID);
				dotFormPost.getPostData().put(SEARCH_TEXT , searchText.getText());
				
				XMWRadioGroup rGroup = (XMWRadioGroup) linearLayout.findViewWithTag(SEARCH_BY);
				// Kept when no button is checked; if several were checked the loop would keep the
				// last one's attach data.
				String searchBy = "SBC"; //initially
				for (int t = 0; t < rGroup.getChildCount(); ++ t) {
					XMWRadioButton rButton = (XMWRadioButton) rGroup.getChildAt(t);
					if(rButton.isChecked()){
						searchBy = (String) rButton.getAttachData();
						}
				}
				dotFormPost.getPostData().put(SEARCH_BY, searchBy);
				if(dependentValueMap != null ) {
					for(String key : dependentValueMap.keySet()){
						dotFormPost.getPostData().put(key, dependentValueMap.get(key));
					}
				}				
				dotFormPost.setModuleId(ClientVariable.currentModuleContext());
				// The same masterValueMapping later keys the stored picks, so results and history
				// stay per source field.
				dotFormPost.setDocId(masterValueMapping);

				// Created inside the click callback, so messages are handled on that thread's
				// looper; any exception while handling is printed and the search dialog stays
				// open.
				final Handler dataHandler = new Handler() {
					@Override
					public void handleMessage(Message message) {
						try {
							NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) message.obj;
							handleSearchResult(activity, networkHelperImpl, masterValueMapping, isEditResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH",
						dotFormPost, activity, 
						XmwcsConstant.SERVICE_URL, dataHandler);
			}
		});			
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.CENTER_VERTICAL);
		searchBtn.setLayoutParams(rlp2);
		rLayout2.addView(searchBtn);
		rLayout2.setLayoutParams(rlp);
		linearLayout.addView(rLayout2);
	}
	
	
	/**
	 * Replaces the search dialog with either a no-records notice or a filterable result list whose
	 * click handler completes the pick.
	 */
	private void handleSearchResult(final Activity activity, 
			Object objectReturn, final String masterValueMapping, final boolean isEditSearch){
		// The search dialog must be dismissed before the field is overwritten, or it could no
		// longer be closed through this object.
		dialog.dismiss();
		dialog = new XMWDialog(activity);
		NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) objectReturn;
		final SearchResponse searchResponse = (SearchResponse) networkHelperImpl.getResponseData();
		
		// Each record row becomes one string of its columns joined by spaces with a trailing
		// space, e.g. ["12","Acme"] gives "12 Acme ".
		final List<String> list = makeListViewDataForSearch(searchResponse.getSearchRecord());
		
		// An empty response shows a message whose OK button dismisses the dialog held in the
		// field.
		if(list == null || list.size() == 0){
			dialog.setMessage(activity.getResources().getString(R.string.no_records));
			DialogInterface.OnClickListener onOkBtncl = new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		            SearchFieldUtils.this.dialog.dismiss();		            
		        }
		    };
			dialog.setButton(activity.getResources().getString(R.string.ok), onOkBtncl);
			dialog.show();
		}else{
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
					R.layout.contact_list_item, R.id.contact_list_item, list);
			
			XMWLinearLayout searchResultlayout = new XMWLinearLayout(activity);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);		
			searchResultlayout.setLayoutParams(layoutParams);		
			searchResultlayout.setOrientation(LinearLayout.VERTICAL);
			
			
			final XMWEditText editText = new XMWEditText(activity);
			final ListView listView = new ListView(activity);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setAdapter(adapter);
			searchResultlayout.addView(editText);
			editText.setSingleLine(true);
			searchResultlayout.addView(listView);
			
			editText.addTextChangedListener(new TextWatcher() {
	
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					 if (adapter != null) {
		                    // Filters the adapter by the trimmed query; the ArrayAdapter filter
		                    // matches on the row strings built above.
		                    adapter.getFilter().filter(s.toString().trim());
		                    listView.setAdapter(adapter);
		             }
				}
	
				public void afterTextChanged(Editable s) { }
	
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after){ }
			});			
			
			
			listView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String labelToDisplay = "";
					try {
						TextView tv = (TextView) view;
						// The clicked position refers to the filtered list, so the index into the
						// full response is recovered by matching the row text; identical rows
						// resolve to the first one.
						int clickedPositionIndex = list.indexOf(tv.getText().toString());
						
						//Display Part
						String dataForDisplay[] = getSearchDisplayValue(searchResponse, clickedPositionIndex);
						labelToDisplay = dataForDisplay[0];
						String dataForSubmit = dataForDisplay[1];
						
						// Saves the pick under the current module and masterValueMapping so
						// getExistingSearchRecordsAdapter can offer it next time.
						SearchRequestDB.getInstance(activity).putSearchData(
								ClientVariable.currentModuleContext(),					
								masterValueMapping, labelToDisplay, dataForSubmit);
						
						setOtherDependentFormComponents(searchResponse, clickedPositionIndex);
						
						
					} catch (Throwable e) {
						e.printStackTrace();
						return;
					}					
					// A separate no-arg instance, used here only to read stored records into a
					// fresh adapter.
					SearchFieldUtils searchFieldUtils = new SearchFieldUtils();
					ArrayList list2 = searchFieldUtils.getExistingSearchRecordsAdapter(activity, masterValueMapping);					
					if(searchComponent != null){
						searchComponent.setAdapter((ArrayAdapter<String>) list2.get(0));
						searchComponent.setAttachData((ArrayList<String>) list2.get(1));
						// Selects the label just stored, so the source field shows the new pick.
						searchComponent.setSelection(((ArrayAdapter<String>) list2.get(0)).getPosition(labelToDisplay));
					}//if					
					if(isEditSearch && searchText != null){
						// Multi-column labels end with " - ", so split("-") yields the second
						// column: "12 - Acme - " gives " Acme ".
						if(labelToDisplay.endsWith(" - ")){
							String ar[] = labelToDisplay.split("-");
							searchText.setText(ar[1]);
						}else{
							searchText.setText(labelToDisplay);
						}						
					}
					// Reached only after a successful pick; a failed pick leaves the result dialog
					// open.
					dialog.dismiss();					
				}
			});			
			dialog.setView(searchResultlayout);
			dialog.show();			
		}//if
	}//method
	
	
	/**
	 * Builds the pick's display label (index 0) and submit value (index 1) by looking up the
	 * response's display and submit field names among the cleaned headers and reading those
	 * columns from the chosen record.
	 */
	protected String[] getSearchDisplayValue(SearchResponse searchResponse, int clickedPositionIndex) {
		String returnedArray[] = new String[2];
		ArrayList list = (ArrayList) searchResponse.getSearchRecord().get(clickedPositionIndex);
		ArrayList<String> headerList = removeColonValues(searchResponse
				.getSearchHeaderDetail());
		ArrayList<String> fieldNameToBeDisplayList = searchResponse
				.getSearchDataForDisplay();
		ArrayList<Integer> indexList = new ArrayList<Integer>();
		for (int l = 0; l < fieldNameToBeDisplayList.size(); l++) {
			// A display name absent from the headers gives -1, and list.get(-1) then throws; the
			// item-click caller catches this and leaves the dialog open.
			Integer index = headerList.indexOf(fieldNameToBeDisplayList.get(l)
					.trim());
			indexList.add(index);
		}
		
		//DISPLAY DATA PART
		String text = "";
		// With display fields [name, city] and values "Ann", "Oslo" the label is "Ann - Oslo - ";
		// a single field gives its plain value.
		if (indexList.size() > 1) { //MULTIPLE VALUE AVAILABLE
			for (int m = 0; m < indexList.size(); m++) {
				text += (String) list.get(indexList.get(m));
				text += " - ";
			}
		} else {
			text = (String) list.get(indexList.get(0));
		}
				
		//SUBMIT DATA PART
		String text1 = (String) list.get(headerList.indexOf(searchResponse
				.getSearchDataForSubmit().trim()));
		
		//POPULATE RESULT
		returnedArray[0] = text;
		returnedArray[1] = text1;
		
		return returnedArray;
	}


	/**
	 * Keeps only the part before the first colon, trimmed: "code : Code" becomes "code".
	 */
	private ArrayList<String> removeColonValues(ArrayList<String> list) {
		ArrayList<String> newList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			String value = list.get(i);
			if (value.indexOf(":") != -1) {
				value = value.split(":")[0].trim();
			}
			newList.add(value);
		}
		return newList;
	}
	
	
	/**
	 * for create dynamic Radio group
	 * 
	 * @param searchGroupName
	 * @return attach values and display values of the radio buttons, or null on failure
	 */
	public Object[] getRadioGroup(String searchGroupName) {
		try {
			HashMap<String, String> searchMap = (HashMap<String, String>) ClientVariable
					.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get("SEARCH_GROUP");
			// Splits searchGroupName at '$' into search-group keys that are looked up in the
			// master data map.
			ArrayList<Object> stringArray = XmwUtils.breakStringTokenAsArrayList(searchGroupName, "$");
			Object returnObject[] = new Object[2];
			String[] rb_attach = new String[stringArray.size()];
			String[] rb_value = new String[stringArray.size()];
			for (int i = 0; i < stringArray.size(); i++) {
				if (searchMap != null && searchMap.get(stringArray.get(i).toString()) != null) {
					rb_attach[i] = (String) stringArray.get(i);
					rb_value[i] = (String) searchMap.get(stringArray.get(i));
				}
			}
			returnObject[0] = rb_attach;
			returnObject[1] = rb_value;
			return returnObject;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Flattens each record into one space-separated string, in record order, for the result list.
	 */
	public static ArrayList makeListViewDataForSearch(ArrayList searchRecord) {
		ArrayList<String> returnValue = new ArrayList<String>();
		
		for (int ii = 0; ii < searchRecord.size(); ii++) {
			ArrayList field = (ArrayList) searchRecord.get(ii);
			String temp = "";
			for (int jj = 0; jj < field.size(); jj++) {				
				temp += field.get(jj);
				temp += " ";
			}
			returnValue.add(temp);
		}
		return returnValue;
	}
	
	
	
	/**
	 * Returns a two-element list: an adapter of labels for the search field and the matching
	 * attach values; positions 0 and 1 are the None and Search entries with empty attach values,
	 * stored records follow in the map's key order. Any Throwable yields null.
	 */
	public ArrayList getExistingSearchRecordsAdapter(Activity activity, String docId){
		try {
						
			ArrayList returnList = new ArrayList();
			
			HashMap map = SearchRequestDB.getInstance(activity).getSearchRecords(
					ClientVariable.currentModuleContext(), docId, maxRecords+"");
			
			ArrayList searchRecordValue = new ArrayList();
			
			Iterator it = map.keySet().iterator();
			// Two slots more than the stored records for the fixed None and Search entries at
			// positions 0 and 1.
			String[] valueStringArray = new String[map.size()+2];
			valueStringArray[0] = activity.getResources().getString(R.string.none);
			valueStringArray[1] = activity.getResources().getString(R.string.search);
			int stringArrayIndex = 2;
			
			searchRecordValue.add("");//For None Value Selection
			searchRecordValue.add("");//For Search Value Selection
			
			while(it.hasNext()){
				String mapKey = (String) it.next();
				String mapValue = (String) map.get(mapKey);
				valueStringArray[stringArrayIndex] = mapValue;
				searchRecordValue.add(mapKey);
			stringArrayIndex++;
			}
			
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, 
					R.layout.contact_list_item,R.id.contact_list_item, valueStringArray);
			
			returnList.add(spinnerArrayAdapter);
			returnList.add(searchRecordValue);
			return returnList;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	

	/**
	 * in case of A-> B |---> C  dependencies
	 * @param searchResponse
	 * @param clickedPositionIndex
	 */
	private void setOtherDependentFormComponents(SearchResponse searchResponse, int clickedPositionIndex) {
		// Returns when any needed state is missing, which covers no-arg instances and a pick whose
		// index was not found (-1).
		if(searchResponse == null || mainLayout == null || activity == null || clickedPositionIndex < 0 || dotForm == null
				)
			return;
		
		ArrayList<String> list = (ArrayList) searchResponse.getSearchRecord().get(clickedPositionIndex);
		DotFormElement tempDotFormElement = null;
		// The form element is chosen by the tag of whichever source view this session has,
		// searchComponent first.
		if(searchComponent != null)
			tempDotFormElement = (DotFormElement) dotForm.getFormElements().get(searchComponent.getTag());
		else if(searchText != null)
			tempDotFormElement = (DotFormElement) dotForm.getFormElements().get(searchText.getTag());
		
		if(tempDotFormElement == null)
			return;
		
		// The element's SEARCH_VALUE_SET_FIELD_ELEMENT property gives the name/value pairs that
		// map result headers to tags of form fields to fill.
		String str = (String) XmwUtils.getExtendedPropertyMap(tempDotFormElement.getExtendedProperty()).get("SEARCH_VALUE_SET_FIELD_ELEMENT");
		HashMap headerMap = XmwUtils.getXmwNameValuePair(str);
		
		
		ArrayList<String> headerList = searchResponse.getSearchHeaderDetail();
		
		// Header i names column i of the record, so the value copied for a header is list.get(i).
		for(int i = 0; i < headerList.size(); i++) {
			String header = headerList.get(i);
			if(header.indexOf(":") != -1) {
				header = header.split(":")[0].trim();
			}
			
			// A leading '$' is dropped so the header matches the keys of headerMap.
			if(header.charAt(0) == '$') //so that '$' doesn't come in headerMap
				header = header.substring(1);
			
			String headerFTagVal = (String) headerMap.get(header); //tag of the field to fill
			if(headerFTagVal != null && headerFTagVal.length() > 0) {
				View tv = mainLayout.findViewWithTag(headerFTagVal);
				// Only XMWTextView, XMWEditText and XMWTextArea targets are filled; other view
				// types found by the tag are left as they are.
				if(tv != null && tv instanceof XMWTextView) {
					((XMWTextView)tv).setText(list.get(i));
				}
				else if(tv != null && tv instanceof XMWEditText) {
					((XMWEditText)tv ).setText(list.get(i));
				}
				else if(tv != null && tv instanceof XMWTextArea) {
					((XMWTextArea)tv ).setText(list.get(i));
				}
			}
		}
	}
    
}
