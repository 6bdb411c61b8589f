/*
 * Runs a lead form in which a choice in the LEAD_SELECT_TL spinner fetches a matching list for the
 * LEAD_SELECT_FSE spinner from the server. onCreateView inflates the form, finds the phone field
 * and both spinners by tag, and wires their listeners. The TL listener gets the selected key from
 * cached master data through getMasterValueForComponent and passes it to searchFSEListRequest,
 * whose success callback hands the reply to setSpinnerFSEData. Position 0 of both spinners is a
 * prompt entry, so real entries are offset by one. The static helpers read the ClientVariable
 * master-data cache and return ordered key and value arrays.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWSpinner;
import com.norbetix.xmw.jsonNetwork.XMWSearchService;
import com.norbetix.xmw.jsonNetwork.XMWSearchServiceListener;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BM_ShareLead extends SimpleDotForm {

	/**
	 * Both spinners are set in onCreateView, and spinnerListener must run after that lookup or it
	 * dereferences null fields.
	 */
	XMWSpinner spinnerTL, spinnerFSE;
	private XMWEditText editTextPhoneNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.xmw_simple_form_screen,
				container, false);
		Log.e("BM_ShareLead", "onCreateView");
		inflateScreen(rootView);
		// The tags must match element ids in the form definition, because findViewWithTag returns
		// null for a missing tag and the calls below would then fail.
		editTextPhoneNum = (XMWEditText) mainLayout.findViewWithTag("LEAD_PHONENUMBER");
		spinnerTL = (XMWSpinner) mainLayout.findViewWithTag("LEAD_SELECT_TL");
		spinnerFSE = (XMWSpinner) mainLayout.findViewWithTag("LEAD_SELECT_FSE");
		UtilsSitiBroadband.setPhoneNumberValidation(editTextPhoneNum);
		spinnerListener();
		return rootView;
	}
	
	public void spinnerListener() {
		
		spinnerTL.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				Log.e("spinnerTL position", "" + position);
				// Stays null for the prompt entry and holds the master keys for a real selection.
				String arrayKeyTemp[] = null;

				// The TL element's master mapping is read again on each selection, so the keys
				// come from the current master-data cache.
				DotFormElement formElement = (DotFormElement) dotForm.getFormElements().get(
						"LEAD_SELECT_TL");
				ArrayList<Object> arrayColdLead = getMasterValueForComponent(
						formElement.getElementId(),
						formElement.getMasterValueMapping());
				// Position 0 is the prompt, so adapter position p maps to key index p-1; for
				// example, position 3 sends arrayKeyTemp[2] as the search text.
				if (position != 0) {
					// Element 0 of the helper's result holds the master-data keys in their sorted
					// order, and this key is what the FSE search is sent.
					arrayKeyTemp = (String[]) arrayColdLead.get(0);
					Log.e("BM_ShareLead", "arrayKeyTemp selected = "+arrayKeyTemp[position-1]);
					
					searchFSEListRequest(arrayKeyTemp[position-1]);
				} else {
					// Going back to the prompt replaces any earlier FSE list with a single prompt
					// item, and the attach data gets the same one-item array so that display and
					// value stay aligned.
					String[] arraySpinner = new String[] { "Select FSE" };
					ArrayAdapter<String> adapter = new ArrayAdapter(activity,
							R.layout.contact_list_item, R.id.contact_list_item,
							arraySpinner);
					spinnerFSE.setAdapter(null);
					spinnerFSE.setAdapter(adapter);
					spinnerFSE.setAttachData(arraySpinner);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		
		spinnerFSE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				Log.e("spinnerFSE position", "" + position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
	/**
	 * Sends an FSE_MASTER search with SEARCH_BY "SBC" and the given key as SEARCH_TEXT behind a
	 * progress dialog. Only the success path changes the FSE spinner, so after a failure it keeps
	 * its previous contents and the message is only logged.
	 */
	public void searchFSEListRequest(String countryName) {
		XMWSearchService searchService;
		DotFormPost dotFormPost;

		dotFormPost = new DotFormPost();

		dotFormPost.setModuleId("sitibroadband");
		dotFormPost.setDocId("FSE_MASTER");

		dotFormPost.getPostData().put("SEARCH_TEXT", countryName);
		dotFormPost.getPostData().put("SEARCH_BY", "SBC");

		searchService = new XMWSearchService(dotFormPost, "FSEList",
				new XMWSearchServiceListener() {

					@Override
					public void postSuccess(DotFormPost dotFormPost,
							String listenerId, SearchResponse searchResponse) {
						Log.e("BM_ShareLead",
								"searchResponse = " + searchResponse.toJSON());
						setSpinnerFSEData(searchResponse);

					}

					@Override
					public void postFailed(DotFormPost requestFormPost,
							String listenerId, String message) {

						Log.e("BM_ShareLead", "message = " + message);
					}
				});

		searchService.withProgressDialogExecute(activity);
	}
	
	/**
	 * Each search record must hold at least three strings: a record ["7","North","Zone"] shows as
	 * "7-North Zone" and stores "7" as its value. Both lists start with the same "Select FSE"
	 * prompt, so index i of the attach data matches adapter position i.
	 */
	public void setSpinnerFSEData(SearchResponse searchResponse) {
		ArrayList<String>  displayData = new ArrayList<String>();
		ArrayList<String>  valueData = new ArrayList<String>();
		
		displayData.add("Select FSE");
		valueData.add("Select FSE");


		for (int i = 0; i < searchResponse.getSearchRecord().size(); i++) {
			ArrayList<String> searchData = (ArrayList<String>) searchResponse.getSearchRecord().get(i);
			String display = searchData.get(0) + "-"+ searchData.get(1) + " " + searchData.get(2);
			displayData.add(display);
			valueData.add(searchData.get(0));
		}

		String arrayDisplay[] = new String[displayData.size()];
		String arrayvalue[] = new String[valueData.size()];

		arrayDisplay = (String[]) displayData.toArray(arrayDisplay);
		arrayvalue = (String[]) valueData.toArray(arrayvalue);
		
		Log.e("BM_ShareLead", "displayItems size = " + arrayDisplay.length);
		Log.e("BM_ShareLead", "valueItems size = " + arrayvalue.length);

		// The value array goes into the spinner's attach data, and the display array feeds the
		// adapter below.
		spinnerFSE.setAttachData(arrayvalue);
		ArrayAdapter<String> adapter = new ArrayAdapter(activity,
				R.layout.contact_list_item, R.id.contact_list_item, arrayDisplay);
		spinnerFSE.setAdapter(adapter);
	}
	
	/**
	 * Same lookup without the leading " All" entry.
	 */
	public static ArrayList<Object> getMasterValueForComponent(String masterKey,
			String masterValueMapping) {
		return getMasterValueForComponent(masterKey, masterValueMapping, false);
	}


	/**
	 * A non-empty masterValueMapping replaces masterKey as the cache key. The result always has
	 * exactly two String arrays: index 0 the master keys and index 1 their values, in matching
	 * order. With addAll, both arrays start with an entry whose key is empty and whose value is "
	 * All". If the cache has no such entry, the arrays hold only that optional entry or nothing.
	 */
	public static ArrayList<Object> getMasterValueForComponent(String masterKey,
			String masterValueMapping, boolean addAll) {
		if (masterValueMapping == null || masterValueMapping.equals("")) {

		} else {
			masterKey = masterValueMapping;
		}


		Log.v("Debug", "elementId: " + masterKey + "  masterValueMapping: "
				+ masterValueMapping);
		Map<String, Object> masterData;
		ArrayList<String> displayValue = new ArrayList<String>();
		ArrayList<String> arrayValue = new ArrayList<String>();
		Map<String, Object> sortedMap = null;

		Set<String> entrySet;
		Iterator<String> keyEntredIterator;
		String keyEntrted;

		if (addAll) {
			arrayValue.add(" All");
			displayValue.add("");
		}

		masterData = (HashMap<String, Object>) ClientVariable.getInstance(
				ClientVariable.currentModuleContext())
				.getCLIENT_APP_MASTER_DATA().get(masterKey);

		if (masterData != null) {

			// Only the MONTH mapping is ordered by key; every other mapping is ordered by value,
			// and its values must be Strings or the cast in sortByValue fails.
			if ("MONTH".equals(masterValueMapping)) {
				sortedMap = sortByKey(masterData);
			} else {
				sortedMap = sortByValue(masterData);
			}
		}

		if (sortedMap != null) {
			entrySet = sortedMap.keySet();
			keyEntredIterator = entrySet.iterator();

			// The loop runs once per key and takes keys in the LinkedHashMap's sorted order, so
			// index i of both arrays refers to the same entry.
			for (int i = 0; i < entrySet.size(); i++) {
				keyEntrted = keyEntredIterator.next();
				
				displayValue.add(keyEntrted);
				arrayValue.add((String) sortedMap.get(keyEntrted));
			}

			ArrayList<Object> returnData = new ArrayList<Object>();
			returnData.add((String[]) displayValue.toArray(new String[0]));
			returnData.add((String[]) arrayValue.toArray(new String[0]));
			return returnData;

		} else {

			ArrayList<Object> returnData = new ArrayList<Object>();
			returnData.add((String[]) displayValue.toArray(new String[0]));
			returnData.add((String[]) arrayValue.toArray(new String[0]));
			return returnData;

		}

	}

	/**
	 * Orders entries by their String values in natural order. Collections.sort is stable, so
	 * entries with equal values keep the source map's iteration order. The LinkedHashMap keeps
	 * that order for the caller.
	 */
	private static Map<String, Object> sortByValue(Map<String, Object> unsortMap) {
		List<Map.Entry<String, Object>> list = new LinkedList<Map.Entry<String, Object>>(
				unsortMap.entrySet());
		Collections.sort(list,
				new Comparator<Map.Entry<String, Object>>() {
					public int compare(Map.Entry<String, Object> o1,
							Map.Entry<String, Object> o2) {
						return ((String) o1.getValue()).compareTo((String) o2.getValue());
					}
				});

		Map<String, Object> sortedMap = new LinkedHashMap<String, Object>();
		for (Iterator<Map.Entry<String, Object>> it = list.iterator(); it
				.hasNext();) {
			Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
			sortedMap.put(entry.getKey(), entry.getValue());
		}

		return sortedMap;
	}

	/**
	 * Orders entries by key in ascending String order, which is lexicographic, so key "10" comes
	 * before "9".
	 */
	private static Map<String, Object> sortByKey(Map<String, Object> unsortMap) {
		// Convert Map to List
		List<Map.Entry<String, Object>> list = new LinkedList<Map.Entry<String, Object>>(
				unsortMap.entrySet());

		// Sort list with comparator, to compare the Map keys
		Collections.sort(list,
				new Comparator<Map.Entry<String, Object>>() {
					public int compare(Map.Entry<String, Object> o1,
							Map.Entry<String, Object> o2) {
						if (o1.getKey().compareTo(o2.getKey()) >= 0) {
							return 1;
						} else {
							return -1;
						}
					}
				});

		// Convert sorted list back to a Map
		Map<String, Object> sortedMap = new LinkedHashMap<String, Object>();
		for (Iterator<Map.Entry<String, Object>> it = list.iterator(); it
				.hasNext();) {
			Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
			sortedMap.put(entry.getKey(), entry.getValue());
		}

		return sortedMap;
	}
}
