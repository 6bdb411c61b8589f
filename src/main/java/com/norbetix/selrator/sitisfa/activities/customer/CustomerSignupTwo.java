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
 * Customer registration: name, e-mail id, password, mobile number and VC number are posted with
 * opcode CustomerRegistration. On status "Success" the screen closes, back to the sign-in, where
 * the new customer can now sign in.
 */
public class CustomerSignupTwo extends XMWActivity {
    EditText et_name, et_email_id, et_password, et_phone, et_vc_num;
    XMWProgressDialog prog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_signup_two);
        UtilsSitiBroadband.setActionBarIcon(getSupportActionBar(), "Signup");
        et_name = (EditText) findViewById(R.id.et_name);
        et_email_id = (EditText) findViewById(R.id.et_email_id);
        et_password = (EditText) findViewById(R.id.et_password);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_vc_num = (EditText) findViewById(R.id.et_vc_num);
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_name.getText().toString().trim().isEmpty() || et_email_id.getText().toString().trim().isEmpty()
                        || et_password.getText().toString().trim().isEmpty() || et_phone.getText().toString().trim().isEmpty()
                        || et_vc_num.getText().toString().trim().isEmpty()) {
                    Toast.makeText(CustomerSignupTwo.this, "Please fill all the fields", Toast.LENGTH_SHORT).show();
                } else {
                    networkCall(createJson());
                }
            }
        });
    }

    public JSONObject createJson() {
        JSONObject jsonRootObject = new JSONObject();
        try {
            jsonRootObject.put("opcode", "CustomerRegistration");
            jsonRootObject.put("authToken", "");
            JSONObject jsonData = new JSONObject();
            jsonData.put("name", et_name.getText().toString().trim());
            jsonData.put("emailid", et_email_id.getText().toString().trim());
            jsonData.put("password", et_password.getText().toString());
            jsonData.put("mobileno", et_phone.getText().toString().trim());
            jsonData.put("vcno", et_vc_num.getText().toString().trim());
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
                Log.v("CustomerSignupTwo", "onResponse = " + response.toString());
                prog.dismiss();
                try {
                    Toast.makeText(CustomerSignupTwo.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(CustomerSignupTwo.this, "Registration failed, please try again", Toast.LENGTH_SHORT).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        jsonObjectRequest.setTag(new Date());
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }
}
