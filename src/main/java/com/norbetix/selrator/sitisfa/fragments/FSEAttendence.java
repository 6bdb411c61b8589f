/*
 * Runs a field attendance form where the user checks in and checks out, with each post carrying a
 * GPS position, and a further button fetches an attendance report. A check-in or check-out click
 * stores the element id, document id and adapter pair in fields. It then asks for fine-location
 * permission if needed, reads a first position, and waits 30 seconds on a countdown for a fresher
 * fix from a shared singleton before posting a copy of the form. Each network reply reaches
 * handleResponse through a Handler. On success, handleResponse saves a per-day flag in shared
 * preferences, schedules a 9 pm broadcast and starts the location service on check-in, and
 * switches which buttons are enabled. onCreateView rereads those flags so the buttons match the
 * day's saved state whenever the screen is rebuilt.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.norbetix.selrator.sitisfa.services.ServiceGetLocation;
import com.norbetix.selrator.sitisfa.utilsiti.SharedPrefMedi;
import com.norbetix.selrator.sitisfa.utilsiti.SingleTonProfileFields;
import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.ClientMasterDetail;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWSpinner;
import com.norbetix.xmw.customcomponents.XMWTimeField;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.RecentRequestDB;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds on the inherited dot-form screen: dotForm, dotFormPost, mainLayout, activity and the
 * next-screen maps come from the parent, and the methods here read them or, for dotFormPost,
 * replace them.
 */
public class FSEAttendence extends SimpleDotForm{

    //For SetLocation button
    Handler responseHandler;
    /**
     * Form element of the pending check-in or check-out, kept as a field so
     * onRequestPermissionsResult can resume the post after the user grants location access.
     */
    DotFormElement dotFormElement;
    /**
     * Tag of the last clicked action, set together with docId, adapterType and adapterId by the
     * click listeners before the submit call.
     */
    String tag;
    String tagSetLocation = "SET_LOCATION";

    //for checkIn button
    Button checkIn,checkOut,weeklyOff,leave,buttonCheckInCheckOut;
    /**
     * Element ids of the two buttons in the form, also used as the last part of the preference
     * keys and as the tags handleResponse branches on.
     */
    String tagCheckIn = "SUBMIT_CHECKIN";
    String tagCheckOut = "SUBMIT_CHECKOUT";

    //Data Post for checkIn button
    String docIdCheckIn = "DOT_FORM_2_FSE_ATT";
    String adapterTypeCheckIn = "CLASSLOADER";
    String adapterIdCheckIn = "ADT_JDBC_FSE_ATTENDANCE_IN";

    //Data Post for checkOut button
    String docIdCheckOut = "DOT_FORM_2_FSE_ATT_CHECKOUT";
    String adapterTypeCheckOut = "CLASSLOADER";
    String adapterIdCheckOut = "ADT_JDBC_FSE_ATTENDANCE_OUT";

    //Data Post for weeklyOff Button
    String tagSubmitWeeklyOff = "SUBMIT_WEEKLY_OFF";
    String docIdSubmitWeeklyOff = "DOT_FORM_2_FSE_ATT_WEEKLY_OFF";
    String adapterTypeSubmitWeeklyOff = "CLASSLOADER";
    String adapterIdSubmitWeeklyOff = "ADT_JDBC_FSE_ATTENDANCE_WEEKLY_OFF";

    //Data Post for leave Button
    String tagSubmitLeave = "SUBMIT_LEAVE";
    String docIdSubmitLeave = "DOT_FORM_2_FSE_ATT_LEAVE";
    String adapterTypeSubmitLeave = "CLASSLOADER";
    String adapterIdSubmitLeave = "ADT_JDBC_FSE_ATTENDANCE_LEAVE";

    ArrayList<String> listLocations;

    SharedPrefMedi sharePref;

    String pref_Name = "LoginDetail";
    SharedPreferences prefs;

    SingleTonProfileFields singleTonProfileFields;
    ProgressDialog progressDialog;
    /**
     * Position read from the singleton when the countdown ends; both values 0.0 means no newer fix
     * was delivered while waiting.
     */
    double updatedLatiutude, updatedLongitude;
    CountDownTimer countDownTimer;
    /**
     * Lets setDownTimerText cancel a countdown that is still running before it starts another one.
     */
    boolean isTimerRunning = false;
    String userName;
    /**
     * Target of the pending post, read back in onRequestPermissionsResult when permission arrives
     * after the click has already returned.
     */
    String docId;
    String adapterType;
    String adapterId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // inflateScreen must run before the lookups below, because they search mainLayout for
        // views by their tag.
        View view = inflater.inflate(R.layout.xmw_simple_form_screen,container,false);
        inflateScreen(view);
        Log.e("FSEAttendence", "onCreateView");

        sharePref = SharedPrefMedi.getInstance();
        prefs = activity.getSharedPreferences(pref_Name,Context.MODE_PRIVATE);
        singleTonProfileFields = SingleTonProfileFields.getInstance();

        XMWTimeField attName = (XMWTimeField) mainLayout.findViewWithTag("ATT_TIME");
        checkIn = (Button) mainLayout.findViewWithTag(tagCheckIn);
        checkOut = (Button) mainLayout.findViewWithTag(tagCheckOut);
        buttonCheckInCheckOut = (Button) mainLayout.findViewWithTag("SUBMIT_VIEW_ATTENDANCE");
        // Zero the shared coordinates so a fix left from an earlier screen is not taken as new;
        // 0.0 for both is the no-update value that the countdown's onFinish checks.
        singleTonProfileFields.setUpdatedLatitude(0.0);
        singleTonProfileFields.setUpdatedLongitude(0.0);

        // Read before the status checks, because the user name is part of each preference key.
        userName = prefs.getString("uname","");

        attName.setEnabled(false);

        // Start from check-in enabled and check-out disabled, then apply saved state in this
        // order. A saved check-out must be applied last so it overrides the check-in state and
        // leaves both buttons disabled.
        initialButtonsStatus();
        employeeFseAddress();

        //Date wise saved status
        boolean flagCheckInStatusDatewise = getCheckInStatusDateWise();
        if (flagCheckInStatusDatewise)
            buttonsStatusonCheckIn();

        boolean flagCheckOutStatusDatewise = getCheckOutStatusDateWise();
            if (flagCheckOutStatusDatewise)
                buttonsStatusonCheckOutnWeeklyOffLeave();

        checkIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("FSEAttendence", "click checkIn");
                // Stored in fields as well as passed on. A permission request ends this call, and
                // onRequestPermissionsResult needs these values to resume the post.
                tag = tagCheckIn;
                docId = docIdCheckIn;
                adapterType = adapterTypeCheckIn;
                adapterId = adapterIdCheckIn;
                submitCheckIn(tagCheckIn,docIdCheckIn,adapterTypeCheckIn,adapterIdCheckIn);
            }
        });

        checkOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("FSEAttendence", "click checkOut");

                // Same field bookkeeping as check-in, so a permission grant after a check-out
                // click resumes with the check-out document and adapters.
                tag = tagCheckOut;
                docId = docIdCheckOut;
                adapterType = adapterTypeCheckOut;
                adapterId = adapterIdCheckOut;
                submitCheckOff(tagCheckOut,docIdCheckOut,adapterTypeCheckOut,adapterIdCheckOut);
            }
        });
        buttonCheckInCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply is handled with an empty tag, so no button-state branch in
                // handleResponse matches; a report response opens the report screen instead.
                responseHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        handleResponse(msg, "");
                    }
                };
                //Fetch values from formData
                HashMap<String, DotFormElement> formOriginalMap = dotForm.getFormElements();
                UtilsSitiBroadband.sortFormComponents(formOriginalMap);
                DotFormElement formElement = formOriginalMap.get("SUBMIT_VIEW_ATTENDANCE");

                //Find out adapterId & adapterType
                String adapterType = "";
                String adapterId = "";
                // The element's depended value packs the adapter as id$type. For example,
                // ADT_X$CLASSLOADER gives adapterId ADT_X and adapterType CLASSLOADER; with no $
                // both stay empty.
                String str = formElement.getDependedCompValue();
                if (str.contains("$")) {
                    adapterId = str.substring(0, str.indexOf("$"));
                    adapterType = str.substring(str.indexOf("$") + 1);
                }

                //Set the default value of the Form in the Post
                dotFormPost = new DotFormPost();
                dotFormPost.setDocId(dotForm.getFormId());
                dotFormPost.setAdapterType(adapterType);
                dotFormPost.setAdapterId(adapterId);
                dotFormPost.setModuleId(ClientVariable.currentModuleContext());
                dotFormPost.setDocDesc(formElement.getDescription());
                dotFormPost.setMaxDocId(1001);
                Log.e("FSEAttendence-buttonCheckInCheckOut", "dotFormPost submit = " + dotFormPost.toJSON());

                // Sent as FOR_REPORT, not FOR_SUBMIT, so the reply is a report response rather
                // than a document submission result.
                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, responseHandler);
            }
        });

        return view;
    }

    public void employeeFseAddress()
    {
        // Any exception from the lookup or the casts is printed and swallowed, leaving the spinner
        // as it was.
        try {
            DotFormElement dFElOfficeAddress = (DotFormElement) dotForm.getFormElements().get("FSE_OFFICE_ADDRESS");

            if (dFElOfficeAddress != null) {
                String elemId = dFElOfficeAddress.getElementId();
                View officeAdress = mainLayout.findViewWithTag(elemId);

                if (officeAdress instanceof XMWSpinner) {
                    XMWSpinner sp = (XMWSpinner) officeAdress;
                    //Selecting index 1 by default when the spinner has more than one entry
                    if (sp.getAttachData() != null) {
                        // The attached data is cast to a String array. Index 1 is selected only
                        // when there are at least two entries: a length of 3 selects the second
                        // entry, and a length of 1 leaves the selection untouched.
                        int len = ((String[]) sp.getAttachData()).length;

                        if (len > 1) {
                            sp.setSelection(1);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * State before anything is marked today: only check-in is usable, shown with the active
     * colour, while check-out is greyed out.
     */
    public void initialButtonsStatus()
    {
        checkIn.setEnabled(true);
        checkIn.setBackgroundColor(ContextCompat.getColor(activity,R.color.blue_login_button_background));
        checkOut.setEnabled(false);
        checkOut.setBackgroundColor(ContextCompat.getColor(activity,R.color.disable_button));

    }

    /**
     * State after a successful check-in: check-in is greyed out and check-out becomes the active
     * button.
     */
    public void buttonsStatusonCheckIn()
    {
        checkIn.setEnabled(false);
        checkIn.setBackgroundColor(ContextCompat.getColor(activity,R.color.disable_button));
        checkOut.setEnabled(true);
        checkOut.setBackgroundColor(ContextCompat.getColor(activity,R.color.blue_login_button_background));
    }

    /**
     * Final state for the day, used after check-out, weekly off or leave, with both buttons
     * disabled and greyed out.
     */
    public void buttonsStatusonCheckOutnWeeklyOffLeave()
    {
        checkIn.setEnabled(false);
        checkIn.setBackgroundColor(ContextCompat.getColor(activity,R.color.disable_button));
        checkOut.setEnabled(false);
        checkOut.setBackgroundColor(ContextCompat.getColor(activity,R.color.disable_button));
    }
    public boolean getCheckInStatusDateWise()
    {
        // Key is the current date, user name and button tag joined by dashes, so a flag only
        // counts for the same user on the same day, and a new date yields a different key.
        String keyCheckIn = UtilsSitiBroadband.getCurrentDate()+"-"+userName+"-"+tagCheckIn;
        Log.e("FSEAttendence ", "keyCheckIn = " + keyCheckIn);

        boolean checkInStatus = sharePref.getCheckInOutStatus(AppController.getContext(), keyCheckIn);
        Log.e("FSEAttendence ", "checkInStatus = " + checkInStatus);
        return checkInStatus;
    }

    public boolean getCheckOutStatusDateWise()
    {
        // Same key shape with the check-out tag; a true result makes onCreateView disable both
        // buttons.
        String keyCheckOut = UtilsSitiBroadband.getCurrentDate()+"-"+userName+"-"+tagCheckOut;
        Log.e("FSEAttendence ", "keyCheckOut = " + keyCheckOut);

        boolean checkOutStatus = sharePref.getCheckInOutStatus(AppController.getContext(), keyCheckOut);
        Log.e("FSEAttendence ", "checkOutStatus = " + checkOutStatus);
        return checkOutStatus;
    }
    //Function to start the GPS Service
    public void startService()
    {
        // Starts the location service from the activity; its fixes reach this screen through the
        // singleton read in the countdown's onFinish.
        Intent serviceIntent = new Intent(activity,ServiceGetLocation.class);
        activity.startService(serviceIntent);
    }
    //Schedules the STOP_TEST_SERVICE broadcast for 9 pm
    public void setStopServiceAlarm()
    {
        //Clearing prefs to unsave the Status of Check in check out Button
        sharePref.clearPreferences(getContext());
        // Today's date with the hour set to 21 and minutes and seconds to zero. If check-in
        // happens after 21:00 the time is already past, and AlarmManager delivers such an alarm
        // right away.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        //Now we set our calendar to 9 pm
        calendar.set(Calendar.HOUR_OF_DAY,21);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        //obtain AlarmManager instance
        AlarmManager alarmManager = (AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        //in order to execute the code at 9 pm even during an idle state
        Intent alarmIntent = new Intent().setAction("STOP_TEST_SERVICE");
        // Request code 0 with the same action yields the same PendingIntent each time, and
        // FLAG_UPDATE_CURRENT keeps it, so a repeated call replaces the earlier alarm rather than
        // adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(),0,alarmIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        // Exact alarms that may fire while the device is idle need API 23; API 19 to 22 use
        // setExact, and older versions use plain set.
        if (Build.VERSION.SDK_INT >= 23) {
            // Wakes up the device in Doze Mode
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // Wakes up the device in Idle Mode
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else
            // Old APIs
        {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }
    /**
     * Finds the first form element whose id equals tag, installs a handler that reports replies
     * with the check-in tag, and then either requests location permission or posts at once.
     */
    public void submitCheckIn(String tag, String docId,String adapterType,String adapterId) {

        HashMap<String, DotFormElement> formElements = dotForm.getFormElements();
        ArrayList<Object> listForm = UtilsSitiBroadband.sortFormComponents(formElements);
        for (Object key : listForm) {
            dotFormElement = formElements.get(key);
            if (dotFormElement.getElementId().equals(tag)) {
                Log.e("FSEAttendence", "SUBMIT_CHECKIN");

                responseHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        handleResponse(msg,tagCheckIn);
                    }
                };

                // If permission is missing, this path ends with the request. The post resumes in
                // onRequestPermissionsResult, which reads the fields the click listener stored.
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {

                        //This is called if user has denied the permission before
                        //In this case the permission is just asked again
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1002);

                    } else {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1002);
                    }
                }
                else {
                    postDataCheckInCheckOff(docId,adapterType,adapterId,dotFormElement);
                }
                break;
            }
        }
    }

    /**
     * Same flow as submitCheckIn, but replies are handled with the check-out tag, so success
     * stores the check-out flag.
     */
    public void submitCheckOff(String tag, String docId,String adapterType,String adapterId) {

        HashMap<String, DotFormElement> formElements = dotForm.getFormElements();
        ArrayList<Object> listForm = UtilsSitiBroadband.sortFormComponents(formElements);
        for (Object key : listForm) {
            dotFormElement = formElements.get(key);
            if (dotFormElement.getElementId().equals(tag)) {
                Log.e("FSEAttendence", "SUBMIT_CHECKIN");

                responseHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        handleResponse(msg,tagCheckOut);
                    }
                };
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {

                        //This is called if user has denied the permission before
                        //In this case the permission is just asked again
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1002);

                    } else {

                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1002);
                    }
                }
                else {
                    postDataCheckInCheckOff(docId,adapterType,adapterId,dotFormElement);
                }
                break;
            }
        }
    }

    /**
     * Checks that a location can be read, then shows a progress dialog and hands off to the
     * 30-second countdown, which builds and sends the post.
     */
    public void postDataCheckInCheckOff(String docId,String adapterType,String adapterId,DotFormElement dotFormElement)
    {
        String location = "";
        //Check Gps available or not
        location = UtilsSitiBroadband.getLocation(getContext());
        // Lowered here and raised again in the countdown's onFinish, marking the waiting period.
        singleTonProfileFields.setFlagLocationTaskPerform(false);

        //Check GPS available or not for location
        if(!location.equals("Can't get location.GPS or Network is not enabled"))
        {
            // The dialog cannot be closed by touching outside it; only onFinish or onDestroyView
            // dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Fetching Location. Please wait..");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            //Setting Timer for 30 seconds to check location change
            setDownTimerText(location,"CheckInCheckOff",docId,adapterType,adapterId,dotFormElement);
        }
        else
        {
            Toast.makeText(activity, "Can't get location.GPS or Network is not enabled. Attendance can not be marked", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Posts the weekly-off element without any location step; the installed handler makes a
     * successful reply store the weekly-off flag.
     */
    public void submitWeeklyOff(String tag, String docId,String adapterType,String adapterId) {

        HashMap<String, DotFormElement> formElements = dotForm.getFormElements();
        ArrayList<Object> listForm = UtilsSitiBroadband.sortFormComponents(formElements);
        for (Object key : listForm) {
            DotFormElement element = formElements.get(key);
            if (element.getElementId().equals(tag)) {
                Log.e("FSEAttendence", tag);
                responseHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        handleResponse(msg,tagSubmitWeeklyOff);
                    }
                };
                postDataWeeklyOffLeave(docId,adapterType,adapterId,element);
            }
        }
    }

    /**
     * Same as submitWeeklyOff with the leave tag, so success stores the leave flag and disables
     * both buttons.
     */
    public void submitLeave(String tag, String docId,String adapterType,String adapterId) {

        HashMap<String, DotFormElement> formElements = dotForm.getFormElements();
        ArrayList<Object> listForm = UtilsSitiBroadband.sortFormComponents(formElements);
        for (Object key : listForm) {
            DotFormElement element = formElements.get(key);
            if (element.getElementId().equals(tag)) {
                Log.e("FSEAttendence", tag);
                responseHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        handleResponse(msg,tagSubmitLeave);
                    }
                };
                postDataWeeklyOffLeave(docId,adapterType,adapterId,element);
            }
        }
    }

    /**
     * Posts a JSON round-trip copy of dotFormPost, so the form utility works on a separate object
     * when it builds the post from the screen and this element. A null result sends nothing.
     * Otherwise the target document and adapters are overwritten and FSE_COMMENT is blanked in
     * both display and post data.
     */
    public void postDataWeeklyOffLeave(String docId,String adapterType,String adapterId,DotFormElement dotFormElement)
    {
            //Post Call
            DotFormPost tempPost = (DotFormPost) JSONDataExchange.convertFromJsonObject(JSONDataExchange.convertDSToJSONObject(dotFormPost));
            DotFormPost dotFormPostNew = ClientConstants.DOT_FORM_POST_UTIL.checkTypeOfFormAndSubmit(dotForm, activity, mainLayout, tempPost, dataForNextScreenDisplay, dataForNextScreenPost,false,dotFormElement);
            if(dotFormPostNew != null) {
                dotFormPostNew.setDocId(docId);
                dotFormPostNew.setAdapterType(adapterType);
                dotFormPostNew.setAdapterId(adapterId);
                dotFormPostNew.getDisplayData().put("FSE_COMMENT", "");
                dotFormPostNew.getPostData().put("FSE_COMMENT", "");
                Log.e("FSEAttendence-postData", "dotFormPost submit = " + dotFormPostNew.toJSON());
                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPostNew, activity, XmwcsConstant.SERVICE_URL, responseHandler);
            }
    }

    /**
     * When msg.what is 0, the inherited post is stored as a recent request with empty tracker,
     * status and message. When it is 1, msg.obj is a NetworkHelperImpl whose response type picks
     * the branch. Any exception is printed and dropped.
     */
    public void handleResponse(Message msg,String tag) {
        try {
            Log.v("Debug", "responseHandler::  msg.what:  " + msg.what);
            if (msg.what == 0) {
                storeRecentRequest(null, false);
            } else if (msg.what == 1) {
                NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) msg.obj;
                if (networkHelperImpl.getResponseData() instanceof DocPostResponse) {
                    DocPostResponse docPostResponse = (DocPostResponse) networkHelperImpl.getResponseData();
                    // Success needs status S and a message that differs from one fixed
                    // out-of-premises text. That text, or any other status, is shown in a plain
                    // dialog, and the buttons are left unchanged.
                    if (docPostResponse.getSubmitStatus().equals("S")) {
                        if (!(docPostResponse.getSubmittedMessage().equals("This attendance will not be marked in SAP as it is out of office premises reach. Please raise OD request in Essel Connect for this day. Team HR"))){
                            Log.v("Debug", "postResponse:  " + docPostResponse.toJSON().toString());
                            StringBuffer messageString = new StringBuffer();
                            try {
                                messageString.append(docPostResponse.getSubmittedMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //Show Tracker Number
                            String trackerNo = null;
                            // The outer check already requires S, so this condition holds, and
                            // trackerNo becomes Doc Number followed by the number, or empty when
                            // the response has none.
                            if ((docPostResponse.getSubmitStatus().equalsIgnoreCase("1"))
                                    || (docPostResponse.getSubmitStatus().equalsIgnoreCase("s"))) {
                                if (docPostResponse.getTrackerNumber() != null) {
                                    trackerNo = "Doc Number : " + docPostResponse.getTrackerNumber();
                                } else {
                                    trackerNo = "";
                                }
                            }
                            // storeRecentRequest also sets dotFormPost to null after recording it.
                            storeRecentRequest(docPostResponse, false);

                            if (tag.equals(tagCheckIn)) {
                                // setStopServiceAlarm clears the preferences first, so the
                                // check-in flag has to be saved after it. The coordinates are
                                // zeroed so the next countdown waits for a fresh fix.
                                setStopServiceAlarm();
                                startService();
                                String keyCheckIn = UtilsSitiBroadband.getCurrentDate() + "-" + userName + "-" + tagCheckIn;
                                sharePref.saveCheckInOutStatus(AppController.getContext(), true, keyCheckIn);
                                buttonsStatusonCheckIn();
                                singleTonProfileFields.setUpdatedLatitude(0.0);
                                singleTonProfileFields.setUpdatedLongitude(0.0);
                            } else if (tag.equals(tagCheckOut)) {
                                //Clearing prefs to save the Status of Check in check out Button
                                sharePref.clearPreferences(getContext());

                                // The preferences were just cleared, which removes today's
                                // check-in flag; the saved check-out flag alone makes onCreateView
                                // disable both buttons.
                                String keyCheckOut = UtilsSitiBroadband.getCurrentDate() + "-" + userName + "-" + tagCheckOut;
                                sharePref.saveCheckInOutStatus(AppController.getContext(), true, keyCheckOut);
                                buttonsStatusonCheckOutnWeeklyOffLeave();
                            } else if (tag.equals(tagSubmitWeeklyOff)) {
                                // Weekly-off and leave keys are built from the date and tag only,
                                // without the user name.
                                String keyWeeklyOff = UtilsSitiBroadband.getCurrentDate() + "-" + tagSubmitWeeklyOff;
                                sharePref.saveCheckInOutStatus(AppController.getContext(), true, keyWeeklyOff);
                                buttonsStatusonCheckOutnWeeklyOffLeave();
                            } else if (tag.equals(tagSubmitLeave)) {
                                String keyLeave = UtilsSitiBroadband.getCurrentDate() + "-" + tagSubmitLeave;
                                sharePref.saveCheckInOutStatus(AppController.getContext(), true, keyLeave);
                                buttonsStatusonCheckOutnWeeklyOffLeave();
                            }
                            // Shows the server message, with the tracker text when one was set,
                            // after the state changes above are stored.
                            ClientConstants.XMW_UTIL.showDialog(activity, messageString.toString(), true, true, trackerNo);
                        }
                        else
                        {
                            showDialog(docPostResponse.getSubmittedMessage());
                        }
                    } else {
                        showDialog(docPostResponse.getSubmittedMessage());
                    }
                } else if (networkHelperImpl.getResponseData() instanceof ReportPostResponse) {
                    ReportPostResponse responseData = (ReportPostResponse) networkHelperImpl.getResponseData();
                    // The report fragment is chosen from dotFormPost's adapter id and added over
                    // the menu container. The back-stack name is the current time in milliseconds,
                    // so each entry gets its own name.
                    XMWFragment frag = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(), dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, responseData, activity);
                    activity.getSupportFragmentManager().beginTransaction().
                            setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).
                            add(R.id.menu_detail_container, frag).addToBackStack("" + System.currentTimeMillis()).
                            commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the post for the logged-in user and module under dotFormPost's max doc id, copying
     * tracker number, status and message from the response, or empty strings when the response is
     * null. Throwables are caught and printed.
     */
    public void storeRecentRequest(DocPostResponse responseData, boolean isClearTracker) {
        try {
            Log.v("Debug", "storeRecentRequest:  dotFormPost.getMaxDocId()=  " + dotFormPost.getMaxDocId());
            // Every call in this class passes false, so the delete step is not reached from here.
            if (isClearTracker) {
                RecentRequestDB.getInstance(activity).deleteData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId());
            }
            if (responseData != null) {
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(),
                        responseData.getTrackerNumber(), responseData.getSubmitStatus(), responseData.getSubmittedMessage(),
                        dotForm.getFormType(), dotForm.getFormId(), dotFormPost, dotForm.getScreenHeader());
            } else {
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(),
                        "", "", "", dotForm.getFormType(), dotForm.getFormId(), dotFormPost, dotForm.getScreenHeader());
            }
            // The recorded post is dropped; the next report click builds a new one.
            dotFormPost = null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Same permission check as the submit methods, using request code 1002. When permission is
     * already held, the office locations are loaded and a location countdown is started.
     */
    public void setLocationInFormWithPermission()
    {

        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                //This is called if user has denied the permission before
                //In this case the permission is just asked again
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1002);

            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1002);
            }
        }
        else {
            setLocationInForm();
        }
    }

    void setLocationInForm()
    {
        // The office-location map comes from the module's login response; a null map makes the
        // method do nothing.
        HashMap locList = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getClientMasterDetail().getMasterDataRefresh().get("OFFICE_LOCATIONS");
        if(locList != null) {
            Iterator it = locList.entrySet().iterator();

            listLocations = new ArrayList<>();
            // Each entry's value is copied into listLocations and then removed through the
            // iterator, so the source map is empty after the loop.
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                listLocations.add((String) pair.getValue());

                it.remove();
            }

            Log.e("FSEAttandance", "setLocationInForm - listLocations size.........." + listLocations.size());

            singleTonProfileFields.setFlagLocationTaskPerform(false);

            String location = "";
            //Check Gps available or not
            location = UtilsSitiBroadband.getLocation(getContext());
            //Check GPS available or not for location
            if(!location.equals("Can't get location.GPS or Network is not enabled")) {

                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Fetching Location." + "Please wait..");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                // Runs the same countdown with the SET_LOCATION action, empty document and adapter
                // fields, and no element.
                setDownTimerText(location, tagSetLocation, "", "", "",null);
            }
            else
            {
                Toast.makeText(activity, "Can't get location.GPS or Network is not enabled. Please try again to set Location", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the office coordinates from master data as latitude;longitude, the separator the
     * live location text uses. A missing key appears as the text null in that string.
     */
    public String getOfficeLocation()
    {
        ClientMasterDetail clientMasterDetail = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getClientMasterDetail();
        String latitude = (String) clientMasterDetail.getMasterData().get("OFFICELATITUDE");
        String longitude = (String) clientMasterDetail.getMasterData().get("OFFICELONGITUDE");
        Log.e("FSEAttendance","latitude = "+latitude);
        Log.e("FSEAttendance","longitude = "+longitude);

        String officeLocation = latitude+";"+longitude;
        return officeLocation;
    }

    /**
     * Great-circle distance by the spherical law of cosines. The angle is turned into degrees,
     * then 60 per degree and the factor 1.1515 give miles, and 1.609344 gives kilometres.
     */
    public static double distanceInKiloMeters(double userLat, double userLng,
                                    double venueLat, double venueLng) {

        // Math.min keeps the cosine at or below 1.0. Rounding can push it just above that for two
        // equal points, and acos would then return NaN instead of 0.
        double dist = Math.acos(Math.min(1.0, Math.sin(deg2rad(userLat))
                *Math.sin( deg2rad(venueLat))
                +Math.cos(deg2rad(userLat))
                *Math.cos(deg2rad(venueLat))
                *Math.cos(deg2rad(userLng-venueLng))));
        dist = rad2deg(dist);
        // Worked example: two points one degree of latitude apart give an angle of 1 degree, then
        // 69.09 miles, then about 111.19 km.
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344;

        return dist;
    }

    private static double deg2rad(double deg){
        return (deg * Math.PI / 180.0);

    }

    private static double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }


    /**
     * Kilometres times 1000; the one-degree example returns about 111189 metres.
     */
    public static double distanceInMeters(double lat1, double lng1, double lat2, double lng2) {
        double distance = distanceInKiloMeters(lat1,lng1,lat2,lng2);
        return distance * 1000D;
    }

    /**
     * Request code 1002 is used by every permission request in this class. A grant resumes the
     * check-in or check-out post from the stored tag, document, adapter and element fields.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1002: {
                // An empty grantResults, which is what a cancelled request returns, counts as
                // denied; nothing is posted, and the user must click again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("PERMISSIONS", "Permissions Granted for Location");
                    postDataCheckInCheckOff(docId,adapterType,adapterId,dotFormElement);

                } else {
                    Log.d("PERMISSIONS", "Permissions Not Given for Location");
                }
                return;
            }

            default:
        }
    }

    /**
     * Waits 30 seconds for a newer position, then chooses between that position and the one passed
     * in, and builds and sends the post. The action, document, adapter and element arrive as final
     * parameters so the anonymous timer can use them.
     */
    private void setDownTimerText(final String liveLocationForService,final String action, final String docId, final String adapterType,final String adapterId,final DotFormElement dotFormElement)
    {
        // A one-element array lets the anonymous timer change the location text, because captured
        // locals must be final.
        final String[] stringLatLng = {liveLocationForService};
        // Cancels a countdown that is still running, so two timers never both post for one click.
        if (isTimerRunning){
            countDownTimer.cancel();
            isTimerRunning=false;
        }
        // 30000 ms in total with a tick every 1000 ms. The ticks only mark the timer running and
        // log the remaining seconds; all the work happens in onFinish.
        countDownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                isTimerRunning=true;
                Log.e("countDownTimer","seconds.................."+millisUntilFinished / 1000);
            }

            public void onFinish() {
                isTimerRunning=false;
                // Raises the flag lowered before the countdown and reads whatever position the
                // singleton holds at this moment.
                singleTonProfileFields.setFlagLocationTaskPerform(true);
                updatedLatiutude = singleTonProfileFields.getUpdatedLatitude();
                updatedLongitude = singleTonProfileFields.getUpdatedLongitude();
                progressDialog.dismiss();

                // Both zero means no newer fix arrived, so the text from getLocation is kept.
                // Otherwise it becomes the singleton values joined by a semicolon, for example
                // 28.5;77.3.
                if(updatedLatiutude == 0.0 && updatedLongitude == 0.0)
                {
                    Log.e("FSEAttandance","setDownTimerText - Not Singleton");
                    XMWToast.makeText(activity,"Location is not changed.Using previous known location",Toast.LENGTH_LONG).show();
                }
                else
                {
                    Log.e("FSEAttandance","setDownTimerText - Singeton");
                    stringLatLng[0] = (String.valueOf(updatedLatiutude+";"+updatedLongitude));
                    XMWToast.makeText(activity,"Location is changed.Using current location",Toast.LENGTH_LONG).show();
                }

                Log.e("FSEAttandance","setDownTimerText - stringLatLng......."+stringLatLng[0]);
                Log.e("FSEAttandance","onFinish - action......."+action);

                // The kept text can still be the error string or 0.0;0.0. Either one stops the
                // post with a toast, and no network call is made.
                if(stringLatLng[0].equals("Can't get location.GPS or Network is not enabled"))
                {
                    Toast.makeText(activity, "Can't get location.GPS or Network is not enabled.Attendance can not be marked", Toast.LENGTH_LONG).show();
                }
                else if(stringLatLng[0].equals("0.0;0.0"))
                {
                    Toast.makeText(activity, "Can't get location.GPS or Network is not enabled.Attendance can not be marked", Toast.LENGTH_LONG).show();
                }
                else
                {
                    //Get Date And Time
                    String currentDateTime = UtilsSitiBroadband.getCurrentDateTime();
                    Log.e("FSEAttendence-postData", "location = " + stringLatLng[0]);
                    Log.e("FSEAttendence-postData", "currentDateTime = " + currentDateTime);

                    //Post Call
                    DotFormPost tempPost = (DotFormPost) JSONDataExchange.convertFromJsonObject(JSONDataExchange.convertDSToJSONObject(dotFormPost));
                    DotFormPost dotFormPostNew = ClientConstants.DOT_FORM_POST_UTIL.checkTypeOfFormAndSubmit(dotForm, activity, mainLayout, tempPost, dataForNextScreenDisplay, dataForNextScreenPost,false,dotFormElement);
                    if(dotFormPostNew != null) {
                        dotFormPostNew.setDocId(docId);
                        dotFormPostNew.setAdapterType(adapterType);
                        dotFormPostNew.setAdapterId(adapterId);
                        // The chosen location goes into both display and post data under
                        // FSE_ATTENDANCE_LOCATION.
                        dotFormPostNew.getDisplayData().put("FSE_ATTENDANCE_LOCATION", stringLatLng[0]);
                        dotFormPostNew.getPostData().put("FSE_ATTENDANCE_LOCATION", stringLatLng[0]);
                        dotFormPostNew.getDisplayData().put("FSE_COMMENT", "");
                        dotFormPostNew.getPostData().put("FSE_COMMENT", "");
                        Log.e("FSEAttendence-postData", "dotFormPost submit = " + dotFormPostNew.toJSON());

                        // Zeroed before sending, so the next countdown only uses a position
                        // delivered after this post.
                        singleTonProfileFields.setUpdatedLatitude(0.0);
                        singleTonProfileFields.setUpdatedLongitude(0.0);

                        // The reply goes to the responseHandler most recently installed, which for
                        // check-in or check-out carries that action's tag.
                        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPostNew, activity, XmwcsConstant.SERVICE_URL, responseHandler);

                    }
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancels the countdown so onFinish cannot run against a destroyed view, and dismisses the
     * progress dialog so its window does not outlive the screen.
     */
    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            isTimerRunning = false;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    //To Show dialog
    public void showDialog(String message)
    {
        // Non-cancelable alert whose only button, OK, dismisses it; show() builds the dialog from
        // the builder and displays it.
        AlertDialog.Builder ad = new AlertDialog.Builder(activity);
        ad.create();
        ad.setMessage(message);
        ad.setCancelable(false);
        ad.setPositiveButton("OK",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which)
            {
                dialog.dismiss();
            }
        });
        ad.show();
    }
}
