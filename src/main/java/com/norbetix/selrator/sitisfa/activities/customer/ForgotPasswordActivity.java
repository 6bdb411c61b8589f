package com.norbetix.selrator.sitisfa.activities.customer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

/**
 * Asks the server (opcode ForgotPassword) to send the password of the entered e-mail id, and
 * shows the reply's message. Status "Success" closes the screen.
 */
public class ForgotPasswordActivity extends XMWActivity {
    EditText et_email_id;
    XMWProgressDialog prog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        UtilsSitiBroadband.setActionBarIcon(getSupportActionBar(), "Forgot Password");
        et_email_id = (EditText) findViewById(R.id.et_email_id);
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_email_id.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ForgotPasswordActivity.this, "Enter Email Id", Toast.LENGTH_SHORT).show();
                } else {
                    networkCall(createJson());
                }
            }
        });
    }

    public JSONObject createJson() {
        JSONObject jsonRootObject = new JSONObject();
        try {
            jsonRootObject.put("opcode", "ForgotPassword");
            jsonRootObject.put("authToken", "");
            JSONObject jsonData = new JSONObject();
            jsonData.put("emailid", et_email_id.getText().toString().trim());
            jsonRootObject.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRootObject;
    }

    private void networkCall(JSONObject jsonObject) {
        prog = new XMWProgressDialog(this);
        prog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_TRACK_LOCATION, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("ForgotPassword", "onResponse = " + response.toString());
                prog.dismiss();
                try {
                    Toast.makeText(ForgotPasswordActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                    if (response.getString("status").equalsIgnoreCase("Success")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                prog.dismiss();
                Toast.makeText(ForgotPasswordActivity.this, "Request failed, please try again", Toast.LENGTH_SHORT).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        jsonObjectRequest.setTag(new Date());
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }
}
