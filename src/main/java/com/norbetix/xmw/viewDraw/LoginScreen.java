/*
 * Runs the login screen: it sets up the module context and shared layout sizes, checks the app
 * version, and then sends a login request built from the typed or saved credentials. onCreate
 * loads the saved username and password from the "LoginDetail" preferences and starts an
 * InitRequest whose reply reaches versionCheckResponseHandler. That handler shows an update dialog
 * or goes straight to the auto-login check, which calls autoLogin only if the last kept sign-in is
 * under a day old. Each login path rewrites the global service URLs in XmwcsConstant before
 * sending "FOR_LOGIN", so later requests such as the forgot-password call go to the server chosen
 * by the last login.
 */
package com.norbetix.xmw.viewDraw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetix.selrator.sitisfa.activities.SplashScreen;
import com.norbetix.xmw.clientStruct.ClientUserLogin;
import com.norbetix.xmw.clientStruct.UpdateAppVersion;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.handler.XmwElementEventHandler;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.InitRequest;
import com.norbetix.xmw.util.XmwUtils;
import com.google.android.gcm.GCMRegistrar;
import com.selrator.mysiti.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Login activity whose fields are filled in onCreate and read later by the version-check handler,
 * the dialogs and the login methods.
 */
public class LoginScreen extends XMWActivity {
	/**
	 * Loaded once in onCreate; the auto-login checks need both to be longer than one character, so
	 * the empty-string defaults never trigger auto-login.
	 */
	String savedUname, savedPass;
	private EditText uName, pWord;
	CheckBox keepSignin;

	/**
	 * Points to this activity and is used as the Context for dialogs, network calls and
	 * preferences.
	 */
	public XMWActivity activity;
	XMWProgressDialog prog;
	/**
	 * Background thread started by authenticateWithInit; its run loop tests this field's interrupt
	 * flag.
	 */
	private Thread t;
	/**
	 * Both refer to the private "LoginDetail" preferences file, which holds uname, pwd,
	 * Last_Login, Keep_Signin and Last_Auto_Login.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor edit;

	String pref_Name = "LoginDetail";
	Calendar calendar;
	SimpleDateFormat sdf;

	/**
	 * Module id passed to ClientVariable.init and sent with every login and password-reset
	 * request; onCreate replaces it from the intent or with a default.
	 */
	String moduleDef = "";

	/**
	 * Sets up the secure portrait window, reads the module from the intent, registers fragments,
	 * loads saved credentials and sizes, and starts the version check last. The InitRequest goes
	 * last because its reply handler reads prefs, savedPass, savedUname, calendar and sdf, which
	 * must already be set. Any exception is only printed, so any field assigned after the failing
	 * step stays null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setTheme(android.R.style.Theme_Black_NoTitleBar);
			getSupportActionBar().hide();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
			setContentView(R.layout.login_layout);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// FLAG_SECURE above keeps the window content out of screenshots and non-secure
			// displays.
			keepSignin = (CheckBox) findViewById(R.id.kepSignin);

			// A non-empty "module" extra also sets the header text from the "header" extra; a
			// missing or empty extra falls back to the default module and leaves the header
			// unchanged.
			if (getIntent().getStringExtra("module") != null
					&& getIntent().getStringExtra("module").length() != 0) {
				moduleDef = getIntent().getStringExtra("module");
				((TextView) findViewById(android.support.v4.R.id.text))
						.setText(getIntent().getStringExtra("header"));
			} else {
				moduleDef = "sitibroadband";
			}
			activity = this;
			// The module context is set up before the fragment registrations below, which reach it
			// through ClientVariable.getInstance().
			ClientVariable.init(moduleDef, true);
			registerCustomFormFragments();
			registerCustomReportFragments();
			// The saved password is kept in a field and only placed in the password box by
			// autoLogin.
			prefs = getSharedPreferences(pref_Name, MODE_PRIVATE);
			edit = prefs.edit();
			savedUname = prefs.getString("uname", "");
			savedPass = prefs.getString("pwd", "");

			// Component sizes are derived from the portrait screen dimensions
			DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
			int screenHeight = displaymetrics.heightPixels;
			int screenWidth = displaymetrics.widthPixels;
			// Makes screenWidth the shorter side and screenHeight the longer, so sizes match
			// portrait even if the metrics come in landscape.
			if (screenWidth < screenHeight) {
				screenWidth = displaymetrics.widthPixels;
				screenHeight = displaymetrics.heightPixels;
			} else {
				screenWidth = displaymetrics.heightPixels;
				screenHeight = displaymetrics.widthPixels;
			}
			// Worked example for a 1080x1920 screen: heights 1920/15 = 128, 1920/17 = 112 (integer
			// division) and 1920/10 = 192, and width 1080/2 - 20 = 520.
			ClientConstants.COMPONENT_HEIGHT = screenHeight / 15;
			ClientConstants.COMPONENT_HEIGHT_SMALL = screenHeight / 17;
			ClientConstants.COMPONENT_HEIGHT_LARGE = screenHeight / 10;
			ClientConstants.COMPONENT_WIDTH = screenWidth / 2 - 20;

			// JSON structures are registered before any request below is sent.
			NetworkHelperImpl.registerJsonStructures();

			Button btnLogin = (Button) findViewById(R.id.button_login);
			uName = ((EditText) findViewById(R.id.editText2));
			pWord = ((EditText) findViewById(R.id.editText3));
			uName.setText(savedUname);
			calendar = Calendar.getInstance();
			// Fixed minute-precision format shared by the Last_Login writer and the parsers in the
			// auto-login checks.
			sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");

			// The home button returns to SplashScreen and finishes this activity, so Back does not
			// return to the login screen.
			findViewById(R.id.bt_home).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(LoginScreen.this,
									SplashScreen.class));
							finish();
						}
					});
			// Starts the version check; its result arrives as a message to
			// versionCheckResponseHandler with what set to 0, 1 or 2.
			new InitRequest(activity, versionCheckResponseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the typed credentials, records the sign-in time if requested, points the service URLs
	 * at the right server and sends the login request.
	 */
	protected void authenticate() {
		try {
			edit.putString("uname", uName.getText().toString());
			edit.putString("pwd", pWord.getText().toString());

			// Only a checked box writes Last_Login and Keep_Signin; an unchecked box leaves any
			// earlier values in place.
			if (keepSignin.isChecked()) {
				calendar = Calendar.getInstance();
				edit.putString("Last_Login",
						sdf.format(calendar.getTime()));
				edit.putString("Keep_Signin", "YES");
				System.out.println("-------Last Login: "
						+ sdf.format(calendar.getTime()));
			}
			// commit() writes synchronously, so the values are stored before the login request
			// goes out.
			edit.commit();
			TelephonyManager mTelephonyMgr = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			ClientUserLogin login = new ClientUserLogin();

			// A case-insensitive "demouser" switches all three global URLs to the demo base and
			// sends the fixed name DEMO0001 instead of the typed one.
			if (uName.getText().toString().equalsIgnoreCase("demouser")) {
				XmwcsConstant.SERVICE_URL_BASE_CONTEXT = XmwcsConstant.DEMOUSER_URL_BASE_CONTEXT;
				XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
				XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
				login.setUserName("DEMO0001");
				Log.v("Debug", "demouser");
			} else {
				// The server choice comes from the app's default preferences, not the
				// "LoginDetail" file, under key PREF_LIST; if it is unset, the production base is
				// used.
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(LoginScreen.this);
				String serverURI = prefs.getString("PREF_LIST",
						XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);

				XmwcsConstant.SERVICE_URL_BASE_CONTEXT = serverURI;
				XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
				XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
				login.setUserName(uName.getText().toString());
				System.out.println("Prefered Server is: " + serverURI);
			}
			login.setPassword(pWord.getText().toString());
			login.setModuleId(moduleDef);
			login.setLanguage("en");
			// Device details sent with the login: a fixed model string, the id from
			// XmwUtils.getSomeDeviceId and Build.PRODUCT.
			HashMap devInfo = new HashMap();
			devInfo.put("DEVICE_MODEL", "Android");
			devInfo.put("IMEI", XmwUtils.getSomeDeviceId(activity));
			devInfo.put("DEVICE_DETAIL", Build.PRODUCT);
			login.setDeviceInfoMap(devInfo);
			// The login object is stored in the current module's ClientVariable, and the send call
			// below reads it back from there.
			ClientVariable.getInstance(ClientVariable.currentModuleContext())
					.setCLIENT_USER_LOGIN(login);
			// The reply goes to an XmwElementEventHandler built with the typed username, even in
			// the demo case where DEMO0001 was sent.
			ClientConstants.NETWORK_UTIL
					.sendObjectOverNetwork(
							"FOR_LOGIN",
							ClientVariable.getInstance(
									ClientVariable.currentModuleContext())
									.getCLIENT_USER_LOGIN(),
							activity,
							XmwcsConstant.SERVICE_URL,
							new XmwElementEventHandler(activity, "", uName
									.getText().toString()).handler);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a login with the saved password, writing it into the password box first so the shared
	 * request code reads it from there. It only records Last_Auto_Login and never updates
	 * Last_Login, so the one-day window is counted from the last manual login with the box
	 * checked.
	 */
	public void autoLogin() {
		pWord.setText(savedPass);
		// Uses the calendar and sdf fields as left by the caller; the auto-login checks reset
		// calendar to the current time just before calling this.
		edit.putString("Last_Auto_Login",
				sdf.format(calendar.getTime()));
		edit.commit();
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			ClientUserLogin login = new ClientUserLogin();

			// Same demo and server-selection logic as authenticate, so the URLs are set the same
			// way whichever path logs in.
			if (uName.getText().toString().equalsIgnoreCase("demouser")) {
				XmwcsConstant.SERVICE_URL_BASE_CONTEXT = XmwcsConstant.DEMOUSER_URL_BASE_CONTEXT;
				XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
				XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
				login.setUserName("DEMO0001");
				Log.v("Debug", "demouser");
			} else {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(LoginScreen.this);
				String serverURI = prefs.getString("PREF_LIST",
						XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);

				XmwcsConstant.SERVICE_URL_BASE_CONTEXT = serverURI;
				XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
				XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
				login.setUserName(uName.getText().toString());
			}
			login.setPassword(pWord.getText().toString());
			login.setModuleId(moduleDef);
			login.setLanguage("en");
			HashMap devInfo = new HashMap();
			devInfo.put("DEVICE_MODEL", "Android");
			devInfo.put("IMEI", XmwUtils.getSomeDeviceId(activity));
			devInfo.put("DEVICE_DETAIL", Build.PRODUCT);
			login.setDeviceInfoMap(devInfo);
			ClientVariable.getInstance(ClientVariable.currentModuleContext())
					.setCLIENT_USER_LOGIN(login);
			ClientConstants.NETWORK_UTIL
					.sendObjectOverNetwork(
							"FOR_LOGIN",
							ClientVariable.getInstance(
									ClientVariable.currentModuleContext())
									.getCLIENT_USER_LOGIN(),
							activity,
							XmwcsConstant.SERVICE_URL,
							new XmwElementEventHandler(activity, "", uName
									.getText().toString()).handler);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a thread that runs an InitRequest and sends the login only when the reply succeeds.
	 * This path uses the typed username for every name, sets no service URL, and writes no
	 * Last_Login.
	 */
	protected void authenticateWithInit() {
		/**
		 * Shows a progress dialog and sends an init request; the login is
		 * sent once the init request reports success.
		 */
		try {
			prog = new XMWProgressDialog(activity);
			prog.show();

			// The handler is created after Looper.prepare, so it is bound to this thread's looper
			// and InitRequest's replies run on this thread.
			t = new Thread() {
				@Override
				public void run() {
					while (t.isInterrupted() == false) {
						Looper.prepare();
						Handler handle = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// A reply of 1 saves the typed credentials and sends the login; 0
								// closes the progress dialog and finishes the activity; any other
								// value only closes the dialog.
								if (msg.what == 1) {
									edit.putString("uname", uName.getText()
											.toString());
									edit.putString("pwd", pWord.getText()
											.toString());
									edit.commit();
									TelephonyManager mTelephonyMgr = (TelephonyManager) activity
											.getSystemService(Context.TELEPHONY_SERVICE);
									ClientUserLogin login = new ClientUserLogin();
									login.setUserName(uName.getText()
											.toString());
									login.setPassword(pWord.getText()
											.toString());
									login.setModuleId(moduleDef);
									login.setLanguage("en");
									HashMap devInfo = new HashMap();
									devInfo.put("DEVICE_MODEL", "Android");
									devInfo.put("IMEI",
											XmwUtils.getSomeDeviceId(activity));
									devInfo.put("DEVICE_DETAIL",
											Build.PRODUCT);
									login.setDeviceInfoMap(devInfo);
									ClientVariable
											.getInstance(
													ClientVariable
															.currentModuleContext())
											.setCLIENT_USER_LOGIN(login);
									ClientConstants.NETWORK_UTIL
											.sendObjectOverNetwork(
													"FOR_LOGIN",
													ClientVariable
															.getInstance(
																	ClientVariable
																			.currentModuleContext())
															.getCLIENT_USER_LOGIN(),
													activity,
													XmwcsConstant.SERVICE_URL,
													new XmwElementEventHandler(
															activity,
															"",
															uName.getText()
																	.toString()).handler);
								} else if (msg.what == 0) {
									prog.cancel();
									activity.finish();
								} else {
									prog.cancel();
								}
							}
						};
						// Looper.loop() blocks here and dispatches the handler's messages until
						// the looper quits.
						new InitRequest(activity, handle);
						Looper.loop();
					}
				}
			};
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty username shows an error on the field and asks for no confirmation.
	 */
	private void forgotPassword() {
		if (uName.getText().toString().equals("")) {
			uName.requestFocus();
			uName.setError(getResources().getString(R.string.login_error2));
		} else {
			showConfirmationDialogForgotPassword();
		}
	}

	/**
	 * Holds the running registration task and is cleared in onPostExecute.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask = null;

	/**
	 * Ensures a GCM registration id exists: with no id it starts GCM registration, and with an id
	 * it registers that id with the app server in the background.
	 */
	private void registrationProcess(final Context context) {
		// 0. Make sure the manifest was properly set
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		final String regId = GCMRegistrar.getRegistrationId(context);
		// An empty id means the device has no GCM registration yet.
		if (regId.equals("")) {

			// 1. Register with GCM
			GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");

		} else {
			// 2. Validate registration with the app server
			try {
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// Runs off the main thread because registration with the app server goes
						// over the network.
						boolean registered = ServerUtilities.register(context,
								regId);
						// Registration with the app server failed, so
						// unregister the device from GCM as well.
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
	 * Shows the optional-update dialog: "Download" opens the download URL, and "Later" runs the
	 * same one-day auto-login check as a "no update" reply.
	 */
	public void getVersion(UpdateAppVersion updateVersion) {
		try {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						downloadNewVersion(updateVersion);
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						// moving to the forward page

						if (savedPass.length() > 1 && savedUname.length() > 1) {
							// check till when the last login was and match with
							// the date
							calendar = Calendar.getInstance();
							// calendar is taken before calendar1, so if parsing fails calendar1
							// stays at a time not earlier than calendar and the strict
							// greater-than test rejects auto-login.
							sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");

							Calendar calendar1 = Calendar.getInstance();
							String lastTime = prefs.getString("Last_Login", "");

							if (!lastTime.equals("")) { // if there was a proper
														// Last_Login
								try {
									calendar1.setTime(sdf.parse(lastTime));
								} catch (ParseException e) {
									e.printStackTrace();
								}

								// Worked example: a Last_Login 23 hours ago gives 82,800,000 ms,
								// under 86,400,000, so autoLogin runs; 25 hours gives 90,000,000
								// ms and it does not.
								long TIME_DIFFERENCE = 86400000; // = 1 day
								// Both conditions are needed: the gap must be under a day and the
								// stored time must lie strictly in the past, so a future stored
								// time is rejected.
								if (((calendar.getTimeInMillis() - calendar1
										.getTimeInMillis()) < TIME_DIFFERENCE)
										&& (calendar.getTimeInMillis() > calendar1
												.getTimeInMillis())
								) {
									autoLogin();
								}
							}
						}

						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(
					R.string.app_name))
					.setMessage(
							activity.getResources().getString(
									R.string.init_error1))
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("Download", dialogClickListener)
					.setNegativeButton("Later", dialogClickListener).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the download URL to a VIEW intent, so another app on the device, such as a browser,
	 * opens it.
	 */
	private void downloadNewVersion(UpdateAppVersion updateVersion) {
		Intent viewIntent = new Intent("android.intent.action.VIEW",
				Uri.parse(updateVersion.getDownloadUrl()));
		activity.startActivity(viewIntent);

	}

	/**
	 * Created as a field when the activity is constructed, so it is bound to the main thread's
	 * looper and its dialogs are built on the UI thread.
	 */
	Handler versionCheckResponseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 0: mandatory update, 1: optional update, 2: no update needed
			if (msg.what == 0) {
				try {

					// For what 0 and 1 the message object must be an UpdateAppVersion; the cast
					// throws otherwise, which the try here catches and prints.
					final UpdateAppVersion updateVersion = (UpdateAppVersion) msg.obj;

					final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								downloadNewVersion(updateVersion);
							}
						}
					};

					// The mandatory dialog has no "Later" button and is made non-cancelable after
					// show(), so Back does not dismiss it and no auto-login runs from this path.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setTitle(
							activity.getResources().getString(
									R.string.app_name))
							.setMessage(
									activity.getResources().getString(
											R.string.init_error1))
							.setIcon(R.drawable.ic_launcher)
							.setPositiveButton("Download", dialogClickListener)
							.show()
							.setCancelable(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 1) {
				UpdateAppVersion updateVersion = (UpdateAppVersion) msg.obj;
				getVersion(updateVersion);
			} else if (msg.what == 2) {
				// Same check as the "Later" branch in getVersion: both saved values must be over
				// one character and Last_Login must parse to a time less than a day before now.
				if (savedPass.length() > 1 && savedUname.length() > 1) {
					// check till when the last login was and match with the
					// date
					calendar = Calendar.getInstance();
					sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");

					Calendar calendar1 = Calendar.getInstance();
					String lastTime = prefs.getString("Last_Login", "");

					if (!lastTime.equals("")) { // if there was a proper
												// Last_Login
						try {
							calendar1.setTime(sdf.parse(lastTime));
						} catch (ParseException e) {
							e.printStackTrace();
						}

						long TIME_DIFFERENCE = 86400000; // = 1 day
						if (((calendar.getTimeInMillis() - calendar1
								.getTimeInMillis()) < TIME_DIFFERENCE)
								&& (calendar.getTimeInMillis() > calendar1
										.getTimeInMillis())) {
							autoLogin();
						}
					}
				}
			}
		}
	};

	/**
	 * Maps form ids to fragment class names, passed as strings, in the ClientVariable instance.
	 */
	void registerCustomFormFragments() {
		ClientVariable myClientVariable = ClientVariable.getInstance();

		/* FSE */
		myClientVariable.registerFormFragment("DOT_FORM_2_FSE_ATT",
				"com.norbetix.selrator.sitisfa.fragments.FSEAttendence");
		myClientVariable.registerFormFragment("DOT_FORM_2_1_ADD_LEAD",
				"com.norbetix.selrator.sitisfa.fragments.FSEAddLead");

		/* TL */
		myClientVariable.registerFormFragment("DOT_FORM_3_1_TL_SHARE_LEAD",
				"com.norbetix.selrator.sitisfa.fragments.TL_ShareLead");
		myClientVariable.registerFormFragment("DOT_FORM_3_1_BM_SHARE_LEAD",
				"com.norbetix.selrator.sitisfa.fragments.BM_ShareLead");

		/* BM */
		myClientVariable.registerFormFragment("DOT_FORM_3_1_FSE_TRACK",
				"com.norbetix.selrator.sitisfa.fragments.BM_Track");

		myClientVariable.registerFormFragment("DF_ADMIN_HR_FEEDBACK",
				"com.norbetix.selrator.sitisfa.fragments.Feedback");
		myClientVariable.registerFormFragment("DF_EMPLOYEE_ADD_APPRECIATION",
				"com.norbetix.selrator.sitisfa.fragments.CreateAppreciation");

		myClientVariable.registerFormFragment("DF_ADMIN_HR_FEEDBACK_V2",
				"com.norbetix.selrator.sitisfa.fragments.Feedback_V2");
		myClientVariable.registerFormFragment("DF_EMPLOYEE_ADD_APPRECIATION_V2",
				"com.norbetix.selrator.sitisfa.fragments.CreateAppreciation_V2");
	}

	/**
	 * Maps report ids to fragment class names; several sales-dashboard ids share one class.
	 */
	void registerCustomReportFragments() {
		ClientVariable myClientVariable = ClientVariable.getInstance();

		myClientVariable
				.registerReportFragment("DOT_REPORT_FSE_LEADERBOARD_2",
						"com.norbetix.selrator.sitisfa.fragments.FSE_Leaderboard");
		myClientVariable
				.registerReportFragment("DOT_REPORT_TL_LEADERBOARD_2",
						"com.norbetix.selrator.sitisfa.fragments.TL_Leaderboard");
		myClientVariable.registerReportFragment("DOT_REPORT_2_FSE_SDB",
				"com.norbetix.selrator.sitisfa.fragments.FSE_SalesDashboard");
		myClientVariable.registerReportFragment("DOT_REPORT_FSE_LEADS",
				"com.norbetix.selrator.sitisfa.fragments.LeadReport");
		myClientVariable.registerReportFragment("DOT_REPORT_TL_ATTENDANCE",
				"com.norbetix.selrator.sitisfa.fragments.TeamAttendanceReport");
		myClientVariable
				.registerReportFragment("DOT_REPORT_TL_SHARE_LEAD_DB",
						"com.norbetix.selrator.sitisfa.fragments.ShareLeadDashboardReport");
		myClientVariable.registerReportFragment("DOT_REPORT_TL_SALES_DB",
				"com.norbetix.selrator.sitisfa.fragments.TL_SalesDashboard");
		myClientVariable.registerReportFragment("DOT_REPORT_USER_PROFILE",
				"com.norbetix.selrator.sitisfa.fragments.UserProfile");
		myClientVariable
				.registerReportFragment("DOT_REPORT_BM_SHARE_LEAD_DB",
						"com.norbetix.selrator.sitisfa.fragments.BM_ShareLeadDashboard");
		myClientVariable.registerReportFragment("ADT_REPORT_EMPLOYEE_TRACK",
				"com.norbetix.selrator.sitisfa.fragments.RouteMap");

		myClientVariable.registerReportFragment(
				"DR_PENDING_APPRECIATION_DB_DD",
				"com.norbetix.xmw.viewDraw.PendingAppreciations");

		// Five ids (CM, ZM, RM, SM and SE) all map to the same STBSales class.
		myClientVariable.registerReportFragment("DOT_REPORT_CM_SALES_DB",
				"com.norbetix.selrator.sitisfa.fragments.STBSales");
		myClientVariable.registerReportFragment("DOT_REPORT_ZM_SALES_DB",
				"com.norbetix.selrator.sitisfa.fragments.STBSales");
		myClientVariable.registerReportFragment("DOT_REPORT_RM_SALES_DB",
				"com.norbetix.selrator.sitisfa.fragments.STBSales");
		myClientVariable.registerReportFragment("DOT_REPORT_SM_SALES_DB",
				"com.norbetix.selrator.sitisfa.fragments.STBSales");
		myClientVariable.registerReportFragment("DOT_REPORT_SE_SALES_DB",
				"com.norbetix.selrator.sitisfa.fragments.STBSales");

		// Same key as the UserProfile registration above; this call runs after it.
		myClientVariable.registerReportFragment("DOT_REPORT_USER_PROFILE",
				"com.norbetix.selrator.sitisfa.fragments.UpdateBasicProfile");

	}

	/**
	 * Asks the user to confirm and, on yes, sends a "FOR_FORGOT_PASSWORD" request holding the
	 * typed username and the module id.
	 */
	public void showConfirmationDialogForgotPassword() {
		AlertDialog.Builder alertDialogBuilder;
		// The Material alert theme exists only from API 21, so older devices use the default
		// dialog style.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			alertDialogBuilder = new AlertDialog.Builder(activity,
					android.R.style.Theme_Material_Dialog_Alert);
		} else {
			alertDialogBuilder = new AlertDialog.Builder(activity);
		}

		alertDialogBuilder.setMessage("Are you sure you want to reset the password?");

		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						HashMap resetMap = new HashMap();
						resetMap.put("USER_ID", uName.getText()
								.toString());
						resetMap.put("MODULE_ID", moduleDef);
						// Uses the current SERVICE_URL, which the login paths overwrite, so the
						// reset goes to whichever server the last login selected.
						ClientConstants.NETWORK_UTIL
								.sendObjectOverNetwork(
										"FOR_FORGOT_PASSWORD",
										resetMap,
										activity,
										XmwcsConstant.SERVICE_URL,
										new XmwElementEventHandler(
                                                activity,
                                                "",
                                                uName.getText()
                                                        .toString()).handler);
					}
				});

		alertDialogBuilder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// Showing Alert Message
		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * Click handler for the login button; it checks the fields in order before sending anything.
	 */
	public void loginClickEvent(View v)
	{
		Log.e("LoginScreen", "loginClickEvent");
		// This exact username opens ServerSettings instead of logging in, and the password field
		// is ignored.
		if (uName.getText().toString().equals("SETTINGS_ACCESS_CODE")) {
			Intent setting = new Intent(activity, ServerSettings.class);
			activity.startActivity(setting);
		} else if (uName.getText().toString().length() > 0) {
			// The username is checked before the password, so an empty username is reported even
			// when the password is also empty.
			if (pWord.getText().toString().length() > 0) {
				authenticate();
			} else {
				pWord.requestFocus();
				pWord.setError(getResources().getString(
						R.string.login_error1));
			}
		} else {
			uName.requestFocus();
			uName.setError(getResources().getString(
					R.string.login_error2));
		}

	}

	/**
	 * Click handler for the forgot-password link; the checks happen in forgotPassword.
	 */
	public void forgotPswrdClickEvent(View v)
	{
		Log.e("LoginScreen", "forgotPswrdClickEvent");
		forgotPassword();
	}

}
