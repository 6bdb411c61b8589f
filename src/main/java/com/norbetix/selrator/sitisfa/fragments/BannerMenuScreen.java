/*
 * Extends the menu screen with a welcome line and appreciation banners. After the base view is
 * built, the user's name from the cached login response fills the welcome text, and a report
 * request for DR_VIEW_APPRECIATION_BANNER is sent; its handler passes the table rows to
 * handleResponse. Rows addressed to the current user are collected and shown together in one
 * DialogBannerFragment, while other rows are stored as notifications unless a stored notification
 * already has the same id.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetix.xmw.clientStruct.ClientLoginResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.NotificationHandlingUtils;
import com.norbetix.xmw.viewDraw.MenuScreen;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerMenuScreen extends MenuScreen
{
	TextView welcomeMessage;

	public BannerMenuScreen()
	{
	}

	public BannerMenuScreen(HashMap<Integer, HashMap> menuMap,
			String moduleTitle, boolean showMenuImages, boolean logout)
	{
		super(menuMap, moduleTitle, showMenuImages, logout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		welcomeMessage = (TextView) rootView.findViewById(R.id.welcome_message);

		setWelcomeMessage();
		networkcallForAppreciationBanner();

		return rootView;
	}

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.siti_banner_menu_screen;
	}

	/**
	 * Reads EmployeeName from the EMPLOYEE_PROFILE map in the login master data; when no login
	 * response is cached the welcome text keeps its layout value.
	 */
	public void setWelcomeMessage()
	{
		ClientLoginResponse clientLoginResponse = ClientVariable.getInstance(ClientVariable.currentModuleContext())
					.getCLIENT_LOGIN_RESPONSE();
		if (clientLoginResponse != null)
		{
			String employeeName = (String) ((HashMap) clientLoginResponse.getClientMasterDetail().getMasterData()
						.get("EMPLOYEE_PROFILE")).get("EmployeeName");
			Log.e("BannerMenuScreen.................", "name = " + employeeName);
			welcomeMessage.setText("Welcome " + employeeName);
		}
	}

	public void networkcallForAppreciationBanner()
	{
		DotFormPost dotFormPost = new DotFormPost();
		dotFormPost.setAdapterId("DR_VIEW_APPRECIATION_BANNER");
		dotFormPost.setAdapterType("CLASSLOADER");
		dotFormPost.setModuleId(ClientVariable.currentModuleContext());
		dotFormPost.setDocId("DR_VIEW_APPRECIATION_BANNER");
		dotFormPost.setDocDesc("appreciation");
		dotFormPost.setMaxDocId(1001);
		
		// Created on the thread running onCreateView, this Handler receives the network result;
		// only message code 1, carrying the NetworkHelperImpl, is handled and other codes are
		// ignored.
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 1:
					NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
					ReportPostResponse xmwReportPostResponse = (ReportPostResponse) networkHelper
					.getResponseData();
					ArrayList<ArrayList<String>> recordsInTable = xmwReportPostResponse.getTableData();
					Log.e("BannerMenuScreen", "recordsInTable size = "+recordsInTable.size());
					
					handleResponse(recordsInTable);
					break;
				}
			}
		};
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, (XMWActivity) getActivity(), XmwcsConstant.SERVICE_URL, handler);
	}

	/**
	 * A row goes to the dialog when its column 0 equals the logged-in user name, with a .pdf
	 * banner path swapped to .png, so "b1.pdf" becomes "b1.png". The dialog is shown once, and
	 * only if at least one row matched.
	 */
	public void handleResponse(ArrayList<ArrayList<String>> recordsInTable)
	{
		// Column 0 = user name, 2 = heading, 8 = notify id, 9 = banner file
		if(recordsInTable.size() > 0)
		{
			JSONArray mJsonArray = new JSONArray();
			for (int i = 0; i < recordsInTable.size(); i++)
			{
				if (recordsInTable.get(i).get(0)
						.equals(getUserName()))
				{
					JSONObject object = new JSONObject();
					try
					{
						object.put("banner_image",
						recordsInTable.get(i)
								.get(9).replace(".pdf", ".png"));
						mJsonArray.put(object);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// check if already exists
					int inCommingNotifyId = Integer.parseInt(recordsInTable
							.get(i).get(8));
					// Column 8 must parse as an int. Rows whose id is already in the notification
					// preferences are skipped, so repeated fetches do not store the same
					// appreciation twice.
					if (checkIfAppreciationExistInNotificationList(inCommingNotifyId))
					{

					}
					else
					{
						// prepare and save in local prefs/db
						String heading = recordsInTable.get(i).get(2);
						// Appreciation notifications are stored with empty description and time.
						String description = "";
						String bannerImageUrl = recordsInTable.get(i).get(9).replace(".pdf", ".png");
						String time = "";
						NotificationHandlingUtils.storeAppreciationInNotificationList(getActivity(), heading, description, bannerImageUrl, time, inCommingNotifyId);
					}
				}
			}
			if (mJsonArray.length() > 0)
			{
				DialogBannerFragment dbf = new DialogBannerFragment(
						mJsonArray, (XMWActivity) getActivity());
				dbf.show(getFragmentManager(), "tag");
			}
		}
	}
	
	public String getUserName()
	{
		return ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName();
	}
	
	/**
	 * Scans every entry in the XmwNotificationsPref preferences, parsing each value as JSON and
	 * comparing its NOTIFY_ID; values that are not JSON strings or lack NOTIFY_ID throw inside the
	 * try and are skipped. Returns false when nothing matches, including when the preferences are
	 * empty.
	 */
	public boolean checkIfAppreciationExistInNotificationList(int inCommingNotifyId)
	{
		SharedPreferences notificationsPref = getActivity()
				.getSharedPreferences("XmwNotificationsPref", 0);
		Map<String, ?> mapNotifications = notificationsPref.getAll();
		Iterator iterator = mapNotifications.keySet().iterator();
		while (iterator.hasNext())
		{
			try
			{
				String entry = (String) mapNotifications
						.get(iterator.next());
				JSONObject object = new JSONObject(entry);
				int oldNotifyId = object.getInt("NOTIFY_ID");
				Log.e("BannerMenuScreen", "notifyId = " + inCommingNotifyId);
				if (inCommingNotifyId == oldNotifyId)
				{
					return true;
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}
}
