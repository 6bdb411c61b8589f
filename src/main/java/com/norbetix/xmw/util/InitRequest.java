/*
 * Asks the server's appControl service whether the installed app needs an update and reports the
 * verdict to the caller's Handler. The constructor parses the installed version name into the
 * static MAJOR_VERSION and MINOR_VERSION fields, then sends APP_ID, DEVICE_TYPE and APP_VERSION at
 * once. The inner handler compares the UpdateAppVersion reply with those fields and sends what=0
 * for a forced or major update, what=1 for a minor one (both carrying the reply as obj), and an
 * empty what=2 for no update or any failure.
 */
package com.norbetix.xmw.util;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norbetix.xmw.clientStruct.UpdateAppVersion;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;

import java.util.HashMap;

public class InitRequest 
{
	XMWActivity activity ;
	String appVersion;
	/**
	 * Static, so the last constructed instance's parse is shared by all instances.
	 */
	public static int MAJOR_VERSION = 1;
	public static int MINOR_VERSION = 1;
	String initUrl = XmwcsConstant.SERVICE_URL_BASE_CONTEXT+"/appControl";
	Handler myHandler;
	
	public InitRequest(XMWActivity act, Handler handler)
	{
		activity = act;
		myHandler = handler;
		try {
			appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			// The version name is split at its dots: "2.5" and "2.5.1" give major 2 and minor 5. A
			// name that doesn't parse keeps the earlier values, and the check still runs.
			MAJOR_VERSION = Integer.valueOf(appVersion.substring(0, appVersion.indexOf(".")));
			int  startIndex = Integer.valueOf(appVersion.indexOf("."))+1;
			int endIndex = appVersion.indexOf(".", startIndex) < 0 ? appVersion.length() : appVersion.indexOf(".", startIndex);
			// If the major part parses but the minor part doesn't, MAJOR_VERSION is updated while
			// MINOR_VERSION keeps its earlier value.
			MINOR_VERSION = Integer.valueOf(appVersion.substring(startIndex, endIndex));
		} catch (Exception e) {

			e.printStackTrace();
		}
		// The request starts from the constructor; the handler field is already set because field
		// initializers run before the constructor body.
		startInit();
	}
	private void startInit() {
		try {
			HashMap objectMap1 = new HashMap();
			objectMap1.put("APP_ID", "1");
			objectMap1.put("DEVICE_TYPE", "Android");
			String appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			objectMap1.put("APP_VERSION", appVersion);
			ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_UPDATE_APP_VERSION",objectMap1, activity, initUrl, handler);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			try {
				NetworkHelperImpl serverConnector = (NetworkHelperImpl)msg.obj;
				UpdateAppVersion updateAppVersion = (UpdateAppVersion)serverConnector.getResponseData();
				Log.v("Debug", "Recieved Version: "+updateAppVersion.getDownloadUrl());
				// A forced update wins before any version comparison.
				if(updateAppVersion.getForceUpdate()==1)
				{
					Message msg1 = new Message();
					msg1.what = 0;
					msg1.obj = updateAppVersion;
					myHandler.sendMessage(msg1);
				}
				else if(updateAppVersion.getMajorVersion()>MAJOR_VERSION)
				{
					Message msg1 = new Message();
					msg1.what = 0;
					msg1.obj = updateAppVersion;
					myHandler.sendMessage(msg1);
				}
				else if(updateAppVersion.getMajorVersion() == MAJOR_VERSION)
				{
					if(updateAppVersion.getMinorVersion()>MINOR_VERSION)
					{
						Message msg1 = new Message();
						msg1.what = 1;
						msg1.obj = updateAppVersion;
						myHandler.sendMessage(msg1);
					}
					else
						myHandler.sendEmptyMessage(2);
				}
				else
					myHandler.sendEmptyMessage(2);
			} catch (Exception e) 
			{
				// Any exception, such as a failed cast of the response, is reported as no update.
				myHandler.sendEmptyMessage(2);
			}
		};
	};
}
