/*
 * Generic request envelope: a request id, a map of posted values, an arbitrary extra object and an
 * extra string, written to and read from JSON. toJSON sends the two structured fields through
 * convertDSToJSONObject, and toBean reads each key back with toBeanObject. There is no
 * constructor, so postData and extraData stay null until they are set or read.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class CommonRequestStruct extends JSONStructureConstant implements JSONStructure {
	private int jsonStructureId = 10;
	private String requestId = null;
	private HashMap<String, Object> postData = null;
	/**
	 * Any object may be stored here; toJSON passes it unchanged to convertDSToJSONObject and
	 * toBean stores whatever toBeanObject returns, without a cast.
	 */
	private Object extraData = null;
	private String extraString = null;
	
	@Override
	public int getJsonStructureId() {
		return jsonStructureId;
	}

	@Override
	public Object toBean(JSONObject jsonObject) {
		CommonRequestStruct dotReportResponseObj = new CommonRequestStruct();
		dotReportResponseObj.requestId = (String)JSONDataExchange.toBeanObject(jsonObject, "REQUEST_ID", true);
		dotReportResponseObj.postData = (HashMap<String, Object>)JSONDataExchange.toBeanObject(jsonObject, "POST_DATA", false);
		dotReportResponseObj.extraData = JSONDataExchange.toBeanObject(jsonObject, "EXTRA_DATA", false);
		dotReportResponseObj.extraString = (String)JSONDataExchange.toBeanObject(jsonObject, "EXTRA_STRING", true);
		return dotReportResponseObj;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("REQUEST_ID", this.requestId);
			jsonObject.put("POST_DATA", JSONDataExchange.convertDSToJSONObject(this.postData));
			jsonObject.put("EXTRA_DATA", JSONDataExchange.convertDSToJSONObject(this.extraData));
			jsonObject.put("EXTRA_STRING", this.extraString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public HashMap<String, Object> getPostData() {
		return postData;
	}

	public void setPostData(HashMap<String, Object> postData) {
		this.postData = postData;
	}

	public Object getExtraData() {
		return extraData;
	}

	public void setExtraData(Object extraData) {
		this.extraData = extraData;
	}

	public String getExtraString() {
		return extraString;
	}

	public void setExtraString(String extraString) {
		this.extraString = extraString;
	}
}
