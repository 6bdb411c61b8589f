/*
 * Builds a notification inbox from two shared-preference files. "XmwNotificationsPref" maps each
 * notification key to a JSON string, and its NOTIFY_CONTENT_TITLE becomes one row.
 * "XmwNotificationsCountPref" holds the keys still marked unread, plus an int under "count". A tap
 * removes the key from the unread file, opens the intent from NotificationHandlingUtils and stores
 * a fresh unread count. A long press deletes the notification and its row. onResume clears and
 * rebuilds the list each time the screen comes back.
 */
package com.norbetix.xmw.viewDraw;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.util.NotificationHandlingUtils;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import java.util.Map;

import org.json.JSONObject;

public class NotificationListingScreen extends Fragment{
	
	View rootView;
	XMWActivity activity;
	XMWLinearLayout mainLayout;

	SharedPreferences countPref;
	SharedPreferences.Editor countEdit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The cast needs the host activity to be a MainFragmentActivity; any other host throws
		// ClassCastException here.
		activity = (MainFragmentActivity) this.getActivity();
		
		/* in case of two pane layout, screen title will also be shown as action bar title; txt_header view is
		 * always used to show title 
		 */
		if(getResources().getBoolean(R.bool.has_two_panes)){
			// Both branches set txt_header; only the two-pane layout also puts the title on the
			// action bar.
			activity.getSupportActionBar().setTitle("Notification Inbox") ;
			((TextView)activity.findViewById(R.id.txt_header)).setText("Notification Inbox");  
		}else{
			((TextView)activity.findViewById(R.id.txt_header)).setText("Notification Inbox");  
		}
	}

	/**
	 * The counter is static, so every instance shares it. It is reset only in onCreateView, and
	 * each unread row drawn by addItem adds one, including rows drawn again by onResume.
	 */
	static int count;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		count = 0;
		// The inflated layout must contain an XMWLinearLayout with id mainLayout, because
		// inflateScreen casts it to that type.
		rootView=inflater.inflate(R.layout.xmw_menu_screen , container, false);
		
		countPref = this.activity.getSharedPreferences(
				"XmwNotificationsCountPref",
				Activity.MODE_PRIVATE);
		countEdit = countPref.edit();
		inflateScreen(rootView);
		return rootView;
	}
	
	
	
	private void inflateScreen(View rootView) {
		try {
			this.mainLayout = (XMWLinearLayout) rootView
					.findViewById(R.id.mainLayout);
			loadNotificationList();
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	
	/**
	 * Inflates one row, sets the title text and icon size, picks the background from the flag, and
	 * returns the row's LinearLayout so the caller can attach click handlers.
	 */
	private LinearLayout addItem(String message,LinearLayout mainLayout, boolean isReadFlag) {
		
		LayoutInflater layoutInflater = this.activity.getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.notifications_list_item,
				null);
		
		TextView textView = (TextView)view.findViewById(R.id.text1);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
		textView.setText(message);
		textView.setTypeface(XmwUtils.getFont(NotificationListingScreen.this.activity, 0));

		ImageView imageView = (ImageView)view.findViewById(R.id.imageView1);
		// The icon is a square COMPONENT_WIDTH/8 pixels on each side, using integer division; for
		// example, a width of 480 gives 60.
		RelativeLayout.LayoutParams imgViewParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH/8,  ClientConstants.COMPONENT_WIDTH/8);
		imgViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageView.setLayoutParams(imgViewParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.mainLayout);
		linearLayout.setClickable(true);
		// The flag is true when the key is still listed in the count file. That row gets the
		// unread background and raises count.
		if(isReadFlag){
			linearLayout.setBackgroundResource(R.drawable.notifications_item_bg_unread);
			count++;
		}else
			linearLayout.setBackgroundResource(R.drawable.notifications_item_bg_read);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins in LayoutParams are raw pixels, so rows are spaced 10px apart whatever the
		// screen density.
		layoutParams.topMargin = 10;
		mainLayout.addView(linearLayout,  layoutParams);
		System.out.println("Value of count:"+count);
		return linearLayout;
	}

	/**
	 * Reads every stored notification and adds a row for each. The click and long-click handlers
	 * close over this entry's key, the view and both preference files.
	 */
	void loadNotificationList() {
		final SharedPreferences sp = this.activity.getSharedPreferences(
				"XmwNotificationsPref",
				Activity.MODE_PRIVATE);
		final SharedPreferences.Editor edit = sp.edit();

		final SharedPreferences sp_count = this.activity.getSharedPreferences(
				"XmwNotificationsCountPref",
				Activity.MODE_PRIVATE);

		final SharedPreferences.Editor countEdit = sp_count.edit();
		Map<String, ?> keys = sp.getAll();

		// Rows follow the iteration order of the map that getAll returns, and the preferences API
		// does not fix that order.
		for (final String key : keys.keySet()) {

			// Each entry has its own try block, so a value that is not a String, is not valid JSON
			// or lacks NOTIFY_CONTENT_TITLE skips only that row.
			try {
				String receivedJsonString = (String) keys.get(key);
				JSONObject jsonObject = new JSONObject(receivedJsonString);
				String message = jsonObject.getString("NOTIFY_CONTENT_TITLE");
				Log.e("NotificationListingScreen", "message = " + message);

				final boolean isReadFlag = sp_count.contains(key);

				final LinearLayout view = addItem(message,mainLayout,isReadFlag);
				
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						try {
							// The key is removed and committed before the recount below, so the
							// notification just opened is no longer counted as unread.
							countEdit.remove(key);
							countEdit.commit();
							
							view.setBackgroundResource(R.drawable.notifications_item_bg_read);
							Intent notificationDetailIntent =  NotificationHandlingUtils.handleNotification(NotificationListingScreen.this.activity, key);
							
							// Counts the stored notifications whose key is still in the count
							// file; for example, three stored with two of them unread gives 2.
							int notificationCount = 0;
							Map<String, ?> keys = sp.getAll();
							for (String key : keys.keySet()) {
								if (sp_count.contains(key))
									notificationCount++;
							}
							
							// The detail activity starts before the new count is written, so code
							// in that activity that reads "count" may still see the old value.
							activity.startActivity(notificationDetailIntent);
							countEdit.putInt("count", notificationCount);
							countEdit.commit();
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				view.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						try {
							// Deletes only the JSON entry. Any key left in the count file is no
							// longer counted, because the recount walks the notification file.
							edit.remove(key);
							edit.commit();
							
							int notificationCount = 0;
							Map<String, ?> keys = sp.getAll();
							for (String key : keys.keySet()) {
								if (sp_count.contains(key))
									notificationCount++;
							}

							// Setting count after removing a pending notification
							countEdit.putInt("count", notificationCount);
							countEdit.commit();
							
							System.out.println("Total Notification"+notificationCount);

							mainLayout.removeView(view);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Returning true consumes the long press, so the tap handler does not run
						// as well.
						return true;
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreateView has already drawn the list, so on first display it is built twice and this
		// second pass replaces the first.
		mainLayout.removeAllViewsInLayout();
		loadNotificationList();
	}
}
