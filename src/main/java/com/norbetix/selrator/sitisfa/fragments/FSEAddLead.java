/*
 * A lead-entry form screen that, on submit, checks fine-location and calendar-write permissions
 * one at a time, then (from API 23) overlay permission, reads a "lat;lng" location string and
 * posts the form with that string placed under LEAD_LOCATION. The server reply comes back through
 * a Handler to handleResponse. That method records the request through storeRecentRequest, may add
 * a calendar reminder, and then either shows a message dialog or opens a report fragment.
 * stringLatLng is shared by the click listener and onActivityResult. dotFormPost is replaced just
 * before sending and cleared by storeRecentRequest, so later readers see whichever value is
 * current.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.norbetix.selrator.sitisfa.utilsiti.RadioGroupLeadNature;
import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWCheckBox;
import com.norbetix.xmw.customcomponents.XMWDateField;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWTimeField;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.RecentRequestDB;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selrator.mysiti.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class FSEAddLead extends SimpleDotForm {

    private Handler responseHandler;
    private RadioGroupLeadNature radioGroupLeadNature;
    private XMWEditText editTextName;
    private XMWEditText editTextPhoneNum;
    private XMWCheckBox checkBoxReminder;
    private XMWDateField dateField;
    private XMWTimeField timeField;
    /**
     * Starts at "0.0;0.0", which the submit check treats as no location, so nothing is sent until
     * a read succeeds. It keeps its last value across clicks, so a later click that only requests
     * a permission still reaches the check with the earlier reading.
     */
    String stringLatLng = "0.0;0.0";
    public FSEAddLead() {

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.xmw_simple_form_screen, container, false);
        inflateScreen(view);

        // findViewWithTag returns null when no view carries the tag, so each tag below must exist
        // in the inflated form, or the casts' later uses will throw.
        Button btnSubmit = (Button) mainLayout.findViewWithTag("SUBMIT_BTN");
        radioGroupLeadNature = (RadioGroupLeadNature) mainLayout.findViewWithTag("LEAD_TYPE");
        editTextName = (XMWEditText) mainLayout.findViewWithTag("LEAD_NAME");
        editTextPhoneNum = (XMWEditText) mainLayout.findViewWithTag("LEAD_PHONENUMBER");
        checkBoxReminder = (XMWCheckBox) mainLayout.findViewWithTag("LEAD_SET_REMINDER");
        dateField = (XMWDateField) mainLayout.findViewWithTag("LEAD_NEXT_REMINDER_DATE");
        timeField = (XMWTimeField) mainLayout.findViewWithTag("LEAD_NEXT_REMINDER_TIME");

        UtilsSitiBroadband.setPhoneNumberValidation(editTextPhoneNum);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("FSEAddLead","click FSEAddLead");

                // Only one permission is requested per click: fine location first, and calendar
                // write only once location is granted. Both the rationale branch and the plain
                // branch issue the same request with code 1, so the rationale answer changes
                // nothing.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.ACCESS_FINE_LOCATION)) {
                        ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

                    } else {
                        ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    }
                } else  if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.WRITE_CALENDAR)) {
                        ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_CALENDAR}, 1);

                    } else {
                        ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_CALENDAR}, 1);
                    }
                }else {

                    // Below API 23 the location is read directly. From API 23 the overlay
                    // permission must be granted first; otherwise the system settings screen opens
                    // with request code 2, and onActivityResult reads the location on return.
                    if (Build.VERSION.SDK_INT < 23) {
                        stringLatLng = UtilsSitiBroadband.getLocation(activity);

                    } else {

                        if (!Settings.canDrawOverlays(activity)) {

                            // ask for overlay permission
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                            startActivityForResult(intent, 2);

                        } else {
                            stringLatLng = UtilsSitiBroadband.getLocation(activity);
                        }
                    }
                }
                // This check runs even on clicks that only requested a permission. Two values
                // block submission: the exact error text and the initial "0.0;0.0". Any other
                // string, such as "12.97;77.59", counts as a location.
                if (stringLatLng.equals("Can't get location.GPS or Network is not enabled")) {
                    Toast.makeText(activity, "Can't get location.GPS or Network is not enabled.Attendence can not be marked", Toast.LENGTH_LONG).show();
                }else if (stringLatLng.equals("0.0;0.0")) {
                    Toast.makeText(activity, "Can't get location.GPS or Network is not enabled.Attendence can not be marked", Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(activity, "Location Permissions Granted", Toast.LENGTH_LONG).show();

                    // Elements are visited in the order sortFormComponents returns. Only the one
                    // whose id is SUBMIT_BTN triggers a send, so each click sends at most once per
                    // such element.
                    HashMap<String, DotFormElement> formElements = dotForm.getFormElements();
                    Object[] objArray = UtilsSitiBroadband.sortFormComponents(formElements).toArray();

                    for(Object obj : objArray) {

                        DotFormElement dotFormElement = formElements.get(obj);

                        if (dotFormElement.getElementId().equals("SUBMIT_BTN")) {

                            Log.e("FSEAddLead","SUBMIT_BTN");

                            // A no-argument Handler binds to the looper of the thread running
                            // onClick, the UI thread, so handleResponse can update views directly.
                            responseHandler = new Handler() {
                                public void handleMessage(Message msg) {
                                    handleResponse(msg);
                                }
                            };

                            // Builds the DotFormPost handed to the submit helper by converting the
                            // field's current value to JSON and back, instead of passing the
                            // field's object itself.
                            DotFormPost dotFormPost = (DotFormPost)JSONDataExchange.convertFromJsonObject(JSONDataExchange.convertDSToJSONObject(FSEAddLead.this.dotFormPost));

                            // A null result means the helper produced nothing to send; in that
                            // case no request is made and dotFormPost is left unchanged.
                            DotFormPost dotFormPostTemp = ClientConstants.DOT_FORM_POST_UTIL.checkTypeOfFormAndSubmit(dotForm, activity, mainLayout, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, false, dotFormElement);

                            if(dotFormPostTemp!=null) {
                                // The location string overrides whatever the form held under
                                // LEAD_LOCATION, in both the display map and the post map, so the
                                // server and any later display get the same value.
                                dotFormPostTemp.getDisplayData().remove("LEAD_LOCATION");
                                dotFormPostTemp.getPostData().remove("LEAD_LOCATION");
                                dotFormPostTemp.getDisplayData().put("LEAD_LOCATION",stringLatLng);
                                dotFormPostTemp.getPostData().put("LEAD_LOCATION", stringLatLng);

                                Log.e("FSEAddLead","dotFormPost submit = "+dotFormPostTemp.toJSON());
                                // The recent record is stored from the post that is sent, under its raised max doc id.
                                FSEAddLead.this.dotFormPost = dotFormPostTemp;
                                // The reply is delivered to responseHandler, whose msg.what
                                // selects the branch in handleResponse.
                                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPostTemp, activity, XmwcsConstant.SERVICE_URL, responseHandler);
                            }
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * msg.what 0 stores the request with empty tracker fields, 1 handles a reply, and any other
     * value does nothing. Exceptions are printed and swallowed, so a failing step silently skips
     * the steps after it.
     */
    public void handleResponse(Message msg) {
        try{
            Log.v("Debug", "responseHandler::  msg.what:  "+msg.what );

            if (msg.what == 0) {
                storeRecentRequest(null, false);
            }else {
                if (msg.what == 1) {

                    // The reminder is created for every reply with msg.what 1 when the box is
                    // checked, before the reply type is looked at, so a report reply also creates
                    // one.
                    if(checkBoxReminder.isChecked()) {
                        setGoogleCalenderReminder();
                    }
                    NetworkHelperImpl responseNetHelper = (NetworkHelperImpl) msg.obj;
                    DocPostResponse postResponse;
                    ReportPostResponse reportPostResponse;
                    int index = 1;
                    if (responseNetHelper.getResponseData() instanceof DocPostResponse) {
                        postResponse = (DocPostResponse) responseNetHelper.getResponseData();
                        Log.v("Debug", "postResponse:  " + postResponse.toJSON().toString());
                        StringBuffer displayMessage = new StringBuffer();
                        try {
                            String message = postResponse.getSubmittedMessage();
                            // Parts separated by "$" are numbered and the literal "null" parts are
                            // dropped; for example, "Saved$null$Ref 42" becomes "1. Saved\n2. Ref
                            // 42\n". StringTokenizer also skips empty parts between adjacent "$".
                            // A null message throws here and is caught by the inner catch, leaving
                            // the display text empty.
                            if (message.indexOf("$") != -1) {
                                Log.v("Debug", "Message recd: " + message);
                                StringTokenizer tokenizer = new StringTokenizer(message, "$");
                                while (tokenizer.hasMoreTokens()) {
                                    String msgData = tokenizer.nextToken();
                                    if (!msgData.equalsIgnoreCase("null")) {
                                        displayMessage.append(index + ". " + msgData + "\n");
                                        index++;
                                    }
                                }
                            } else {
                                displayMessage.append(message);
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                        String responseTrackerNO = null;
                        // A status of "1" or "s", in any case, gives "Doc Number : X", or "" when
                        // there is no tracker number. Any other status leaves responseTrackerNO
                        // null for the dialog.
                        if (postResponse.getSubmitStatus().equalsIgnoreCase("1") || postResponse.getSubmitStatus().equalsIgnoreCase("s")) {
                            responseTrackerNO = postResponse.getTrackerNumber() != null ? "Doc Number : " + postResponse.getTrackerNumber() : "";
                        }
                        // Stored before the dialog is shown; storeRecentRequest also clears
                        // dotFormPost.
                        storeRecentRequest(postResponse, false);
                        ClientConstants.XMW_UTIL.showDialog(activity, displayMessage.toString(), true, true, responseTrackerNO);

                    }else if (responseNetHelper.getResponseData() instanceof ReportPostResponse) {

                        reportPostResponse = (ReportPostResponse) responseNetHelper.getResponseData();

                        // In this branch nothing clears dotFormPost, so the report fragment
                        // receives the post that was just sent.
                        XMWFragment xmwFragment = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(), dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, reportPostResponse,activity);
                        // The back-stack name is the current time in milliseconds, which gives
                        // each added report its own entry.
                        activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).add(R.id.menu_detail_container, xmwFragment).addToBackStack("" + System.currentTimeMillis()).commit();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With isReturned set, any existing row for this user, module and max doc id is deleted first.
     * The record is then written with the response's tracker, status and message, or with empty
     * strings when postResponse is null. If dotFormPost is already null, getMaxDocId throws, the
     * throwable is caught and nothing is stored.
     */
    public void storeRecentRequest(DocPostResponse postResponse, boolean isReturned) {
        try {
            Log.v("Debug", "storeRecentRequest:  dotFormPost.getMaxDocId()=  "+dotFormPost.getMaxDocId() );
            if (isReturned) {
                RecentRequestDB.getInstance(activity).deleteData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId());
            }
            if (postResponse != null) {
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(), postResponse.getTrackerNumber(), postResponse.getSubmitStatus(), postResponse.getSubmittedMessage(), dotForm.getFormType(), dotForm.getFormId(), dotFormPost, dotForm.getScreenHeader());
            } else {
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(), "", "", "", dotForm.getFormType(), dotForm.getFormId(), dotFormPost,dotForm.getScreenHeader());
            }
            // Cleared after storing, so a second store for the same submission fails in the catch
            // and writes nothing.
            dotFormPost = null;
        } catch (Throwable t){
            t.printStackTrace();
        }
	}

    /**
     * Builds a calendar event titled "Lead Reminder - name(phone)", with the checked lead nature
     * as the description and the city from reverse geocoding as the event location.
     */
    public void setGoogleCalenderReminder(){
        String empName = editTextName.getText().toString();
        String empContact = editTextPhoneNum.getText().toString();
        String callPurpose = "";

        // getCheckedRadioButtonId returns -1 when nothing is checked, and callPurpose then stays
        // "".
        if (radioGroupLeadNature.getCheckedRadioButtonId() == -1) {
            // no radio buttons are checked
        } else {
            // one of the radio buttons is checked
            int selId = radioGroupLeadNature.getCheckedRadioButtonId();
            // The checked id is turned into a child index and then back into the child view, so r
            // is the checked button itself.
            View radioButton = radioGroupLeadNature.findViewById(selId);
            int idx = radioGroupLeadNature.indexOfChild(radioButton);
            RadioButton r = (RadioButton) radioGroupLeadNature.getChildAt(idx);
            callPurpose = (String) r.getText();
        }
        String cityName = "";

        // Reads a fresh location here rather than using stringLatLng; the part before ";" is the
        // latitude and the part after it is the longitude.
        String[] latLng = UtilsSitiBroadband.getLocation(activity).split(";");

        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(activity, Locale.getDefault());

        try {
            // Asks for at most one address. cityName stays "" when none is found, the location
            // text is not two numbers, or the lookup throws IOException.
            addresses = geocoder.getFromLocation(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]), 1);
            if(addresses.size() > 0){
                cityName = addresses.get(0).getLocality();
                Log.e("FSEAddLead","cityName = "+cityName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The date and time field texts are joined as "date;time" and converted to a millisecond
        // value, which becomes the event's time.
        long lneTime = UtilsSitiBroadband.milliseconds(dateField.getText().toString()+";"+timeField.getText().toString());
        Log.e("FSEAddLead","lneTime = "+lneTime);
        UtilsSitiBroadband.addAppointmentsToCalender(activity, "Lead Reminder - "+empName+"("+empContact+")", "Lead Nature - "+callPurpose, cityName, 1, lneTime, true, true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 matches the overlay settings intent started from the submit click. The
        // result code is not used; the permission is checked again directly. Only the location is
        // refreshed here, so the user must click submit again to send.
        if (requestCode == 2) {

            Log.e("FSEAddLead","onActivityResult");
            if (Settings.canDrawOverlays(activity)) {

                stringLatLng = UtilsSitiBroadband.getLocation(activity);
            }
        }
    }
}
