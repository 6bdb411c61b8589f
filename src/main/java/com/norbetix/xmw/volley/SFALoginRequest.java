package com.norbetix.xmw.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

public class SFALoginRequest extends JsonObjectRequest {
    
    public SFALoginRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        // The login body carries credentials, so only its presence is logged
        Log.v("SFALoginRequest", "jsonRequest = " + (jsonRequest == null ? "null" : "[hidden]"));
    }
    
    // Uses POST when a body is given, GET otherwise
    public SFALoginRequest(Context context, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        this((jsonRequest == null) ? Method.GET : Method.POST, url, jsonRequest, listener, errorListener);
        // context can only be assigned after the delegating constructor, because this(...) must be
        // the first statement.
        this.context = context;
    }
    
    
}
