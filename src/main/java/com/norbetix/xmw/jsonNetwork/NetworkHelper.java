/*
 * Abstract base that keeps one JSONNetworkRequestData record per instance and exposes its fields.
 * getJSONNetworkRequestObject reads a UTF-8 stream, parses it and decodes it through
 * JSONDataExchange into a new record. The getters and setters work on that record, and
 * getNetworkResponseObject encodes it back as a structure envelope. Decoding yields a record only
 * when its structure id is registered in JSONDataExchange's shared registry, which
 * registerJSONStructures and registerJsonStructuresForNotification fill. Registration must
 * therefore come first, or the cast fails on the returned JSONObject.
 */
package com.norbetix.xmw.jsonNetwork;

import com.norbetix.xmw.clientStruct.NotificationDeviceRegister;
import com.norbetix.xmw.clientStruct.ReportPostResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkHelper 
{
    /**
     * Every accessor reads or writes this one record, so initNetworkRequest starts a fresh message
     * and decoding replaces it.
     */
    private JSONNetworkRequestData jsonNetworkRequestData=null;
    
    public NetworkHelper()
    {
        jsonNetworkRequestData = new JSONNetworkRequestData();
    }
    
    public abstract void getNetworkResponse(final InputStream is);
    
    protected void getJSONNetworkRequestObject(final InputStream is) 
    {
        String json_String = getJSON_String(is);
        JSONObject jsonObject = null;
        try
        {
            // An IOException while reading yields an empty string, which fails to parse here too;
            // both paths print the error and leave the previous record in place.
            jsonObject = new JSONObject(json_String);
            
        } catch (JSONException e)
        {
            e.printStackTrace();
            return;
        }
        jsonNetworkRequestData = (JSONNetworkRequestData) JSONDataExchange.convertFromJsonObject(jsonObject);
    }

    public void setJsonNetworkRequestDataFromJSON(final JSONObject obj) 
    {
        jsonNetworkRequestData = (JSONNetworkRequestData) JSONDataExchange.convertFromJsonObject(obj);
    }
    
    private String getJSON_String(InputStream is) 
    {
        StringBuffer sb = new StringBuffer();
        char cbuf[] = new char[1024];
        int n;
        // The stream is decoded as UTF-8.
        InputStreamReader reader = new InputStreamReader(is, Charset.forName("UTF-8"));
        try
        {
            // Reads until end of stream, 1024 chars at a time. An IOException yields an empty
            // string.
            while ((n = reader.read(cbuf, 0, cbuf.length)) != -1) 
            {
                sb.append(cbuf, 0, n);
            }
        } catch (IOException e) 
        {
            e.printStackTrace();
            return "";
        }
        return new String(sb);
    }
    
    public void initNetworkRequest()
    {
        jsonNetworkRequestData = new JSONNetworkRequestData();
    }
    
    public String getCallName()
    {
        return jsonNetworkRequestData.getCallName();
    }

    public void setCallName(final String callName) 
    {
        jsonNetworkRequestData.setCallName(callName);
    }
    
    public void setNorbetixClientId(final String norbetixClientId) 
    {
        jsonNetworkRequestData.setdServiceId(norbetixClientId);
    }
    
    public void setNetworkRequestParameter(final String callName,final String norbetixClientId)
    {
        jsonNetworkRequestData.setCallName(callName);
        jsonNetworkRequestData.setdServiceId(norbetixClientId);
    }
    
    public String getNorbetixClientId()
    {
        return jsonNetworkRequestData.getdServiceId();
    }

    public void setRequestData(final Object requestData)
    {
        jsonNetworkRequestData.setRequestData(requestData);
    }
    
    public Object getRequestData()
    {
        // Expects the stored request data to be a JSONObject envelope, as when one is passed to
        // setRequestData, and unwraps it on each call.
        return JSONDataExchange.convertFromJsonObject((JSONObject)jsonNetworkRequestData.getRequestData());
    }
    
    public void setResponseData(final Object responseData)
    {
        // Stores the encoded envelope rather than the object, so getResponseData returns that
        // JSONObject.
        JSONObject jsonObject=JSONDataExchange.convertDSToJSONObject(responseData);
        jsonNetworkRequestData.setResponseData(jsonObject);
    }
    
    public Object getResponseData() 
    {
        return jsonNetworkRequestData.getResponseData();
    }
    
    public JSONObject getNetworkResponseObject() throws JSONException
    {
        // The envelope carries the record's jsonStructureId, which is 0 for records made here or
        // by toBean unless it has been set.
        return JSONDataExchange.convertDSToJSONObject(jsonNetworkRequestData);
    }
    
    public String getStatus()
    {
        return jsonNetworkRequestData.getStatus();
    }
    
    public String getMessage()
    {
        return jsonNetworkRequestData.getMessage();
    }
    
    public abstract void registerJSONStructures();
    
    public static void registerJsonStructuresForNotification()
    {
        // Re-registering either id replaces the earlier prototype in the shared registry.
        JSONDataExchange.registerJsonStructures(300, new NotificationDeviceRegister());
        JSONDataExchange.registerJsonStructures(5, new ReportPostResponse());
    }
}
