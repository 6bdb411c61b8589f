/*
 * Shows the signed-in customer's stored profile and posts changes back to the server. onCreate
 * parses the cached profile JSON and fills the form, locking each field that already has a value;
 * the address and pin fields are always locked. Choosing a menu item runs setProfileData, which
 * shows a progress dialog and builds an UpdateUserProfileDetails request from the form values plus
 * the stored password and SMS id. updateProfileData sends it through the shared Volley queue. Its
 * listeners dismiss the dialog, toast the server message or a failure text, and close the screen
 * only on success.
 */
package com.norbetix.selrator.sitisfa.activities.customer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selrator.sitisfa.utilsiti.SharedPrefMedi;
import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.selrator.mysiti.R;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfile extends XMWActivity {


    EditText et_email_id, et_pin_code, et_phone, et_name, et_first_Address, et_second_Address, et_vc_num;
    /**
     * Holds the cached profile once onCreate has run. setProfileData reads password and N_SMSID
     * from its responseData object, so those keys must be present by then.
     */
    JSONObject jsonObject = new JSONObject();
    /**
     * isActiveThread is cleared when the user cancels the progress dialog.
     */
    boolean isActiveThread = true, status = false;
    XMWProgressDialog prog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_profile);

        UtilsSitiBroadband.setActionBarIcon(getSupportActionBar(), "Profile");

        et_name = (EditText) findViewById(R.id.et_name);
        et_first_Address = (EditText) findViewById(R.id.et_first_Address);
        et_first_Address.setEnabled(false);
        et_second_Address = (EditText) findViewById(R.id.et_second_Address);
        et_second_Address.setEnabled(false);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_vc_num = (EditText) findViewById(R.id.et_vc_num);
        et_email_id = (EditText) findViewById(R.id.et_email_id);

        et_pin_code = (EditText) findViewById(R.id.et_pin_code);
        et_pin_code.setEnabled(false);

        try {
            // Any missing key below throws JSONException, which jumps to the catch and leaves the
            // later fields as inflated; e.g. a profile without S_VCNO leaves the card, address and
            // pin fields empty.
            jsonObject = new JSONObject(SharedPrefMedi.getInstance().getCustomerProfileData(CustomerProfile.this));
            Log.e("Profile data", "********************* loaded");

            // An empty value leaves the field editable so the customer can fill it in; a non-empty
            // value is shown and locked.
            if (!jsonObject.getJSONObject("responseData").getString("S_Name").equals("")) {
                et_name.setText(jsonObject.getJSONObject("responseData").getString("S_Name"));
                et_name.setEnabled(false);
            }

            if (!jsonObject.getJSONObject("responseData").getString("S_EmailID").equals("")) {
                et_email_id.setText(jsonObject.getJSONObject("responseData").getString("S_EmailID"));
                et_email_id.setEnabled(false);
            }

            if (!jsonObject.getJSONObject("responseData").getString("S_MobileNo").equals("")) {
                et_phone.setText(jsonObject.getJSONObject("responseData").getString("S_MobileNo"));
                et_phone.setEnabled(false);
            }

            if (!jsonObject.getJSONObject("responseData").getString("S_VCNO").equals("")) {
                et_vc_num.setText(jsonObject.getJSONObject("responseData").getString("S_VCNO"));
                et_vc_num.setEnabled(false);
            }

            if (!jsonObject.getJSONObject("responseData").getString("Address1").equals("")) {
                et_first_Address.setText(jsonObject.getJSONObject("responseData").getString("Address1"));
                et_first_Address.setEnabled(false);
            }


            if (!jsonObject.getJSONObject("responseData").getString("Address2").equals("")) {
                et_second_Address.setText(jsonObject.getJSONObject("responseData").getString("Address2"));
                et_second_Address.setEnabled(false);
            }

            if (!jsonObject.getJSONObject("responseData").getString("pincode").equals("")) {
                et_pin_code.setText(jsonObject.getJSONObject("responseData").getString("pincode"));
                et_pin_code.setEnabled(false);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one item labelled Update, with no item id.
        menu.add("Update");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any selected item starts the update, not only Update. The event is reported as handled, so
     * the superclass never sees it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        setProfileData();
        return true;
    }

    private void setProfileData() {
        // A new dialog is created for each update and kept in prog so the response listeners can
        // dismiss it.
        prog = new XMWProgressDialog(CustomerProfile.this);
        prog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                Log.v("Debug", "Prog.on cancel");
                isActiveThread = false;
            }
        });

        prog.show();

        JSONObject mJsonObject = new JSONObject();

        try {
            mJsonObject.put("opcode", "UpdateUserProfileDetails");
            // The request is sent with an empty auth token.
            mJsonObject.put("authToken", "");

            JSONObject mInnerJsonObject = new JSONObject();
            mInnerJsonObject.put("emailid", et_email_id.getText().toString());
            // The password is not on the form; it is copied from the cached profile.
            mInnerJsonObject.put("password", jsonObject.getJSONObject("responseData").getString("password"));
            // Integer.parseInt throws NumberFormatException on an empty or non-numeric pin. That
            // exception is not a JSONException, so it has its own catch below.
            mInnerJsonObject.put("S_PinCode", Integer.parseInt(et_pin_code.getText().toString()));
            // N_SMSID is stored as a string but sent as an int, so a non-numeric value also lands
            // in the NumberFormatException catch.
            mInnerJsonObject.put("S_SMSID", Integer.parseInt(jsonObject.getJSONObject("responseData").getString("N_SMSID")));
            mInnerJsonObject.put("S_DocumentID", et_vc_num.getText().toString());
            mInnerJsonObject.put("S_Add1", et_first_Address.getText().toString());
            mInnerJsonObject.put("S_Add2", et_second_Address.getText().toString());
            mInnerJsonObject.put("S_Add3", "");
            mJsonObject.put("data", mInnerJsonObject);

            Log.e("Request object", "*********************" + mJsonObject.optString("opcode"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // This runs even after a caught exception, so the server gets only what was put before the
        // failure. E.g. with an empty pin, data is never attached and only opcode and authToken
        // are sent.
        updateProfileData(mJsonObject);
    }

    /**
     * Builds a POST of mJsonObject to XmwcsConstant.URL_TRACK_LOCATION and queues it on the
     * app-wide Volley queue.
     */
    private void updateProfileData(JSONObject mJsonObject) {
        JsonObjectRequest mJsonObjectRequest = null;
        try {
            mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_TRACK_LOCATION, mJsonObject,

                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject json) {
                            Log.e("NetworkUtilities", "onResponse = " + json.toString());
                            prog.dismiss();
                            try {

                                // Only a status of Success, in any letter case, closes the screen.
                                // Any other status shows the server message and keeps the form
                                // open, and a reply without status or message is only logged.
                                if (json.getString("status").equalsIgnoreCase("Success")) {
                                    Toast.makeText(CustomerProfile.this, "" + json.getString("message"), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(CustomerProfile.this, "" + json.getString("message"), Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            // Network errors and timeouts end here with a generic toast, and the
                            // form keeps what was typed.
                            prog.dismiss();
                            Toast.makeText(CustomerProfile.this, "Update failed, please try again", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One 60 second attempt with no retries, so a slow server yields a single error callback
        // and the update is not sent twice.
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mJsonObjectRequest.setTag(new Date());
        VolleySingleton.getInstance(CustomerProfile.this).addToRequestQueue(mJsonObjectRequest);
    }
}
