/*
 * Customer sign-in screen. It checks that both fields are filled and posts a GetUserDetails
 * request through Volley. On success it saves the profile with the typed password added, marks the
 * user logged in, starts background push registration and opens CustomerHomeActivity. When a login
 * status is already stored, the saved email and password are prefilled. During registration,
 * register retries post with randomized doubling delays. post starts a raw HTTP thread via
 * onlineRequest, joins it, and counts success only if that thread added itself to the shared
 * succeeded set.
 */
package com.norbetix.selrator.sitisfa.activities.customer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selrator.sitisfa.activities.SplashScreen;
import com.norbetix.selrator.sitisfa.utilsiti.SharedPrefMedi;
import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.clientStruct.ClientUserLogin;
import com.norbetix.xmw.clientStruct.NotificationDeviceRegister;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.google.android.gcm.GCMRegistrar;
import com.selrator.mysiti.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerLoginActivity extends XMWActivity {
    /**
     * The input fields are bound in onCreate and read again inside the response listener.
     */
    EditText et_user_email, et_user_password;
    ImageView img_eye;
    XMWProgressDialog prog;
    /**
     * isActiveThread is cleared when the progress dialog is cancelled. status tracks whether the
     * password is masked (true means masked) for the eye toggle.
     */
    boolean isActiveThread = true, status = true;
    /**
     * Static, so the user name set by setVCNumberAsUserName is shared across instances and read by
     * post on the registration thread.
     */
    static ClientUserLogin userLogin = new ClientUserLogin();
    /**
     * Holds the running registration task and is cleared in onPostExecute.
     */
    AsyncTask<Void, Void, Void> mRegisterTask = null;
    /**
     * Holds the thread most recently started by onlineRequest. post reads it right after
     * onlineRequest returns so it can join that thread.
     */
    static Thread thread;
    /**
     * A synchronized set, because worker threads add themselves while the registering thread
     * removes entries. Being in the set means a request reached status SUCCESS.
     */
    private static final Set<Thread> succeeded = Collections.synchronizedSet(new HashSet<Thread>());
    private JSONObject jsonObject;

    /**
     * With 5 attempts there are at most 4 sleeps. Starting from, for example, 2500 ms, the waits
     * are 2500, 5000, 10000 and 20000 ms.
     */
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_login);
        try {
            // The stored profile may be absent or not JSON before the first login. The exception
            // is only logged, jsonObject stays null, and the prefill block below catches the
            // resulting failure as well.
            jsonObject = new JSONObject(SharedPrefMedi.getInstance().getCustomerProfileData(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        et_user_email = (EditText) findViewById(R.id.et_user_email);
        et_user_password = (EditText) findViewById(R.id.et_user_password);
        img_eye = (ImageView) findViewById(R.id.img_eye);
        Button bt_channel_choice = (Button) findViewById(R.id.bt_channel_choice);
        SpannableString content = new SpannableString("Enter Your Channel Choice Here!");
        // The underline span covers the whole text, from 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        bt_channel_choice.setText(content);

        // Prefill runs only when a login status is stored. A missing key or null profile throws
        // and is caught, leaving the fields empty.
        if (!UtilsSitiBroadband.getLoginStatus(this).equals("")) {
            try {
                et_user_email.setText(jsonObject.getJSONObject("responseData").getString("S_EmailID"));
                et_user_password.setText(jsonObject.getJSONObject("responseData").getString("password"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Masking starts on, matching the initial status of true.
        et_user_password.setTransformationMethod(new PasswordTransformationMethod());
        img_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap shows the password with the visible-eye icon; the next tap masks it
                // again.
                if (status) {
                    status = false;
                    img_eye.setImageResource(R.drawable.ic_visibility_black_24dp);
                    et_user_password.setTransformationMethod(null);
                } else {
                    status = true;
                    img_eye.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                    et_user_password.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });
        findViewById(R.id.layout_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CustomerLoginActivity.this, ForgotPasswordActivity.class));
            }
        });
        findViewById(R.id.layout_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CustomerLoginActivity.this, CustomerSignupTwo.class));
            }
        });
        findViewById(R.id.bt_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CustomerLoginActivity.this, SplashScreen.class));
                finish();
            }
        });
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptiness is checked on trimmed text, but the untrimmed text is what goes into
                // the request.
                if (et_user_email.getText().toString().trim().isEmpty()) {
                    Toast.makeText(CustomerLoginActivity.this, "Enter User Id", Toast.LENGTH_SHORT).show();
                } else if (et_user_password.getText().toString().trim().isEmpty()) {
                    Toast.makeText(CustomerLoginActivity.this, "Enter User Password", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        jsonObject1.put("opcode", "GetUserDetails");
                        jsonObject1.put("authToken", "");
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("emailid", et_user_email.getText().toString());
                        jsonObject2.put("password", et_user_password.getText().toString());
                        jsonObject1.put("data", jsonObject2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    networkCall(jsonObject1);
                }
            }
        });
    }

    /**
     * Shows a cancellable progress dialog, then queues one POST to
     * XmwcsConstant.URL_TRACK_LOCATION with the given body. ContactUs posts to the same endpoint,
     * and the two requests differ by their "opcode" field.
     */
    private void networkCall(JSONObject jsonObject) {
        prog = new XMWProgressDialog(this);
        prog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                Log.v("Debug", "Prog.on cancel");
                isActiveThread = false;
            }
        });
        prog.show();
        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_TRACK_LOCATION, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("NetworkUtilities", "onResponse status = " + response.optString("status"));
                    // The dialog is dismissed before the status check, so both branches leave it
                    // closed.
                    prog.dismiss();
                    try {
                        // The status comparison ignores case; a missing key throws JSONException
                        // and is only logged.
                        if (response.getString("status").equalsIgnoreCase("Success")) {
                            UtilsSitiBroadband.setLoginStatus(CustomerLoginActivity.this, "Login");
                            // The typed password is written into responseData before saving, so
                            // the prefill in onCreate can restore it on a later visit.
                            response.getJSONObject("responseData").put("password", et_user_password.getText().toString());
                            // The profile must be saved before setVCNumberAsUserName, which reads
                            // S_VCNO back from storage. That step must come before
                            // registrationProcess so the registration payload carries the user
                            // name.
                            SharedPrefMedi.getInstance().saveCustomerProfileData(CustomerLoginActivity.this, response.toString());
                            setVCNumberAsUserName();
                            registrationProcess(CustomerLoginActivity.this);
                            // registrationProcess only starts a background task, so the home
                            // screen opens without waiting for push registration.
                            startActivity(new Intent(CustomerLoginActivity.this, CustomerHomeActivity.class));
                            Toast.makeText(CustomerLoginActivity.this, "Successful Signup" + response.getString("message"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(CustomerLoginActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    prog.dismiss();
                    Toast.makeText(CustomerLoginActivity.this, "Login failed. Please try again.", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is sent once with a 60-second timeout and no retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        jsonObjectRequest.setTag(new Date());
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than Up is reported as handled without doing anything; Up finishes this
        // screen.
        if (item.getItemId() != android.R.id.home) {
            return true;
        }
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies S_VCNO from the saved profile into the static userLogin. If data is missing, the
     * error is logged and the previous user name is kept.
     */
    public void setVCNumberAsUserName() {
        try {
            JSONObject jsonObject = new JSONObject(SharedPrefMedi.getInstance().getCustomerProfileData(this));
            userLogin.setUserName(jsonObject.getJSONObject("responseData").getString("S_VCNO"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks that GCM is supported by the device and manifest, then reads PUSH_TOKEN from the
     * "LoginDetail" preferences. Registration starts on a background AsyncTask only when the token
     * is non-empty; otherwise nothing is sent.
     */
    private void registrationProcess(final Context context) {
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        String PushToken = "";
        try {
            PushToken = context.getSharedPreferences("LoginDetail", MODE_PRIVATE).getString(
                    "PUSH_TOKEN", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (PushToken != null && PushToken.length() > 0) {
            try {
                final String regId = PushToken;
                mRegisterTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        boolean registered = register(context, regId);
                        // If the server never confirms, the device is also unregistered from GCM.
                        if (!registered) {
                            GCMRegistrar.unregister(context);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mRegisterTask = null;
                    }

                };
                mRegisterTask.execute(null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Register this account/device pair within the server.
     *
     * @param regId   The GCM registration id for this device received from Google.
     * @return whether the registration succeeded or not.
     */
    public boolean register(final Context context, final String regId) {
        // The target is the base context constant joined to the notify context constant.
        String serverUrl = XmwcsConstant.SERVICE_URL_BASE_CONTEXT
                + XmwcsConstant.SERVICE_URL_NOTIFY_CONTEXT;
        Log.v("Debug", "serverUrl:  " + serverUrl);
        // The start delay is 2000 ms plus a random 0–999 ms.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            try {
                post(serverUrl, regId, context);
                // GCMRegistrar is told the device is registered on the server only after post
                // returns without an IOException.
                GCMRegistrar.setRegisteredOnServer(context, true);
                Log.v("XMW", "Registered");

                return true;
            } catch (IOException e) {
                // There is no sleep after the last attempt; the loop exits and false is returned.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Re-sets the interrupt flag so code further up can see it, and stops
                    // retrying.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        Log.v("XMW", "Maximum attempts exceeded");
        return false;
    }

    /**
     * Fills a NotificationDeviceRegister payload with the package name as app id, the device id,
     * the fixed module, port and OS values, and the current user name. It then starts the HTTP
     * thread via onlineRequest and blocks until that thread ends. Success is signalled only
     * through the succeeded set.
     */
    private void post(String serverUrl, String regId, Context context)
            throws IOException {
        try {
            NotificationDeviceRegister notificationDeviceRegister = new NotificationDeviceRegister();
            notificationDeviceRegister.setAppId(context.getPackageName());
            notificationDeviceRegister.setDevicePort("123");
            notificationDeviceRegister.setDeviceRegisterId(regId);
            notificationDeviceRegister.setImei(XmwUtils
                    .getSomeDeviceId(context));
            notificationDeviceRegister
                    .setModuleId("sitibroadband");
            notificationDeviceRegister.setSessionDetail("");
            notificationDeviceRegister.setUserId(userLogin
                    .getUserName());
            notificationDeviceRegister.setOs("Android");
            onlineRequest("FOR_NOTIFY_DEVICE_REGISTER",
                    notificationDeviceRegister, context, serverUrl);
            // Copies the static field right away; onlineRequest has just assigned it, and join
            // waits for that thread to finish.
            Thread request = thread;
            request.join();
            // remove returns true only if the thread added itself, and it also takes the entry
            // out, so each attempt is counted once.
            if (!succeeded.remove(request)) {
                throw new IOException("Request failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Other exceptions, for example from join or from building the payload, are wrapped as
            // IOException so register treats them as a failed attempt and retries.
            throw e instanceof IOException ? (IOException) e : new IOException(e.toString());
        }
    }

    /**
     * Serializes the payload through NetworkHelperImpl with the request code, then starts a thread
     * that posts it as JSON and parses the reply. The thread adds itself to succeeded only when
     * the parsed status equals "SUCCESS" exactly, with case counted. Errors are logged inside the
     * thread and leave the set unchanged, which post reports as an IOException.
     */
    private void onlineRequest(final String requestCode,
                               final Object requestData, final Context context,
                               final String serverUrl) {
        try {
            final NetworkHelperImpl networkHelperImpl = new NetworkHelperImpl();
            networkHelperImpl.setRequestData(requestData);
            networkHelperImpl.setNetworkRequestParameter(requestCode, "");
            Log.e("CustomerLoginActivity", "Request.................... = " + networkHelperImpl.getNetworkResponseObject().toString());
            thread = new Thread() {
                @Override
                public void run() {
                    // The loop body runs at most once: it ends with break, and the interrupt()
                    // after success also ends the loop.
                    while (!isInterrupted()) {
                        // Gives this worker thread a Looper. It is quit before loop() is called,
                        // so loop() returns at once instead of blocking the thread.
                        Looper.prepare();
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpConnectionParams.setConnectionTimeout(
                                httpClient.getParams(), 20000);
                        HttpPost httpPost = null;
                        URI uri = null;
                        try {
                            uri = new URI(serverUrl);
                            httpPost = new HttpPost(uri);
                            StringEntity se = new StringEntity(
                                    networkHelperImpl.getNetworkResponseObject()
                                            .toString());
                            Log.v("Debug", "Sent data: "
                                    + networkHelperImpl
                                    .getNetworkResponseObject().toString());
                            se.setContentType(new BasicHeader(
                                    "Content-Type", "application/json"));
                            httpPost.setEntity(se);
                            HttpResponse httpResponse = httpClient
                                    .execute(httpPost);
                            if (httpResponse != null) {
                                Log.v("Debug", "ContentLength: "
                                        + httpResponse.getEntity()
                                        .getContentLength());
                                InputStream iStream = httpResponse.getEntity()
                                        .getContent();
                                String responseString = getJSON_String(iStream);
                                Log.e("CustomerLoginActivity", "onResponse.................... = " + responseString);
                                // The body is read fully into a string, then wrapped back into a
                                // byte stream for NetworkHelperImpl to parse.
                                networkHelperImpl.getNetworkResponse(new ByteArrayInputStream(responseString.getBytes()));
                                if (networkHelperImpl.getStatus().equals("SUCCESS")) {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = networkHelperImpl;
                                    // Here "this" is the worker Thread, the same object that post
                                    // joins and then removes from the set.
                                    succeeded.add(this);
                                    interrupt();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                        break;
                    }
                }
            };
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream in 1024-char chunks until read returns -1, then returns the text. If a read
     * fails, the error is logged and the text read so far is returned. The reader uses the
     * platform default charset.
     */
    private String getJSON_String(InputStream iStream) {
        StringBuffer buffer = new StringBuffer();
        InputStreamReader in = null;
        char[] inputBuffer = new char[1024];
        int len = 0;
        in = new InputStreamReader(iStream);
        try {
            while ((len = in.read(inputBuffer, 0, inputBuffer.length)) != -1) {
                buffer.append(inputBuffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(buffer);
    }

    /**
     * Public with a single View parameter, the signature Android needs for a layout onClick
     * attribute. It opens the channel-choice page in an external browser.
     */
    public void channelChoice(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.company.example/CustomerChoice_ManagePacks.php"));
        startActivity(intent);
    }
}
