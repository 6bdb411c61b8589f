package com.norbetix.xmw.clientForm;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;
import com.norbetix.xmw.util.XmwUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *  Moi Form element duoc mo ta bang mot doi tuong DotFormElement
 *  Cac thong tin ve element duoc mo ta thong qua bien instance
 *   
 *  Sau khi lay formelement bean xong: co the goi lai ham initTagOnRequest()
 *  de tao ra map extended Property, ham nay set ra cac bien cac gan sau se chi dung bien trong java lap trinh
 *  
 *	*Phuong thuc getIsEditable va setIsEditable duoc dung boi phai sinh cu cua ung dung
 *	cho phep editble. Tuy nhien phien ban tuong lai, khong cho phep editable
 *	Bien instance readonly luon duoc hieu la readonly cua jsp tag hoac newly createde
 *	java script tag.
 *	Do do khi render trong jsp ng lap trinh dung readonly nay de render
 *	khong nen dung phuong thuc getIsEditable hay setIsEditable, bien isEditable luon luon readonly
 *	
 *  
 **/
public class DotFormElement extends JSONStructureConstant implements JSONStructure {

	/**
	 * Value returned by getJsonStructureId. Parsed elements always start at 103 because toBean
	 * builds a fresh instance.
	 */
	private int jsonStructureId = 103;
	private String elementId = null;//ELEMENT_ID,
	private String componentPosition = null;//ELEMENT_POSITION,
	private String description = null;//DESCRIPTION,
	private String displayText = null;//DISPLAY_TEXT,
	private String optional = null;//OPTIONAL,
	private String dataType = null;// DATA_TYPE, 
	private String length = null;//LENGTH,
	private String defaultVal = null;//DEFAULT,
	private String isComponentDisplay = null;//IS_ELEMENT_DISPLAY,
	private String componentType = null;//ELEMENT_TYPE,
	private String isHistoryCache = null;//IS_HISTORY_CACHE,
	private String isCompDependOnOther = null;//IS_ELEMENT_DEPEND_ON_OTHER,
	private String dependedCompName = null; //DEPENDED_ELEMENT_NAME,
	private String dependedCompValue = null;// DEPENDED_ELEMENT_VALUE,
	private String valueSetCompName = null;// VALUE_SET_ELEMENT_NAME,
	private String format = null;//FORMAT,
	private String componentStyle = null;//ELEMENT_STYLE,
	private String masterValueMapping = null;//MASTER_VALUE_MAPPING,
	private String columnConfig = null;//COLUMN_CONFIG,
	private String extendedProperty = null;//EXTENDED_PROPERTY
	private String isUseForward = null;//ISUSEFORWARD
	private String eventDetail = null;


	/**
	 * "0" is kept by toBean when the JSON has no "readonly" key. getIsEditable and setIsEditable
	 * read and write this same value, not an inverse of it.
	 */
	private String readonly="0";
	//Trường dùng để xác nhận chức năng enable cho dáp ứng việc disable hay enable hệ thống tự động ứng với
	//các trạng thái văn bản
	private String enableAll = "0";

	
	
	//Two new fields to support extendedProperty
	private String extendedSearchValueSetField = null;
	/**
	 * These two search fields are not written by toJSON. toBean rebuilds them from
	 * extendedProperty, so values set through their setters do not survive a toJSON/toBean round
	 * trip.
	 */
	private String extendedSearchValueInSearchResult = null;
	
	private HashMap extendedPropertyMap = null;

	






	/**
	 * Returns the readonly flag.
	 */
	public String getIsEditable() {
		// Returns the readonly flag unchanged: "1" here means read-only, not editable.
		return readonly;
	}

	
	/**
	 * Sets the readonly flag.
	 */
	public void setIsEditable(String isEditable) {
		this.readonly = isEditable;
	}

	/*****************************************
	 * DOTFORM: toJSON, tBean
	 *****************************************/
	
	/**
	 * Tao mot JSONOBJECT dai dien cho mot dotFormBean
	 */
	
	public JSONObject toJSON(){
		// Unlike DotForm.toJSON, this returns null when a put fails, so callers must check the
		// result.
		try{ 
			JSONObject jsonObject = new JSONObject();
			
			
			jsonObject.put("elementId", elementId);
			// The JSON key is "elementPosition" while the field is componentPosition. The keys
			// written here must match those read in toBean.
			jsonObject.put("elementPosition", componentPosition);
			jsonObject.put("description", description);
			jsonObject.put("displayText", displayText);
			jsonObject.put("optional", optional);
			jsonObject.put("dataType", dataType);
			jsonObject.put("length", length);
			// Key is "default"; the field is named defaultVal.
			jsonObject.put("default" ,defaultVal);
			jsonObject.put("isElementDisplay", isComponentDisplay);
			jsonObject.put("elementType", componentType);
			jsonObject.put("isHistoryCache", isHistoryCache);
			jsonObject.put("isElementDependOnOther" ,isCompDependOnOther);
			
			
			jsonObject.put("dependedElementName" ,dependedCompName);//ten phan tu phu thuoc
			jsonObject.put("dependedElementValue", dependedCompValue);
			jsonObject.put("valueSetElementName", valueSetCompName);
			
			
			jsonObject.put("format", format);
			jsonObject.put("elementStyle", componentStyle);
			jsonObject.put("masterValueMapping", masterValueMapping);
			jsonObject.put("columnConfig", columnConfig);
			jsonObject.put("extendedProperty", extendedProperty);
			jsonObject.put("isUseForward", isUseForward);				
			jsonObject.put("eventDetail", eventDetail);
			// readonly and enableAll are written even though they are not among the column-style
			// fields above.
			jsonObject.put("readonly", readonly);
			jsonObject.put("enableAll", enableAll);
			return jsonObject;
		}catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}

	public Object toBean(JSONObject json) {  
		DotFormElement bean = new DotFormElement();
		
		bean.elementId = (String)JSONDataExchange.toBeanObject(json, "elementId", true);
		// Each key must match the one written by toJSON, including "elementPosition" and
		// "default".
		bean.componentPosition = (String)JSONDataExchange.toBeanObject(json, "elementPosition", true);
		bean.description = (String)JSONDataExchange.toBeanObject(json, "description", true);
		bean.displayText = (String)JSONDataExchange.toBeanObject(json, "displayText", true);
		bean.optional = (String)JSONDataExchange.toBeanObject(json, "optional", true);
		bean.dataType = (String)JSONDataExchange.toBeanObject(json, "dataType", true);
		bean.length = (String)JSONDataExchange.toBeanObject(json, "length", true);
		bean.defaultVal = (String)JSONDataExchange.toBeanObject(json, "default" ,true);
		bean.isComponentDisplay = (String)JSONDataExchange.toBeanObject(json, "isElementDisplay", true);
		bean.componentType = (String)JSONDataExchange.toBeanObject(json, "elementType", true);
		bean.isHistoryCache = (String)JSONDataExchange.toBeanObject(json, "isHistoryCache", true);
		bean.isCompDependOnOther = (String)JSONDataExchange.toBeanObject(json, "isElementDependOnOther" ,true);

		
		bean.dependedCompName = (String)JSONDataExchange.toBeanObject(json, "dependedElementName" ,true);
		bean.dependedCompValue = (String)JSONDataExchange.toBeanObject(json, "dependedElementValue", true);
		bean.valueSetCompName = (String)JSONDataExchange.toBeanObject(json, "valueSetElementName", true);
		
		
		bean.format = (String)JSONDataExchange.toBeanObject(json, "format", true);
		bean.componentStyle = (String)JSONDataExchange.toBeanObject(json, "elementStyle", true);
		bean.masterValueMapping = (String)JSONDataExchange.toBeanObject(json, "masterValueMapping", true);
		bean.columnConfig = (String)JSONDataExchange.toBeanObject(json, "columnConfig", true);
		bean.extendedProperty = (String)JSONDataExchange.toBeanObject(json, "extendedProperty", true);
		bean.isUseForward = (String)JSONDataExchange.toBeanObject(json, "isUseForward", true);
		bean.eventDetail = (String)JSONDataExchange.toBeanObject(json, "eventDetail", true);

		bean.enableAll = (String)JSONDataExchange.toBeanObject(json, "enableAll", true);

		// org.json get throws JSONException for a missing key. Catching it leaves readOnly null,
		// so the "0" default is kept. A present value must be a JSON string; only JSONException is
		// caught here.
		String readOnly = null;
		try {
			readOnly = (String)json.get("readonly");
		} catch (JSONException e) {}
		 
		if(readOnly != null)
			bean.readonly = (String)JSONDataExchange.toBeanObject(json, "readonly", true);
		
		// Must run after extendedProperty is assigned, because the search fields are derived from
		// it.
		this.initTagOnRequest(bean);
		
		return bean;
	}


	
	
	
	
	public HashMap getExtendedPropertyMap(){
		return extendedPropertyMap;
	}
	
	public String getExtendedSearchValueSetField() {
		return extendedSearchValueSetField;
	}

	public void setExtendedSearchValueSetField(String extendedSearchValueSetField) {
		this.extendedSearchValueSetField = extendedSearchValueSetField;
	}

	public String getExtendedSearchValueInSearchResult() {
		return extendedSearchValueInSearchResult;
	}

	public void setExtendedSearchValueInSearchResult(
			String extendedSearchValueInSearchResult) {
		this.extendedSearchValueInSearchResult = extendedSearchValueInSearchResult;
	}

	
	
	
	/*****************************************
	 * GETTER SETTER
	 *****************************************/
	
	public int getJsonStructureId() {
		return jsonStructureId;
	}

	public void setJsonStructureId(int jsonStructureId) {
		this.jsonStructureId = jsonStructureId;
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String getComponentPosition() {
		return componentPosition;
	}

	public void setComponentPosition(String componentPosition) {
		this.componentPosition = componentPosition;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public String getOptional() {
		return optional;
	}

	public void setOptional(String optional) {
		this.optional = optional;
	}

	/**
	 * 0 - CHAR
	 * 1 - Numeric
	 * 2 - date
	 * (0,1,2)
	 * */
	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getDefaultVal() {
		return defaultVal;
	}

	public void setDefaultVal(String defaultVal) {
		this.defaultVal = defaultVal;
	}

	public String getIsComponentDisplay() {
		return isComponentDisplay;
	}

	public void setIsComponentDisplay(String isComponentDisplay) {
		this.isComponentDisplay = isComponentDisplay;
	}

	public String getComponentType() {
		return componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	public String getIsHistoryCache() {
		return isHistoryCache;
	}

	public void setIsHistoryCache(String isHistoryCache) {
		this.isHistoryCache = isHistoryCache;
	}

	public String getIsCompDependOnOther() {
		return isCompDependOnOther;
	}

	public void setIsCompDependOnOther(String isCompDependOnOther) {
		this.isCompDependOnOther = isCompDependOnOther;
	}

	public String getDependedCompName() {
		return dependedCompName;
	}

	public void setDependedCompName(String dependedCompName) {
		this.dependedCompName = dependedCompName;
	}

	public String getDependedCompValue() {
		return dependedCompValue;
	}

	public void setDependedCompValue(String dependedCompValue) {
		this.dependedCompValue = dependedCompValue;
	}

	public String getValueSetCompName() {
		return valueSetCompName;
	}

	public void setValueSetCompName(String valueSetCompName) {
		this.valueSetCompName = valueSetCompName;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getComponentStyle() {
		return componentStyle;
	}

	public void setComponentStyle(String componentStyle) {
		this.componentStyle = componentStyle;
	}

	public String getMasterValueMapping() {
		return masterValueMapping;
	}

	public void setMasterValueMapping(String masterValueMapping) {
		this.masterValueMapping = masterValueMapping;
	}

	public String getColumnConfig() {
		return columnConfig;
	}

	public void setColumnConfig(String columnConfig) {
		this.columnConfig = columnConfig;
	}

	public String getExtendedProperty() {
		return extendedProperty;
	}

	public void setExtendedProperty(String extendedProperty) {
		this.extendedProperty = extendedProperty;
	}
	
	public String getIsUseForward() {
		return isUseForward;
	}

	public void setIsUseForward(String isUseForward) {
		this.isUseForward = isUseForward;
	}

	/**
	 * Logical Fields
	 */
	
	public boolean isComponentDisplay(){
		// Only the exact string "1" gives true. null, "0", "" or " 1" all give false. The other
		// logical flags below follow the same rule.
		return (isComponentDisplay != null && isComponentDisplay.equals("1")) ? true : false;
	}
	
	public boolean isOptional(){		
		if (optional != null ){
			return optional.equals("1") ? true : false;
		}
		return false;
	}
	
	public boolean isUseForward(){		
		if (isUseForward != null ){
			return isUseForward.equals("1") ? true : false;
		}
		return false;
	}
	
	public boolean isCompDependOnOther(){
		return (isCompDependOnOther != null && isCompDependOnOther.equals("1"))
		 ? true : false;
	}
	
	public boolean isHistoryCache(){
		return (isHistoryCache != null && isHistoryCache.equals("1")) ? true : false;
	}

    //When an event is attached to a field
    //There also exists "detail" of this event XML data
	public String getEventDetail(){
    	// Returns "" instead of null. toJSON writes the raw field, so a null eventDetail is left
    	// out of the JSON rather than sent as "".
    	if(eventDetail != null)
    			return eventDetail;
    	else
    		return "";
    }
    
	public void setEventDetail(String ed){
    	this.eventDetail = ed;
    }
    
	
//  sau khi lay formbean xong: co the goi lai ham initTagOnRequest() de tao ra map extendedProperty
//  ham nay set ra cac bien cac gan sau se chi dung bien trong java lap trinh
	private void initTagOnRequest(DotFormElement xmwFormElement) {
		//Taoj cac bien can thiet tu extended_property
		if (xmwFormElement.extendedProperty == null || xmwFormElement.extendedProperty.equals(""))
			return;
		xmwFormElement.extendedPropertyMap = XmwUtils.getExtendedPropertyMap(xmwFormElement.extendedProperty);
		xmwFormElement.extendedSearchValueInSearchResult = 
			(String)XmwUtils.getPropertyFromMap(xmwFormElement.extendedPropertyMap, "SEARCH_VALUE_FIELD_IN_SEARCH_RESULT");
		xmwFormElement.extendedSearchValueSetField = 
			(String)XmwUtils.getPropertyFromMap(xmwFormElement.extendedPropertyMap, "SEARCH_VALUE_SET_FIELD_ELEMENT");
	}


}
