// Stand-in for Firebase's FirebaseMessagingService (the served one drags in androidx, which
// clashes with the support library): a Service whose onMessageReceived a host calls to deliver a
// push message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
