/*
 * Carries the result of a report submission as JSON with structure id 5: a report id, a message,
 * and four structured blocks for header, table rows, sub-header and footer. toBean reads the two
 * strings and the four blocks into a new instance, casting the blocks to raw HashMap or ArrayList.
 * toJSON writes the strings directly and passes each block through convertDSToJSONObject.
 * Implementing Serializable lets the bean go through Java serialization, which throws
 * NotSerializableException if any stored map or list holds a value that is not serializable.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPostResponse extends JSONStructureConstant implements JSONStructure,Serializable {


	private int jsonStructureId = 5;
	private String viewReportId=null;

	private String submitMessage = null;

	private HashMap<Object,Object> headerData=null;
	
	/**
	 * One inner list per row, so tableData.get(0).get(1) is the second cell of the first row.
	 */
	private ArrayList<ArrayList<String>> tableData=null;
	
	private ArrayList<Object> subHeaderData=null;
	
	private HashMap<String,Object> footerData=null;
		
	@Override
	public int getJsonStructureId() {
		return jsonStructureId;
	}

	@Override
	public Object toBean(JSONObject jsonObject) {
		ReportPostResponse reportPostResponseBean = new ReportPostResponse();
		reportPostResponseBean.viewReportId=(String)JSONDataExchange.toBeanObject(jsonObject, "VIEW_REPORT_ID", true);
		reportPostResponseBean.submitMessage=(String)JSONDataExchange.toBeanObject(jsonObject, "SUBMIT_MESSAGE", true);
		// These raw casts check only the outer HashMap or ArrayList type. A wrong key or element
		// type shows up later as ClassCastException when read through the typed getters.
		reportPostResponseBean.headerData=(HashMap)JSONDataExchange.toBeanObject(jsonObject, "HEADER_DATA", false);
		reportPostResponseBean.tableData=(ArrayList)JSONDataExchange.toBeanObject(jsonObject, "TABLE_DATA", false);
		reportPostResponseBean.subHeaderData=(ArrayList)JSONDataExchange.toBeanObject(jsonObject, "SUB_HEADER_DATA", false);
		reportPostResponseBean.footerData=(HashMap)JSONDataExchange.toBeanObject(jsonObject, "FOOTER_DATA", false);
		return reportPostResponseBean;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			// org.json's put removes the key for a null value, so a null viewReportId or
			// submitMessage leaves that key out.
			jsonObject.put("VIEW_REPORT_ID", viewReportId);
			 jsonObject.put("SUBMIT_MESSAGE", submitMessage);
			jsonObject.put("HEADER_DATA", JSONDataExchange.convertDSToJSONObject(headerData));
			jsonObject.put("TABLE_DATA", JSONDataExchange.convertDSToJSONObject(tableData));
			jsonObject.put("SUB_HEADER_DATA", JSONDataExchange.convertDSToJSONObject(subHeaderData));
			jsonObject.put("FOOTER_DATA", JSONDataExchange.convertDSToJSONObject(footerData));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getViewReportId() {
		return viewReportId;
	}

	public void setViewReportId(String viewReportId) {
		this.viewReportId = viewReportId;
	}

	/**
	 * Reads the field stored under SUBMIT_MESSAGE, even though the accessor name drops the Submit
	 * prefix.
	 */
	public String getMessage() {
		return submitMessage;
	}

	public void setMessage(String message) {
		this.submitMessage = message;
	}

	public HashMap<Object, Object> getHeaderData() {
		return headerData;
	}

	public void setHeaderData(HashMap<Object, Object> headerData) {
		this.headerData = headerData;
	}

	public ArrayList<ArrayList<String>> getTableData() {
		return tableData;
	}

	public void setTableData(ArrayList<ArrayList<String>> tableData) {
		this.tableData = tableData;
	}

	public ArrayList<Object> getSubHeaderData() {
		return subHeaderData;
	}

	public void setSubHeaderData(ArrayList<Object> subHeaderData) {
		this.subHeaderData = subHeaderData;
	}

	public HashMap<String, Object> getFooterData() {
		return footerData;
	}

	public void setFooterData(HashMap<String, Object> footerData) {
		this.footerData = footerData;
	}

}
