/*
 * Builds a search flow that fills new rows of a form table from server search results.
 * showSearchDialog shows a query field, a search-by radio group and a search button.
 * showProductSearchDialog opens a product search fragment instead. Both store the target table,
 * the row to replace and the form objects in fields, which the later OK handler reads. The button
 * posts the query over the network, and handleSearchResult then lists the records as checkboxes in
 * a filterable dialog. On OK, each checked record is mapped onto form fields and inserted as a
 * row, the original row is removed and the product search fragment is closed.
 */
package com.norbetix.xmw.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ProductResponse;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWCheckBox;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWRadioButton;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFieldUtilsRowElements {

	/**
	 * Not final, so it can be reassigned at runtime. The OK handler uses it as the key that
	 * carries the first column of each chosen record into insertRow.
	 */
	public static String SEARCH_TEXT_FIELD_KEY = "SEARCH_TEXT_FIELD_KEY";
	/**
	 * Post key for the typed query text.
	 */
	public static final String SEARCH_TEXT = "SEARCH_TEXT";

	/**
	 * Passed to addEditText and later looked up with findViewWithTag, so both uses must keep the
	 * same value.
	 */
	public final String SEARCH_TEXT_FIELD_ID = "SEARCH_TEXT_FIELD_ID";

	/**
	 * Serves both as the radio group's lookup tag and as the post key for the chosen search mode.
	 */
	public final String SEARCH_BY = "SEARCH_BY";

	/**
	 * Only one dialog is tracked at a time. handleSearchResult and showCategoryBrowseItems dismiss
	 * the current one before creating a replacement, and the no-records OK button dismisses
	 * whatever this field holds.
	 */
	XMWDialog dialog = null;
	/**
	 * These fields are set by showSearchDialog or showProductSearchDialog and read later by the OK
	 * listener in showSearchedItemList. A show method must therefore run before any result list is
	 * confirmed.
	 */
	XMWTableLayout tableLayout;
	View prevRow;
	DotForm dotForm;
	ArrayList<String> dotFormData;
	DotFormDraw dotFormDraw;
	DotFormElement dotFormElement;
	int rowNo;
	ArrayList<DotFormElement> addRowDotFormElementArray;

	/**
	 * Maps the submit value of each checked row to that row's full record. Two records with the
	 * same submit value share one entry and one check state.
	 */
	HashMap<String, ArrayList<String>> checkedList = new HashMap<String, ArrayList<String>>();

	public SearchFieldUtilsRowElements() {
	}

	public void showSearchDialog(final XMWActivity activity, View prevRow,
			String extendedSearchConfigName, final String extededSearchMapping,
			final String submitDocModule,
			ArrayList<DotFormElement> addRowDotFormElementArray,
			HashMap<String, String> dependentValueMap, DotFormDraw dotFormDraw,
			DotForm dotForm, ArrayList<String> dotFormData,
			DotFormElement dotFormElement, int rowNo, DotFormPost dotFormPost) {

		this.addRowDotFormElementArray = addRowDotFormElementArray;
		// The row's parent must be an XMWTableLayout, or the cast fails. New rows are inserted
		// into this table.
		this.tableLayout = (XMWTableLayout) prevRow.getParent();
		this.prevRow = prevRow;
		this.dotFormDraw = dotFormDraw;
		this.dotForm = dotForm;
		this.dotFormData = dotFormData;
		this.dotFormElement = dotFormElement;
		this.rowNo = rowNo;

		final XMWActivity mainActivity = activity;
		final XMWLinearLayout layout = new XMWLinearLayout(mainActivity);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);

		ClientConstants.COMPONET_DRAW.addHeader(mainActivity, layout,
				mainActivity.getResources().getString(R.string.search));

		ClientConstants.COMPONET_DRAW.addEditText(mainActivity, layout, null,
				SEARCH_TEXT_FIELD_ID, mainActivity.getResources().getString(
						R.string.search), null, true, "", "", 0);

		// Index 0 holds the mode codes and index 1 their labels, with the two arrays aligned by
		// position.
		final Object[] obj = getRadioGroup(extededSearchMapping);
		final String[] values = (String[]) obj[0];
		String[] labels = (String[]) obj[1];

		ClientConstants.COMPONET_DRAW.addRadioGroup(mainActivity, layout,
				this.SEARCH_BY, "", labels, values, true, "");
		// Added after the radio group, so the button sits at the bottom of the dialog.
		this.addAndHandleSearchButton(activity, layout, submitDocModule,
				dependentValueMap, dotFormPost);

		// Kept in the field so handleSearchResult can dismiss this dialog before it shows the
		// results.
		dialog = new XMWDialog(mainActivity);

		dialog.setView(layout);
		dialog.show();
	}

	/**
	 * Captures the same state as showSearchDialog, then adds a ProductSearchFragment and passes
	 * this instance to it. Because the fragment is added rather than replacing the container's
	 * content, whatever is already in menu_detail_container stays underneath it.
	 */
	public void showProductSearchDialog(final XMWActivity activity,
			View prevRow, String extendedSearchConfigName,
			final String extededSearchMapping, final String submitDocModule,
			ArrayList<DotFormElement> addRowDotFormElementArray,
			HashMap<String, String> dependentValueMap, DotFormDraw dotFormDraw,
			DotForm dotForm, ArrayList<String> dotFormData,
			DotFormElement dotFormElement, int rowNo, DotFormPost dotFormPost) {

		this.addRowDotFormElementArray = addRowDotFormElementArray;
		this.tableLayout = (XMWTableLayout) prevRow.getParent();
		this.prevRow = prevRow;
		this.dotFormDraw = dotFormDraw;
		this.dotForm = dotForm;
		this.dotFormData = dotFormData;
		this.dotFormElement = dotFormElement;
		this.rowNo = rowNo;

		Fragment fragment = new ProductSearchFragment(this,
				extendedSearchConfigName, extededSearchMapping,
				submitDocModule, addRowDotFormElementArray,
				dependentValueMap, dotFormDraw, dotForm, dotFormData,
				dotFormElement, rowNo, dotFormPost);

		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
				.add(R.id.menu_detail_container, fragment, "productsearch")
				.addToBackStack("productsearch");

		ft.commit();

	}

	/**
	 * Adds a centred search button to the layout. On click it builds a DotFormPost from the query,
	 * the search mode, any dependent values, the current module and submitDocModuleName, then
	 * sends it as "FOR_SEARCH". The handler passes the reply on to handleSearchResult.
	 */
	public void addAndHandleSearchButton(final XMWActivity activity,
			final XMWLinearLayout linearLayout,
			final String submitDocModuleName,
			final HashMap<String, String> dependentValueMap,
			final DotFormPost receivedDotFormPost) {

		final RelativeLayout relativeLayout = new RelativeLayout(activity);
		// Applies 15 px of horizontal padding and 5 px of vertical padding.
		relativeLayout.setPadding(5+10, 5, 5+10, 5);
		relativeLayout.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.CENTER_HORIZONTAL);
		LayoutParams rLayoutparams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		XMWButton searchButton = new XMWButton(activity);
		searchButton.setText(activity.getResources().getString(R.string.search));

		searchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				DotFormPost dotFormPost = new DotFormPost();

				XMWEditText searchTextView = (XMWEditText) linearLayout
						.findViewWithTag(SEARCH_TEXT_FIELD_ID);
				dotFormPost.getPostData().put(SEARCH_TEXT,
						searchTextView.getText());
				XMWRadioGroup searchByRadioGroup = (XMWRadioGroup) linearLayout
						.findViewWithTag(SEARCH_BY);

				// "SBC" is posted if no radio button is checked. If more than one is checked, the
				// loop keeps the last one.
				String searchBy = "SBC"; // default setting

				for (int i = 0; i < searchByRadioGroup.getChildCount(); i++) {
					XMWRadioButton radioButton = (XMWRadioButton) searchByRadioGroup
							.getChildAt(i);
					if (radioButton.isChecked()) {
						searchBy = (String) radioButton.getAttachData();
					}
				}
				dotFormPost.getPostData().put(SEARCH_BY, searchBy);

				// putting dependent data
				if (dependentValueMap != null) {
					for (String field : dependentValueMap.keySet()) {
						dotFormPost.getPostData().put(field,
								dependentValueMap.get(field));
					}
				}

				dotFormPost.setModuleId(ClientVariable.currentModuleContext());
				dotFormPost.setDocId(submitDocModuleName);

				// Created inside onClick, so it binds to the looper of the thread handling the
				// click. Exceptions from handleSearchResult are only printed, so a failed result
				// shows no dialog at all.
				Handler searchResultHandler = new Handler() {

					@Override
					public void handleMessage(Message responseMessage) {

						try {
							// The message object is expected to be a NetworkHelperImpl, which
							// handleSearchResult casts.
							handleSearchResult(activity,
									responseMessage.obj,
									submitDocModuleName, receivedDotFormPost);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};

				ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
						"FOR_SEARCH", dotFormPost, activity,
						XmwcsConstant.SERVICE_URL, searchResultHandler);
			}

		});

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		searchButton.setLayoutParams(layoutParams);

		relativeLayout.addView(searchButton);
		relativeLayout.setLayoutParams(rLayoutparams);

		linearLayout.addView(relativeLayout);

	}

	/**
	 * Replaces the search dialog with a new one. A null or empty record list shows a "no records"
	 * message with an OK button and leaves the form untouched. Otherwise the records are listed
	 * for selection.
	 */
	protected void handleSearchResult(final XMWActivity activity,
			Object obj, final String submitDocModuleName,
			final DotFormPost receivedDotFormPost) {

		if (dialog != null) {
			dialog.dismiss();
		}

		// Created before the branch so that both the message path and showSearchedItemList use
		// this instance. showSearchedItemList only configures and shows the dialog and never
		// creates it.
		dialog = new XMWDialog(activity);

		SearchResponse searchResponse = (SearchResponse) ((NetworkHelperImpl) obj)
				.getResponseData();
		List list = makeListViewDataForSearch(searchResponse.getSearchRecord());
		if (list == null || list.size() == 0) {

			dialog.setMessage(activity.getResources().getString(
					R.string.no_records));

			OnClickListener listener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					dialog.dismiss();
				}
			};

			dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity
					.getResources().getString(R.string.ok), listener);

			dialog.show();
			return;
		}

		showSearchedItemList(activity, searchResponse, receivedDotFormPost,
				list);

	}

	protected void showSearchedItemList(final XMWActivity activity,
			final SearchResponse searchResponse,
			final DotFormPost receivedDotFormPost, List<String> list) {

		// Clears selections left over from an earlier result list, since check state and inserted
		// rows both come from this map.
		checkedList.clear();

		final CustomArrayAdapter arrayAdapter = new CustomArrayAdapter(activity,
				R.layout.custom_row_search_list_item, list, searchResponse);

		// linear layout
		XMWLinearLayout linearLayout = new XMWLinearLayout(activity);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		// edit text for searching
		final XMWEditText editText = new XMWEditText(activity);
		// for listView
		final ListView listView = new ListView(activity);
		listView.setCacheColorHint(Color.TRANSPARENT);

		listView.setAdapter(arrayAdapter);

		listView.setDividerHeight(5);

		linearLayout.addView(editText);
		editText.setSingleLine(true);

		linearLayout.addView(listView);
		editText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (arrayAdapter != null) {

					// ArrayAdapter filtering is asynchronous and changes which item each position
					// shows. This is why getView resolves records by their text instead of by
					// position.
					arrayAdapter.getFilter().filter(s.toString().trim());
					listView.setAdapter(arrayAdapter);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		OnClickListener listener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {

				// The row that launched the search is removed even when nothing is checked. In
				// that case the table only loses that row.
				tableLayout.removeView(prevRow);

				// The two "$"-separated lists pair up by index: the i-th result column fills the
				// i-th form field. For example, "A$B" with "X$Y" sends column A to field X and
				// column B to field Y. The second list must be at least as long as the first.
				ArrayList<Object> searchDaTaInSearchResultorProductListArrayList = XmwUtils
						.breakStringTokenAsArrayList(
								dotFormElement
										.getExtendedSearchValueInSearchResult(),
								"$");

				ArrayList<Object> dotformExtendedSearchFieldSetted = XmwUtils
						.breakStringTokenAsArrayList(dotFormElement
								.getExtendedSearchValueSetField(), "$");

				// Header entries lose their ":label" part, so "MATNR:SKU Code" becomes "MATNR". A
				// name's position in this list is its column index in each record.
				ArrayList<String> searchResultHeader = getFirstColumnValues(searchResponse
						.getSearchHeaderDetail());

				// on clicking ok, get checked items and for each checked item,
				// insert row with searched data

				for (String key : checkedList.keySet()) {
					Log.v("Debug", "checkedList:  key: " + key + "  value:  "
							+ checkedList.get(key));

					ArrayList<String> record = checkedList.get(key);
					HashMap<String, String> postData = new HashMap<String, String>();

					for (int i = 0; i < searchDaTaInSearchResultorProductListArrayList
							.size(); i++) {

						String mappingForSearchResult = (String) searchDaTaInSearchResultorProductListArrayList
								.get(i);
						String mappingForDotForm = (String) dotformExtendedSearchFieldSetted
								.get(i);

						// With headers [MATNR, MAKTX, MEINS], the mapping "MAKTX" gives index 1,
						// so record.get(1) is used. Each mapping name must appear in the header,
						// because indexOf returns -1 otherwise.
						String data = record.get(searchResultHeader
								.indexOf(mappingForSearchResult));

						postData.put(mappingForDotForm, data);

					}

					// The record's first column is also sent under SEARCH_TEXT_FIELD_KEY.
					postData.put(SearchFieldUtilsRowElements.SEARCH_TEXT_FIELD_KEY,
							record.get(0));

					// Inserts one row per checked record. The rows follow the HashMap's key order,
					// not the order of the list.
					dotFormDraw.insertRow(activity, tableLayout, dotFormData,
							addRowDotFormElementArray, false, dotForm,postData, true,
							receivedDotFormPost);
				}

				FragmentManager fg = activity.getSupportFragmentManager();
				int count = fg.getBackStackEntryCount();
				// With no back stack entries there is nothing to remove. The tag lookup works only because
				// showProductSearchDialog uses the same string, "productsearch", for both the
				// fragment tag and the back stack name.
				FragmentManager.BackStackEntry bse = count > 0 ? fg.getBackStackEntryAt(count - 1) : null;
				if (bse != null) {

					Fragment fa = activity.getSupportFragmentManager()
							.findFragmentByTag(bse.getName());

					if (fa != null) {
						activity.getSupportFragmentManager().beginTransaction()
								.remove(fa).commit();
					}
				}

			}

		};

		dialog.setView(linearLayout);

		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
				activity.getResources().getString(R.string.ok), listener);

		dialog.show();

	}

	/**
	 * Shows product category results in the same selectable list. It relies on fields set by an
	 * earlier show call, and unlike handleSearchResult it has no empty-list branch.
	 */
	public void showCategoryBrowseItems(XMWActivity activity,
			ProductResponse response, final DotFormPost receivedDotFormPost) {

		if (dialog != null) {
			dialog.dismiss();
		}

		dialog = new XMWDialog(activity);

		SearchResponse searchResponse = adaptorProductToSearch(response);

		showSearchedItemList(activity, searchResponse, receivedDotFormPost,
				makeListViewDataForSearch(searchResponse.getSearchRecord()));

	}

	/**
	 * Converts a product list into the search-response shape. Header order MATNR, MAKTX, MEINS
	 * matches the value order PRODUCT_ID, SHORT_TEXT, MEINS. MAKTX and MEINS are displayed, and
	 * MATNR is the submit value.
	 */
	SearchResponse adaptorProductToSearch(ProductResponse productResponse) {

		SearchResponse searchResponse = new SearchResponse();

		searchResponse.setSearchMessage("");

		searchResponse.setSearchDataForSubmit("MATNR");

		ArrayList<String> searchHeaderDetail = new ArrayList<String>();
		searchHeaderDetail.add("MATNR:SKU Code");
		searchHeaderDetail.add("MAKTX:Desc");
		searchHeaderDetail.add("MEINS:Unit");

		searchResponse.setSearchHeaderDetail(searchHeaderDetail);

		ArrayList<String> ftchData = new ArrayList<String>();
		ftchData.add("MAKTX");
		ftchData.add("MEINS");

		searchResponse.setSearchDataForDisplay(ftchData);

		ArrayList<ArrayList<String>> searchResultRecord = new ArrayList<ArrayList<String>>();
		ArrayList productList = productResponse.getProductList();
		JSONObject jsonObjet;

		for (int i = 0; i < productList.size(); ++i) {

			jsonObjet = (JSONObject) productList.get(i);

			ArrayList tmp = new ArrayList();

			// If a key is missing, get throws after the earlier values have been added, and the
			// partial row is still kept. For example, a missing SHORT_TEXT leaves a row holding
			// only PRODUCT_ID.
			try {
				tmp.add(jsonObjet.get("PRODUCT_ID"));
				tmp.add(jsonObjet.get("SHORT_TEXT"));
				tmp.add(jsonObjet.get("MEINS"));

			} catch (JSONException e) {
			}

			searchResultRecord.add(tmp);

		}

		searchResponse.setSearchRecord(searchResultRecord);

		return searchResponse;

	}

	/**
	 * Returns {display text, submit value} for record i. With headers MATNR:SKU, MAKTX:Desc,
	 * MEINS:Unit, display fields [MAKTX, MEINS] and record ["100", "Bolt", "EA"], the indices are
	 * [1, 2], the display is "Bolt - EA - " and the submit value is "100".
	 */
	protected String[] getSearchDisplayValue(SearchResponse searchResponse,
			int i) {
		String[] searchDisplayValueArray = new String[2];

		ArrayList<ArrayList<String>> searchRecord = searchResponse
				.getSearchRecord();
		ArrayList<String> record = searchRecord.get(i);
		ArrayList<String> searchHeaderDetail = removeColonValues(searchResponse
				.getSearchHeaderDetail());
		ArrayList<String> searchDataForDisplay = searchResponse
				.getSearchDataForDisplay();

		ArrayList<Integer> fetchIndex = new ArrayList<Integer>();

		for (int j = 0; j < searchDataForDisplay.size(); ++j) {

			fetchIndex.add(searchHeaderDetail.indexOf(searchDataForDisplay
					.get(j).trim()));

		}

		String searchDisplayValue = "";

		// Several display columns each get " - " appended, including the last one. A single column
		// is used as it is. An empty display list reaches the else branch and fails on get(0).
		if (fetchIndex.size() > 1) {

			for (int j = 0; j < fetchIndex.size(); ++j) {
				searchDisplayValue += record.get(fetchIndex.get(j)) + " - ";

			}

		} else {

			searchDisplayValue = record.get(fetchIndex.get(0));
		}

		String dataForSubmit = record.get(searchHeaderDetail
				.indexOf(searchResponse.getSearchDataForSubmit().trim()));

		searchDisplayValueArray[0] = searchDisplayValue;
		searchDisplayValueArray[1] = dataForSubmit;
		return searchDisplayValueArray;
	}

	/**
	 * Keeps the text before the first colon, trimmed, so "MATNR : SKU" becomes "MATNR". Entries
	 * without a colon pass through untrimmed.
	 */
	private ArrayList<String> removeColonValues(ArrayList<String> doubleColonValues) {

		ArrayList<String> singleColonValue=new ArrayList<String>();
		
		for(int i=0;i<doubleColonValues.size();++i){
			
			String value=doubleColonValues.get(i);
			
			if(value.indexOf(":")!=-1){
				value=value.split(":")[0].trim();
			}
			
			singleColonValue.add(value);
		}
		
		return singleColonValue;
	}
	
	/**
	 * Like removeColonValues but without trimming, so " MATNR :x" stays " MATNR ". Mapping names
	 * compared against this list must match its spacing exactly.
	 */
	private ArrayList<String> getFirstColumnValues(
			ArrayList<String> searchHeaderDetail) {

		ArrayList<String> firstValues=new ArrayList<String>();
		
		for(int i=0;i<searchHeaderDetail.size();++i){
			
			String value=searchHeaderDetail.get(i);
			
			if(value.indexOf(":")!=-1){
				value=value.substring(0,value.indexOf(":"));
			}
			
			firstValues.add(value);
		}
		
		return firstValues;
	}
	

	/**
	 * Splits the mapping on "$" and looks each code up in the module's SEARCH_GROUP master data.
	 * Codes that are found fill both arrays at their own index. Codes that are missing leave null
	 * at that index, so both arrays keep the length of the mapping list. Any exception makes the
	 * method return null.
	 */
	public Object[] getRadioGroup(String extededSearchMapping) {

		Object[] obj = null;

		try {
			HashMap<String, String> searchGroupMap = (HashMap<String, String>) ClientVariable
					.getInstance(ClientVariable.currentModuleContext())
					.getCLIENT_APP_MASTER_DATA()
					.get("SEARCH_GROUP");
			ArrayList<Object> searchList = XmwUtils.breakStringTokenAsArrayList(
					extededSearchMapping, "$");

			obj = new Object[2];
			String[] values = new String[searchList.size()];
			String[] labels = new String[searchList.size()];

			for (int i = 0; i < searchList.size(); ++i) {
				if (searchGroupMap.get(searchList.get(i).toString()) != null) {
					values[i] = (String) searchList.get(i);
					labels[i] = (String) searchGroupMap.get(searchList.get(i));
				}
			}

			obj[0] = values;
			obj[1] = labels;

		} catch (Exception e) {
			e.printStackTrace();
			obj = null;
		}

		return obj;
	}

	/**
	 * Renders each list item as a checkbox and keeps checkedList in step with it. The map from
	 * original index to text recovers a record's index after filtering has shifted positions.
	 */
	private class CustomArrayAdapter extends ArrayAdapter<String> {

		List<String> list;
		SearchResponse searchResponse;
		HashMap<Integer, String> map;

		public CustomArrayAdapter(Context context, int resource,
				List<String> list, SearchResponse searchResponse) {
			super(context, resource, list);
			this.list = list;

			Log.v("CustomArrayAdapter", "list size = " + list.size());

			this.searchResponse = searchResponse;
			this.map = createHashmap(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final View view = super.getView(position, convertView, parent);
			// The cast requires the root view of custom_row_search_list_item to be an XMWCheckBox.
			final XMWCheckBox cb = (XMWCheckBox) view;

			// position refers to the filtered list, so look up the record by its text
			String[] forSubmit_and_display = getSearchDisplayValue(
					searchResponse,
					getKeyCorrespondingSelectedValueFromHashMap(map,
							getItem(position)));

			// This value is the key into checkedList, so it decides whether the row is shown as
			// checked.
			final String submitValue = forSubmit_and_display[1];

			Log.v("CustomArrayAdapter", "submitValue = "+submitValue);

			cb.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					ClientConstants.COMPONENT_TEXT_HEIGHT);
			cb.setTextColor(Color.BLACK);

			// first remove listener, then set checked corresponding to array
			// list otherwise it can affect the set checked value
			if (checkedList.containsKey(submitValue)) {

				cb.setOnCheckedChangeListener(null); // removing listener
				cb.setChecked(true); // first setting value
			} else {

				cb.setOnCheckedChangeListener(null);// removing listener
				cb.setChecked(false);// first setting value
			}

			// now set listener
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				// The stored record is found by the checkbox text, so duplicate list texts can
				// resolve to the wrong record. Unchecking removes the entry by submit value.
				public void onCheckedChanged(CompoundButton arg0,
						boolean checked) {

					if (checked) {
						Log.v("CustomArrayAdapter", "cb text = "+cb.getText().toString());
						int index = getKeyCorrespondingSelectedValueFromHashMap(
								map, cb.getText().toString());

						checkedList.put(submitValue,
								searchResponse.getSearchRecord().get(index));
					} else {
						Log.v("CustomArrayAdapter", "cb text = "+cb.getText().toString());
						checkedList.remove(submitValue);
					}
				}
			});

			return view;
		}

		/**
		 * Maps each list position to its text, so ["a (x)", "b (y)"] becomes {0: "a (x)", 1: "b
		 * (y)"}.
		 */
		public HashMap<Integer, String> createHashmap(List<String> list) {

			HashMap<Integer, String> map = new HashMap<Integer, String>();
			for (int i = 0; i < list.size(); ++i) {

				int key = i;
				String value = list.get(i);
				map.put(key, value);
			}

			return map;
		}

		/**
		 * Scans every entry and returns the first key the map yields with a matching text. If
		 * nothing matches it returns 0, so the first record is used.
		 */
		public int getKeyCorrespondingSelectedValueFromHashMap(
				HashMap<Integer, String> map, String selectedValue) {

			for (Map.Entry<Integer, String> entry : map.entrySet()) {

				if (selectedValue.equals(entry.getValue())) {

					return entry.getKey();
				}
			}

			return 0;
		}
	}

	/**
	 * Joins each record's columns with spaces and puts the last column in parentheses. For
	 * example, ["100", "Bolt", "EA"] becomes "100 Bolt (EA)", ["100"] becomes "(100)" and an empty
	 * record becomes "". The adapter looks records up by these strings.
	 */
	protected ArrayList makeListViewDataForSearch(
			ArrayList<ArrayList<String>> searchResponse) {

		ArrayList<String> listData = new ArrayList<String>();

		for (int i = 0; i < searchResponse.size(); ++i) {

			ArrayList col = searchResponse.get(i);

			String row = "";

			for (int j = 0; j < col.size(); ++j) {

				if (j != (col.size() - 1)) {

					row += col.get(j) + " ";

				} else {

					row += "(" + col.get(j) + ")";

				}

			}
			listData.add(row);
		}

		return listData;
	}

}
