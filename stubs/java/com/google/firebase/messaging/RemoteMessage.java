// Stand-in for Firebase's RemoteMessage (the served one drags in androidx, which clashes with the
// support library): a push message with a data payload and an optional notification (title and
// body); whoever delivers it builds a data-only one.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	public static class Notification {

		private final String title;
		private final String body;

		Notification(String title, String body) {
			this.title = title;
			this.body = body;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}
	}

	private final Map<String, String> data;
	private final Notification notification;

	/** A data-only message: a locally delivered push carries no notification payload. */
	public RemoteMessage(Map<String, String> data) {
		this.data = data == null ? new HashMap<String, String>() : data;
		this.notification = null;
	}

	/** The sender; a locally delivered message has none (null). */
	public String getFrom() {
		return null;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}
}
