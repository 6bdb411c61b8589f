/*
 * Static helpers shared by the app's screens. getLocation and getLocationFromReciever return a
 * "latitude;longitude" string or a fixed failure message. sortFormComponents lists displayed form
 * element ids in numeric position order. getCurrentDateTime and milliseconds use the same
 * "dd/MM/yyyy;HH:mm" pattern, so one's output can be parsed by the other. Other helpers add
 * calendar events with optional reminder and attendee rows, size and encode bitmaps, limit
 * edit-text input, store a login status string in shared preferences and put a logo in the action
 * bar. Only imageSize needs an instance.
 */
package com.norbetix.selrator.sitisfa.utilsiti;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.selrator.mysiti.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class UtilsSitiBroadband {
    /**
     * On success returns e.g. "12.5;77.25". Otherwise it shows the settings alert and returns a
     * message string, which callers must tell apart from coordinates.
     */
    public static String getLocation(Context mContext) {
        GPSTracker gps = new GPSTracker(mContext);
        // Check if GPS enabled
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            String stringLatLng = String.valueOf(latitude) + ";" + String.valueOf(longitude);

            return stringLatLng;
        } else {
            // Can't get location.
            // GPS or network is not enabled.
            // Ask user to enable GPS/network in settings.
            gps.showSettingsAlert();
        }

        return "Can't get location.GPS or Network is not enabled";
    }

    /**
     * Same result format and failure message as getLocation, but it shows no settings alert when
     * location is unavailable.
     */
    public static String getLocationFromReciever(Context mContext) {
        String stringLatLng;

        GPSTrackerFromReceiver gps = new GPSTrackerFromReceiver(mContext);
        Log.e("UtilssitiBroadband","gps.canGetLocation().......................... "+gps.canGetLocation());
        // Check if GPS enabled
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            Log.e("UtilssitiBroadband","latitude.........................."+latitude);
            Log.e("UtilssitiBroadband","longitude.........................."+longitude);
            stringLatLng = String.valueOf(latitude) + ";" + String.valueOf(longitude);
            Log.e("UtilssitiBroadband","stringLatLng.........................."+stringLatLng);
            return stringLatLng;
        }
        return "Can't get location.GPS or Network is not enabled";
    }

    /**
     * Map iteration order is unspecified. The later sort fixes the order, except among equal
     * positions, which keep the iteration order.
     */
    public static ArrayList<Object> sortFormComponents(HashMap<String, DotFormElement> hmFormObjects) {
        Iterator mapObject = hmFormObjects.keySet().iterator();
        ArrayList<Object> hmFormObjectsArray = new ArrayList<Object>();
        ArrayList<String> formComponentPosition = new ArrayList<String>();
        // Ids and positions are added in pairs, so index i of both lists refers to the same
        // element. The sort relies on that.
        while (mapObject.hasNext()) {
            String myObjectKey = mapObject.next().toString();
            DotFormElement de = hmFormObjects.get(myObjectKey);
            if (de.isComponentDisplay()) {
                hmFormObjectsArray.add(de.getElementId());
                formComponentPosition.add(de.getComponentPosition());
            }
        }

        sortListOnPosition(hmFormObjectsArray, formComponentPosition);
        return hmFormObjectsArray;

    }
    /**
     * Bubble sort that swaps both lists in step so they stay aligned. Positions compare as
     * integers, so "10" sorts after "9". Example: positions [3,1,2] with ids [a,b,c]: j=0 swaps to
     * [1,3,2]/[b,a,c], j=1 swaps to [1,2,3]/[b,c,a]. A non-numeric position throws
     * NumberFormatException, and a non-String id throws ClassCastException on swap.
     */
    public static void sortListOnPosition(ArrayList<Object> elementId, ArrayList<String> elementPosition) {
        String stringElement, stringPosition;
        for (int i = 0; i < elementPosition.size(); i++) {
            // After pass i, the i+1 largest positions are already at the end, so the inner range
            // shrinks each pass.
            for (int j = 0; j < elementPosition.size() - i - 1; j++) {
                if (Integer.parseInt(elementPosition.get(j).toString()) > Integer.parseInt(elementPosition.get(j + 1).toString())) {
                    stringElement = (String) elementId.get(j);
                    elementId.set(j, elementId.get(j + 1));
                    elementId.set((j + 1), stringElement);

                    stringPosition = elementPosition.get(j);
                    elementPosition.set(j, elementPosition.get(j + 1));
                    elementPosition.set((j + 1), stringPosition);
                }
            }
        }
    }
    /**
     * Uses the device's default time zone and 24-hour hours. The pattern matches the one
     * milliseconds parses.
     */
    public static String getCurrentDateTime(){
        String currentDate;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy;HH:mm");
        Date date = new Date();
        currentDate=simpleDateFormat.format(date).toString();
        return currentDate;
    }

    public static String getCurrentDate(){
        String currentDate;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        currentDate=simpleDateFormat.format(date).toString();
        return currentDate;
    }

    public static String getCurrentMonth(){
        String currentMonth;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/yyyy");
        Date date = new Date();
        currentMonth=simpleDateFormat.format(date).toString();
        Log.e("UtilsSiti","currentMonth = "+currentMonth);
        return currentMonth;
    }
    /**
     * Sets a numeric keyboard and a 10-character cap; setFilters replaces any filters the field
     * already had.
     */
    public static void setPhoneNumberValidation(XMWEditText et) {
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
    }

    /**
     * Parses in the default time zone. On a ParseException it returns 0, which cannot be told
     * apart from the epoch.
     */
    public static long  milliseconds(String date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy;HH:mm");
        Date mDate = null;
        try {
            mDate = sdf.parse(date);
            long millis = mDate.getTime();
            System.out.println("Date in milli :: " + millis);
            return millis;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the new event id, or -1 if inserting the event throws. If the reminder or attendee
     * insert fails, the event stays and its id is still returned. Start equals end, so the event
     * has zero length, and the availability argument is stored as AVAILABILITY.
     */
    public static  long addAppointmentsToCalender(Activity actvity,String title,String description,String location,int availability,long time,boolean reminder,boolean attendee){
        Log.e("FSEAddEvent","addAppointmentsToCalender");
        long eventID = -1L;
        try {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1); // add event to the User Calendar
            event.put(CalendarContract.Events.TITLE,title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.EVENT_LOCATION,location);
            event.put(CalendarContract.Events.DTSTART,time);
            event.put(CalendarContract.Events.DTEND,time);
            event.put(CalendarContract.Events.AVAILABILITY,availability);
            event.put(CalendarContract.Events.EVENT_TIMEZONE,"UTC/GMT +5:30");
            event.put(CalendarContract.Events.HAS_ALARM,1);

            Uri baseUri;

            baseUri = Uri.parse("content://com.android.calendar/events");

            Uri eventUri = actvity.getApplicationContext().getContentResolver().insert(baseUri,event);
            // The inserted row's URI ends with its new id. A null URI throws here, and the catch
            // leaves eventID at -1.
            String eventIDString = eventUri.getLastPathSegment();

            eventID = Long.parseLong(eventIDString);
            // Adds one alert reminder 5 minutes before the event start, tied to the event by
            // eventID.
            if(reminder){ // followup

                ContentValues values = new ContentValues();
                values.put(CalendarContract.Reminders.EVENT_ID, eventID);
                values.put(CalendarContract.Reminders.MINUTES, 5);
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                actvity.getApplicationContext().getContentResolver()
                        .insert(CalendarContract.Reminders.CONTENT_URI, values);
            }

            // The attendee row is linked to the new event through eventID, so it is only added
            // after the event insert succeeds.
            if(attendee){ // attendee
                ContentValues values3 = new ContentValues();
                values3.put(CalendarContract.Attendees.EVENT_ID, eventID);
                values3.put(CalendarContract.Attendees.ATTENDEE_NAME, "xxxxx");
                values3.put(CalendarContract.Attendees.ATTENDEE_EMAIL, "attendee@mail.example");
                values3.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,
                        CalendarContract.Attendees.RELATIONSHIP_NONE);
                values3.put(CalendarContract.Attendees.ATTENDEE_TYPE,
                        CalendarContract.Attendees.TYPE_NONE);
                values3.put(CalendarContract.Attendees.ATTENDEE_STATUS,
                        CalendarContract.Attendees.ATTENDEE_STATUS_NONE);
                Uri uri3 = Uri.parse("content://com.android.calendar/attendees");
                actvity.getApplicationContext().getContentResolver().insert(uri3, values3);
            }

        }catch(Exception e){
            Log.e("Error in adding event on calendar" ,"Error = "+e.getMessage());
        }

        return eventID;
    }

    /**
     * Height keeps the bitmap's aspect ratio at full screen width, e.g. a 1080-px screen and a
     * 600x200 bitmap give 1080*200/600 = 360. Multiplying before dividing keeps precision, and a
     * zero-width bitmap throws ArithmeticException. The params type must match a RelativeLayout
     * parent.
     */
    public static void setBanerImagesWidthEqualToScreenWidthMaintainAspectRatio(Activity activity, Bitmap bmp,ImageView imgView) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;

        int height = (width * bmp.getHeight()) / bmp.getWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        imgView.setLayoutParams(params);
    }

    /**
     * Same calculation as the RelativeLayout version, but with LinearLayout params for an
     * ImageView inside a LinearLayout.
     */
    public static void setBanerImagesWidthEqualToScreenWidthMaintainAspectRatioLinear(Activity activity, Bitmap bmp,ImageView imgView) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;

        int height = (width * bmp.getHeight()) / bmp.getWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        imgView.setLayoutParams(params);
    }

    /**
     * Both divisions truncate, e.g. 1,572,864 bytes gives 1536 KB and then 1 MB. Any file under 1
     * MB, or a missing file whose length is 0, gives 0.
     */
    public long imageSize(String path){
        File image = new File(path);
        long sizeInMb = image.length()/1024; //in KB
        sizeInMb = sizeInMb/1024; // in MB
        return sizeInMb;
    }

    /**
     * createBitmap returns the bounding box of the rotated pixels, so 90 degrees swaps width and
     * height. The last argument turns on filtering.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap,float rotationAngleInDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngleInDegree);
        Bitmap sideways = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return sideways;
    }

    /**
     * PNG is lossless, so the quality argument of 100 is ignored. Base64.DEFAULT wraps lines, so
     * the string contains newlines.
     */
    public static String bitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }
    /**
     * Picks the best measure each API level offers: on KitKat and later the allocation size, which
     * can exceed the pixel data of a reused bitmap; from API 12 getByteCount; before that row
     * bytes times height.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static int byteSizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return data.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= 12){
            return data.getByteCount();
        } else{
            return data.getRowBytes() * data.getHeight();
        }
    }

    /**
     * Replaces any existing filters with a single length cap.
     */
    public static void setEditTextMaxLength(int length,XMWEditText et) {
        et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
    }

    /**
     * Reads key "LoginStatus" from the preferences file of the same name, which setLoginStatus
     * writes. Returns "" when the key is absent or reading throws.
     */
    public static String getLoginStatus(Activity act){
        String status = "";
        SharedPreferences pref;
        try{
            pref = act.getSharedPreferences("LoginStatus",Context.MODE_PRIVATE);
            status = pref.getString("LoginStatus","");
        }catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }

    public static void setLoginStatus(Activity act,String status){
        SharedPreferences.Editor editor;
        SharedPreferences sharedPreferences = act.getSharedPreferences("LoginStatus", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("LoginStatus",status);
        // commit writes synchronously and returns whether it succeeded, and that result is ignored
        // here.
        editor.commit();
    }

    /**
     * OR-ing in DISPLAY_SHOW_CUSTOM keeps the other display options. The logo is 85x85 raw pixels,
     * right-aligned and centred vertically with a 40-pixel right margin. It replaces any earlier
     * custom view.
     */
    public static void setActionBarIcon( ActionBar actionBar, String stringTitle) {
        actionBar.setDisplayOptions(
                actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
        ImageView imageView = new ImageView(actionBar.getThemedContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.siti_logo);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                85,
                85,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL
        );
        layoutParams.rightMargin = 40;
        imageView.setLayoutParams(layoutParams);
        actionBar.setCustomView(imageView);
        actionBar.setTitle(stringTitle);
    }


}
