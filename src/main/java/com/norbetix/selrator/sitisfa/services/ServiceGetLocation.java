package com.norbetix.selrator.sitisfa.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selrator.sitisfa.utilsiti.CheckNetworkConnection;
import com.norbetix.selrator.sitisfa.utilsiti.SharedPrefMedi;
import com.norbetix.selrator.sitisfa.utilsiti.SingleTonProfileFields;
import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks the employee while running: listens to the GPS and network providers (starting with
 * their last known locations), keeps SingleTonProfileFields' fix fresh for a waiting location task
 * and posts every fix to the tracking API (opcode TrackLocation). Stopped at logout and by
 * StopServiceReceiver.
 */
public class ServiceGetLocation extends Service implements LocationListener {

    // The minimum distance to change updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;

    LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                    if (lastKnownLocation != null) {
                        onLocationChanged(lastKnownLocation);
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        SingleTonProfileFields singleTonProfileFields = SingleTonProfileFields.getInstance();
        if (!singleTonProfileFields.getFlagLocationTaskPerform()) {
            singleTonProfileFields.setUpdatedLatitude(location.getLatitude());
            singleTonProfileFields.setUpdatedLongitude(location.getLongitude());
        }
        postLocation(location.getLatitude() + ";" + location.getLongitude());
    }

    private void postLocation(String location) {
        if (!CheckNetworkConnection.NetworkConnection(getApplicationContext())) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            jsonObject.put("opcode", "TrackLocation");
            jsonObject.put("authToken", SharedPrefMedi.getInstance().getAuthToken(getApplicationContext()));
            dataObject.put("location", location);
            dataObject.put("dateTime", UtilsSitiBroadband.getCurrentDateTime());
            jsonObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                XmwcsConstant.URL_TRACK_LOCATION,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("ServiceGetLocation", "onResponse = " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ServiceGetLocation", "onErrorResponse = " + error);
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setTag(new Date());
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
