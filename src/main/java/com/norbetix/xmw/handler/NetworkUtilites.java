/*
 * Sends a named call as a JSON POST through the Volley request queue and reports the outcome to a
 * caller's Handler: message what 1 carrying the NetworkHelperImpl on success, an empty message 0
 * on failure. Each request runs on a new worker thread that prepares its own Looper, queues the
 * request, and loops until the response or error listener quits that Looper. The static
 * norbetixSessionId is shared by all instances. It is seeded with a device id when empty and
 * replaced by the client id from each successful response. The prog field is shared between the
 * request methods and the error path, which cancels it whenever it is set.
 */
package com.norbetix.xmw.handler;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.selrator.mysiti.R;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtilites {
    /**
     * Holds the worker thread of the latest request; each call replaces it.
     */
    Thread t;
    /**
     * Set true at the start of each request and false when the progress dialog is cancelled.
     */
    boolean isActiveThread = true;
    /**
     * Process-wide value sent with every request as the session parameter; both request methods
     * read and overwrite it.
     */
    public static String norbetixSessionId = "";
    /**
     * Dialog from the most recent onlineRequest on this instance; handleError cancels it if set,
     * even for calls made through onlineRequestWithoutProgressBar.
     */
    XMWProgressDialog prog;

    /**
     * Passing null or an empty string makes the next request reseed the id from the device id.
     */
    public static void resetNorbetixSessionId(String xmwClientId) {
        norbetixSessionId = xmwClientId;
    }

    public void sendObjectOverNetwork(final String callName, final Object requestDataNetworkDatum, XMWActivity activity, String url, Handler handler) {
        onlineRequest(callName, requestDataNetworkDatum, activity, url, handler);
    }


    /**
     * Shows a progress dialog, then builds the request data on the calling thread and hands it to
     * a worker thread, so the method returns before any result arrives.
     */
    private void onlineRequest(final String callName, final Object requestDataNetworkDatum, final XMWActivity activity, final String url, final Handler handler) {
        try {
            isActiveThread = true;
            prog = new XMWProgressDialog(activity);
            prog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.v("Debug", "Prog.on cancel");
                    isActiveThread = false;

                }
            });
            prog.show();


            final NetworkHelperImpl networkHelperImpl = new NetworkHelperImpl();

            // A null or zero-length id is replaced by the device id, so the first request always
            // carries some session value.
            if (norbetixSessionId == null || norbetixSessionId.length() == 0) {
                norbetixSessionId = XmwUtils.getSomeDeviceId(activity);
            }
            networkHelperImpl.setRequestData(requestDataNetworkDatum);
            // The id is captured here, so a change to norbetixSessionId after this line does not
            // affect this request.
            networkHelperImpl.setNetworkRequestParameter(callName, norbetixSessionId);

            t = new Thread() {
                @Override
                public void run() {
                    // The worker thread gets its own Looper before the request is queued.
                    // Looper.loop below then blocks this thread until the request completes.
                    Looper.prepare();
                    // Kept in a final local so the listeners, which run later, quit this worker's
                    // Looper and not one belonging to the thread they run on.
                    final Looper looper = Looper.myLooper();

                    JsonObjectRequest jsonObjectRequest = null;
                        try {
                        jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, networkHelperImpl.getNetworkResponseObject(),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.e("NetworkUtilities", "onResponse = " + response.toString());

                                        networkHelperImpl.setJsonNetworkRequestDataFromJSON(response);
                                        Message m = new Message();
                                        m.what = 1;
                                        m.obj = networkHelperImpl;
                                        // Net effect is that the session id always ends equal to
                                        // the returned client id: if the test fails, the id is
                                        // non-null and already equals it. For example, with id "A"
                                        // and returned "B", the third test is true and the id
                                        // becomes "B".
                                        if (norbetixSessionId == null || norbetixSessionId.equals(XmwUtils.getSomeDeviceId(activity))
                                                || !norbetixSessionId.equals(networkHelperImpl.getNorbetixClientId())) {
                                            norbetixSessionId = networkHelperImpl.getNorbetixClientId();
                                        }
                                        // The dialog is dismissed before the Handler is notified,
                                        // so the receiver never sees it still showing.
                                        prog.dismiss();
                                        handler.sendMessage(m);
                                        // Ends Looper.loop below so the worker thread can finish.
                                        looper.quit();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(final VolleyError error) {
                                        prog.dismiss();
                                        // Error listener passes the Volley message; handleError
                                        // decides which dialog, if any, to show and always sends
                                        // message 0.
                                        handleError(activity, handler, networkHelperImpl, error.getLocalizedMessage());
                                        looper.quit();
                                    }
                                });
                    } catch (JSONException e) {

                    }
                    // Volley's DefaultRetryPolicy with a 60000 ms timeout and 0 retries, so each
                    // request is attempted once.
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    jsonObjectRequest.setTag(new Date());
                    VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
                    // Blocks the worker until a listener calls quit.
                    Looper.loop();
                }


            };
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same flow as onlineRequest without a progress dialog; it neither creates nor dismisses prog.
     */
    public void onlineRequestWithoutProgressBar(final String callName, final Object requestDataNetworkDatum, final XMWActivity activity, final String url, final Handler handler) {
        try {
            isActiveThread = true;


            final NetworkHelperImpl networkHelperImpl = new NetworkHelperImpl();

            if (norbetixSessionId == null || norbetixSessionId.length() == 0) {
                norbetixSessionId = XmwUtils.getSomeDeviceId(activity);
            }
            networkHelperImpl.setRequestData(requestDataNetworkDatum);
            networkHelperImpl.setNetworkRequestParameter(callName, norbetixSessionId);

            t = new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    final Looper looper = Looper.myLooper();

                    JsonObjectRequest jsonObjectRequest = null;
                    try {
                        jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, networkHelperImpl.getNetworkResponseObject(),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {

                                        networkHelperImpl.setJsonNetworkRequestDataFromJSON(response);
                                        Message m = new Message();
                                        m.what = 1;
                                        m.obj = networkHelperImpl;
                                        if (norbetixSessionId == null || norbetixSessionId.equals(XmwUtils.getSomeDeviceId(activity))
                                                || !norbetixSessionId.equals(networkHelperImpl.getNorbetixClientId())) {
                                            norbetixSessionId = networkHelperImpl.getNorbetixClientId();
                                        }
                                        handler.sendMessage(m);
                                        looper.quit();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(final VolleyError error) {
                                        handleError(activity, handler, networkHelperImpl, error.getLocalizedMessage());
                                        looper.quit();
                                    }
                                });
                    } catch (JSONException e) {

                    }
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    jsonObjectRequest.setTag(new Date());
                    VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
                    Looper.loop();
                }


            };
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of three outcomes and ends each by cancelling prog and sending message 0,
     * including when an exception is caught.
     */
    private void handleError(final XMWActivity activity, Handler handler, NetworkHelperImpl networkHelperImpl, String message) {
        try {
            // The update-version call fails quietly, with no dialog, leaving the receiver of
            // message 0 to react.
            if (networkHelperImpl != null && networkHelperImpl.getCallName().equals("FOR_UPDATE_APP_VERSION")) {
                if (prog != null) {
                    prog.cancel();
                }

                handler.sendEmptyMessage(0);
            } else if (networkHelperImpl != null) {
                String errorMsg = networkHelperImpl.getMessage();
                // The helper's message is read as key:value pairs separated by "$" and split into
                // type, sub-type and text.
                String errorType = getValueFromKeyInMsg(errorMsg, "ERROR_TYPE");
                String subType = getValueFromKeyInMsg(errorMsg, "ERROR_SUB_TYPE");
                errorMsg = getValueFromKeyInMsg(errorMsg, "ERROR_MSG");
               // A missing key yields "" from getValueFromKeyInMsg, so parseInt throws and the
               // catch block below sends message 0 with no dialog.
               showErrorDialog(activity, Integer.parseInt(errorType), Integer.parseInt(subType), errorMsg);

                handler.sendEmptyMessage(0);

                if (prog != null) {
                    prog.cancel();
                }
            } else {
                ClientConstants.XMW_UTIL.showDialog(activity, message, false, false, null);

                if (prog != null) {
                    prog.cancel();
                }

                handler.sendEmptyMessage(0);

            }
        } catch (Exception e) {
            if (prog != null) {
                prog.cancel();
            }

            handler.sendEmptyMessage(0);
            e.printStackTrace();
        }
    }

    /**
     * Only errorType is acted on: type 3 clears ClientVariable and goes back a screen once the
     * user presses OK.
     */
    private void showErrorDialog(final XMWActivity activity, final int errorType, int subType, String errorMsg) {
        XMWDialog dialog = new XMWDialog(activity);
        DialogInterface.OnClickListener listner = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (prog != null) {
                    prog.cancel();
                }
                dialog.dismiss();
                if (errorType == 3) {
                    ClientVariable.clear();
                    // onBackPressed is posted to the UI thread because the click callback may not
                    // be running there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.onBackPressed();
                        }
                    });
                }
            }
        };
        dialog.setMessage(errorMsg);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.ok), listner);
        dialog.show();
    }

    /**
     * Finds the key, takes the text after it up to the next "$", trims it and drops one leading
     * ":". For "ERROR_TYPE:3$ERROR_MSG:Bad" and key "ERROR_TYPE", the tail is ":3$ERROR_MSG:Bad",
     * cut at "$" to ":3", giving "3". An absent key gives "".
     */
    private String getValueFromKeyInMsg(String errorMsg, String key) {
        int ind = errorMsg.indexOf(key);
        if (ind != -1) {
            String finalStr = errorMsg.substring(ind + key.length());
            ind = finalStr.indexOf("$");
            if (ind != -1) {
                finalStr = finalStr.substring(0, ind);
            }
            finalStr = finalStr.trim();
            if (finalStr.startsWith(":")) {
                finalStr = finalStr.substring(1);
            }
            return finalStr;
        } else {
            return "";
        }
    }

    public static String getXmwDeviceSessionId() {
        return norbetixSessionId;
    }

}
