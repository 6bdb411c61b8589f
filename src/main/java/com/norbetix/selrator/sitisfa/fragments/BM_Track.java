/*
 * Drives a two-level picker on a server-defined form: choosing an entry in the LEAD_SELECT_TL
 * spinner sends a search for that key, and the results fill the LEAD_SELECT_FSE spinner.
 * onCreateView must inflate the form before it looks up the spinners by tag and attaches
 * listeners, because both lookups read the layout that inflateScreen builds. The TL keys come from
 * the client's cached master data through getMasterValueForComponent, which sorts the entries and
 * returns parallel display and value arrays. Each FSE list keeps a leading "Select FSE" entry so
 * spinner positions line up with the attached value array.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.constants.ClientVariable;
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

public class BM_Track extends SimpleDotForm
{
	XMWSpinner spinnerTL;
	XMWSpinner spinnerFSE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.xmw_simple_form_screen,container, false);
		Log.e("BM_Track", "onCreateView");
		inflateScreen(rootView);
		// The tags must match element ids in the form definition, or findViewWithTag yields null
		// for that spinner.
		spinnerTL = (XMWSpinner) mainLayout.findViewWithTag("LEAD_SELECT_TL");
		spinnerFSE = (XMWSpinner) mainLayout.findViewWithTag("LEAD_SELECT_FSE");
		
		spinnerListener();
			
		return rootView;
	}
	
	public void spinnerListener()
	{		
		spinnerTL.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
		        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
		        {
		        	Log.e("spinnerTL position", ""+pos);
		        	
		        	// Rebuilds the sorted key list from master data on every selection; element 0
		        	// of the result is the array of map keys and element 1 the matching values.
		        	DotFormElement dotFormElement = (DotFormElement) dotForm.getFormElements().get("LEAD_SELECT_TL");
			      	ArrayList<Object> tempTo = getMasterValueForComponent(dotFormElement.getElementId(), dotFormElement.getMasterValueMapping());
		        	
			      	// Position 0 is treated as the prompt row, so position n maps to key n-1;
			      	// picking position 3 searches with the third sorted key.
			      	if(pos != 00)
			      	{
			      		String[] arrayKeyTemp = 
			      				(String[])tempTo.get(0);		
			      		
			      		Log.e("BM_Track", "arrayKeyTemp selected = "+arrayKeyTemp[pos-1]);
				      	
			      		searchFSEListRequest(arrayKeyTemp[pos-1]);
			      	}
			      	else
			      	{
						// Going back to the prompt row resets the FSE spinner to a single
						// placeholder, and the attach data gets the same one-item array so its
						// indexes match the adapter.
						String[] arrayValTemp = 
								{"Select FSE"};
						ArrayAdapter<String>  adapterTo = new ArrayAdapter<String>(activity,
			    				R.layout.contact_list_item, R.id.contact_list_item, arrayValTemp);
						spinnerFSE.setAdapter(null);
						spinnerFSE.setAdapter(adapterTo);
						spinnerFSE.setAttachData(arrayValTemp);
			      	}
		        }
		        public void onNothingSelected(AdapterView<?> parent) 
		        {
		          // Do nothing.
		        }
		});
		
		spinnerFSE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				Log.e("spinnerFSE position", ""+pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				// Do nothing.
			}
		});
	}

	/**
	 * Posts a search against the FSE_MASTER document with SEARCH_BY set to SBC and the chosen key
	 * as SEARCH_TEXT, showing a progress dialog on the activity; on success the FSE spinner is
	 * refilled, on failure it is reset to the placeholder.
	 */
	public void searchFSEListRequest(String tlId)
	{
		DotFormPost dotPost = new DotFormPost();
		
		dotPost.setModuleId("sitibroadband");
		dotPost.setDocId("FSE_MASTER");
		dotPost.getPostData().put("SEARCH_TEXT", tlId);
		dotPost.getPostData().put("SEARCH_BY", "SBC");

		new XMWSearchService(dotPost, "FSEList", new XMWSearchServiceListener()
		{
			@Override
			public void postSuccess(DotFormPost dotPost, String tag,
					SearchResponse searchResponse)
			{
				Log.e("BM_Track", "searchResponse = "+searchResponse.toJSON());
				setSpinnerFSEData(searchResponse);
			}

			@Override
			public void postFailed(DotFormPost dotPost, String tag,
					String failedMessage)
			{
				Log.e("BM_Track", "message = "+failedMessage);
				String[] arrayValTemp = {"Select FSE"};
				spinnerFSE.setAdapter(new ArrayAdapter<String>(activity,
					R.layout.contact_list_item, R.id.contact_list_item, arrayValTemp));
				spinnerFSE.setAttachData(arrayValTemp);
			}
		}).withProgressDialogExecute(activity);		
	}

	/**
	 * Index 0 of both lists is the "Select FSE" placeholder, then one entry per search record
	 * whose label joins columns 0, 1 and 2 and whose value is column 0. For a record
	 * {"A1","X","Y"} the spinner shows "A1-X Y" and the attached value at that position is "A1".
	 * Each record needs at least three columns.
	 */
	public void setSpinnerFSEData(SearchResponse searchResponse)
	{
		ArrayList<String> displayItems = new ArrayList<String>();			
		ArrayList<String> valueItems = new ArrayList<String>();;
		
		displayItems.add("Select FSE");
		valueItems.add("Select FSE");

		for (int i = 0; i < searchResponse.getSearchRecord().size(); i++)
		{
			ArrayList<String> singleRecord = (ArrayList<String>) searchResponse.getSearchRecord().get(i);
			displayItems.add(singleRecord.get(0)+"-"+singleRecord.get(1)+" "+singleRecord.get(2));
			valueItems.add(singleRecord.get(0));
		}
				
		String[] arrayKey = new String[displayItems.size()];
		String[] arrayVal = new String[valueItems.size()];
		String[] arrayKeyTemp = displayItems.toArray(arrayKey);
		String[] arrayValTemp = valueItems.toArray(arrayVal);
		
		Log.e("BM_Track", "displayItems size = "+arrayKeyTemp.length);
		Log.e("BM_Track", "valueItems size = "+arrayValTemp.length);
			
		spinnerFSE.setAttachData(arrayValTemp);

		ArrayAdapter<String>  adapterTo = new ArrayAdapter<String>(activity,
			R.layout.contact_list_item, R.id.contact_list_item, arrayKeyTemp);
		spinnerFSE.setAdapter(adapterTo);
	}
	
	/**
	 * Overload without the blank leading option.
	 */
	public static ArrayList<Object> getMasterValueForComponent(String taggedId, String masterValueMapping)
	{
		return getMasterValueForComponent(taggedId, masterValueMapping, false);
	}

	/**
	 * A non-empty masterValueMapping replaces taggedId as the lookup key into the master data. The
	 * result holds two String arrays of equal length, keys first and values second; with
	 * withBlankOption both start with an extra entry, "" shown and " All" as value. When no master
	 * data exists for the key, the arrays hold only that optional blank entry or are empty.
	 */
	public static ArrayList<Object> getMasterValueForComponent(String taggedId, String masterValueMapping, boolean withBlankOption)
	{
		if (masterValueMapping != null && !masterValueMapping.equals(""))
		{
			taggedId = masterValueMapping;
		}

		Log.v("Debug", "elementId: " + taggedId + "  masterValueMapping: " + masterValueMapping);

		ArrayList<String> displayItems = new ArrayList<String>();
		ArrayList<String> valueItems = new ArrayList<String>();

		if (withBlankOption)
		{
			valueItems.add(" All");
			displayItems.add("");
		}

		HashMap masterData = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(taggedId);

		Set<String> mstr_keys = null;
		Iterator<String> mstr_key_iterator = null;
		Map<String, Object> tempMap = null;

		if (masterData != null)
		{
			// Entries are ordered by value, except the MONTH mapping, which is ordered by key.
			if(!"MONTH".equals(masterValueMapping))
			{
				tempMap = sortByValue(masterData);
			}
			else			
			{				
				tempMap = sortByKey(masterData);
			}
		}
		
		if(tempMap != null)
		{	
			mstr_keys = tempMap.keySet();
			mstr_key_iterator = mstr_keys.iterator();
	
			for (int i = 0; i < mstr_keys.size(); i++)
			{
				String key = mstr_key_iterator.next();
	
				displayItems.add(key);
				valueItems.add((String) tempMap.get(key));
			}
	
			ArrayList<Object> valuesTemp = new ArrayList<Object>();
			String[] arrayKey = new String[displayItems.size()];
			String[] arrayVal = new String[valueItems.size()];
			String[] arrayKeyTemp = displayItems.toArray(arrayKey);
			String[] arrayValTemp = valueItems.toArray(arrayVal);
			
			valuesTemp.add(arrayKeyTemp);
			valuesTemp.add(arrayValTemp);
	
			return valuesTemp;
		}
		else
		{
			ArrayList<Object> valuesTemp = new ArrayList<Object>();
			String[] arrayKey = new String[displayItems.size()];
			String[] arrayVal = new String[valueItems.size()];
			String[] arrayKeyTemp = displayItems.toArray(arrayKey);
			String[] arrayValTemp = valueItems.toArray(arrayVal);

			valuesTemp.add(arrayKeyTemp);
			valuesTemp.add(arrayValTemp);

			return valuesTemp;
		}

	}
	
	/**
	 * Copies the entries to a list, sorts them by their values and rebuilds a LinkedHashMap so
	 * iteration follows that order; {"k1":"b","k2":"a"} iterates k2 then k1. Every value must be a
	 * String, here and where the caller casts them.
	 */
	private static Map<String, Object> sortByValue(Map<String, Object> tempMap)
	{
		List<Map.Entry<String, Object>> list = new LinkedList<Map.Entry<String, Object>>(tempMap.entrySet());

	    Collections.sort( list, new Comparator<Map.Entry<String, Object>>()
	    {
	        public int compare( Map.Entry<String, Object> o1, Map.Entry<String, Object> o2 )
	        {
	        	return ((String) o1.getValue()).compareTo((String) o2.getValue());
	        }
	    });

	    Map<String, Object> result = new LinkedHashMap<String, Object>();
	    
	    for (Map.Entry<String, Object> entry : list)
	    {
	        result.put(entry.getKey(), entry.getValue());
	    }
	    return result;	
	}

	/**
	 * Same approach ordered by key; the comparator returns 1 when a key is greater or equal, and
	 * since keys from one map are distinct the equal case does not arise.
	 */
	private static Map<String, Object> sortByKey(Map<String, Object> tempMap)
	{
		List<Map.Entry<String, Object>> list = new LinkedList<Map.Entry<String, Object>>(tempMap.entrySet());

	    Collections.sort( list, new Comparator<Map.Entry<String, Object>>()
	    {
	        public int compare( Map.Entry<String, Object> o1, Map.Entry<String, Object> o2 )
	        {
	        	if(o1.getKey().compareTo(o2.getKey()) >= 0)
				{
					return 1;
				}
				else
				{
					return -1;
				}
	        }
	    });

	    Map<String, Object> result = new LinkedHashMap<String, Object>();
	    
	    for (Map.Entry<String, Object> entry : list)
	    {
	        result.put(entry.getKey(), entry.getValue());
	    }
	    return result;	
	}
}
