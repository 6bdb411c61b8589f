/*
 * Shows a previously stored request, read from RecentRequestDB by maxDocId for the logged-in user
 * and module. The stored JSON post is turned back into a DotFormPost, and the DotForm named by the
 * record's DOC_ID is drawn. ADD_ROW forms are drawn as a table of added rows, and other forms as
 * one text view per element. When the stored STATUS is empty, a resubmit button sends the same
 * post again and replaces the stored record with the outcome. maxDocId comes only from the
 * one-argument constructor.
 */
package com.norbetix.xmw.viewDraw;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.RecentRequestDB;
import com.norbetix.xmw.util.DotFormPostUtil;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DocumentViewScreen extends Fragment {

	private XMWLinearLayout headerLayout;
	private XMWLinearLayout mainLayout;
	XMWActivity activity;
	DotFormPost dotFormPost;
	String dotFormId = "";
	private DotForm dotForm;
	private XMWTableLayout tableLayout;
	String maxDocId = "";
	String status = "";

	public DocumentViewScreen() {
	}

	/**
	 * A fragment recreated by the system goes through the empty constructor, which leaves maxDocId
	 * as "".
	 */
	public DocumentViewScreen(String maxDocId) {
		this.maxDocId = maxDocId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here because onCreate runs before onCreateView, and every drawing step uses this
		// activity.
		activity = (XMWActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.xmw_doc_view_screen, container,
				false);
		inflateScreen(v);

		return v;
	}

	private void inflateScreen(View v) {

		try {
			headerLayout = (XMWLinearLayout) v.findViewById(R.id.headerLayout);
			mainLayout = (XMWLinearLayout) v.findViewById(R.id.mainLayout);
			tableLayout = (XMWTableLayout) v.findViewById(R.id.tableLayout);
			// A missing record, bad JSON, an unknown form id or a non-string post value is printed
			// here, and the screen keeps whatever was already drawn.
			try {
				ClientVariable clientVariable = (ClientVariable) ClientVariable
						.getInstance(ClientVariable.currentModuleContext());
				HashMap dataMap = RecentRequestDB.getInstance(activity)
						.getRecentRequestDataforMaxDocId(
								clientVariable.getCLIENT_USER_LOGIN()
										.getUserName(),
								clientVariable.getCLIENT_USER_LOGIN()
										.getModuleId(), maxDocId);
				JSONObject dotFormPostObj = new JSONObject(
						(String) dataMap
								.get(RecentRequestDB.ColumnTable.dotFormPost));
				dotFormPost = (DotFormPost) JSONDataExchange
						.convertFromJsonObject(dotFormPostObj);
				dotFormId = (String) dataMap
						.get("DOC_ID");
				status = (String) dataMap
						.get("STATUS");
				clientVariable = (ClientVariable) ClientVariable
						.getInstance(ClientVariable.currentModuleContext());
				dotForm = (DotForm) clientVariable.getDOT_FORM_MAP().get(dotFormId);

				ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout,
						dotForm.getFormHeader());

				if (dotForm.getFormSubType().equals(
						"ADD_ROW".toString()))
					addTable();
				else
					drawDocument();
			} catch (Throwable e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skips buttons and sub headers. Every other element becomes a text view under its display
	 * text holding its stored post value, which is null if that element was never posted.
	 */
	private void drawDocument() {
		HashMap<String, DotFormElement> elementMap = dotForm.getFormElements();
		for (Object key : DotFormDraw.sortFormComponents(elementMap)) {
			DotFormElement dotFormElement = elementMap.get(key);
			if (!dotFormElement.getComponentType().equals("BUTTON")
					&& !dotFormElement.getComponentType().equals("SUB_HEADER")) {
				String propertyName = dotFormElement.getElementId();
				String propertyDisplayName = dotFormElement.getDisplayText();
				String value = (String) dotFormPost.getPostData().get(
						propertyName);
				ClientConstants.COMPONET_DRAW.addTextView(activity,
						mainLayout, null, propertyName, propertyDisplayName,
						value, false);
			}
		}
		addResubmitButton();
	}

	/**
	 * getAddRowColumn is a "$"-separated list of element ids, and their display texts form the
	 * header row. The Integer stored under the table name is treated as the last row index, and
	 * each row j is drawn only when "table:j" holds "row added". For example, a stored 2 checks
	 * rows 0, 1 and 2.
	 */
	public void addTable() {
		int noOfrows;
		HashMap<String, DotFormElement> elementMap = dotForm.getFormElements();
		String columns = dotForm.getAddRowColumn();
		String finalString[];
		ArrayList<Object> addResultToRowList = XmwUtils
				.breakStringTokenAsArrayList(columns, "$");
		finalString = new String[addResultToRowList.size()];
		for (int i = 0; i < addResultToRowList.size(); i++) {
			DotFormElement element = (DotFormElement) elementMap
					.get(addResultToRowList.get(i).toString());
			finalString[i] = element.getDisplayText();
		}
		insertRow(finalString, true, "", null);
		noOfrows = ((Integer) dotFormPost.getPostData().get(
				dotForm.getTableName())).intValue() + 1;
		for (int j = 0; j < noOfrows; j++) {

			if (dotFormPost.getPostData().get(
					dotForm.getTableName() + ":" + j) != null) {
				if (((String) dotFormPost.getPostData().get(
						dotForm.getTableName() + ":" + j)).equals("row added")) {
					drawRowsForTable(dotForm, j);
				}
			}
		}
		addResubmitButton();
	}

	/** A request stored without a reply (empty status) posts its stored dotFormPost again. */
	private void addResubmitButton() {
		// The button is drawn by addButton and then looked up again by its "resubmit" tag to
		// attach the click handler.
		if(status.equals("")) {
			ClientConstants.COMPONET_DRAW.addButton(activity,
					mainLayout, "resubmit", activity.getResources().getString(R.string.resubmit), "FORM_SUBMIT", dotForm,
					dotFormPost, null, null, 0, null);
			XMWButton btnFeedback = (XMWButton) mainLayout
					.findViewWithTag("resubmit");
			btnFeedback.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Created inside a click callback, so it binds to the main thread's looper. A
					// what of 0 stores the record with no response, and 1 stores it with the
					// response from NetworkHelperImpl; any other value stores nothing.
					Handler responseHandler = new Handler() {
						public void handleMessage(final Message msg) {
							try {
								Log.v("Debug",
										"responseHandler::  msg.what:  "
												+ msg.what);

								
								// The stored record is replaced through a util holding this screen's activity, form and post.
								DotFormPostUtil dotFormPostUtil = new DotFormPostUtil();
								dotFormPostUtil.activity = activity;
								dotFormPostUtil.dotForm = dotForm;
								// dotFormPost is a static field, so this assignment is shared by
								// every DotFormPostUtil instance.
								DotFormPostUtil.dotFormPost = dotFormPost;
								if (msg.what == 0) {
									dotFormPostUtil.storeRecentRequest(null,true);
								} else if (msg.what == 1) {
									final NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
									DocPostResponse docPostResponse = (DocPostResponse) networkHelper
											.getResponseData();
									
									dotFormPostUtil.storeRecentRequest(docPostResponse,true);
									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					// SUBMIT forms are sent as FOR_CHANGE_PASSWORD for the CHANGE_PASSWORD subtype
					// and as FOR_SUBMIT otherwise. Any other form type is sent as FOR_REPORT.
					if (dotForm.getFormType().equals(
							"SUBMIT")) {
						if(dotForm.getFormSubType().equals("CHANGE_PASSWORD")) {
							ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
									"FOR_CHANGE_PASSWORD",
									dotFormPost, activity,
									XmwcsConstant.SERVICE_URL, responseHandler);
						}
						else {
							ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
									"FOR_SUBMIT",
									dotFormPost, activity,
									XmwcsConstant.SERVICE_URL, responseHandler);
						}
					} else
						ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
								"FOR_REPORT",
								dotFormPost, activity,
								XmwcsConstant.SERVICE_URL, responseHandler);
				}
			});
		}
	}

	/**
	 * Reads each column's value from post data under "elementId:formIndex" and inserts it as a row
	 * tagged with the index. A column whose element is not displayed stays null and shows as empty
	 * text.
	 */
	public void drawRowsForTable(DotForm dotForm, int formIndex) {
		String finalString[];
		int rowsRequired;
		ArrayList<Object> detailDisplayList = new ArrayList<Object>();
		detailDisplayList.add(new Integer(formIndex));
		detailDisplayList.add(dotForm.getFormId());
		String columns = dotForm.getAddRowColumn();

		rowsRequired = formIndex;

		ArrayList<Object> elementIds = XmwUtils
				.breakStringTokenAsArrayList(columns, "$");
		HashMap<String, DotFormElement> formComponentMap = dotForm
				.getFormElements();
		finalString = new String[elementIds.size()];
		for (int columnArrayLength = 0; columnArrayLength < elementIds.size(); columnArrayLength++) {
			DotFormElement dotFormElement = (DotFormElement) formComponentMap
					.get(elementIds.get(columnArrayLength).toString());

			if (dotFormElement.isComponentDisplay()) {
				String value = (String) dotFormPost.getPostData().get(
						dotFormElement.getElementId() + ":"
								+ formIndex);
				finalString[columnArrayLength] = value;
			}
		}
		insertRow(finalString, false, "" + rowsRequired, dotForm);
		mainLayout.invalidate();
	}

	/**
	 * Header cells are labels in the header colour and leave the row untagged. Body cells are text
	 * views, and their row gets the tag. Every cell has weight 1, so columns share the width
	 * equally, with 2-pixel right and bottom margins.
	 */
	public void insertRow(String[] text, boolean isHeader, String tag,
			DotForm dotForm) {
		XMWTableRow row = new XMWTableRow(activity);

		TextView newText;
		XMWTextView newText1;
		for (int i = 0; i < text.length; i++) {
			if (isHeader) {
				newText = new XMWLabel(activity);
				newText.setTextColor(activity.getResources().getColor(
						R.color.header_body_color));
			} else {
				newText1 = new XMWTextView(activity);
				row.setTag(tag);
				newText = newText1;
			}
			newText.setText(text[i]);
			TableRow.LayoutParams tbParams = new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
			tbParams.rightMargin = 2;
			tbParams.bottomMargin = 2;
			newText.setLayoutParams(tbParams);
			row.addView(newText);
		}

		tableLayout.addView(row);
	}
}
