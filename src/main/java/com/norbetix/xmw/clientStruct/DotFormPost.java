/*
 * Describes a form submission: module, document and adapter identifiers, a cache-refresh flag, the
 * posted and displayed value maps, and a maximum document number. It converts to and from JSON
 * through the same key set in toJSON and toBean. It is also Serializable, and
 * DocFormPostOfflineProcessing nests it.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DotFormPost extends JSONStructureConstant implements JSONStructure, Serializable {
	private int jsonStructureId = 4;
	private String moduleId = null;
	private String docId = null;
	private String docDesc = null;
	private String adapterType = null;
	private String adapterId = null;
	/**
	 * Stored as the string "true", not as a boolean; the constructor assigns the same value again.
	 */
	private String reportCacheRefresh = "true";
	private HashMap<Object,Object> postData = null;
	private HashMap<Object,Object> displayData = null;
	/**
	 * Written as MAX_DOC_NO; it starts at 0 until it is set or read.
	 */
	private int maxDocId = 0;
	public DotFormPost(){
		this.displayData = new HashMap<Object,Object>();
		this.postData = new HashMap<Object,Object>();	
		this.reportCacheRefresh = "true";
	}
	
	@Override
	public int getJsonStructureId() {
			return this.jsonStructureId;
	}
	
	@Override
	public Object toBean(JSONObject jsonObject) {
			DotFormPost dotFormPostObj = new DotFormPost();
			dotFormPostObj.moduleId = (String)JSONDataExchange.toBeanObject(jsonObject, "MODULE_ID", true);
			dotFormPostObj.docId = (String)JSONDataExchange.toBeanObject(jsonObject, "DOC_ID", true);
			dotFormPostObj.docDesc = (String)JSONDataExchange.toBeanObject(jsonObject, "DOC_DESC", true);
			// This key is lower camel case while the others are upper case; toJSON uses the same
			// spelling, so the two must change together.
			dotFormPostObj.adapterType = (String)JSONDataExchange.toBeanObject(jsonObject, "adapterType", true);
			dotFormPostObj.adapterId = (String)JSONDataExchange.toBeanObject(jsonObject, "ADAPTER_ID", true);
			dotFormPostObj.reportCacheRefresh = (String)JSONDataExchange.toBeanObject(jsonObject, "REPORT_CACHE_REFRESH", true);
			dotFormPostObj.postData = (HashMap<Object,Object>)JSONDataExchange.toBeanObject(jsonObject, "POST_DATA", false);
			dotFormPostObj.displayData = (HashMap<Object,Object>)JSONDataExchange.toBeanObject(jsonObject, "DISPLAY_DATA", false);
			// The value is cast to Integer and then unboxed into the int field.
			dotFormPostObj.maxDocId = (Integer)JSONDataExchange.toBeanObject(jsonObject, "MAX_DOC_NO", true);
			return dotFormPostObj;
	}
	
	@Override
	public JSONObject toJSON() {
			try{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("MODULE_ID", this.moduleId);
					jsonObject.put("DOC_ID", this.docId);
					jsonObject.put("DOC_DESC", this.docDesc);
					jsonObject.put("adapterType", this.adapterType);
					jsonObject.put("ADAPTER_ID", this.adapterId);
					jsonObject.put("REPORT_CACHE_REFRESH", this.reportCacheRefresh);
					jsonObject.put("POST_DATA", JSONDataExchange.convertDSToJSONObject(this.postData));
					jsonObject.put("DISPLAY_DATA", JSONDataExchange.convertDSToJSONObject(this.displayData));
					jsonObject.put("MAX_DOC_NO", this.maxDocId);
					return jsonObject;
			} catch (JSONException e) {
					e.printStackTrace();
					return null;
			} 
	}
	
	public String getModuleId() {
			return moduleId;
	}
	
	public void setModuleId(String moduleId) {
			this.moduleId = moduleId;
	}
	
	public String getDocId() {
			return docId;
	}
	
	public void setDocId(String docId) {
			this.docId = docId;
	}
	
	public String getDocDesc() {
			return docDesc;
	}
	
	public void setDocDesc(String docDesc) {
			this.docDesc = docDesc;
	}
	
	public String getAdapterType() {
			return adapterType;
	}
	
	public void setAdapterType(String adapterType) {
			this.adapterType = adapterType;
	}
	
	public String getAdapterId() {
			return adapterId;
	}
	
	public void setAdapterId(String adapterId) {
			this.adapterId = adapterId;
	}

	public String getReportCacheRefresh(){
		return reportCacheRefresh;		
	}

	public void setReportCacheRefresh(String reportCacheRefresh){
		this.reportCacheRefresh = reportCacheRefresh;
	}
	
	public HashMap<Object, Object> getPostData() {
			return postData;
	}
	
	public void setPostData(HashMap<Object, Object> postData) {
			this.postData = postData;
	}
	
	public int getMaxDocId() {
			return maxDocId;
	}
	
	public void setMaxDocId(int maxDocId) {
			this.maxDocId = maxDocId;
	}

	public HashMap<Object, Object> getDisplayData() {
		return displayData;
	}

	/**
	 * Accepts a raw HashMap and stores it in the Object-keyed field without checking it.
	 */
	public void setDisplayData(HashMap displayData) {
		this.displayData = displayData;
	}
	
}
