/*
 * Converts a category list response between JSON and a bean: toJSON writes only CATEGORY_LIST,
 * while toBean reads MODULE_ID and CATEGORY_LIST into a new instance.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryResponse extends JSONStructureConstant implements
		JSONStructure {

	private int jsonStructureId = 302;
	private String moduleId = null;
	private String sessionDetail = null;
	private String userId = null;
	ArrayList categoryList = null;

	// ------------- To JSON ---------------//
	@Override
	public JSONObject toJSON() throws JSONException {

		// moduleId is not written here, so a toJSON then toBean round trip leaves it null.
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("CATEGORY_LIST", JSONDataExchange
				.convertDSToJSONObject(categoryList));
		return jsonObject;
	}

	// ------------- JSON Structure ID ---------------//
	@Override
	public int getJsonStructureId() {
		return jsonStructureId;
	}

	// ------------- To Bean ---------------//
	@Override
	public Object toBean(JSONObject jsonObject) throws JSONException {

		// Declares JSONException and has no catch, so any exception from the reads reaches the
		// caller.
		CategoryResponse categoryResponse = new CategoryResponse();
		categoryResponse.moduleId = (String) JSONDataExchange.toBeanObject(
				jsonObject, "MODULE_ID", true);
		categoryResponse.categoryList = (ArrayList) JSONDataExchange
				.toBeanObject(jsonObject, "CATEGORY_LIST", false);

		return categoryResponse;
	}

	// ------------- Getter Setter ---------------//
	public ArrayList getCategoryList() {
		return categoryList;
	}

}
