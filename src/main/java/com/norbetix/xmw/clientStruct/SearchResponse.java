/*
 * Holds a search result as JSON with structure id 9: a message, a submit string, header labels,
 * display values and a table of record rows. toBean reads every key into a new instance, casting
 * the three list keys to raw ArrayList. toJSON writes the strings directly and the lists through
 * convertDSToJSONObject. Unlike the other structures here, the id can be changed per instance, but
 * it is never written as a JSON key.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResponse extends JSONStructureConstant implements JSONStructure{

	/**
	 * Starts at 9 on every new instance, so an id set on the receiver does not carry over to the
	 * bean toBean returns.
	 */
	private int jsonStructureId = 9; 
	private String searchMessage=null;
	private String searchDataForSubmit=null;
	private ArrayList<String> searchHeaderDetail=null;
	private ArrayList<String> searchDataForDisplay=null;
	/**
	 * One inner list per record, for example searchRecord.get(2) holds the cells of the third row.
	 */
	private ArrayList<ArrayList<String>> searchRecord=null;
	
	@Override
	public int getJsonStructureId() {
		return jsonStructureId;
	}

	@Override
	public Object toBean(JSONObject jsonObject) {
		SearchResponse searchResponseBean = new SearchResponse();
		searchResponseBean.searchMessage=(String)JSONDataExchange.toBeanObject(jsonObject, "SEARCH_MESSAGE", true);
		// The unchecked cast accepts any ArrayList, so an element that is not a String fails only
		// when it is later read as a String.
		searchResponseBean.searchHeaderDetail=(ArrayList)JSONDataExchange.toBeanObject(jsonObject, "SEARCH_HEADER_DETAIL", false);
		searchResponseBean.searchDataForSubmit=(String)JSONDataExchange.toBeanObject(jsonObject, "SEARCH_DATA_FOR_SUBMIT", true);
		searchResponseBean.searchDataForDisplay=(ArrayList)JSONDataExchange.toBeanObject(jsonObject, "SEARCH_DATA_FOR_DISPLAY", false);
		searchResponseBean.searchRecord=(ArrayList)JSONDataExchange.toBeanObject(jsonObject, "SEARCH_RECORD", false);
		return searchResponseBean;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Null fields disappear from the output because org.json's put removes a key given
			// null.
			jsonObject.put("SEARCH_MESSAGE", searchMessage);
			jsonObject.put("SEARCH_HEADER_DETAIL", JSONDataExchange.convertDSToJSONObject(searchHeaderDetail));
			jsonObject.put("SEARCH_DATA_FOR_SUBMIT", searchDataForSubmit);
			jsonObject.put("SEARCH_DATA_FOR_DISPLAY", JSONDataExchange.convertDSToJSONObject(searchDataForDisplay));
			jsonObject.put("SEARCH_RECORD", JSONDataExchange.convertDSToJSONObject(searchRecord));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getSearchMessage() {
		return searchMessage;
	}

	public void setSearchMessage(String searchMessage) {
		this.searchMessage = searchMessage;
	}

	public ArrayList<String> getSearchHeaderDetail() {
		return searchHeaderDetail;
	}

	public void setSearchHeaderDetail(ArrayList<String> searchHeaderDetail) 
	{
		this.searchHeaderDetail = searchHeaderDetail;
	}

	public String getSearchDataForSubmit() {
		return searchDataForSubmit;
	}

	public void setSearchDataForSubmit(String searchDataForSubmit) {
		this.searchDataForSubmit = searchDataForSubmit;
	}

	public ArrayList<String> getSearchDataForDisplay() {
		return searchDataForDisplay;
	}

	public void setSearchDataForDisplay(ArrayList<String> searchDataForDisplay) {
		this.searchDataForDisplay = searchDataForDisplay;
	}

	public ArrayList<ArrayList<String>> getSearchRecord() {
		return searchRecord;
	}

	public void setSearchRecord(ArrayList<ArrayList<String>> searchRecord) {
		this.searchRecord = searchRecord;
	}

	/**
	 * Changes only what getJsonStructureId returns for this instance, since toJSON does not write
	 * the id.
	 */
	public void setJsonStructureId(int jsonStructureId) {
		this.jsonStructureId = jsonStructureId;
	}

	
}
