/*
 * Maps the login reply between JSON and a bean. toJSON writes the status and password-state
 * strings, the document number and the token, and passes the nested menu, server time, master
 * detail and dashboard through convertDSToJSONObject. toBean reads the same keys into a new
 * instance and casts each value to its field's type.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientLoginResponse extends JSONStructureConstant implements JSONStructure {

	/**
	 * Value returned by getJsonStructureId.
	 */
	private int jsonStructureId = 2;
	private String userLoginStatus = null;
	private String userLoginMessage = null;
	private String passwrdState = null;
	private String passwrdStateMessage = null;
	private HashMap menuDetail = null;
	/**
	 * Read back with a cast to Integer, so MAX_DOC_NO must come out of JSONDataExchange as an
	 * Integer or toBean throws ClassCastException.
	 */
	private Integer maxUserDocNumber = null;
	private ArrayList serverDateTime = null;
	private ClientMasterDetail clientMasterDetail = null;
	private HashMap dashboardData = null;
	private String authToken = null;
	
	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		// On JSONException the trace is printed and the object is returned with the keys put
		// before the failure, whereas DotReport returns null in that case.
		try {
			
			jsonObject.put("USER_LOGIN_STATUS", userLoginStatus);
			jsonObject.put("USER_LOGIN_MSG", userLoginMessage);
			jsonObject.put("PASS_STATE", passwrdState);
			jsonObject.put("PASS_STATE_MSG", passwrdStateMessage);
			jsonObject.put("MENU_DETAIL", JSONDataExchange.convertDSToJSONObject(menuDetail));
			jsonObject.put("MAX_DOC_NO", maxUserDocNumber);
			jsonObject.put("SERVER_DATE_TIME", JSONDataExchange.convertDSToJSONObject(serverDateTime));
			jsonObject.put("CLIENT_MASTER_DETAIL", JSONDataExchange.convertDSToJSONObject(clientMasterDetail));
			jsonObject.put("JWT_OAUTH_TOKEN", authToken);
			// USER_DASHBOARD_DATA is written only when dashboard data exists, so for users without
			// it the key is absent rather than present with a null value.
			if(dashboardData!= null)
			{
			jsonObject.put("USER_DASHBOARD_DATA", JSONDataExchange.convertDSToJSONObject(dashboardData));
			}
			jsonObject.put("", JSONDataExchange.convertDSToJSONObject(dashboardData));
					
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public int getJsonStructureId() {
		return jsonStructureId;
	}

	@Override
	public Object toBean(JSONObject jsonObject) {
		ClientLoginResponse clientLoginResponse = new ClientLoginResponse();
		clientLoginResponse.userLoginStatus = (String) JSONDataExchange.toBeanObject(jsonObject, "USER_LOGIN_STATUS", true);
		clientLoginResponse.userLoginMessage = (String) JSONDataExchange.toBeanObject(jsonObject, "USER_LOGIN_MSG", true);
		clientLoginResponse.passwrdState = (String) JSONDataExchange.toBeanObject(jsonObject, "PASS_STATE", true);
		clientLoginResponse.passwrdStateMessage = (String) JSONDataExchange.toBeanObject(jsonObject, "PASS_STATE_MSG", true);
		clientLoginResponse.menuDetail = (HashMap) JSONDataExchange.toBeanObject(jsonObject, "MENU_DETAIL", false);
		clientLoginResponse.maxUserDocNumber = (Integer) JSONDataExchange.toBeanObject(jsonObject, "MAX_DOC_NO", true);
		clientLoginResponse.serverDateTime = (ArrayList) JSONDataExchange.toBeanObject(jsonObject, "SERVER_DATE_TIME", false);
		// The nested master detail must come back already as a ClientMasterDetail bean for this
		// cast to succeed.
		clientLoginResponse.clientMasterDetail = (ClientMasterDetail) JSONDataExchange.toBeanObject(jsonObject, "CLIENT_MASTER_DETAIL", false);
		clientLoginResponse.dashboardData = (HashMap) JSONDataExchange.toBeanObject(jsonObject, "USER_DASHBOARD_DATA", false);
		clientLoginResponse.authToken = (String) JSONDataExchange.toBeanObject(jsonObject, "JWT_OAUTH_TOKEN", true);
		return clientLoginResponse;
	}
	
	public String getUserLoginStatus() {
		return userLoginStatus;
	}

	public void setUserLoginStatus(String userLoginStatus) {
		this.userLoginStatus = userLoginStatus;
	}

	public String getUserLoginMessage() {
		return userLoginMessage;
	}

	public void setUserLoginMessage(String userLoginMessage) {
		this.userLoginMessage = userLoginMessage;
	}

	public String getPasswrdState() {
		return passwrdState;
	}

	public void setPasswrdState(String passwrdState) {
		this.passwrdState = passwrdState;
	}

	public String getPasswrdStateMessage() {
		return passwrdStateMessage;
	}

	public void setPasswrdStateMessage(String passwrdStateMessage) {
		this.passwrdStateMessage = passwrdStateMessage;
	}

	/**
	 * The raw field is returned as HashMap<Integer, HashMap> by an unchecked conversion, so its
	 * key and value types are not checked at runtime.
	 */
	public HashMap<Integer, HashMap> getMenuDetail() {
		return menuDetail;
	}

	public void setMenuDetail(HashMap<Integer, HashMap> menuDetail) {
		this.menuDetail = menuDetail;
	}
	
	public Integer getMaxUserDocNumber() {
		return maxUserDocNumber;
	}

	public void setMaxUserDocNumber(Integer maxUserDocNumber) {
		this.maxUserDocNumber = maxUserDocNumber;
	}

	public ArrayList getServerDateTime() {
		return serverDateTime;
	}

	public void setServerDateTime(ArrayList serverDateTime) {
		this.serverDateTime = serverDateTime;
	}	
	
	public ClientMasterDetail getClientMasterDetail() {
		return clientMasterDetail;
	}

	public void setClientMasterDetail(ClientMasterDetail clientMasterDetail) {
		this.clientMasterDetail = clientMasterDetail;
	}

	public HashMap getDashboardData() {
		return dashboardData;
	}

	public void setDashboardData(HashMap dashboardData) {
		this.dashboardData = dashboardData;
	}
	public void setAuthToken(String token) {
		this.authToken = token;
	}
	public String getAuthToken() {
		return this.authToken;
	}
}
