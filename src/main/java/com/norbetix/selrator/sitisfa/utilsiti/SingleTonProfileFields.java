package com.norbetix.selrator.sitisfa.utilsiti;

/**
 * Newest location fix shared between the location writers (GPSTracker, ServiceGetLocation) and
 * FSEAttendence. While flagLocationTaskPerform is false a location task is waiting, and the
 * writers store every fix they get. Fields are volatile because the writers may run on another
 * thread.
 */
public class SingleTonProfileFields {

    private static SingleTonProfileFields instance;

    private volatile double updatedLatitude = 0.0;
    private volatile double updatedLongitude = 0.0;
    private volatile boolean flagLocationTaskPerform = false;

    private SingleTonProfileFields() {
    }

    public static synchronized SingleTonProfileFields getInstance() {
        if (instance == null) {
            instance = new SingleTonProfileFields();
        }
        return instance;
    }

    public double getUpdatedLatitude() {
        return updatedLatitude;
    }

    public void setUpdatedLatitude(double updatedLatitude) {
        this.updatedLatitude = updatedLatitude;
    }

    public double getUpdatedLongitude() {
        return updatedLongitude;
    }

    public void setUpdatedLongitude(double updatedLongitude) {
        this.updatedLongitude = updatedLongitude;
    }

    public boolean getFlagLocationTaskPerform() {
        return flagLocationTaskPerform;
    }

    public void setFlagLocationTaskPerform(boolean flagLocationTaskPerform) {
        this.flagLocationTaskPerform = flagLocationTaskPerform;
    }
}
