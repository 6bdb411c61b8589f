/*
 * Wraps a product list exchanged as JSON with structure id 303. toBean fills moduleId and
 * productList in a new instance. toJSON writes PRODUCT_LIST alone, so sessionDetail and userId,
 * which nothing here sets, never appear in the output.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductResponse extends JSONStructureConstant implements JSONStructure{

	private int jsonStructureId = 303;
	private String moduleId = null;
	private String sessionDetail = null;
	private String userId = null;
	/**
	 * A raw, package-private ArrayList, so its element type is not checked anywhere here.
	 */
	ArrayList productList = null;
	
	
	/**
	 * Declares JSONException instead of catching it, so a failing put reaches the caller.
	 */
	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("PRODUCT_LIST", JSONDataExchange.convertDSToJSONObject(productList));
		return jsonObject;
	}

	
	@Override
	public int getJsonStructureId() {
		return jsonStructureId;
	}
	
	
	@Override
	public Object toBean(JSONObject jsonObject) throws JSONException 
	{
		ProductResponse productResponseBean = new ProductResponse();
		productResponseBean.moduleId = (String)JSONDataExchange.toBeanObject(jsonObject, "MODULE_ID", true);
		productResponseBean.productList = (ArrayList)JSONDataExchange.toBeanObject(jsonObject, "PRODUCT_LIST", false);
		return productResponseBean;
	}
	
	
	public ArrayList getProductList() {
		return productList;
	}
		
}
