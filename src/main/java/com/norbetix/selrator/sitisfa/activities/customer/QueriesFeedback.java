/*
 * Lets a logged-in customer file a complaint. On creation it parses the stored customer profile
 * into jsonObject, fills and locks the email, phone and VC fields from it, then requests the
 * complaint category list and loads it into the spinner. The spinner listener keeps categoryId in
 * step with the chosen row. Submit then posts the profile fields, the feedback text and that id.
 * Both requests read "responseData" from jsonObject, so the profile must be parsed before either
 * request is built.
 */
package com.norbetix.selrator.sitisfa.activities.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueriesFeedback extends XMWActivity {
  /**
   * Cleared to false when the user cancels either progress dialog.
   */
  boolean isActiveThread = true;
  /**
   * Shared by both requests: each request replaces it with a new dialog, and each callback
   * dismisses whichever dialog the field holds when the response arrives.
   */
  XMWProgressDialog prog;
  /**
   * Starts empty and is replaced by the parsed profile; if parsing fails, each request's "data"
   * part throws while being built, so the body is sent with only opcode and authToken.
   */
  JSONObject jsonObject = new JSONObject();
  /**
   * Empty until the spinner first reports a selection, then either a server CategoryID or the
   * placeholder text for row 0.
   */
  String categoryId = "";
  /**
   * Runs parallel to the spinner labels: the id at index i belongs to the label at index i, and
   * index 0 is the placeholder.
   */
  ArrayList<String> listCategoriesId;
  EditText et_email_id, et_vc_num, et_phone, et_feedback;
  JSONArray spinnerList;
  private Spinner spinner_state;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_queries_feedback);
    UtilsSitiBroadband.setActionBarIcon(getSupportActionBar(), "Queries & Feedback");
    et_phone = (EditText) findViewById(R.id.et_phone);
    et_vc_num = (EditText) findViewById(R.id.et_vc_num);
    et_email_id = (EditText) findViewById(R.id.et_email_id);
    et_feedback = (EditText) findViewById(R.id.et_feedback);
    spinner_state = (Spinner) findViewById(R.id.spinner_select_problem);
    // Must run before getProblemCategoryList, which reads the profile this step parses.
    setNonEditableFieldData();

    findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Empty means the spinner never reported a selection (for example, the list never loaded).
        // The placeholder text means row 0 is selected.
        if (categoryId.isEmpty() || categoryId.equals("SELECT PROBLEM CATEGORY"))
          Toast.makeText(QueriesFeedback.this, "Please select Problem Category", Toast.LENGTH_SHORT).show();
        else if (et_feedback.getText().toString().trim().isEmpty())
          Toast.makeText(QueriesFeedback.this, "Feedback text is empty", Toast.LENGTH_SHORT).show();
        else
          submitFeedbackNetworkCall();
      }
    });
    spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Works because setSpinnerList adds labels and ids in the same order; for example, with
        // categories A and B, position 2 stores B's CategoryID.
        categoryId = listCategoriesId.get(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    getProblemCategoryList();
  }

  /**
   * Opens LoadUrlWebView on the fixed track-status page, passed under the "url" extra.
   */
  public void click(View v) {
    Intent webIntent2 = new Intent(QueriesFeedback.this, LoadUrlWebView.class);
    webIntent2.putExtra("url", "http://www.cablenet.example/customercare.php#track-status");
    startActivity(webIntent2);
  }

  private void setNonEditableFieldData() {
    try {
      // A missing key throws and skips every prefill after it.
      jsonObject = new JSONObject(SharedPrefMedi.getInstance().getCustomerProfileData(this));
      Log.e("Profile data", "*********************");
      // A non-empty value is shown and locked. An empty one stays editable, but submit reads the
      // profile rather than the fields, so typed text there is not sent.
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
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds {opcode, authToken, data{...}} and posts it. The dialog stays up until a success or
   * error callback dismisses it.
   */
  private void submitFeedbackNetworkCall() {
    prog = new XMWProgressDialog(this);
    prog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        Log.v("Debug", "Prog.on cancel");
        isActiveThread = false;
      }
    });
    prog.show();
    JSONObject submitRequest = new JSONObject();
    try {
      submitRequest.put("opcode", "ComplaintMasterRecordEntry");
      submitRequest.put("authToken", "");
      JSONObject queryRequest = new JSONObject();
      // The profile email is sent twice, as "emailid" and as "setSEmailID".
      queryRequest.put("emailid", jsonObject.getJSONObject("responseData").getString("S_EmailID"));
      queryRequest.put("password", jsonObject.getJSONObject("responseData").getString("password"));
      queryRequest.put("setSEmailID", jsonObject.getJSONObject("responseData").getString("S_EmailID"));
      queryRequest.put("S_VCNo", jsonObject.getJSONObject("responseData").getString("S_VCNO"));
      // Sent untrimmed, although the empty check in onClick trims it.
      queryRequest.put("S_Compaint", et_feedback.getText().toString());
      queryRequest.put("S_MobileNo", jsonObject.getJSONObject("responseData").getString("S_MobileNo"));
      queryRequest.put("N_ComplaintCategoryID", categoryId);
      submitRequest.put("data", queryRequest);
      Log.e("sbmit request", "****************");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    JsonObjectRequest jsObjRequest = null;
    try {
      // Uses the same endpoint as the category request; the "opcode" field tells the two apart.
      jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, XmwcsConstant.URL_TRACK_LOCATION,
          submitRequest, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
          Log.e("NetworkUtilities", "onResponse = " + response.toString());
          prog.dismiss();
          try {
            // The status is matched case-insensitively. On success the activity closes after the
            // toast; otherwise the server message is shown and the form stays filled for another
            // try.
            if (response.getString("status").equalsIgnoreCase("Success")) {
              Toast.makeText(QueriesFeedback.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
              finish();
            } else
              Toast.makeText(QueriesFeedback.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
          } catch (JSONException e) {
            e.printStackTrace();
          }

        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          prog.dismiss();
          Toast.makeText(QueriesFeedback.this, "Feedback could not be sent, please try again", Toast.LENGTH_SHORT).show();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A 60-second timeout with zero retries, so a timed-out complaint is not posted again
    // automatically. The backoff multiplier has no effect with zero retries.
    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
    jsObjRequest.setTag(new Date());
    VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
  }

  /**
   * Same flow as submit, but sends only the credentials and fills the spinner from the reply.
   */
  private void getProblemCategoryList() {
    prog = new XMWProgressDialog(this);
    prog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        Log.v("Debug", "Prog.on cancel");
        isActiveThread = false;
      }
    });
    prog.show();
    JSONObject problemCategoryRequest = new JSONObject();
    try {
      problemCategoryRequest.put("opcode", "GetComplaintCategoryList");
      problemCategoryRequest.put("authToken", "");

      JSONObject queryRequest = new JSONObject();
      queryRequest.put("emailid", jsonObject.getJSONObject("responseData").getString("S_EmailID"));
      queryRequest.put("password", jsonObject.getJSONObject("responseData").getString("password"));
      problemCategoryRequest.put("data", queryRequest);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Log.e("Query Request", "******************");
    JsonObjectRequest jsObjRequest = null;
    try {
      jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, XmwcsConstant.URL_TRACK_LOCATION,
          problemCategoryRequest, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
          Log.e("NetworkUtilities", "onResponse = " + response.toString());
          prog.dismiss();
          try {
            if (response.getString("status").equalsIgnoreCase("Success")) {
              // Kept in the field as well as passed on, so the latest list stays on the activity.
              spinnerList = response.getJSONArray("responseData");
              Log.e("Querie.......", "spinnerList111111111......................" + spinnerList.toString());

              setSpinnerList(spinnerList);
            } else
              Toast.makeText(QueriesFeedback.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();

          } catch (JSONException e) {
            e.printStackTrace();
          }

        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          // Fails silently apart from closing the dialog. The spinner stays without an adapter and
          // categoryId stays empty, so submit keeps asking for a category.
          prog.dismiss();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
    jsObjRequest.setTag(new Date());
    VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
  }

  /**
   * Rebuilds both lists from scratch, so calling it again replaces the earlier categories instead
   * of adding to them.
   */
  private void setSpinnerList(JSONArray spinnerList) {
    List<String> list = new ArrayList<String>();
    listCategoriesId = new ArrayList<String>();
    // Placeholder entry at position 0; its id marks "nothing chosen" for the submit check
    list.add("SELECT PROBLEM CATEGORY");
    listCategoriesId.add("SELECT PROBLEM CATEGORY");
    // Element i lands at index i+1 in both lists; for example, a two-element array gives three
    // rows counting the placeholder.
    for (int i = 0; i < spinnerList.length(); i++) {
      try {
        list.add(spinnerList.getJSONObject(i).getString("CategoryName"));
        listCategoriesId.add(spinnerList.getJSONObject(i).getString("CategoryID"));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // The closed spinner uses the app's spinner_item layout, and the open list uses the platform's
    // default dropdown row.
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner_state.setAdapter(dataAdapter);
  }
}
