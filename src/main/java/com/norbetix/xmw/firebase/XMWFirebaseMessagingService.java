/*
 * Turns incoming Firebase messages into system notifications. The DATA string of a data payload is
 * parsed as JSON: if it parses, it is stored under a timestamp id and handed to
 * NotificationHandlingUtils, which may return an intent to launch from a notification. If it does
 * not parse, the raw text goes into a fixed-title notification that opens LoginScreen. A
 * notification payload is wrapped in a JSON object holding its title and body, stored the same
 * way, and shown as a notification that opens LoginScreen.
 */
package com.norbetix.xmw.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norbetix.xmw.util.NotificationHandlingUtils;
import com.norbetix.xmw.viewDraw.LoginScreen;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.treeview.R;

public class XMWFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "XMWFBMessagingService";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		Log.d(TAG, "From: " + remoteMessage.getFrom());

		// Check if message contains a data payload.
		if (remoteMessage.getData().size() > 0) {

			Log.d(TAG, "Message data payload: " + remoteMessage.getData());

			String msg = remoteMessage.getData().get("DATA");
			sendNotification(msg);
		}

		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {

			Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

			String msg = remoteMessage.getNotification().getTitle(), body=remoteMessage.getNotification().getBody();
			sendNotification(msg,body);
		}
	}
	
	private void sendNotification(String msg) {
		
		Log.v("Debug", "message:  " + msg);
		
		JSONObject jsonData = null;
		
		try {
			
			// A parse failure marks the message as plain text: the exception is dropped and
			// jsonData stays null.
			jsonData = new JSONObject(msg);
			
		} catch (JSONException e) {
			
		}
		
		if (jsonData != null) {
			
			// For Universal Notification Handling

			try {
				
				// The current time in milliseconds is the id that links the stored message to the
				// handler lookup on the next lines.
				String id = ""+System.currentTimeMillis();
				
				NotificationHandlingUtils.storeNotification(getApplicationContext(), msg, id);
				
				Intent launch = NotificationHandlingUtils.handleNotification(getApplicationContext(), id);
				
				// A null intent means no notification is shown, though the message is already
				// stored.
				if (launch != null) {
					
					launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// A missing NOTIFY_CONTENT_TITLE throws JSONException, which the catch below
					// prints, so no notification appears.
					NotificationHandlingUtils.generateNotification(getApplicationContext(),launch,getResources().getString(R.string.app_name),jsonData.getString("NOTIFY_CONTENT_TITLE"));
				}
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
		} else { // Default notification for plain-text messages
			
			Intent intent = new Intent(this, LoginScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_ONE_SHOT lets this pending intent fire only once; it uses request code 0, the
			// same as the other method.
			PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
	
			Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(com.selrator.mysiti.R.drawable.ic_launcher).setContentTitle("Siti SFA")
					.setContentText(msg).setAutoCancel(true)
					.setSound(soundUri)
					.setContentIntent(pIntent);
	
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Because the id is fixed at 0, each notification posted here replaces the last one
			// posted with id 0, including those from the two-argument method.
			notificationManager.notify(0, mBuilder.build());
		}		
	}
	
	private void sendNotification(String title, String body) {
		
		// This timestamp id keys the stored entry, in the same way as in the data path.
		String id = ""+System.currentTimeMillis();
		
		// Store incoming values for further use
		JSONObject jsonData = new JSONObject();
		
		try {
			
			// Uses the same key, NOTIFY_CONTENT_TITLE, that the data path reads, so stored entries
			// from both paths share that field.
			jsonData.put("NOTIFY_CONTENT_TITLE", title);
			jsonData.put("NOTIFY_CONTENT_MSG", body);		
			
			NotificationHandlingUtils.storeNotification(getApplicationContext(), jsonData.toString(), id);
			
		} catch (JSONException e) {
			
			
		}
		
		// Unlike the data path, this always opens LoginScreen and does not ask
		// NotificationHandlingUtils for an intent.
		Intent intent = new Intent(this, LoginScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(com.selrator.mysiti.R.drawable.ic_launcher).setContentTitle(title)
				.setContentText(body).setAutoCancel(true)
				.setSound(soundUri)
				.setContentIntent(pIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, mBuilder.build());
		
	}
}
