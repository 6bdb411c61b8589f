/*
 * Holds one form's screen settings as strings plus a map of its elements, and converts them to and
 * from JSON with structure id 102. toJSON writes each field under a fixed key and nests the
 * element map under "ELEMENTS". toBean reads the same keys into a new DotForm, which it returns,
 * and leaves this instance unchanged. It then calls initTagOnRequest, which parses the extended
 * property string through XmwUtils and fills the add-row and table fields from it.
 */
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
 *  Moi dotForm duoc mo ta bang mot doi tuong DotForm
 *  Cac thong tin ve dotForm duoc mo ta thong qua bien instance
 *   
 *   Dot Form duoc mo ta bang structure_id = 102
 *   Sau khi lay xmwFormview xong: co the goi lai ham initTagOnRequest() de tao ra
 *   cac map extendedProperty
 **/
public class DotForm extends JSONStructureConstant implements JSONStructure{
	
	/**
	 * getJsonStructureId reports 102 unless setStructureId has changed it.
	 */
	private int jsonStructureId = 102;
	private String  formId = null;
	private String screenDesc = null;
	private String screenName  = null;
	private String screenHeader =null;
	private String screenMenuConfig = null;
	private String formType = null;
	
	private String formSubType = null;
	private String adapterType = null;
	private String submitAdapterId = null;
	private String viewAdapterId = null;
	
	/**
	 * Raw extended property text, stored under the JSON key "extendedProperty" and parsed only by
	 * initTagOnRequest.
	 */
	private String extendedPropertyForm = null;
	/**
	 * These three start as "" and keep that value when toBean finds no extended property;
	 * otherwise they take whatever getPropertyFromMap returns.
	 */
	private String addRowColumn ="";
	private String tableName ="";
	private String subGroupInfo ="";
	/**
	 * Null until a setter or initTagOnRequest assigns it.
	 */
	private String tableNameAddRow = null;
	
	private String addRowField = null;	
	/**
	 * Stays null when the extended property is null or "", because initTagOnRequest returns before
	 * parsing.
	 */
	private HashMap extendedPropertyMap = null;
	/**
	 * toBean replaces this empty default with the map read from "ELEMENTS".
	 */
	private HashMap<String, DotFormElement> formElements = new HashMap<String, DotFormElement>(); 
    
	public DotForm(){
	}
	
	/**
	 * Returns the same field as getFormHeader.
	 */
	public String getScreenHeader(){
	    return screenHeader;
	}
	
//	sau khi lay formbean xong: co the goi lai ham initTagOnRequest() de tao ra map extendedProperty
//	ham nay set ra cac bien cac gan sau se chi dung bien trong java lap trinh
	public String getAddRowColumn(){
		return addRowColumn;
	}
	
	public String getTableName(){
		return tableName;
	}
	
	public String getSubGroupInfo(){
		return subGroupInfo;
	}
	
	public HashMap getExtendedPropertyMap(){
		return extendedPropertyMap;
	}
	
	
	/*****************************************
	 * DOTFORM: toJSON, tBean
	 *****************************************/
	
	/**
	 * Tao mot doi tuong JSON dai dien cho mot DotForm bang cach goi toJSON
	 */
	public JSONObject toJSON(){
		
		JSONObject jsonObject = new JSONObject();
		
		try{
			// With org.json, putting a null value removes the key, so unset fields are left out of
			// the output instead of written as null.
			jsonObject.put("formId",formId);
			jsonObject.put("screenName",screenName);
			jsonObject.put("screenDesc",screenDesc);
			jsonObject.put("screenHeader",screenHeader);
			jsonObject.put("screenMenuConfig",screenMenuConfig);
			jsonObject.put("formType",formType);
			jsonObject.put("formSubType",formSubType);
			jsonObject.put("adapterType",adapterType);
			jsonObject.put("submitAdapterId",submitAdapterId);
			jsonObject.put("viewAdapterId",viewAdapterId);
			jsonObject.put("extendedProperty",extendedPropertyForm);
			// The element map is nested as a JSON object and read back from the same key by
			// toBean.
			jsonObject.put("ELEMENTS",
				JSONDataExchange.convertDSToJSONObject(formElements));
			
			
		}catch(JSONException e){
			// A JSONException stops the remaining puts, and the object is returned holding only
			// the keys added before it.
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Parse mot doi tuong JSON thanh mot DotForm bean
	 */
	
	public Object toBean(JSONObject json) { 
		// The result is a new instance, so callers must use the returned object rather than the
		// one they called toBean on.
		DotForm bean = new DotForm();
		
		// The third argument is true for every string field and false only for "ELEMENTS".
		bean.formId =  (String)JSONDataExchange.toBeanObject(json, "formId", true);
		bean.screenName = (String)JSONDataExchange.toBeanObject(json, "screenName", true);
		bean.screenDesc = (String)JSONDataExchange.toBeanObject(json, "screenDesc", true);
		bean.screenHeader = (String)JSONDataExchange.toBeanObject(json, "screenHeader", true);
		bean.screenMenuConfig = (String)JSONDataExchange.toBeanObject(json, "screenMenuConfig", true);
		bean.formType = (String)JSONDataExchange.toBeanObject(json, "formType", true);
		bean.formSubType = (String)JSONDataExchange.toBeanObject(json, "formSubType", true);
		bean.adapterType = (String)JSONDataExchange.toBeanObject(json, "adapterType", true);
		bean.submitAdapterId = (String)JSONDataExchange.toBeanObject(json, "submitAdapterId", true);
		bean.viewAdapterId = (String)JSONDataExchange.toBeanObject(json, "viewAdapterId", true);
		bean.extendedPropertyForm = (String)JSONDataExchange.toBeanObject(json, "extendedProperty", true);
		// Raw HashMap cast of what toBeanObject returns, replacing the empty default map.
		bean.formElements = (HashMap)JSONDataExchange.toBeanObject(json, "ELEMENTS", false);
		
		// Must run after extendedPropertyForm is assigned, because it reads that field of the new
		// bean.
		this.initTagOnRequest(bean);
		
		return bean;
	}  
	
	@Override
	public int getJsonStructureId() {
		return jsonStructureId;
	}
	
	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getScreenDescription() {
		return screenDesc;
	}

	public void setScreenDescription(String screenDesc) {
		this.screenDesc = screenDesc;
	}

	/**
	 * Nội dung
	 * */
	public String getFormHeader() {
		// Returns screenHeader, the same value as getScreenHeader.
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
	
	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getFormSubType() {
		return formSubType;
	}

	public void setFormSubType(String formSubType) {
		this.formSubType = formSubType;
	}

	public String getAdapterType() {
		return adapterType;
	}

	public void setAdapterType(String adapterType) {
		this.adapterType = adapterType;
	}

	public String getSubmitAdapterId() {
		return submitAdapterId;
	}

	/**
	 * Filled from TABLE_NAME_ADD_ROW by initTagOnRequest, or through the setter.
	 */
	public String getTableNameAddRow(){
		return tableNameAddRow;
	}
	public void setTableNameAddRow(String tableNameAddRow){
		 this.tableNameAddRow = tableNameAddRow;
	}
	public String getAddRowField(){
		return addRowField;
	}
	public void setAddRowField(String addRowField){
		this.addRowField = addRowField;
	}
	public void setSubmitAdapterId(String submitAdapterId) {
		this.submitAdapterId = submitAdapterId;
	}

	/**
	 * Tieu de
	 */
	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getViewAdapterId() {
		return viewAdapterId;
	}

	public void setViewAdapterId(String viewAdapterId) {
		this.viewAdapterId = viewAdapterId;
	}

	/**
	 * Returns the stored map itself, so changes made by the caller alter this form's elements.
	 */
	public HashMap<String, DotFormElement> getFormElements() {
		return formElements;
	}

	public void setFormElements(HashMap<String, DotFormElement> formElements) {
		this.formElements = formElements;
	}

	public void setStructureId(int jsonStructureId) {
		this.jsonStructureId = jsonStructureId;
	}
	public String getExtendedPropertyForm() {
		return extendedPropertyForm;
	}

	/**
	 * Setting this does not rebuild extendedPropertyMap or the derived fields; only toBean runs
	 * initTagOnRequest.
	 */
	public void setExtendedPropertyForm(String extendedPropertyForm) {
		this.extendedPropertyForm = extendedPropertyForm;
	}

	/**
	 * Fills the derived fields of the given bean, not of this. Example: when extendedPropertyForm
	 * is "" the method returns at once, so addRowColumn, tableName and subGroupInfo stay "" while
	 * the map, addRowField and tableNameAddRow stay null.
	 */
	private void initTagOnRequest(DotForm xmwForm) {
		//Taoj cac bien can thiet tu extended_property
		if (xmwForm.extendedPropertyForm == null || xmwForm.extendedPropertyForm.equals(""))
			return;
		xmwForm.extendedPropertyMap = XmwUtils.getExtendedPropertyMap(xmwForm.extendedPropertyForm);
		//set cac gia tri can thiet cho button add row cua formular tren form nay
		xmwForm.addRowColumn =  (String)XmwUtils.getPropertyFromMap(xmwForm.extendedPropertyMap, "ADD_ROW_COLUMN");
		xmwForm.tableName =  (String)XmwUtils.getPropertyFromMap(xmwForm.extendedPropertyMap, "TABLE_NAME");
		xmwForm.subGroupInfo = (String)XmwUtils.getPropertyFromMap(xmwForm.extendedPropertyMap, "SUB_GROUP");
		xmwForm.addRowField =  (String)XmwUtils.getPropertyFromMap(xmwForm.extendedPropertyMap, "ADD_ROW_FIELD");
		xmwForm.tableNameAddRow = (String)XmwUtils.getPropertyFromMap(xmwForm.extendedPropertyMap, "TABLE_NAME_ADD_ROW");
	}

}
