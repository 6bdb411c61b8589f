/*
 * Turns taps on menu items and replies from the network into screens for a menu-driven client. The
 * handler field handles replies posted back as NetworkHelperImpl objects, picked by call name:
 * login, forgot-password and a development login. After a successful login it saves the auth
 * token, starts push registration in the background and moves to the main activity. The click
 * listener calls handleButtonClick, which reads FORM_TYPE from attachData. It then opens a form
 * through getFormSubType, fetches a report, launches a browser or mail chooser, shows a logout
 * dialog, or builds a recent-records table from the local database. Fragment screens are added,
 * not replaced, and pushed on the back stack under a timestamp name.
 */
package com.norbetix.xmw.handler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norbetix.selrator.sitisfa.fragments.Feedback_V2;
import com.norbetix.selrator.sitisfa.utilsiti.SharedPrefMedi;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientStruct.ClientLoginResponse;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.RecentRequestDB;
import com.norbetix.xmw.viewDraw.AddRowDotForm;
import com.norbetix.xmw.viewDraw.ChangePasswordFragmentActivity;
import com.norbetix.xmw.viewDraw.MainFragmentActivity;
import com.norbetix.xmw.viewDraw.MenuScreen;
import com.norbetix.xmw.viewDraw.RecentRecordsScreen;
import com.norbetix.xmw.viewDraw.ServerUtilities;
import com.norbetix.xmw.viewDraw.SimpleDotReport;
import com.google.android.gcm.GCMRegistrar;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class XmwElementEventHandler {

	XMWActivity activity;
	/**
	 * Expected to be a HashMap holding FORM_TYPE and FORM_ID when handleButtonClick runs; if it is
	 * null, a click does nothing.
	 */
	Object attachData;
	/**
	 * Passed to setClientVariables after a successful login; stays empty unless the constructor
	 * taking a String is used.
	 */
	String userId = "";
	/**
	 * When true on a two-pane layout, a click first pops the back stack down to and including
	 * "MainMenu". It is also handed on to the handler built for a single-entry menu after login.
	 */
	boolean isMainMenu = false;

	public XmwElementEventHandler(XMWActivity activity) {
		this.activity = activity;
	}

	public XmwElementEventHandler(XMWActivity activity, Object attachedData, String name) {
		this.activity = activity;
		this.attachData = attachedData;
		userId = name;

	}

	public XmwElementEventHandler(XMWActivity activity, Object attachedData, boolean isMainMenu) {
		this.activity = activity;
		this.attachData = attachedData;
		this.isMainMenu = isMainMenu;
	}
	/**
	 * Acts only on what == 1 and expects msg.obj to be a NetworkHelperImpl. Any cast or null
	 * failure in a branch is caught and printed, so a malformed reply is dropped with no message
	 * to the user.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			try {

				// 1 signals a successful network response
				if (msg.what == 1) {

					NetworkHelperImpl handlerObject = (NetworkHelperImpl) msg.obj;
					if (handlerObject.getCallName().equals(("FOR_LOGIN".toString()))) {
						ClientLoginResponse response = (ClientLoginResponse) handlerObject.getResponseData();
						// Status "0" means the server rejected the login, so its message is shown
						// in a dialog and the user stays on the login screen.
						if (response.getUserLoginStatus().equals("0")) {
							ClientConstants.XMW_UTIL.showDialog(activity, response.getUserLoginMessage(), false, false, null);
						} else {
							// sets client variable;
							boolean isLoginSuccess =ClientConstants.LOGIN_REQUEST_PROCESS_UTIL.setClientVariables(response, activity, userId);
							// If setClientVariables reports failure, only a toast is shown and no
							// screen change happens.
							if(!isLoginSuccess)
							{
								ClientConstants.XMW_UTIL.showToast(activity, response.getUserLoginMessage());
							}
							else
							{
                                // Runs before the ClientVariable.getInstance lookups in the
                                // branches below.
                                ClientVariable.init("sitibroadband",false);

								// Password state "1" sends the user to the change-password
								// activity instead of the main menu, clears the password field and
								// closes the login screen.
								if (response.getPasswrdState().equals("1")) {
									HashMap<Object, Object> data = new HashMap<Object, Object>();
									data.put("FORM_ID", "DOT_FORM_1");
									Intent intent = new Intent(activity, ChangePasswordFragmentActivity.class);
									intent.putExtra("launchType", "changepassword");
									intent.putExtra("attachData", data);
									activity.startActivity(intent);
									clearLoginCredentials();
									activity.finish();
								} else {
									SharedPreferences pref = activity.getSharedPreferences("LoginDetail", 0);
									pref.getString("uname", "");
									HashMap<Integer, HashMap> menuhash = null;
									// With exactly one menu entry, that entry is opened at once as
									// if it were clicked. For example, menu detail {7: {...}}
									// sorts to keys [7], and the handler gets menuhash.get(7). The
									// main activity is still started below.
									if (ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getMenuDetail().size() == 1) {
										menuhash = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getMenuDetail();
										ArrayList menuids_arr = ClientConstants.XMW_UTIL.sortHashtableKey(menuhash, 1);
										XmwElementEventHandler handler = new XmwElementEventHandler(activity, menuhash.get(menuids_arr.get(0)), isMainMenu);
										handler.handleButtonClick();
										clearLoginCredentials();
									}
									pref.getString("Keep_Signin", "");
									// The token is stored against the application context, so it
									// does not depend on the login activity that is about to
									// finish.
									String authToken = response.getAuthToken();
									SharedPrefMedi.getInstance().saveAuthToken(AppController.getContext(),
											authToken);
									Intent intent = new Intent(activity, MainFragmentActivity.class);
									// Passes "notify" to the main activity only when the
									// notifications button is enabled.
									if (ClientConstants.isNotificationsButtonShown) {
										intent.putExtra("notify", "true");
									}
									intent.putExtra("launchType", "normal");
									HashMap<Integer, HashMap> menuhash1 = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getMenuDetail();
									ClientConstants.XMW_UTIL.sortHashtableKey(menuhash1, 1);
									// Starts push registration before leaving the login activity;
									// the server call itself runs on a background task.
									registrationProcess(activity);
									activity.startActivity(intent);
									activity.finish();
									clearLoginCredentials();
								}
							}
						}
					} else if (handlerObject.getCallName().equals(("FOR_FORGOT_PASSWORD".toString()))) {
						DocPostResponse response = (DocPostResponse) handlerObject.getResponseData();
						ClientConstants.XMW_UTIL.showDialog(activity, response.getSubmittedMessage(), false, false, null);
					} else if (handlerObject.getCallName().equals(("For Development".toString()))) {
						ClientLoginResponse response = (ClientLoginResponse) handlerObject.getResponseData();
						// The server message is joined directly after "Successful Login" with no
						// separator between them.
						Toast.makeText(activity, "Successful Login" + response.getUserLoginMessage(),Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		;
	};
	/**
	 * Two separate try blocks are used, so a failure while popping the back stack does not stop
	 * the item from opening.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				if (activity.getResources().getBoolean(R.bool.has_two_panes)) {
					if (isMainMenu) {
						// 1 = POP_BACK_STACK_INCLUSIVE
						activity.getSupportFragmentManager().popBackStack("MainMenu", 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				handleButtonClick();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Clears the password field editText3 when the signing-in activity has one (LoginScreenWebView has none).
	 */
	protected void clearLoginCredentials() {
		if (activity.findViewById(R.id.editText3) != null)
			((EditText)activity.findViewById(R.id.editText3)).setText("");
	}
	/**
	 * Chooses an action by FORM_TYPE. A map without FORM_TYPE throws a NullPointerException at the
	 * first equals; the click listener and the login handler catch and print it. An unknown type
	 * does nothing.
	 */
	public void handleButtonClick() {
		HashMap dataMap = (HashMap) attachData;
		if (dataMap != null) {
			String docType = (String) dataMap.get("FORM_TYPE".toString());
			Log.v("Debug", "docType: " + docType);
			if (docType.equals("SUBMIT".toString()) || docType.equals("VIEW".toString())) {
				this.getFormSubType(dataMap, null, null, null);
			} else if ((docType).equals("VIEW_DIRECT")) {
				String dotFormId = (String) dataMap.get("FORM_ID");
				// FORM_ID here has the form "adapter$type". For example, "A12$R" gives adapterId
				// "A12" and adapterType "R", and the adapter id is also used as the doc id. An id
				// without "$" makes substring throw.
				String adapterId = dotFormId.substring(0, dotFormId.indexOf("$"));
				String adapterType = dotFormId.substring(dotFormId.indexOf("$") + 1);
				final DotFormPost dotFormPost = new DotFormPost();
				dotFormPost.setAdapterId(adapterId);
				dotFormPost.setAdapterType(adapterType);
				dotFormPost.setModuleId(ClientVariable.currentModuleContext());
				dotFormPost.setDocId(adapterId);
				// Runs when the FOR_REPORT reply arrives, which may be after the activity has
				// saved its state. commitAllowingStateLoss avoids the IllegalStateException a
				// plain commit would throw at that point.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							NetworkHelperImpl handlerObject = (NetworkHelperImpl) msg.obj;
							ReportPostResponse reportPostResponse = (ReportPostResponse) handlerObject.getResponseData();
							XMWFragment classNameForReport = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(), dotFormPost,
									new HashMap<>(), new HashMap<>(), reportPostResponse, activity);
                            activity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                    .add(R.id.menu_detail_container,classNameForReport).addToBackStack(System.currentTimeMillis() + "").commitAllowingStateLoss();
						}
					}
				};
				// The fragment is shown only from the handler above, after the request completes;
				// nothing is shown if the reply has what other than 1.
				ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
			} else if ((docType).equals("VIEW_DIRECT_EDIT")) {
				// Builds exactly the same request and report fragment as VIEW_DIRECT; the only
				// difference is that dotFormId is final here.
				final String dotFormId = (String) dataMap.get("FORM_ID");
				String adapterId = dotFormId.substring(0, dotFormId.indexOf("$"));
				String adapterType = dotFormId.substring(dotFormId.indexOf("$") + 1);
				final DotFormPost dotFormPost = new DotFormPost();
				dotFormPost.setAdapterId(adapterId);
				dotFormPost.setAdapterType(adapterType);
				dotFormPost.setModuleId(ClientVariable.currentModuleContext());
				dotFormPost.setDocId(adapterId);
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							NetworkHelperImpl handlerObject = (NetworkHelperImpl) msg.obj;
							ReportPostResponse reportPostResponse = (ReportPostResponse) handlerObject.getResponseData();
							XMWFragment classNameForReport = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(), dotFormPost,
									new HashMap<>(), new HashMap<>(), reportPostResponse, activity);
							activity.getSupportFragmentManager()
									.beginTransaction()
									.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
									.add(R.id.menu_detail_container, classNameForReport).addToBackStack(System.currentTimeMillis() + "").commitAllowingStateLoss();
						}
					}
				};
				ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
			} else if (docType.equals("URL_LAUNCH".toString())) {
				String dotFormId = (String) dataMap.get("FORM_ID");
				Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + dotFormId);
				// The URL comes from the LINK extended property of the DotForm registered under
				// FORM_ID. An unknown id throws a NullPointerException, which is caught by the
				// caller.
				DotForm dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);
				String url = (String) dotForm.getExtendedPropertyMap().get("LINK");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
			} else if (docType.equals("EMAIL_LAUNCH".toString())) {
				String dotFormId = (String) dataMap.get("FORM_ID");
				Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + dotFormId);
				// FORM_ID is used as a key into the master data, not the form map. Its value is a
				// comma-separated recipient list, so "first,second" becomes two entries in
				// EXTRA_EMAIL.
				String email = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_MASTERDETAIL().getMasterData().get(dotFormId);
				String supportEmailTo[] = email.split(",");
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				intent.putExtra(Intent.EXTRA_EMAIL, supportEmailTo);
				intent.putExtra(Intent.EXTRA_TEXT, getComposerEmailBody());
				try {
					// If no app can handle the chooser, the exception is ignored and the user
					// stays on the current screen.
					activity.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
				} catch (ActivityNotFoundException ex) {
				}
			} else if (docType.equals("CONTENT_FORM".toString())) {
				// content forms need no action here
			} else if (docType.equals("LOGOUT".toString())) {
				// Only a confirmation dialog is shown here; this class clears no session state
				// itself.
				ClientConstants.XMW_UTIL.showDialog(activity.getResources().getString(R.string.logout_message), activity, "logout");
			} else if (docType.equals("RECENT_REPORT".toString())) {
				// Builds the recent-records screen from local data without any network call.
				// FORM_ID names the report whose TABLE components give the column keys.
				final String tableid = (String) dataMap.get("FORM_ID");
				ReportPostResponse reportPostResponse = new ReportPostResponse();
				reportPostResponse.setViewReportId(tableid);
				ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
				DotReport dotReport = (DotReport) clientVariable.getDOT_REPORT_MAP().get(tableid);
				HashMap reportElements = dotReport.getReportElements();
				ArrayList tableList = SimpleDotReport.sortReportComponents(reportElements, "TABLE");
				HashMap childRecentRequestData = new HashMap();
				try {

					// If the database read fails, childRecentRequestData stays an empty map and
					// the screen shows an empty table.
					RecentRequestDB requestDB = RecentRequestDB.getInstance(activity);
					childRecentRequestData = requestDB.getRecentRequestData(clientVariable.getCLIENT_USER_LOGIN().getUserName(), clientVariable.getCLIENT_USER_LOGIN().getModuleId());

				} catch (Throwable e) {
					e.printStackTrace();
				}
				ArrayList arrayList = getRecentReqTableData(childRecentRequestData, tableList);
				// Index 0 holds the table rows and index 1 holds the matching MAX_DOC_ID keys, as
				// built by getRecentReqTableData.
				ArrayList tableData = (ArrayList) arrayList.get(0);
				ArrayList keyList = (ArrayList) arrayList.get(1);
				reportPostResponse.setTableData(tableData);
				RecentRecordsScreen recentRecordsScreen = new RecentRecordsScreen(keyList, new HashMap<>(), new HashMap<>(), reportPostResponse);
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                        .add(R.id.menu_detail_container, recentRecordsScreen).addToBackStack(System.currentTimeMillis() + "").commit();
			}
		}
	}
	/**
	 * Makes one row per entry of recentReqData, whose values must be HashMaps. Each row takes the
	 * row map's values in recentTabList order, and each row's MAX_DOC_ID goes into keyList at the
	 * same index. For example, columns [DATE, STATUS] and a row {MAX_DOC_ID:"15", DATE:"d",
	 * STATUS:"s"} give rows [["d","s"]] and keys ["15"]. A missing column gives a null cell. Row
	 * order follows HashMap iteration and is not sorted.
	 */
	private ArrayList getRecentReqTableData(HashMap recentReqData, ArrayList recentTabList) {
		ArrayList finalList = new ArrayList();
		ArrayList<String> keyList = new ArrayList<String>();
		ArrayList<ArrayList<String>> tableRows = new ArrayList<ArrayList<String>>();
		String key;
		Set<String> keys = recentReqData.keySet();
		for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
			key = iterator.next();
			HashMap<Object, Object> rowMap = (HashMap<Object, Object>) recentReqData.get(key);
			keyList.add((String) rowMap.get("MAX_DOC_ID"));
			ArrayList<String> singleRow = new ArrayList<String>();
			for (int i = 0; i < recentTabList.size(); i++) {
				singleRow.add((String) rowMap.get(recentTabList.get(i)));

			}
			tableRows.add(singleRow);
		}
		// The result always has two elements, rows then keys; an empty input gives two empty
		// lists.
		finalList.add(tableRows);
		finalList.add(keyList);
		return finalList;
	}
	/**
	 * Null arguments are replaced with empty maps or a new DotFormPost, so handleButtonClick can
	 * pass only the item map. The DotForm is looked up by FORM_ID, and an unknown id throws at
	 * getFormSubType(). Subtypes not matched by any branch open nothing.
	 */
	private void getFormSubType(HashMap<String, Object> intentdata, DotFormPost dotFormPost, HashMap<String, Object> recentReqData1, HashMap<String, Object> viewReportData) {
		if (recentReqData1 == null) {
			recentReqData1 = new HashMap<String, Object>();
		}
		if (viewReportData == null) {
			viewReportData = new HashMap<String, Object>();
		}
		if (intentdata == null) {
			intentdata = new HashMap<String, Object>();
		}
		if (dotFormPost == null) {
			dotFormPost = new DotFormPost();
		}
		String dotFormId = (String) intentdata.get("FORM_ID".toString());
		DotForm dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);
		Log.e("Debug", "dotFormId: " + dotFormId);
		if (dotForm.getFormSubType().equals("SIMPLE".toString()) || dotForm.getFormSubType().equals("CHANGE_PASSWORD".toString()) || dotForm.getFormSubType().equals("SIMPLEADDROW".toString())
				|| dotForm.getFormSubType().equals("SIMPLEADDROW_SAMEFORM".toString())) {
			// The four simple subtypes all get their fragment from getClassNameForForm and are
			// added to the detail pane.
			XMWFragment classNameForForm = ClientConstants.getClassNameForForm(dotFormId, dotFormPost, recentReqData1, viewReportData, intentdata, activity);
			if(classNameForForm instanceof Feedback_V2 ){
                // A Feedback_V2 fragment is added with the tag "Feedback_V2", so it can be found
                // later with findFragmentByTag.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                        .add(R.id.menu_detail_container, classNameForForm,"Feedback_V2").addToBackStack(System.currentTimeMillis() + "").commit();
            }else{
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                        .add(R.id.menu_detail_container, classNameForForm).addToBackStack(System.currentTimeMillis() + "").commit();
            }

		} else if (dotForm.getFormSubType().equals("BUTTON".toString())) {
			// A BUTTON form opens a submenu built from the form's id. On two-pane layouts it goes
			// in the menu container; otherwise it goes in the detail container.
			HashMap makeMenuForButtonScreen = DotFormDraw.makeMenuForButtonScreen(dotFormId);
			MenuScreen screen = new MenuScreen(makeMenuForButtonScreen, dotForm.getFormHeader(), false, false);
			if (activity.getResources().getBoolean(R.bool.has_two_panes)) {
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                        .add(R.id.menu_container, screen).addToBackStack(System.currentTimeMillis() + "").commit();

			} else {
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                        .add(R.id.menu_detail_container, screen).addToBackStack(System.currentTimeMillis() + "").commit();
			}

		} else if (dotForm.getFormSubType().equals("ADD_ROW".toString())) {
			// ADD_ROW forms get all four maps directly, bypassing getClassNameForForm.
			AddRowDotForm addRowDotForm = new AddRowDotForm(dotFormPost, recentReqData1, viewReportData, intentdata);
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                    .add(R.id.menu_detail_container, addRowDotForm).addToBackStack(System.currentTimeMillis() + "").commit();
		}
	}

	/**
	 * Holds the running registration task and is reset to null once the task finishes.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask = null;

	/**
	 * Reads PUSH_TOKEN from the LoginDetail preferences. An empty or missing token means no server
	 * call is made.
	 */
	private void registrationProcess(final Context context) {
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		String regId = "";
		try {
			SharedPreferences lsPrefs = context.getSharedPreferences("LoginDetail", 0);
			regId = lsPrefs.getString("PUSH_TOKEN", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (regId != null && regId.length() > 0) {
			try {
				final String registrationId = regId;
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// Runs off the main thread. If the server does not confirm registration,
						// the device is unregistered from GCM.
						boolean registered = ServerUtilities.register(context, registrationId);
						if (!registered) {
							GCMRegistrar.unregister(context);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The customer code is USER_NAME, or USER_ID if USER_NAME is absent. The name is
	 * E_CUSTOMER_NAME from the "mydetail" dashboard report, and it stays empty when that report is
	 * missing. Any exception returns whatever text was appended so far, which may be empty.
	 */
	String getComposerEmailBody() {
		StringBuffer bodyBuffer = new StringBuffer();
		ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		try {
			String userid = (String) clientVariable.getCLIENT_MASTERDETAIL().getMasterData().get("USER_NAME");
			if (userid == null) {
				userid = (String) clientVariable.getCLIENT_MASTERDETAIL().getMasterData().get("USER_ID");
			}
			ReportPostResponse reportPostResponse = (ReportPostResponse) clientVariable.getCLIENT_LOGIN_RESPONSE().getDashboardData().get("mydetail");
			String customerName = "";
			if (reportPostResponse != null) {
				customerName = (String) reportPostResponse.getHeaderData().get("E_CUSTOMER_NAME");
			}
			bodyBuffer.append("Enter your query.\r\n\r\nThanks, and regards,\r\n");
			bodyBuffer.append("Customer Code: ");
			// StringBuffer writes a null value as "null", so if both id keys are absent the line
			// reads "Customer Code: null".
			bodyBuffer.append(userid);
			bodyBuffer.append("\r\n");
			bodyBuffer.append("Customer Name: ");
			bodyBuffer.append(customerName);
		} catch (Exception e) {

		}
		return bodyBuffer.toString();
	}
}
