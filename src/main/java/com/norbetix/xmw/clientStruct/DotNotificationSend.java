/*
 * Maps a push-notification message between a JSONObject keyed by upper-case names and a bean of
 * nullable fields. toBean reads each key through JSONDataExchange.toBeanObject into a fresh
 * instance and casts each result to its field's type. toJSON writes the same keys back, and the
 * two Object-typed payloads go through JSONDataExchange.convertDSToJSONObject first rather than
 * being put directly. getJsonStructureId reports 301 for every instance. The getters and setters
 * only store and return values, with no validation.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import org.json.JSONObject;

public class DotNotificationSend extends JSONStructureConstant implements JSONStructure{
	
	/**
	 * Has no setter, so every instance reports 301, including the ones toBean creates.
	 */
	private int jsonStructureId = 301;
	/**
	 * Boxed types instead of int let each field start as null and stay null until it is set or
	 * read in.
	 */
	private Integer notifyId = null;
	private String operation = null;
	private Integer isRequireLogin = null;
	private Integer respondtoback = null;
	private Integer appRestart = null;
	private Integer contentSendAsBytes = null; 
	private String notifyContentType = null;
	private String notifyContentTitle = null;
	private String notifyContentMsg = null;
	private String notifyContentUrl = null;
	/**
	 * Typed as Object because no fixed shape is imposed, which is why toJSON converts it instead
	 * of putting it as is.
	 */
	private Object notifyContentData = null;	
	private Object notifyCallBackData = null;
	private String notifyExtraInfo = null;


	@Override
	public Object toBean(JSONObject jsonObject) {
		// Fills a new instance rather than this one, so the receiver acts only as a factory and
		// callers must cast the returned Object back to DotNotificationSend.
		DotNotificationSend notiData = new DotNotificationSend(); 
		// If toBeanObject returns another type for a key, such as a String under NOTIFY_ID, the
		// cast throws ClassCastException and none of the later fields are read.
		notiData.notifyId=(Integer)JSONDataExchange.toBeanObject(jsonObject,"NOTIFY_ID",true);
		notiData.operation=(String)JSONDataExchange.toBeanObject(jsonObject,"OPERATION",true);
		notiData.isRequireLogin=(Integer)JSONDataExchange.toBeanObject(jsonObject,"IS_REQUIRE_LOGIN",true);
		notiData.respondtoback=(Integer)JSONDataExchange.toBeanObject(jsonObject,"IS_RESPOND_BACK",true);
		notiData.appRestart=(Integer)JSONDataExchange.toBeanObject(jsonObject,"IS_APP_RESTART",true);
		notiData.contentSendAsBytes=(Integer)JSONDataExchange.toBeanObject(jsonObject,"IS_CONTENT_SEND_AS_BYTES",true);
		notiData.notifyContentType=(String)JSONDataExchange.toBeanObject(jsonObject,"NOTIFY_CONTENT_TYPE",true);
		notiData.notifyContentTitle=(String)JSONDataExchange.toBeanObject(jsonObject,"NOTIFY_CONTENT_TITLE",true);
		notiData.notifyContentMsg=(String)JSONDataExchange.toBeanObject(jsonObject,"NOTIFY_CONTENT_MSG",true);
		notiData.notifyContentUrl=(String)JSONDataExchange.toBeanObject(jsonObject,"NOTIFY_CONTENT_URL",true);
		notiData.notifyExtraInfo=(String)JSONDataExchange.toBeanObject(jsonObject,"NOTIFY_EXTRA_INFO",true);
		// Both payload fields are assigned without a cast, so any value returned for these keys is
		// kept.
		notiData.notifyContentData = JSONDataExchange.toBeanObject(jsonObject,"NOTIFY_CONTENT_DATA",false);
		notiData.notifyCallBackData = JSONDataExchange.toBeanObject(jsonObject,"NOTIFY_CONTENT_CALL_BACK_DATA",true);
		return notiData;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject=new JSONObject();
		try{
			// In org.json, put with a null value removes the key, so every field still null is
			// left out of the resulting object rather than written as JSON null.
			jsonObject.put("NOTIFY_ID",notifyId);
			jsonObject.put("OPERATION",operation);
			jsonObject.put("IS_REQUIRE_LOGIN",isRequireLogin);
			jsonObject.put("IS_RESPOND_BACK",respondtoback);
			jsonObject.put("IS_APP_RESTART",appRestart);
			jsonObject.put("IS_CONTENT_SEND_AS_BYTES",contentSendAsBytes);
			jsonObject.put("NOTIFY_CONTENT_TYPE",notifyContentType);
			jsonObject.put("NOTIFY_CONTENT_TITLE",notifyContentTitle);
			jsonObject.put("NOTIFY_CONTENT_MSG",notifyContentMsg);
			jsonObject.put("NOTIFY_CONTENT_URL",notifyContentUrl);
			jsonObject.put("NOTIFY_EXTRA_INFO",notifyExtraInfo);
			// The stored value is whatever convertDSToJSONObject returns for the payload, not the
			// payload object itself.
			jsonObject.put("NOTIFY_CONTENT_DATA",JSONDataExchange.convertDSToJSONObject(notifyContentData));
			jsonObject.put("NOTIFY_CONTENT_CALL_BACK_DATA",JSONDataExchange.convertDSToJSONObject(notifyCallBackData));
		}catch(Exception e){
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public int getJsonStructureId() {
		return jsonStructureId;
	}

	public String getOperation() {
		return operation;
	}


	public void setOperation(String operation) {
		this.operation = operation;
	}


	public Integer getIsRequireLogin() {
		return isRequireLogin;
	}


	public void setIsRequireLogin(Integer isRequireLogin) {
		this.isRequireLogin = isRequireLogin;
	}


	public Integer getRespondtoback() {
		return respondtoback;
	}


	/**
	 * Reads and writes the same field that toBean fills from IS_RESPOND_BACK and toJSON writes
	 * under that key.
	 */
	public void setRespondtoback(Integer respondtoback) {
		this.respondtoback = respondtoback;
	}


	public Integer getAppRestart() {
		return appRestart;
	}


	public void setAppRestart(Integer appRestart) {
		this.appRestart = appRestart;
	}


	public Integer getContentSendAsBytes() {
		return contentSendAsBytes;
	}


	public void setContentSendAsBytes(Integer contentSendAsBytes) {
		this.contentSendAsBytes = contentSendAsBytes;
	}


	public String getNotifyContentType() {
		return notifyContentType;
	}


	public void setNotifyContentType(String notifyContentType) {
		this.notifyContentType = notifyContentType;
	}


	public String getNotifyContentTitle() {
		return notifyContentTitle;
	}


	public void setNotifyContentTitle(String notifyContentTitle) {
		this.notifyContentTitle = notifyContentTitle;
	}


	public String getNotifyContentMsg() {
		return notifyContentMsg;
	}


	public void setNotifyContentMsg(String notifyContentMsg) {
		this.notifyContentMsg = notifyContentMsg;
	}


	public String getNotifyContentUrl() {
		return notifyContentUrl;
	}

	public Integer getNotifyId() {
		return notifyId;
	}


	public void setNotifyId(Integer notifyId) {
		this.notifyId = notifyId;
	}


	public void setNotifyContentUrl(String notifyContentUrl) {
		this.notifyContentUrl = notifyContentUrl;
	}


	public Object getNotifyContentData() {
		return notifyContentData;
	}


	public void setNotifyContentData(Object notifyContentData) {
		this.notifyContentData = notifyContentData;
	}


	public Object getNotifyCallBackData() {
		return notifyCallBackData;
	}


	public void setNotifyCallBackData(Object notifyCallBackData) {
		this.notifyCallBackData = notifyCallBackData;
	}


	public String getNotifyExtraInfo() {
		return notifyExtraInfo;
	}


	public void setNotifyExtraInfo(String notifyExtraInfo) {
		this.notifyExtraInfo = notifyExtraInfo;
	}

}
