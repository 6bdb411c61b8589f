// Stand-in for Firebase's FirebaseInstanceIdService (no served version has it): a Service whose
// onTokenRefresh a host calls when the push token is (re)issued.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

	public void onTokenRefresh() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
