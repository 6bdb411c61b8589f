/*
 * Maps a device registration record of eight String fields to and from a JSONObject under
 * upper-case keys from DEVICE_REGISTER_ID to OS. toBean builds a new instance from those keys
 * through JSONDataExchange, toJSON writes the same keys back, and getJsonStructureId reports 300.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import org.json.JSONObject;

public class NotificationDeviceRegister  extends JSONStructureConstant implements JSONStructure {
	
	/**
	 * Has no setter, so every instance reports 300.
	 */
	private int jsonStructureId = 300;
	
	private String deviceRegisterId = null;
	private String devicePort = null;
	private String appId = null;
	private String moduleId = null;
	private String sessionDetail = null;
	private String userId = null;
	private String imei = null;
	private String os = null;
	
	@Override
	public int getJsonStructureId() {
		return jsonStructureId;
	}

	@Override
	public Object toBean(JSONObject jsonObject) {
		// Returns a new bean and leaves this one untouched. Each String cast throws
		// ClassCastException if toBeanObject gives back another type, for example a number under
		// DEVICE_PORT.
		NotificationDeviceRegister bean = new NotificationDeviceRegister();
		bean.deviceRegisterId = (String)JSONDataExchange.toBeanObject(jsonObject, "DEVICE_REGISTER_ID", true);
		bean.devicePort = (String)JSONDataExchange.toBeanObject(jsonObject, "DEVICE_PORT", true);
		bean.appId = (String)JSONDataExchange.toBeanObject(jsonObject, "APP_ID", true);
		bean.moduleId = (String)JSONDataExchange.toBeanObject(jsonObject, "MODULE_ID", true);
		bean.sessionDetail = (String)JSONDataExchange.toBeanObject(jsonObject, "SESSION_DETAIL", true);
		bean.userId = (String)JSONDataExchange.toBeanObject(jsonObject, "USER_ID", true);
		bean.imei = (String)JSONDataExchange.toBeanObject(jsonObject, "IMEI", true);
		bean.os = (String)JSONDataExchange.toBeanObject(jsonObject, "OS", true);
		return bean;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null field is dropped because org.json's put removes the key for a null value, so
			// a registration with no IMEI set has no IMEI key at all.
			jsonObject.put("DEVICE_REGISTER_ID", deviceRegisterId);
			jsonObject.put("DEVICE_PORT", devicePort);
			jsonObject.put("APP_ID", appId);
			jsonObject.put("MODULE_ID", moduleId);
			jsonObject.put("SESSION_DETAIL", sessionDetail);
			jsonObject.put("USER_ID", userId);
			jsonObject.put("IMEI", imei);
			jsonObject.put("OS", os);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getDeviceRegisterId() 
	{
		return deviceRegisterId;
	}

	/**
	 * The parameter is named deviceId but sets deviceRegisterId, which toJSON writes as
	 * DEVICE_REGISTER_ID.
	 */
	public void setDeviceRegisterId(String deviceId) 
	{
		this.deviceRegisterId = deviceId;
	}

	public String getDevicePort() {
		return devicePort;
	}

	public void setDevicePort(String devicePort)
	{
		this.devicePort = devicePort;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) 
	{
		this.appId = appId;
	}

	public String getModuleId() 
	{
		return moduleId;
	}

	public void setModuleId(String moduleId) 
	{
		this.moduleId = moduleId;
	}

	public String getSessionDetail() 
	{
		return sessionDetail;
	}

	public void setSessionDetail(String sessionDetail) 
	{
		this.sessionDetail = sessionDetail;
	}

	public String getUserId() 
	{
		return userId;
	}

	public void setUserId(String userId) 
	{
		this.userId = userId;
	}
	
	public String getImei() 
	{
		return imei;
	}

	public void setImei(String imei) 
	{
		this.imei = imei;
	}
	
	public String getOs() 
	{
		return os;
	}

	public void setOs(String os) 
	{
		this.os = os;
	}

}
