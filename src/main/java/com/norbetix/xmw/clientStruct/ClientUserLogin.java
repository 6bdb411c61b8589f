/*
 * Carries a client login request (user name, password, module id, language and two string maps) to
 * and from JSON. toJSON writes the string fields as they are and turns each map into JSON through
 * JSONDataExchange.convertDSToJSONObject. toBean goes the other way and builds a new instance from
 * a JSONObject through JSONDataExchange.toBeanObject. Each JSON key has to match between the two
 * methods for a round trip to keep the value.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

 public class ClientUserLogin extends JSONStructureConstant implements JSONStructure{
	 /**
	  * Structure id returned by getJsonStructureId; within these structures it is unique (1, 4, 6,
	  * 7, 8, 10).
	  */
	 private int jsonStructureId = 1;
	 private String userName = null;
	 private String password = null;
	 private String moduleId = null;
	 private String language = null;
	 private HashMap<String, String> deviceInfoMap = null;
	 private HashMap<String, String> roleXmlCacheDate;
	 /**
	  * Seeds each map with one fixed entry, so a freshly built instance serializes two non-empty
	  * maps; toBean replaces both maps afterwards.
	  */
	 public ClientUserLogin(){
		 deviceInfoMap = new HashMap<String, String>();
		 roleXmlCacheDate = new HashMap<String, String>();
		 this.deviceInfoMap.put("Xy", "z");
		 this.roleXmlCacheDate.put("w", "re");
	 }
	 
	@Override
	public JSONObject toJSON() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("USER_NAME", this.userName);
				jsonObject.put("PASSWORD", this.password);				
				jsonObject.put("MODULE_ID", this.moduleId);
				jsonObject.put("LANGUAGE", this.language);
				jsonObject.put("ROLE_XML_CACHE_DATE", JSONDataExchange.convertDSToJSONObject(this.roleXmlCacheDate));
				jsonObject.put("DEVICE_INFO_MAP", JSONDataExchange.convertDSToJSONObject(this.deviceInfoMap));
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
		ClientUserLogin clientUserLoginObj = new ClientUserLogin();
		clientUserLoginObj.userName = (String)JSONDataExchange.toBeanObject(jsonObject, "USER_NAME", true);
		clientUserLoginObj.password = (String)JSONDataExchange.toBeanObject(jsonObject, "PASSWORD", true);
		clientUserLoginObj.moduleId = (String)JSONDataExchange.toBeanObject(jsonObject, "MODULE_ID", true);
		clientUserLoginObj.language = (String)JSONDataExchange.toBeanObject(jsonObject, "LANGUAGE", true);
		clientUserLoginObj.roleXmlCacheDate = (HashMap<String, String>)JSONDataExchange.toBeanObject(jsonObject, "ROLE_XML_CACHE_DATE", false);
		clientUserLoginObj.deviceInfoMap = (HashMap<String, String>)JSONDataExchange.toBeanObject(jsonObject, "DEVICE_INFO_MAP", false);
		return clientUserLoginObj;
	}

	public void setUserName(String userName){
		this.userName = userName;
	}
			
	public void setPassword(String password){
		this.password = password;
	}
			
	public String getUserName(){
		return this.userName;		
	}
	
	public String getPassword(){
		return this.password;
	}

	public HashMap<String, String> getRoleXmlCacheDate() {
		return roleXmlCacheDate;
	}

	public void setRoleXmlCacheDate(HashMap<String, String> roleXmlCacheDate) {
		this.roleXmlCacheDate = roleXmlCacheDate;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Returns the live map, so a caller's edits show up in the next toJSON.
	 */
	public HashMap<String, String> getDeviceInfoMap() {
		return deviceInfoMap;
	}

	public void setDeviceInfoMap(HashMap<String, String> deviceInfoMap) {
		this.deviceInfoMap = deviceInfoMap;
	}
}
