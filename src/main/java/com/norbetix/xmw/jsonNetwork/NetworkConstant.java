/*
 * Keys and type tags for the JSON envelope and the request record. Fields of an interface are
 * implicitly public static final, so implementing it brings them in unqualified. OBJECT_ID holds
 * one of the tags below and OBJECT_DATA holds the payload.
 */
package com.norbetix.xmw.jsonNetwork;

public interface NetworkConstant 
{
    public static final String STATUS="STATUS";
    public static final String STATUS_SUCCESS="SUCCESS";
    public static final String STATUS_FAIL="FAIL";
    public static final String MESSAGE="MESSAGE";
    public static final String DEVICE_ID="DEVICE_ID";
    public static final String CALL_NAME="CALL_NAME";
    public static final String DSERVICE_ID="DSERVICE_ID";
    public static final String REQUEST_DATA="REQUEST_DATA";
    public static final String RESPONSE_DATA="RESPONSE_DATA";
    public static final String DS_ARRAY_LIST="DS_ARRAY_LIST";
    public static final String DS_HASH_MAP="DS_HASH_MAP";
    public static final String DS_INTEGER="DS_INTEGER";
    public static final String DS_STRING="DS_STRING";
    public static final String OBJECT_ID="OBJECT_ID";
    public static final String OBJECT_DATA="OBJECT_DATA";
    /**
     * Tags must be distinct and agree on both ends; convertFromJsonObject returns any envelope
     * with an unknown tag unchanged.
     */
    public static final int OBJECT_ID_STRING=1;
    public static final int OBJECT_ID_INTEGER=2;
    public static final int OBJECT_ID_HASH_MAP=3;
    public static final int OBJECT_ID_ARRAY_LIST=4;
    public static final int OBJECT_ID_FLOAT=5;
    public static final int OBJECT_ID_BOOLEAN=6;
    public static final int OBJECT_ID_JSONSTRUCTURE=7;
    public static final String VERSION="VERSION";
    public static final String JSON_STRUCTURE_ID="JSON_STRUCTURE_ID";
    public static final String DEVICE_TYPE="DEVICE_TYPE";
}
