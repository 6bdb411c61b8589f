/*
 * Holds the master-data detail nested inside the login reply. It moves three maps and a
 * DotClientXmlMeta to and from JSON under fixed keys.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientMasterDetail extends JSONStructureConstant implements JSONStructure {

	/**
	 * Value returned by getJsonStructureId.
	 */
	private int jsonStructureId = 3;
	private HashMap<String, String> masterUpdateDetail = null;
	private HashMap masterDataRefresh = null;
	private HashMap masterData = null;
	private DotClientXmlMeta dotClientXmlMeta=null;

	/**
	 * Gives the three maps empty values so a bean built directly can be filled and serialised;
	 * dotClientXmlMeta stays null.
	 */
	public ClientMasterDetail(){
		masterDataRefresh = new HashMap();
		masterUpdateDetail = new HashMap();
		masterData = new HashMap();
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			// masterUpdateDetail is written under MODULE_UPDATE_DETAIL, the name used by the
			// getModuleUpdateDetail accessors.
			jsonObject.put("MODULE_UPDATE_DETAIL", JSONDataExchange.convertDSToJSONObject(masterUpdateDetail));
			jsonObject.put("MASTER_DATA_REFRESH", JSONDataExchange.convertDSToJSONObject(masterDataRefresh));
			jsonObject.put("MASTER_DATA", JSONDataExchange.convertDSToJSONObject(masterData));
			jsonObject.put("DOT_CLIENT_XML_DATA", JSONDataExchange.convertDSToJSONObject(dotClientXmlMeta));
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
		// The empty maps from the constructor are replaced by whatever toBeanObject returns for
		// each key.
		ClientMasterDetail clientMasterDetail = new ClientMasterDetail();
		clientMasterDetail.masterUpdateDetail = (HashMap<String, String>) JSONDataExchange.toBeanObject(jsonObject, "MODULE_UPDATE_DETAIL", false);

		clientMasterDetail.masterDataRefresh = (HashMap) JSONDataExchange.toBeanObject(jsonObject, "MASTER_DATA_REFRESH", false);
		clientMasterDetail.masterData = (HashMap) JSONDataExchange.toBeanObject(jsonObject, "MASTER_DATA", false);
		clientMasterDetail.dotClientXmlMeta = (DotClientXmlMeta) JSONDataExchange.toBeanObject(jsonObject, "DOT_CLIENT_XML_DATA", false);
		return clientMasterDetail;
	}

	/**
	 * This pair and getMasterUpdateDetail/setMasterUpdateDetail below read and write the same
	 * field, so a change made through either pair is seen by both.
	 */
	public HashMap<String, String> getModuleUpdateDetail() {
		return masterUpdateDetail;
	}

	public void setModuleUpdateDetail(HashMap<String, String> masterUpdateDetail) {
		this.masterUpdateDetail = masterUpdateDetail;
	}

	public HashMap getMasterDataRefresh() {
		return masterDataRefresh;
	}

	public void setMasterDataRefresh(HashMap masterDataRefresh) {
		this.masterDataRefresh = masterDataRefresh;
	}

	public HashMap getMasterData() {
		return masterData;
	}

	public void setMasterData(HashMap masterData) {
		this.masterData = masterData;
	}

	public HashMap<String, String> getMasterUpdateDetail() {
		return masterUpdateDetail;
	}

	public void setMasterUpdateDetail(HashMap<String, String> masterUpdateDetail) {
		this.masterUpdateDetail = masterUpdateDetail;
	}
	
	public DotClientXmlMeta getDotClientXmlMeta() {
		return dotClientXmlMeta;
	}

	public void setDotClientXmlMeta(DotClientXmlMeta dotClientXmlMeta) {
		this.dotClientXmlMeta = dotClientXmlMeta;
	}

}
