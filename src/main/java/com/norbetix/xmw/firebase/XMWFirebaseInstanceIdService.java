/*
 * Handles Firebase instance-ID token refreshes by saving the new token under PUSH_TOKEN in the
 * private LoginDetail preferences.
 */
package com.norbetix.xmw.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norbetix.xmw.viewDraw.ServerUtilities;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class XMWFirebaseInstanceIdService extends FirebaseInstanceIdService {

	private static final String pref_Name = "LoginDetail";

	private static final String TAG = "FBInstanceIdService";

	@Override
	public void onTokenRefresh() {
	    
	    // Get updated InstanceID token.
	    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.d(TAG, "Token refreshed");
		
		// Store token in shared preference.
		SharedPreferences pref = null;	        
		  	
		try {
			
			// Any failure while storing is printed and swallowed, and the refresh callback still
			// returns normally.
			pref = getSharedPreferences(pref_Name, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
		    
		    editor.putString("PUSH_TOKEN", refreshedToken);	       
		    // commit writes synchronously, and its boolean result is ignored.
		    editor.commit();
		    
		} catch (Exception e) {		        
		    e.printStackTrace();
		}		
	}
	
	/**
	 * Hands the token to ServerUtilities.register using the application context.
	 */
	private void sendRegistrationToServer(String token){
		
		ServerUtilities.register(getApplicationContext(), token);
		
	}
}
