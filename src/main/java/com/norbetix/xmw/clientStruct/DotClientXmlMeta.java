/*
 * Holds two maps, one keyed to DotForm values and one to DotReport values, and carries them as
 * DOT_FORMS and DOT_REPORTS in JSON. The fields are raw HashMaps, and the typed getters and
 * setters expose them with generic types. Both getters create an empty map when the field is null,
 * so a caller gets a map even after toBean stored null.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DotClientXmlMeta extends JSONStructureConstant implements JSONStructure {
	private int jsonStructureId = 8;
	/**
	 * Raw types: toBean assigns whatever toBeanObject returns, and the casts to the generic types
	 * happen only in the getters.
	 */
	private HashMap dotForms = null;
	private HashMap dotReports = null;
	
	public DotClientXmlMeta(){
		this.dotForms = new HashMap();
		this.dotReports = new HashMap();
	}	
	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("DOT_FORMS", JSONDataExchange.convertDSToJSONObject(this.dotForms));
			jsonObject.put("DOT_REPORTS", JSONDataExchange.convertDSToJSONObject(this.dotReports));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	@Override
	public int getJsonStructureId() {
		return this.jsonStructureId;
	}
	@Override
	public Object toBean(JSONObject jsonObject) {
		DotClientXmlMeta dotClientXmlMetaObj = new DotClientXmlMeta();
		dotClientXmlMetaObj.dotForms = (HashMap)JSONDataExchange.toBeanObject(jsonObject, "DOT_FORMS", false);
		dotClientXmlMetaObj.dotReports = (HashMap)JSONDataExchange.toBeanObject(jsonObject, "DOT_REPORTS", false);
		return dotClientXmlMetaObj;
	}
	
	/**
	 * Creates and keeps an empty map when the field is null, so later puts land in the stored
	 * field.
	 */
	public HashMap<String, DotForm> getDotForms() {
		if(this.dotForms == null){
			this.dotForms = new HashMap<String, DotForm>();
		}
		return this.dotForms;
	}
	public void setDotForms(HashMap<String, DotForm> dotForms) {
		this.dotForms = dotForms;
	}
	public HashMap<String, DotReport> getDotReports() {
		if(this.dotReports == null){
			this.dotReports = new HashMap<String, DotReport>();
		}
		return this.dotReports;
	}
	public void setDotReports(HashMap<String, DotReport> dotReports) {
		this.dotReports = dotReports;
	}	
}
