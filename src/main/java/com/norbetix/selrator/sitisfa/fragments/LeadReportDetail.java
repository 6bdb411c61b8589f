/*
 * Shows the details of one lead, taken from a report response, and lets the user update the lead's
 * type, status and reminder and send the update to the server. onCreate rebuilds the report
 * response from the fragment arguments, then inflateScreen fills the form fields from its header
 * data, draws its table rows as three-column lines, caches the input views and wires the submit
 * button. On submit the code first asks for location, calendar and overlay permissions, then
 * postData builds the update post, stamps it with a fresh max doc id and sends it with a handler.
 * The handler optionally adds a calendar reminder, stores the request in the recent-request
 * database and either shows the server's message or opens the next report screen.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.selrator.sitisfa.utilsiti.CheckNetworkConnection;
import com.norbetix.selrator.sitisfa.utilsiti.RadioButtonLeadNature;
import com.norbetix.selrator.sitisfa.utilsiti.RadioGroupLeadNature;
import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.utils.MaxDocNoUtils;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWCheckBox;
import com.norbetix.xmw.customcomponents.XMWDateField;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWRadioButton;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.customcomponents.XMWSpinner;
import com.norbetix.xmw.customcomponents.XMWTextArea;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.customcomponents.XMWTimeField;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.RecentRequestDB;
import com.norbetix.xmw.util.DotFormPostUtil;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.MainFragmentActivity;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selrator.mysiti.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inherited dotFormPost field is filled just before each storeRecentRequest call and cleared
 * by it, so it only holds a post during that call.
 */
public class LeadReportDetail extends SimpleDotForm {

    /**
     * Parsed from the fragment arguments in onCreate; inflateScreen, setFormValues, setListData
     * and createUpdateDotFormPost all read it without a null check, so it must be set before the
     * view is built.
     */
    ReportPostResponse reportPostResponse = null;
    /**
     * Looked up in the module's report map by the response's view report id.
     */
    DotReport dotReport;
    /**
     * Replaced by a new handler on every postData call, so only the latest submit's responses are
     * handled through this field.
     */
    private Handler updateResponseHandler = null;
    XMWEditText editTextRemarks;
    ArrayList<ArrayList<String>> recordsInTable;
    RadioGroupLeadNature groupLeadType;
    XMWSpinner spinnerLeadStatus;
    CheckBox checkBoxReminder;
    /**
     * Container that setListData fills with one horizontal row per table row of the report
     * response.
     */
    LinearLayout layoutList;
    public ArrayList mainList;
    private XMWDateField dateField;
    private XMWTimeField timeField;
    private XMWEditText editTextName, editTextPhoneNum;


    /**
     * Android needs a public no-argument constructor to recreate the fragment; in that case state
     * comes only from the arguments bundle read in onCreate.
     */
    public LeadReportDetail() {
    }

    /**
     * Hands the post and the next-screen maps to SimpleDotForm, which keeps them for the screens
     * opened after a report response.
     */
    public LeadReportDetail(DotFormPost formPost, HashMap<String, Object> dataForNextScreenPost, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForScreen) {
        super(formPost, dataForNextScreenPost, dataForNextScreenDisplay, dataForScreen);
        android.util.Log.e("LeadReportDetail", "onCreate");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so the permission checks, network calls and view building below use the same
        // activity.
        activity = (MainFragmentActivity) getActivity();

        if (getArguments() != null) {
            try {
                Bundle args = getArguments();
                // The argument must hold the response as a JSON string; if it is missing,
                // getString yields null and the JSONObject constructor throws, which is swallowed
                // below and leaves reportPostResponse null.
                reportPostResponse = (ReportPostResponse) JSONDataExchange.convertFromJsonObject(new JSONObject(args.getString("reportPostResponse")));

                // The report map is keyed by view report id, so an unknown id leaves dotReport
                // null without any error.
                dotReport = (DotReport) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as the fragment framework attaches the
        // returned view itself.
        View rootView = inflater.inflate(R.layout.lead_report_detail, container, false);
        inflateScreen(rootView);
        return rootView;
    }


    @Override
    public void inflateScreen(View rootView) {
        // The superclass draws the form first, so the tagged views looked up below exist by the
        // time they are filled.
        super.inflateScreen(rootView);
        XMWLinearLayout mainLayout = (XMWLinearLayout) rootView.findViewById(R.id.mainLayout);
        layoutList = (LinearLayout) rootView.findViewById(R.id.layout_list);
        // Filling must run before getViews and submitAction, because those read the views whose
        // state this sets, such as the reminder checkbox.
        setFormValues(getDotForm(), mainLayout);
        setListData();
        getViews();
        // Wired last, since the click handler uses the views cached by getViews.
        submitAction();

        // Reads the header map again, so this line also throws if the response could not be parsed
        // in onCreate.
        Log.e("&&&&&&&&&&&&", "******" + reportPostResponse.getHeaderData().get("LEADREFID"));
    }

    /**
     * Each view is found by its form element id used as a tag; a tag missing from the form leaves
     * its field null, and later reads such as checkBoxReminder.isChecked() then throw.
     */
    public void getViews() {
        groupLeadType = (RadioGroupLeadNature) mainLayout.findViewWithTag("LEAD_TYPE");
        spinnerLeadStatus = (XMWSpinner) mainLayout.findViewWithTag("LEAD_STATUS");
        // Cast to XMWCheckBox but stored as a plain CheckBox, so only the CheckBox API is used on
        // it later.
        checkBoxReminder = (XMWCheckBox) mainLayout.findViewWithTag("LEAD_SET_REMINDER");
        editTextRemarks = (XMWEditText) mainLayout.findViewWithTag("LEAD_REMARK");

        editTextName = (XMWEditText) mainLayout.findViewWithTag("LEAD_NAME");
        editTextPhoneNum = (XMWEditText)mainLayout.findViewWithTag("LEAD_PHONENUMBER");

        dateField = (XMWDateField) mainLayout.findViewWithTag("LEAD_NEXT_REMINDER_DATE");

        timeField = (XMWTimeField) mainLayout.findViewWithTag("LEAD_NEXT_REMINDER_TIME");
    }

    public void submitAction() {
        // The submit button must be in the form with the SUBMIT_BTN tag; otherwise
        // setOnClickListener throws here while the screen is being built.
        Button btnSubmit = (Button) mainLayout.findViewWithTag("SUBMIT_BTN");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("LeadReportDetail", "click submit");
                Log.e("LeadReportDetail", "check = " + checkBoxReminder.getText().toString());
                Log.e("LeadReportDetail", "remark = " + editTextRemarks.getText().toString());

                // Location, then calendar, then overlay permission must be granted before posting
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Both branches make the same request with request code 1, so the rationale
                    // check does not change what happens; the user must tap submit again once the
                    // permission is granted.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                1);

                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    }

                } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR)
                        != PackageManager.PERMISSION_GRANTED) {
                    // As with location, both branches ask for the calendar permission with request
                    // code 1, and the post is not sent on this tap.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_CALENDAR)) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_CALENDAR},
                                1);

                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR}, 1);
                    }

                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    postData();
                } else if (Settings.canDrawOverlays(activity)) {
                    postData();
                } else {
                    // Opens the system overlay settings page for this package, with request code
                    // 2; posting waits for a later tap once overlay drawing is allowed.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    startActivityForResult(intent, 2);
                }
            }
        });
    }

    /**
     * Does nothing when there is no network connection, so no doc id is used and no message is
     * shown in that case.
     */
    public void postData() {
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            final DotFormPost dotFormPost = createUpdateDotFormPost();
            // Each update takes a new max doc id, under which its recent record is stored.
            ClientVariable.getInstance(ClientVariable.currentModuleContext()).setMAX_DOC_ID_CREATED(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED() + 1);
            // Stores the new counter for the logged-in user name, so the next post, even after a
            // restart, gets a higher id; for example a counter of 41 becomes 42 and 42 is saved
            // and put on the post.
            new MaxDocNoUtils(activity).setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
            dotFormPost.setMaxDocId(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
            // Built on the calling thread, which is the UI thread when reached from the submit
            // click, so messages from the network helper are handled there.
            updateResponseHandler = new Handler() {
                public void handleMessage(Message msg) {
                    try {
                        Log.v("Debug", "responseHandler::  msg.what:  " + msg.what);
                        // what 0 stores the post with empty tracker, status and message, and does
                        // not show any dialog.
                        if (msg.what == 0) {
                            // The field is set just before storeRecentRequest because that method
                            // reads the post from the field and then clears it.
                            LeadReportDetail.this.dotFormPost = dotFormPost;
                            storeRecentRequest(null, false);
                        } else if (msg.what == 1) {

                            // The reminder is added before the response type is checked, so it is
                            // created for any what 1 response whenever the box is ticked.
                            if (checkBoxReminder.isChecked()) {
                                try {
                                    // Its own try keeps a failure here, such as an unparsable
                                    // location or date, from stopping the response handling below.
                                    setGoogleCalenderReminder();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
                            if (networkHelper.getResponseData() instanceof DocPostResponse) {
                                DocPostResponse docPostResponse = (DocPostResponse) networkHelper.getResponseData();
                                Log.v("Debug", "postResponse:  " + docPostResponse.toJSON().toString());
                                StringBuffer responseMessage = new StringBuffer();
                                try {
                                    // Wrapped so a failing message getter still leaves an empty
                                    // buffer and the dialog is shown.
                                    responseMessage.append(docPostResponse.getSubmittedMessage());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String subMessage = null;
                                // Status "1" or "s", in any case, counts as success; for status
                                // "S" and tracker "T9" the sub-message becomes "Doc Number : T9",
                                // while any other status leaves subMessage null.
                                if (docPostResponse.getSubmitStatus().equalsIgnoreCase("1") || docPostResponse.getSubmitStatus().equalsIgnoreCase("s")) {
                                    if (docPostResponse.getTrackerNumber() != null) {
                                        subMessage = "Doc Number : " + docPostResponse.getTrackerNumber();
                                    } else {
                                        subMessage = "";
                                    }
                                }

                                LeadReportDetail.this.dotFormPost = dotFormPost;
                                // Stores the tracker, status and message from the response under
                                // the post's max doc id, not in pending mode, so no existing row
                                // is deleted first.
                                storeRecentRequest(docPostResponse, false);
                                ClientConstants.XMW_UTIL.showDialog(activity, responseMessage.toString(),
                                        true, true, subMessage);

                            } else if (networkHelper.getResponseData() instanceof ReportPostResponse) {
                                ReportPostResponse reportPostResponse = (ReportPostResponse) networkHelper.getResponseData();
                                // This local reportPostResponse shadows the field inside this
                                // branch. The next screen class is picked from the adapter id of
                                // the fragment's own dotFormPost, or from the one just sent when
                                // the fragment holds none.
                                DotFormPost basePost = LeadReportDetail.this.dotFormPost != null ? LeadReportDetail.this.dotFormPost : dotFormPost;
                                // Picks the fragment class for the report from the adapter id and
                                // passes on the next-screen maps kept by the superclass.
                                XMWFragment xmwFragment = ClientConstants.getClassNameForReport(basePost.getAdapterId(), basePost, dataForNextScreenDisplay, dataForNextScreenPost, reportPostResponse, activity);

                                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                // The new fragment is added over the detail container rather than
                                // replacing it, so going back shows this screen again.
                                fragmentManager.beginTransaction()
                                        .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                        .add(R.id.menu_detail_container, xmwFragment)
                                        .addToBackStack("" + System.currentTimeMillis())
                                        .commit();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            };
            // The FOR_SUBMIT post goes to the service URL, and the network utility reports back
            // through updateResponseHandler with what 0 or 1.
            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, updateResponseHandler);
        }
    }

    /**
     * Builds a new post rather than reusing the superclass one, holding only the lead reference,
     * type, status and reminder fields.
     */
    DotFormPost createUpdateDotFormPost() {
        DotFormPostUtil dotFormPostUtil = new DotFormPostUtil();

        DotFormElement dotFormElement = dotForm.getFormElements().get("LEAD_TYPE");
        // getDotFormElementData returns an array, and only its first entry is posted; false is
        // passed for the last argument in every call here.
        String leadType = dotFormPostUtil.getDotFormElementData(activity, dotFormElement, mainLayout, false)[0];

        DotFormPost updateDotFormPost = new DotFormPost();
        // The doc id is the form id, while the adapter id comes from the form's submit adapter id,
        // not its display adapter.
        updateDotFormPost.setDocId(dotForm.getFormId());
        updateDotFormPost.setDocDesc(dotForm.getFormHeader());
        updateDotFormPost.setAdapterType(dotForm.getAdapterType());
        updateDotFormPost.setModuleId(ClientVariable.currentModuleContext());
        updateDotFormPost.setAdapterId(dotForm.getSubmitAdapterId());

        // LEADREFID comes from the report header, not from a view, so the update targets the lead
        // that was opened.
        updateDotFormPost.getPostData().put("LEADREFID", reportPostResponse.getHeaderData().get("LEADREFID"));
        updateDotFormPost.getPostData().put("LEAD_TYPE", leadType);

        dotFormElement = dotForm.getFormElements().get("LEAD_STATUS");
        String leadStatus = dotFormPostUtil.getDotFormElementData(activity, dotFormElement, mainLayout, false)[0];
        updateDotFormPost.getPostData().put("LEAD_STATUS", leadStatus);

        // Reminder date and time are posted only when the box is ticked and the form has those
        // elements; otherwise only LEAD_SET_REMINDER NO is sent.
        if (checkBoxReminder.isChecked()) {
            updateDotFormPost.getPostData().put("LEAD_SET_REMINDER", "YES");
            dotFormElement = dotForm.getFormElements().get("LEAD_NEXT_REMINDER_DATE");
            if (dotFormElement != null) {
                String dateTime = dotFormPostUtil.getDotFormElementData(activity, dotFormElement, mainLayout, false)[0];
                updateDotFormPost.getPostData().put("LEAD_NEXT_REMINDER_DATE", dateTime);
            }
            dotFormElement = dotForm.getFormElements().get("LEAD_NEXT_REMINDER_TIME");
            if (dotFormElement != null) {
                String timeTime = dotFormPostUtil.getDotFormElementData(activity, dotFormElement, mainLayout, false)[0];
                updateDotFormPost.getPostData().put("LEAD_NEXT_REMINDER_TIME", timeTime);
            }
        } else {
            updateDotFormPost.getPostData().put("LEAD_SET_REMINDER", "NO");
        }
        return updateDotFormPost;
    }

    /**
     * Copies header values into the drawn views, matching each element id to a view with the same
     * tag, in the order given by sortFormComponents.
     */
    public void setFormValues(DotForm dotForm, XMWLinearLayout mainLayout) {


        try {
            HashMap<String, DotFormElement> formElements = dotForm.getFormElements();
            ArrayList<Object> l = DotFormDraw.sortFormComponents(formElements);
            HashMap<Object, Object> headerDataMap = reportPostResponse.getHeaderData();

            for (Object key : l) {
                // The inner catch skips only the failing element, so one bad value or cast does
                // not stop the others being filled.
                try {
                    DotFormElement dotFormElement = formElements.get(key);
                    String elementId = dotFormElement.getElementId();
                    // Buttons are skipped because they have no header value to show.
                    if (!dotFormElement.getComponentType().equals("BUTTON")) {
                        Object viewObject = mainLayout.findViewWithTag(elementId);

                        if (viewObject instanceof XMWEditText) {
                            XMWEditText xmwEditText = (XMWEditText) viewObject;
                            String value = (String) headerDataMap.get(elementId);
                            // Empty values and the date "00/00/0000" leave the edit text as drawn,
                            // so an unset date is not shown as zeros.
                            if (value != null && value.length() > 0 && !value.equals("00/00/0000")) {
                                xmwEditText.setText(value);
                            }
                        } else if (viewObject instanceof XMWLabel) {
                            XMWLabel label = (XMWLabel) viewObject;
                            String value = (String) headerDataMap.get(elementId);
                            if (value != null && value.length() > 0) {
                                label.setText(value);
                            }
                        } else if (viewObject instanceof XMWTextView) {
                            XMWTextView textView = (XMWTextView) viewObject;
                            String value = (String) headerDataMap.get(elementId);
                            if (value != null && value.length() > 0) {
                                textView.setText(value);
                            }
                        } else if (viewObject instanceof XMWTextArea) {
                            XMWTextArea xmwTextArea = (XMWTextArea) viewObject;
                            String value = (String) headerDataMap.get(elementId);
                            if (value != null && value.length() > 0) {
                                xmwTextArea.setText(value);
                            }
                        } else if (viewObject instanceof XMWRadioGroup) {
                            XMWRadioGroup mGroup = (XMWRadioGroup) viewObject;
                            String value = (String) headerDataMap.get(elementId);
                            // Checks the button whose attached data equals the value ignoring case
                            // and clears the rest; a missing value matches none, so every button
                            // ends unchecked.
                            for (int i = 0; i < mGroup.getChildCount(); i++) {
                                View child = mGroup.getChildAt(i);
                                if (child instanceof XMWRadioButton) {
                                    XMWRadioButton xmwRadioButton = (XMWRadioButton) child;
                                    if (((String) xmwRadioButton.getAttachData()).equalsIgnoreCase(value)) {
                                        xmwRadioButton.setChecked(true);
                                    } else {
                                        xmwRadioButton.setChecked(false);
                                    }
                                }
                            }
                        } else if (viewObject instanceof RadioGroupLeadNature) {
                            RadioGroupLeadNature mGroup = (RadioGroupLeadNature) viewObject;
                            String value = (String) headerDataMap.get(elementId);
                            for (int i = 0; i < mGroup.getChildCount(); i++) {
                                View child = mGroup.getChildAt(i);
                                if (child instanceof RadioButtonLeadNature) {
                                    RadioButtonLeadNature xmwRadioButton = (RadioButtonLeadNature) child;
                                    if (((String) xmwRadioButton.getAttachData()).equalsIgnoreCase(value)) {
                                        xmwRadioButton.setChecked(true);
                                    } else {
                                        xmwRadioButton.setChecked(false);
                                    }
                                }
                            }
                        } else if (viewObject instanceof XMWSpinner) {
                            XMWSpinner xmwSpinner = (XMWSpinner) viewObject;
                            String value = (String) headerDataMap.get(elementId);
                            if (value != null && value.length() > 0 && xmwSpinner.getAttachData() != null) {
                                // The spinner's attached data is its array of choices; the index
                                // of the matching choice is selected, and if several match, the
                                // last one wins.
                                String choices[] = (String[]) ((String[]) xmwSpinner.getAttachData());
                                if (choices.length > 0) {
                                    for (int i = 0; i < choices.length; i++) {
                                        if (choices[i].equalsIgnoreCase(value)) {
                                            xmwSpinner.setSelection(i);
                                        }
                                    }
                                }
                            }
                        } else if (viewObject instanceof XMWCheckBox) {
                            XMWCheckBox xmwCheckBox = (XMWCheckBox) viewObject;
                            String value = (String) headerDataMap.get(elementId);
                            // YES, TRUE or 1, in any case, tick the box and any other value clears
                            // it; a missing value throws here and the inner catch leaves the box
                            // unchanged.
                            if (value.equalsIgnoreCase("YES") || value.equalsIgnoreCase("TRUE") || value.equalsIgnoreCase("1")) {
                                xmwCheckBox.setChecked(true);
                            } else {
                                xmwCheckBox.setChecked(false);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            // Only a failure outside the loop, such as a null header map, reaches this catch and
            // stops filling the form.
            e.printStackTrace();
        }
    }

    /**
     * Adds one row per table row, using only its first three entries; a row with fewer throws
     * IndexOutOfBoundsException, which is not caught here.
     */
    public void setListData() {

        ArrayList rowsData = reportPostResponse.getTableData();
        Log.e("LeadreportDetail", "rowsData size = " + rowsData.size());

        for (int i = 0; i < rowsData.size(); i++) {

            LinearLayout mainLayout = new LinearLayout(activity);
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 8-pixel side margins are set on layoutList itself, once per row, with the same
            // values each time.
            rlParams.setMargins(8, 0, 8, 0);
            layoutList.setLayoutParams(rlParams);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            // With weights 0.9, 1.2 and 0.9 over a total of 3.0, the left, middle and right
            // columns get 30%, 40% and 30% of the row width.
            params.weight = 0.9f;

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params1.weight = 1.2f;

            TextView tv = new TextView(activity);
            // Each entry is cast to CharSequence, so the table data must hold strings or other
            // char sequences.
            tv.setText((CharSequence) ((ArrayList) rowsData.get(i)).get(0));
            tv.setTextColor(ContextCompat.getColor(activity, R.color.body_color));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.LEFT);
            tv.setTypeface(XmwUtils.getFont(activity, 2));

            TextView tv1 = new TextView(activity);
            tv1.setText((CharSequence) ((ArrayList) rowsData.get(i)).get(1));
            tv1.setTextColor(ContextCompat.getColor(activity, R.color.body_color));
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
            tv1.setLayoutParams(params1);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTypeface(XmwUtils.getFont(activity, 2));

            TextView tv2 = new TextView(activity);
            tv2.setText((CharSequence) ((ArrayList) rowsData.get(i)).get(2));
            tv2.setTextColor(ContextCompat.getColor(activity, R.color.body_color));
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
            tv2.setLayoutParams(params);
            tv2.setGravity(Gravity.RIGHT);
            tv2.setTypeface(XmwUtils.getFont(activity, 2));

            mainLayout.addView(tv);
            mainLayout.addView(tv1);
            mainLayout.addView(tv2);

            // Rows are appended in table order under any views already in layoutList.
            layoutList.addView(mainLayout);
        }
    }


    /**
     * Writes the post held in the dotFormPost field to the recent-request database under the user
     * name, module id and max doc id, so the field must be set before calling.
     */
    public void storeRecentRequest(DocPostResponse docPostResponse, boolean isPendingMode) {
        try {
            Log.v("Debug", "storeRecentRequest:  dotFormPost.getMaxDocId()=  " + dotFormPost.getMaxDocId());
            if (isPendingMode) {
                // In pending mode the stored entry with the same max doc id is deleted first, so
                // the new entry replaces it.
                RecentRequestDB.getInstance(activity).deleteData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId());
            }
            if (docPostResponse != null) {
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(), docPostResponse.getTrackerNumber(), docPostResponse.getSubmitStatus(), docPostResponse.getSubmittedMessage(), dotForm.getFormType(), dotForm.getFormId(), dotFormPost, dotForm.getScreenHeader());
            } else {
                // Without a response, tracker, status and message are stored as empty strings.
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(), "", "", "", dotForm.getFormType(), dotForm.getFormId(), dotFormPost, dotForm.getScreenHeader());
            }

            // Clearing the field means a second call without setting it again throws at the first
            // log line and is caught below.
            dotFormPost = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a calendar event titled with the lead's name and phone number at the chosen reminder
     * date and time, with the current city as its place.
     */
    public void setGoogleCalenderReminder() {
        String name = editTextName.getText().toString();
        String mobile = editTextPhoneNum.getText().toString();
        String cityName = "";

        String currentLocation = UtilsSitiBroadband.getLocation(activity);
        // The location string is expected as "latitude;longitude"; a value without a second part
        // or with non-numbers throws, and the caller catches it.
        String[] arr = currentLocation.split(";");
        double latitude = Double.parseDouble(arr[0]);
        double longitude = Double.parseDouble(arr[1]);
        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        try {
            // Asks for at most one address; the city stays empty when none is found or the lookup
            // fails with an IOException.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0) {
                // getLocality can return null, in which case the city is passed on as null.
                cityName = addresses.get(0).getLocality();
                Log.e("FSEAddLead", "cityName = " + cityName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Date and time texts are joined with ";" in the form UtilsSitiBroadband.milliseconds
        // parses into a start time.
        String scheduleDate = dateField.getText().toString() + ";" + timeField.getText().toString();

        long startTime = UtilsSitiBroadband.milliseconds(scheduleDate);
        Log.e("FSEAddLead", "lneTime = " + startTime);

        UtilsSitiBroadband.addAppointmentsToCalender(activity, "Lead Reminder - " + name + "(" + mobile + ")", "", cityName, 1, startTime, true, true);
    }

}
