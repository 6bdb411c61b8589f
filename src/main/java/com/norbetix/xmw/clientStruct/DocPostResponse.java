/*
 * Carries the result of a document submission: tracker number, message, status and a map from
 * string keys to lists of returned data. toJSON writes the three strings directly and the map
 * through convertDSToJSONObject. toBean builds a new instance from the same four keys, with the
 * flag true for strings and false for the map.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DocPostResponse extends JSONStructureConstant implements JSONStructure{
	private int jsonStructureId = 6;
	private String trackerNumber = null;
	private String submittedMessage = null;
	/**
	 * Defaults to "1", so toJSON sends "1" unless a setter changes it; toBean replaces it with
	 * whatever is read for SUBMIT_STATUS.
	 */
	private String submitStatus = "1";
	/**
	 * Starts as an empty map. There is no setter, so callers fill it through getSubmittedData.
	 */
	private HashMap<String, ArrayList<Object>> submittedData = new HashMap<String,  ArrayList<Object>>();
	
	@Override
	public int getJsonStructureId() {
		return this.jsonStructureId;
	}

	@Override
	public Object toBean(JSONObject jsonObject) {
		DocPostResponse docPostResponseObj = new DocPostResponse();
		docPostResponseObj.trackerNumber = (String)JSONDataExchange.toBeanObject(jsonObject, "TRACKER_NO", true);
		docPostResponseObj.submittedMessage = (String)JSONDataExchange.toBeanObject(jsonObject, "SUBMIT_MESSAGE", true);
		docPostResponseObj.submitStatus = (String)JSONDataExchange.toBeanObject(jsonObject, "SUBMIT_STATUS", true);
		docPostResponseObj.submittedData = (HashMap<String,  ArrayList<Object>>)JSONDataExchange.toBeanObject(jsonObject, "SUBMIT_RESPONSE_DATA", false);
		return docPostResponseObj;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("TRACKER_NO", this.trackerNumber);
			jsonObject.put("SUBMIT_MESSAGE", this.submittedMessage);
			jsonObject.put("SUBMIT_STATUS", this.submitStatus);
			jsonObject.put("SUBMIT_RESPONSE_DATA", JSONDataExchange.convertDSToJSONObject(this.submittedData));
		} catch (JSONException e) {
			 e.printStackTrace();
		}
		return jsonObject;
	}

	public String getTrackerNumber() {
		return trackerNumber;
	}

	public void setTrackerNumber(String trackerNumber) {
		this.trackerNumber = trackerNumber;
	}

	public String getSubmittedMessage() {
		return submittedMessage;
	}

	public void setSubmittedMessage(String submittedMessage) {
		this.submittedMessage = submittedMessage;
	}

	public String getSubmitStatus() {
		return submitStatus;
	}

	public void setSubmitStatus(String submitStatus) {
		this.submitStatus = submitStatus;
	}

	/**
	 * Returns the live map; adding lists to it is how data reaches the next toJSON.
	 */
	public HashMap<String, ArrayList<Object>> getSubmittedData() {
		return submittedData;
	}
}
