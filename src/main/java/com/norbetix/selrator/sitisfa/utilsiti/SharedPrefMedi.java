package com.norbetix.selrator.sitisfa.utilsiti;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App preferences in two files. The auth token and the customer profile live in one that
 * clearPreferences leaves alone; the day's check-in/check-out flags live in the one it wipes.
 */
public class SharedPrefMedi {

    private static final String PREF_USER = "SharedPrefMediUser";
    private static final String PREF_STATUS = "SharedPrefMediStatus";
    private static final String KEY_AUTH_TOKEN = "authToken";
    private static final String KEY_CUSTOMER_PROFILE = "customerProfileData";

    private static SharedPrefMedi instance;

    private SharedPrefMedi() {
    }

    public static synchronized SharedPrefMedi getInstance() {
        if (instance == null) {
            instance = new SharedPrefMedi();
        }
        return instance;
    }

    public String getAuthToken(Context context) {
        return context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE).getString(KEY_AUTH_TOKEN, "");
    }

    public void saveAuthToken(Context context, String authToken) {
        context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE).edit().putString(KEY_AUTH_TOKEN, authToken).commit();
    }

    /**
     * The stored GetUserDetails reply, or "" when nobody is signed in. Never null.
     */
    public String getCustomerProfileData(Context context) {
        return context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE).getString(KEY_CUSTOMER_PROFILE, "");
    }

    public void saveCustomerProfileData(Context context, String profileData) {
        context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE).edit().putString(KEY_CUSTOMER_PROFILE, profileData).commit();
    }

    public boolean getCheckInOutStatus(Context context, String key) {
        return context.getSharedPreferences(PREF_STATUS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public void saveCheckInOutStatus(Context context, boolean status, String key) {
        context.getSharedPreferences(PREF_STATUS, Context.MODE_PRIVATE).edit().putBoolean(key, status).commit();
    }

    /**
     * Wipes the check-in/check-out flags only.
     */
    public void clearPreferences(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_STATUS, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
