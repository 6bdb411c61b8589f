package com.norbetix.selrator.sitisfa.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "STOP_TEST_SERVICE" (the 21:00 alarm of FSEAttendence.setStopServiceAlarm) and stops
 * the location tracking service.
 */
public class StopServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, ServiceGetLocation.class));
    }
}
