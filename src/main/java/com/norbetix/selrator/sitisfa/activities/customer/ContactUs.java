/*
 * Shows the contact details screen. On creation it builds a JSON request from the stored customer
 * profile, shows a progress dialog and posts the request through Volley. A successful response
 * fills the toll-free number and email views. Cancelling the dialog clears isActiveThread, so a
 * late response is dropped after the dialog is dismissed. A non-success status shows the server
 * message in a toast, and each of three icons opens LoadUrlWebView with a fixed social-media page
 * address.
 */
package com.norbetix.selrator.sitisfa.activities.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selrator.sitisfa.activities.LoadUrlWebView;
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

public class ContactUs extends XMWActivity {
    /**
     * A new dialog is created by showProgressDialog on each networkCall, and both response
     * listeners dismiss whichever instance was created last.
     */
    XMWProgressDialog progressDialog;
    /**
     * Starts true, and only the dialog's cancel listener sets it to false. Nothing in this class
     * sets it back to true, so after one cancel every later success response in this activity
     * instance is skipped.
     */
    boolean isActiveThread = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        UtilsSitiBroadband.setActionBarIcon(getSupportActionBar(), "Contact Us");
        // The request is sent before the click listeners are attached, and the listeners do not
        // depend on its result.
        networkCall();
        findViewById(R.id.icon_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page address travels in the "url" extra, which LoadUrlWebView reads to know
                // what to load.
                Intent intent = new Intent(ContactUs.this, LoadUrlWebView.class);
                intent.putExtra("url", "https://www.facebook.com/example.company/");
                ContactUs.this.startActivity(intent);
            }
        });
        findViewById(R.id.icon_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactUs.this, LoadUrlWebView.class);
                intent.putExtra("url", "https://twitter.com/examplecompany");
                ContactUs.this.startActivity(intent);
            }
        });
        findViewById(R.id.icon_instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactUs.this, LoadUrlWebView.class);
                intent.putExtra("url", "https://www.instagram.com/example.company/");
                ContactUs.this.startActivity(intent);
            }
        });
    }

    /**
     * Builds the body with createJson, shows the dialog and then queues a POST via
     * VolleySingleton. Results arrive on the two listeners below, and each dismisses the dialog
     * first.
     */
    public void networkCall() {
        JSONObject jsonObject = createJson();
        Log.v("ContactUs", "Request = " + jsonObject.toString());
        showProgressDialog();
        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_TRACK_LOCATION, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("ContactUs", "onResponse = " + response.toString());
                    progressDialog.dismiss();
                    // The dialog is dismissed before this check, so it closes even after a cancel.
                    // Returning here keeps the views unchanged once the user has cancelled.
                    if (!isActiveThread) {
                        return;
                    }
                    try {
                        // The comparison ignores case, so "success" also passes. A missing
                        // "status" key makes getString throw JSONException, which is logged below
                        // and leaves the views as they were.
                        if (response.getString("status").equalsIgnoreCase("SUCCESS")) {
                            JSONObject jsonResponseData = response.getJSONObject("responseData");
                            if (jsonResponseData != null) {
                                // A field is shown only when present, non-null and not blank after
                                // trimming; otherwise the layout's default text stays. For
                                // example, a value of "  " trims to length 0 and is skipped.
                                if (!jsonResponseData.isNull("Tollfreenumber") && jsonResponseData.getString("Tollfreenumber").trim().length() != 0) {
                                    ((TextView) findViewById(R.id.toll_free)).setText("\u2022 " + jsonResponseData.getString("Tollfreenumber"));
                                }
                                if (!jsonResponseData.isNull("emailid") && jsonResponseData.getString("emailid").trim().length() != 0) {
                                    ((TextView) findViewById(R.id.email)).setText("\u2022 " + jsonResponseData.getString("emailid"));
                                }
                            }
                        } else {
                            // Concatenating with an empty string turns the message into the
                            // CharSequence the toast needs.
                            Toast.makeText(ContactUs.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(ContactUs.this, "Request failed, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A 60000 ms timeout with zero retries means the request is sent once and fails after a
        // minute without an answer. The 1.0 backoff multiplier has no effect when there are no
        // retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        // The tag records when the request was created.
        jsonObjectRequest.setTag(new Date());
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Parses the customer profile saved at login and copies responseData.companycode into
     * data.companyId, under opcode "callcentredetail" with an empty authToken. If the profile is
     * not JSON or lacks a key, the JSONException is logged and the root object is returned holding
     * only what was put before the failure, possibly nothing.
     */
    public JSONObject createJson() {
        JSONObject jsonRootObject = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(SharedPrefMedi.getInstance().getCustomerProfileData(this));
            jsonRootObject.put("opcode", "callcentredetail");
            jsonRootObject.put("authToken", "");
            JSONObject jsonData = new JSONObject();
            jsonData.put("companyId", jsonObject.getJSONObject("responseData").getString("companycode"));
            jsonRootObject.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRootObject;
    }

    public void showProgressDialog() {
        progressDialog = new XMWProgressDialog(this);
        // Cancelling only flips the flag; the queued request still runs and its listener returns
        // early.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                Log.v("Debug", "Prog.on cancel");
                isActiveThread = false;
            }
        });
        progressDialog.show();
    }
}
