/*
 * A JSONStructure that carries one network call: call name, service id, request and response
 * payloads, status and message. toJSON writes the strings directly and the two payloads as
 * envelopes through JSONDataExchange. toBean reads them back the same way, taking the strings raw
 * and unwrapping the payloads. The structure id is written by makeBeanToJSONObect around this
 * object, not by toJSON.
 */
package com.norbetix.xmw.jsonNetwork;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONNetworkRequestData implements JSONStructure
{
    /**
     * Stays 0 unless set; toBean does not copy it, so decoded instances also report 0.
     */
    private int jsonStructureId = 0;
    private String callName = null;
    private String dServiceId = null;
    private Object requestData = null;
    private Object responseData = null;
    private String status = null;
    private String message = null;
    
    public JSONNetworkRequestData()
    {}
    
    public JSONNetworkRequestData(String callName, String norbetixClientId)
    {
        this.callName = callName;
        this.dServiceId = norbetixClientId;
    }
    
    public void setJsonStructureId(int jsonStructureId)
    {
        this.jsonStructureId = jsonStructureId;
    }
    
    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    @Override
    public JSONObject toJSON()
    {
        try 
        {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put(NetworkConstant.DSERVICE_ID, dServiceId);
            jsonObject.put(NetworkConstant.CALL_NAME, callName);
            // A null or unsupported payload encodes to null and put then drops the key, so toBean
            // reads it back as null.
            jsonObject.put(NetworkConstant.REQUEST_DATA, JSONDataExchange.convertDSToJSONObject(requestData));
            jsonObject.put(NetworkConstant.RESPONSE_DATA, JSONDataExchange.convertDSToJSONObject(responseData));
            jsonObject.put(NetworkConstant.STATUS, status);
            jsonObject.put(NetworkConstant.MESSAGE, message);
            return jsonObject;
        }
        catch (JSONException e)
        {
            // Returns null on failure; makeBeanToJSONObect then writes no OBJECT_DATA.
            e.printStackTrace();
            return null;
        }
    }
    
    @Override
    public Object toBean(JSONObject obj)
    {
        // Builds a fresh instance, so the registered prototype this is called on is left
        // unchanged; missing keys leave fields null.
        JSONNetworkRequestData jnrd=new JSONNetworkRequestData();
        jnrd.dServiceId= (String) JSONDataExchange.toBeanObject(obj, NetworkConstant.DSERVICE_ID,true);
        jnrd.callName=(String)JSONDataExchange.toBeanObject(obj, NetworkConstant.CALL_NAME, true);
        // Payloads go through convertFromJsonObject, so they come back as decoded maps, lists,
        // primitives or beans.
        jnrd.requestData=JSONDataExchange.toBeanObject(obj, NetworkConstant.REQUEST_DATA, false);
        jnrd.responseData=JSONDataExchange.toBeanObject(obj, NetworkConstant.RESPONSE_DATA, false);
        jnrd.status=(String) JSONDataExchange.toBeanObject(obj, NetworkConstant.STATUS, true);
        jnrd.message=(String)JSONDataExchange.toBeanObject(obj, NetworkConstant.MESSAGE, true);
        return jnrd;
    }
    
    @Override
    public int getJsonStructureId()
    {
        return jsonStructureId;
    }

    public String getCallName()
    {
        return callName;
    }
    
    public void setCallName(String callName)
    {
        this.callName = callName;
    }
    
    public String getdServiceId()
    {
        return dServiceId;
    }
    
    public void setdServiceId(String dServiceId)
    {
        this.dServiceId = dServiceId;
    }
    
    public Object getRequestData()
    {
        return requestData;
    }
    
    public void setRequestData(Object requestData)
    {
        this.requestData = requestData;
    }
    
    public Object getResponseData()
    {
        return responseData;
    }
    
    public void setResponseData(Object responseData)
    {
        this.responseData = responseData;
    }
}
