/*
 * Describes an app version offer as JSON with structure id 200: major and minor numbers, a
 * download URL and a force-update value. toBean builds a new instance from the four keys, and
 * toJSON writes them back.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import org.json.JSONObject;

public class UpdateAppVersion extends JSONStructureConstant implements JSONStructure{
	
	private int jsonStructureId = 200;
	/**
	 * The 0 defaults hold only for beans filled through setters, because toBean overwrites all
	 * three numbers with whatever toBeanObject returns.
	 */
	private Integer minorVersion = 0;
	private Integer majorVersion = 0;
	private String downloadUrl = null;
	private Integer forceUpdate = 0;

	@Override
	public int getJsonStructureId() {
		return jsonStructureId;
	}

	@Override
	public Object toBean(JSONObject jsonObject) {
		UpdateAppVersion updateBean = new UpdateAppVersion();
		// Throws ClassCastException if a version key comes back as something other than Integer,
		// for example the String "2".
		updateBean.minorVersion = (Integer)JSONDataExchange.toBeanObject(jsonObject, "MINOR_VERSION", true);
		updateBean.majorVersion = (Integer)JSONDataExchange.toBeanObject(jsonObject, "MAJOR_VERSION", true);
		updateBean.downloadUrl = (String)JSONDataExchange.toBeanObject(jsonObject, "APP_DOWNLOAD_URL", true);
		updateBean.forceUpdate = (Integer)JSONDataExchange.toBeanObject(jsonObject, "FORCE_UPDATE", true);
		
		return updateBean;
	}

	@Override
	public JSONObject toJSON() {
		// The object is created as the first step in the try, so a failing put still returns it
		// with the keys already added.
		JSONObject jsonObject = null;
		try{
			jsonObject = new JSONObject();
			// Version numbers default to 0 and so appear in the output. A null downloadUrl is
			// dropped, because org.json's put removes the key for a null value.
			jsonObject.put("MINOR_VERSION", minorVersion);
			jsonObject.put("MAJOR_VERSION", majorVersion);
			jsonObject.put("APP_DOWNLOAD_URL", downloadUrl);
			jsonObject.put("FORCE_UPDATE", forceUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return jsonObject;
	}

	public Integer getMinorVersion() {
		return minorVersion;
	}

	public void setMinorVersion(Integer minorVersion) {
		this.minorVersion = minorVersion;
	}

	public Integer getMajorVersion() {
		return majorVersion;
	}

	public void setMajorVersion(Integer majorVersion) {
		this.majorVersion = majorVersion;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public Integer getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(Integer forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

}
