/*
 * Carries one report screen's definition between its JSON form and a bean. toJSON writes the
 * twelve raw fields. toBean reads them back into a fresh DotReport and then derives more fields by
 * parsing two of those strings: extendedProperty yields the click and legend settings, and
 * drilldownDetail yields the adapter, call, action and network-field settings, but only when the
 * drill-down flag is "1". The derived fields have getters only and toJSON never writes them, so
 * they hold values only on objects built by toBean.
 */
package com.norbetix.xmw.clientReport;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;
import com.norbetix.xmw.util.XmwUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DotReport extends JSONStructureConstant implements JSONStructure {

	/**
	 * Value returned by getJsonStructureId; setJsonStructureId can replace it for a single
	 * instance.
	 */
	private int jsonStructureId = 105;
	private String reportId = null;
	private String screenName = null;
	private String screenHeader = null;
	private String screenMenuConfig = null;
	private String reportType = null;
	private String reportPlaces = null;
	private String adapterType = null;
	private String viewAdapterId = null;
	private String isDrillDown = null;
	private String drilldownDetail = null;
	private String extendedProperty = null;
	/**
	 * Starts as an empty map from the constructor; toBean replaces it with whatever
	 * JSONDataExchange returns for the "reportElement" key.
	 */
	private HashMap<String, DotReportElement> reportElements = null;
	private String sortedOnField = null;

	/**
	 * Filled only by initExtendedPropertyTagOnRequest from a non-empty extendedProperty; otherwise
	 * it stays null, as do the three fields below.
	 */
	private HashMap extendedPropertyMap = null;
	private String clickEventOn = null;	
	private String legendColorOn = null;	
	private String legendNameOn = null;	
	
	/**
	 * The dd fields below are set only when toBean finds isDrillDown() true and a non-empty
	 * drilldownDetail.
	 */
	private String ddAdapterId = null;	
	private String ddAdapterType = null;	
	private String ddNetworkFieldOfTable = null;
	private String ddNetworkFieldOfHeader = null;
	private String ddNetworkFieldOfFooter = null;
	private String ddCallName = null;	
	private String ddMiddleScrMsg = null;	
	private String isddNetworkCall = null;	
	private String isddReportDispayAsExpand = null;	
	private String urlField = null;

	private String ddActionType = null;
	private String ddActionFormId = null;
	/**
	 * Stays "TRUE" unless drill-down parsing runs, which replaces it with the SERVER_CACHE lookup
	 * result.
	 */
	private String ddServerCacheFlag = "TRUE";

	public String getUrlField() {
		return urlField;
	}
	public void setUrlField(String urlField) {
		this.urlField = urlField;
	}
	
	public DotReport() {
		reportElements = new HashMap();	
	}
	
	@Override
	public JSONObject toJSON() {
		// On JSONException the trace is printed and null is returned instead of a partial object,
		// so callers must check for null.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("reportId", reportId);
			jsonObject.put("screenName", screenName);
			jsonObject.put("screenHeader", screenHeader);
			jsonObject.put("screenMenuConfig", screenMenuConfig);
			jsonObject.put("reportType", reportType);
			jsonObject.put("reportPlaces", reportPlaces);
			jsonObject.put("adapterType", adapterType);
			jsonObject.put("viewAdapterId", viewAdapterId);
			// The key is spelled "isDrilldown", the same key toBean reads, so the flag survives a
			// round trip.
			jsonObject.put("isDrilldown", isDrillDown);
			jsonObject.put("drilldownDetail", drilldownDetail);
			jsonObject.put("extendedProperty", extendedProperty);
			// Only reportElements is nested, and convertDSToJSONObject turns the map into its JSON
			// form; sortedOnField and every derived field are left out.
			jsonObject.put("reportElement", JSONDataExchange.convertDSToJSONObject(reportElements));
			
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}	
		return jsonObject;
	}
	
	@Override
	public int getJsonStructureId() {
		return jsonStructureId;
	}

	@Override
	public Object toBean(JSONObject jsonObject) {
		DotReport dotReportObject = new DotReport();
		try {
			// Each String field is read with the flag true; the element map below is read with
			// false.
			dotReportObject.reportId = (String) JSONDataExchange.toBeanObject(jsonObject, "reportId", true);
			dotReportObject.screenName = (String) JSONDataExchange.toBeanObject(jsonObject,"screenName", true);
			dotReportObject.screenHeader= (String) JSONDataExchange.toBeanObject(jsonObject,"screenHeader", true);
			dotReportObject.screenMenuConfig = (String) JSONDataExchange.toBeanObject(jsonObject,"screenMenuConfig", true);
			dotReportObject.reportType = (String) JSONDataExchange.toBeanObject(jsonObject,"reportType", true);
			dotReportObject.reportPlaces = (String) JSONDataExchange.toBeanObject(jsonObject,"reportPlaces", true);
			dotReportObject.adapterType = (String) JSONDataExchange.toBeanObject(jsonObject,"adapterType", true);
			dotReportObject.viewAdapterId = (String) JSONDataExchange.toBeanObject(jsonObject,"viewAdapterId", true);
			dotReportObject.isDrillDown = (String) JSONDataExchange.toBeanObject(jsonObject,"isDrilldown", true);
			dotReportObject.drilldownDetail = (String) JSONDataExchange.toBeanObject(jsonObject,"drilldownDetail", true);
			dotReportObject.extendedProperty = (String) JSONDataExchange.toBeanObject(jsonObject,"extendedProperty", true);
			dotReportObject.reportElements = (HashMap) JSONDataExchange.toBeanObject(jsonObject,"reportElement", false);
			// Must run after extendedProperty has been read, because it parses that string.
			initExtendedPropertyTagOnRequest(dotReportObject);
			System.out.println("isDrillDown:==>"+dotReportObject.isDrillDown+"Is Drill Down :::=>"+dotReportObject.isDrillDown());
			// Drill-down details are parsed only when the flag is exactly "1"; for "0", null or
			// any other value the dd fields keep their defaults.
			if(dotReportObject.isDrillDown()){
				initDrillDownPropertyTagOnRequest(dotReportObject);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dotReportObject;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getScreenHeader() {
		return screenHeader;
	}

	public void setScreenHeader(String screenHeader) {
		this.screenHeader = screenHeader;
	}

	public String getScreenMenuConfig() {
		return screenMenuConfig;
	}

	public void setScreenMenuConfig(String screenMenuConfig) {
		this.screenMenuConfig = screenMenuConfig;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getReportPlaces() {
		return reportPlaces;
	}

	public void setReportPlaces(String reportPlaces) {
		this.reportPlaces = reportPlaces;
	}

	public String getAdapterType() {
		return adapterType;
	}

	public void setAdapterType(String adapterType) {
		this.adapterType = adapterType;
	}

	public String getViewAdapterId() {
		return viewAdapterId;
	}

	public void setViewAdapterId(String viewAdapterId) {
		this.viewAdapterId = viewAdapterId;
	}

	/**
	 * Example: "1" gives true; null, "0" or "true" give false.
	 */
	public boolean isDrillDown() {
		return (isDrillDown != null && isDrillDown.equals("1")) ? true : false;
	}

	public void setIsDrillDown(String isDrillDown) {
		this.isDrillDown = isDrillDown;
	}

	public String getDrilldownDetail() {
		return drilldownDetail;
	}

	public void setDrilldownDetail(String drilldownDetail) {
		this.drilldownDetail = drilldownDetail;
	}

	/**
	 * Returns the same field as getExtendedProperty below.
	 */
	public String getExtendedPropertyOfScreen() {
		return extendedProperty;
	}

	public void setExtendedPropertyOfScreen(String extendedProperty) {
		this.extendedProperty = extendedProperty;
	}

	public HashMap<String, DotReportElement> getReportElements() {
		return reportElements;
	}

	public void setReportElements(HashMap reportElements) {
		this.reportElements = reportElements;
	}

	public String getSortedOnField() {
		return sortedOnField;
	}

	public void setSortedOnField(String sortedOnField) {
		this.sortedOnField = sortedOnField;
	}

	public void setJsonStructureId(int jsonStructureId) {
		this.jsonStructureId = jsonStructureId;
	}


	public String getExtendedProperty() {
		return extendedProperty;
	}

	public HashMap getExtendedPropertyMap() {
		return extendedPropertyMap;
	}

	public String getClickEventOn() {
		return clickEventOn;
	}

	public String getLegendColorOn() {
		return legendColorOn;
	}

	public String getLegendNameOn() {
		return legendNameOn;
	}

	public String getDdAdapterId() {
		return ddAdapterId;
	}

	public String getDdAdapterType() {
		return ddAdapterType;
	}

	public String getDdNetworkFieldOfTable() {
		return ddNetworkFieldOfTable;
	}

	public String getDdNetworkFieldOfHeader() {
		return ddNetworkFieldOfHeader;
	}

	public String getDdNetworkFieldOfFooter() {
		return ddNetworkFieldOfFooter;
	}

	public String getDdCallName() {
		return ddCallName;
	}

	public String getDdMiddleScrMsg() {
		return ddMiddleScrMsg;
	}
	public String getServerCacheFlag() {
		return ddServerCacheFlag;
	}

	/**
	 * Defaults to true: only the exact string "0" turns it off, so a missing IS_NETWORK_CALL or a
	 * drill-down that was never parsed still gives true.
	 */
	public boolean isddNetworkCall() {
		if("0".equals(isddNetworkCall)){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Has the opposite default to isddNetworkCall: only "1" gives true, and null gives false.
	 */
	public boolean isddReportDispayAsExpand() {
		if("1".equals(isddReportDispayAsExpand)){
			return true;
		}
		return false;
	}
	public String getDdActionType() {
		return ddActionType;
	}

	public String getDdActionFormId() {
		return ddActionFormId;
	}

	public void setDdActionType(String ddActionType) {
		this.ddActionType = ddActionType;
	}

	public void setDdActionFormId(String ddActionFormId) {
		this.ddActionFormId = ddActionFormId;
	}

	/**
	 * Takes the target object as a parameter instead of using this, because toBean calls it on the
	 * new instance. Parsing is skipped when the string is null or empty. The legend name comes
	 * from the key LEGEND_NAME_DATA_ON.
	 */
	private void initExtendedPropertyTagOnRequest(DotReport dotReport) {
		
		if(dotReport.extendedProperty != null && !dotReport.extendedProperty.equals("")){
			dotReport.extendedPropertyMap = XmwUtils.getExtendedPropertyMap(dotReport.extendedProperty);
			dotReport.clickEventOn=XmwUtils.getPropertyFromMap(dotReport.extendedPropertyMap,"CLICK_EVENT_ON");
			dotReport.legendColorOn=XmwUtils.getPropertyFromMap(dotReport.extendedPropertyMap,"LEGEND_COLOR_ON");
			dotReport.legendNameOn=XmwUtils.getPropertyFromMap(dotReport.extendedPropertyMap,"LEGEND_NAME_DATA_ON");
		}
	}
	
	private void initDrillDownPropertyTagOnRequest(DotReport dotReport) {
		
		if(dotReport.drilldownDetail != null && !dotReport.drilldownDetail.equals("")){
			HashMap propertyMap = XmwUtils.getExtendedPropertyMap(dotReport.drilldownDetail);
			dotReport.ddAdapterId = XmwUtils.getPropertyFromMap(propertyMap, "ADAPTER_ID");
			dotReport.ddAdapterType = XmwUtils.getPropertyFromMap(propertyMap, "ADAPTER_TYPE");
			dotReport.ddCallName = XmwUtils.getPropertyFromMap(propertyMap, "CALL_NAME");
			dotReport.ddMiddleScrMsg = XmwUtils.getPropertyFromMap(propertyMap, "MIDDLE_SCR_MSG");
			dotReport.isddNetworkCall = XmwUtils.getPropertyFromMap(propertyMap, "IS_NETWORK_CALL");
			dotReport.isddReportDispayAsExpand = XmwUtils.getPropertyFromMap(propertyMap, "IS_DISPLAY_ON_EXPAND");
			
			String actionVal = XmwUtils.getPropertyFromMap(propertyMap, "ACTION");
			
			// ACTION holds its own name-value string. It is parsed below only when present and
			// non-empty, so an empty value leaves TYPE and FORM_ID null.
			final boolean hasProperty = actionVal!=null;
			final boolean hasPropertyValue = hasProperty && actionVal.length()>0;
			
			if(hasProperty & hasPropertyValue){
				HashMap actionMap = XmwUtils.getXmwNameValuePair(actionVal);
				// The values are cast to String, so a non-String value would throw
				// ClassCastException, which the catch in toBean absorbs.
				dotReport.setDdActionType((String) actionMap.get("TYPE"));
				dotReport.setDdActionFormId((String) actionMap.get("FORM_ID"));
			}
			
			dotReport.ddNetworkFieldOfHeader= XmwUtils.getPropertyFromMap(propertyMap, "NETWORK_FIELD_HEADER");
			dotReport.ddNetworkFieldOfTable= XmwUtils.getPropertyFromMap(propertyMap, "NETWORK_FIELD_TABLE");
			dotReport.ddNetworkFieldOfFooter= XmwUtils.getPropertyFromMap(propertyMap, "NETWORK_FIELD_FOOTER");
			dotReport.urlField = XmwUtils.getPropertyFromMap(propertyMap, "URL_FIELD");
			// Overwrites the "TRUE" default with the lookup result.
			dotReport.ddServerCacheFlag = XmwUtils.getPropertyFromMap(propertyMap, "SERVER_CACHE");
		}
	}

}
