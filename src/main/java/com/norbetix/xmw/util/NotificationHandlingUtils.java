/*
 * Saves notification payloads as JSON strings in a private preferences file, keyed by a caller id
 * or a timestamp. A second preferences file flags each stored id and holds a running "count". Two
 * builders create fixed welcome content or caller-supplied URL-launch content, and both go through
 * storeNotification. handleNotification reads back what storeNotification wrote under the same id
 * and turns it into an Intent. generateNotification posts a system notification that fires
 * whatever Intent it is given.
 */
package com.norbetix.xmw.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Vibrator;
import android.webkit.URLUtil;

import com.norbetix.xmw.clientStruct.DotNotificationSend;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.viewDraw.NotificationMessageScreen;
import com.selrator.mysiti.R;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHandlingUtils
{
	/**
	 * Writes json under uniqueId and flags uniqueId in the count file. It then recomputes "count"
	 * as the number of notification keys that are also flagged, so stored ids A and B, both
	 * flagged, give 2. Each commit is synchronous, so the counting loop sees the entry just
	 * written. Storing an existing id again replaces its JSON and leaves the count unchanged.
	 */
	public static void storeNotification(final Context context, final String json, final String uniqueId)
	{
		int count = 0;
		final SharedPreferences pref = context.getSharedPreferences("XmwNotificationsPref", 0);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putString(uniqueId, json);
		editor.commit();

		// Store count
		final SharedPreferences prefCount = context.getSharedPreferences("XmwNotificationsCountPref", 0);
		final SharedPreferences.Editor editorCount = prefCount.edit();
		editorCount.putBoolean(uniqueId, true);
		editorCount.commit();
		final Set<String> keySet = pref.getAll().keySet();
		for (final String key : keySet)
		{
			if (prefCount.contains(key))
			{
				count++;
			}
		}

		editorCount.putInt("count", count);
		editorCount.commit();
		System.out.println("Notification Count:" + count);
	}

	/**
	 * Stores a fixed welcome entry with an empty URL and the content operation, keyed by the
	 * current time in milliseconds. Two stores in the same millisecond share a key, so the second
	 * replaces the first.
	 */
	public static void storeWelcomeMessgae(final Context context)
	{
		final DotNotificationSend dotNotificationSend = new DotNotificationSend();
		dotNotificationSend.setNotifyContentTitle("NORTHWIND TV");
		dotNotificationSend.setNotifyContentMsg("Welcome to NORTHWIND TV");
		dotNotificationSend.setNotifyContentUrl("");
		dotNotificationSend.setNotifyContentType("");
		dotNotificationSend.setNotifyId(0);
		dotNotificationSend.setOperation(XmwcsConstant.NOTIFY_TYPE_CONTENT + "");
		NotificationHandlingUtils.storeNotification(context, dotNotificationSend.toJSON().toString(), System.currentTimeMillis()
				+ "");
	}

	/**
	 * Same keying as the welcome entry, but with caller values and the URL-launch operation, the
	 * one operation that handleNotification answers with a view Intent.
	 */
	public static void storeAppreciationInNotificationList(final Context context, final String notificationTitle,
			final String notificationMsg, final String notificationUrl, final String notificationType, final int notificationId)
	{
		final DotNotificationSend dotNotificationSend = new DotNotificationSend();
		dotNotificationSend.setNotifyContentTitle(notificationTitle);
		dotNotificationSend.setNotifyContentMsg(notificationMsg);
		dotNotificationSend.setNotifyContentUrl(notificationUrl);
		dotNotificationSend.setNotifyContentType(notificationType);
		dotNotificationSend.setNotifyId(notificationId);
		dotNotificationSend.setOperation(XmwcsConstant.NOTIFY_TYPE_URL_LAUNCH + "");
		NotificationHandlingUtils.storeNotification(context, dotNotificationSend.toJSON().toString(), System.currentTimeMillis()
				+ "");
	}

	/**
	 * With an OPERATION field, URL launch views NOTIFY_CONTENT_URL and any other operation opens
	 * NotificationMessageScreen with the raw JSON. Without that field, a non-empty URL that
	 * URLUtil accepts is viewed and any other non-empty URL gets the message screen. An id with no
	 * entry reads as the default text, which is not valid JSON, so the message screen is returned.
	 * An empty URL without OPERATION, or a non-JSON exception, returns null.
	 */
	public static Intent handleNotification(final Context context, final String uniqueId)
	{
		final SharedPreferences pref = context.getSharedPreferences("XmwNotificationsPref", 0);
		final String json = pref.getString(uniqueId, "");
		Intent intent = null;
		try
		{
			final JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.has("OPERATION"))
			{
				// Url Launch
				if (jsonObj.getInt("OPERATION") == XmwcsConstant.NOTIFY_TYPE_URL_LAUNCH)
				{
					final String url = jsonObj.getString("NOTIFY_CONTENT_URL");
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					// NEW_TASK lets the Intent start from a non-Activity context, and
					// EXCLUDE_FROM_RECENTS keeps the launched task out of the recents list.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					return intent;
				}
				else
				{
					intent = new Intent(context, NotificationMessageScreen.class);
					intent.putExtra("json", json);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					return intent;
				}
			}
			else
			{
				// getString throws JSONException when the key is absent, which leads to the
				// message-screen fallback below.
				final String notificationUrl = jsonObj.getString("NOTIFY_CONTENT_URL");
				if ((notificationUrl != null) && (notificationUrl.length() > 0))
				{
					if (URLUtil.isValidUrl(notificationUrl) == false)
					{
						intent = new Intent(context, NotificationMessageScreen.class);
						intent.putExtra("json", json);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					}
					else
					{
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(notificationUrl));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					}
				}
			}
		}
		catch (final JSONException e)
		{
			intent = new Intent(context, NotificationMessageScreen.class);
			intent.putExtra("json", json);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		return intent;
	}

	/**
	 * The PendingIntent request code and the notification id both come from the current time
	 * truncated to int. Separate calls therefore normally post separate entries instead of
	 * replacing each other, and FLAG_UPDATE_CURRENT only matters when a request code repeats.
	 */
	public static void generateNotification(final Context context, final Intent intent, final String title, final String msg)
	{
		final Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 300 milliseconds
		v.vibrate(300);

		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final PendingIntent pintent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		final Notification.Builder builder = new Notification.Builder(context);
		builder.setAutoCancel(false);
		builder.setContentTitle(title);
		builder.setContentText(msg);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentIntent(pintent);
		builder.setOngoing(true);
		builder.setNumber(0x1234);
		builder.build();
		final Notification notification = builder.getNotification();
		// The flag is OR'd onto the already built object, so it takes effect despite
		// setAutoCancel(false) above and tapping the notification dismisses it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		final int requestID = (int) System.currentTimeMillis();

		nm.notify(requestID, notification);
	}
}
