/*
 * Wraps a DotFormPost together with the status strings for its submission (client and server
 * status, record status, submit date, tracker number, response text, first server response id).
 * toJSON and toBean map each field to a fixed upper-case key, and the nested form post goes
 * through JSONDataExchange in both directions. toBean reads the strings with optString, so a
 * missing key gives null rather than an error.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class DocFormPostOfflineProcessing extends JSONStructureConstant  implements JSONStructure{
		
		/**
		 * Structure id 7, returned by getJsonStructureId.
		 */
		private int jsonStructureId = 7;
		private String statusClientSubmit = null;
		private String statusServerSubmit = null;
		private String recordStatus = null;
		private String docSubmitDate = null;
		private String trackerNumber = null;
		private String formPostedResponse = null;
		private String serverResponseIdOnFirstSink = null;
		private DotFormPost dotFormPostObj = null;

		@Override
		public int getJsonStructureId() {
				return this.jsonStructureId;
		}

		@Override
		public Object toBean(JSONObject jsonObject) {
			DocFormPostOfflineProcessing dotFormPostOfflineObj = new DocFormPostOfflineProcessing();
			try {
					dotFormPostOfflineObj.statusClientSubmit = jsonObject.optString("STATUS_CLIENT_SUBMIT", null);
					dotFormPostOfflineObj.statusServerSubmit = jsonObject.optString("STATUS_SERVER_SUBMIT", null);
					dotFormPostOfflineObj.recordStatus = jsonObject.optString("RECORD_STATUS", null);
					dotFormPostOfflineObj.docSubmitDate = jsonObject.optString("DOC_SUBMIT_DATE", null);
					dotFormPostOfflineObj.trackerNumber = jsonObject.optString("TRACKER_NO", null);
					dotFormPostOfflineObj.formPostedResponse = jsonObject.optString("FORM_POST_RESPONSE", null);
					dotFormPostOfflineObj.serverResponseIdOnFirstSink = jsonObject.optString("SERVER_RESPONSE_ID_ON_FIRST_SINK", null);
					dotFormPostOfflineObj.dotFormPostObj = (DotFormPost)JSONDataExchange.convertFromJsonObject(jsonObject.getJSONObject("DOT_FORM_POST_OBJ"));
			} catch (JSONException e) {
		 		e.printStackTrace();
			}
			return dotFormPostOfflineObj;
		}
		
		@Override
		public JSONObject toJSON() {
				JSONObject jsonObject = new JSONObject();
				try {
						jsonObject.put("STATUS_CLIENT_SUBMIT", this.statusClientSubmit);
						jsonObject.put("STATUS_SERVER_SUBMIT", this.statusServerSubmit);
						jsonObject.put("RECORD_STATUS", this.recordStatus);
						jsonObject.put("DOC_SUBMIT_DATE", this.docSubmitDate);
						jsonObject.put("TRACKER_NO", this.trackerNumber);
						jsonObject.put("FORM_POST_RESPONSE", this.formPostedResponse);
						jsonObject.put("SERVER_RESPONSE_ID_ON_FIRST_SINK", this.serverResponseIdOnFirstSink);
						// The nested post is written with convertDSToJSONObject but read back in
						// toBean with convertFromJsonObject, so these two helpers must agree on
						// the format.
						jsonObject.put("DOT_FORM_POST_OBJ", JSONDataExchange.convertDSToJSONObject(dotFormPostObj));
				} catch (JSONException e) {
						e.printStackTrace();
				}		
				return jsonObject;
		}

		public String getStatusClientSubmit() {
				return statusClientSubmit;
		}

		public void setStatusClientSubmit(String statusClientSubmit) {
				this.statusClientSubmit = statusClientSubmit;
		}

		public String getStatusServerSubmit() {
				return statusServerSubmit;
		}

		public void setStatusServerSubmit(String statusServerSubmit) {
				this.statusServerSubmit = statusServerSubmit;
		}

		public String getRecordStatus() {
				return recordStatus;
		}

		public void setRecordStatus(String recordStatus) {
				this.recordStatus = recordStatus;
		}

		public String getDocSubmitDate() {
				return docSubmitDate;
		}

		public void setDocSubmitDate(String docSubmitDate) {
				this.docSubmitDate = docSubmitDate;
		}

		public String getTrackerNumber() {
				return trackerNumber;
		}

		public void setTrackerNumber(String trackerNumber) {
				this.trackerNumber = trackerNumber;
		}

		public String getFormPostedResponse() {
				return formPostedResponse;
		}

		public void setFormPostedResponse(String formPostedResponse) {
				this.formPostedResponse = formPostedResponse;
		}

		public String getServerResponseIdOnFirstSink() {
				return serverResponseIdOnFirstSink;
		}

		public void setServerResponseIdOnFirstSink(
						String serverResponseIdOnFirstSink) {
				this.serverResponseIdOnFirstSink = serverResponseIdOnFirstSink;
		}

		/**
		 * The accessor names say FormPostObj while the field is dotFormPostObj.
		 */
		public DotFormPost getFormPostObj() {
				return dotFormPostObj;
		}

		public void setFormPostObj(DotFormPost formPostObj) {
				this.dotFormPostObj = formPostObj;
		}
}
