/*
 * Converts Java values to and from a tagged JSON envelope: OBJECT_ID holds a NetworkConstant type
 * tag, OBJECT_DATA holds the payload, and JSONStructure beans also get JSON_STRUCTURE_ID.
 * convertDSToJSONObject picks an encoder by runtime type, and the map and list encoders recurse
 * through it for nested beans, maps and lists. convertFromJsonObject reverses this by switching on
 * the tag and recursing through the map and list decoders. It rebuilds beans from prototypes in
 * the static registry, which must already hold the bean's id.
 */
package com.norbetix.xmw.jsonNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONDataExchange 
{
    /**
     * Maps a structure id to a prototype whose toBean builds new instances; being static, every
     * caller in the process shares these entries.
     */
    public static HashMap<Integer,JSONStructure> jsonStructures=new HashMap<Integer, JSONStructure>();
    
    public static void registerJsonStructures(int id,JSONStructure jsonStructure)
    {
        // A later registration under the same id replaces the earlier prototype.
        jsonStructures.put(new Integer(id), jsonStructure);
    }
    
	public static Object convertFromJsonObject(JSONObject  jsonObject)
	{
	    try 
	    {
	        // org.json's get throws on a missing key rather than returning null, so an object
	        // without OBJECT_ID reaches the JSONException handler and comes back unchanged.
	        if(jsonObject.get(NetworkConstant.OBJECT_ID)==null)
	            return jsonObject;
	        
            // Example: {OBJECT_ID:2, OBJECT_DATA:"42"} takes the integer branch and yields Integer
            // 42, while an unknown tag such as 9 takes the default and returns the envelope.
            switch (jsonObject.getInt(NetworkConstant.OBJECT_ID)) 
            {
                case NetworkConstant.OBJECT_ID_STRING:
                    return jsonObject.getString(NetworkConstant.OBJECT_DATA);
                case NetworkConstant.OBJECT_ID_INTEGER:
                    return Integer.parseInt(jsonObject.getString(NetworkConstant.OBJECT_DATA));
                case NetworkConstant.OBJECT_ID_HASH_MAP:
                    return convertJsonObjectToHashMap(jsonObject);
                case NetworkConstant.OBJECT_ID_ARRAY_LIST:
                    return convertJSONArrayToArrayList(jsonObject);
                case NetworkConstant.OBJECT_ID_FLOAT:
                    return Float.parseFloat(jsonObject.getString(NetworkConstant.OBJECT_DATA));
                case NetworkConstant.OBJECT_ID_BOOLEAN:
                    return Boolean.parseBoolean(jsonObject.getString(NetworkConstant.OBJECT_DATA));
                case NetworkConstant.OBJECT_ID_JSONSTRUCTURE:
                    String id=jsonObject.getString(NetworkConstant.JSON_STRUCTURE_ID);
                    // new Integer parses the id string, so a non-numeric id throws
                    // NumberFormatException and the envelope is returned, just as it is for an
                    // unregistered id.
                    JSONStructure jsonStructure=jsonStructures.get(new Integer(id));
                    if(jsonStructure==null)
                        return jsonObject;
                    return jsonStructure.toBean(jsonObject.getJSONObject(NetworkConstant.OBJECT_DATA));
                default:
                    return jsonObject;
            }
        } 
	    catch (NumberFormatException e) 
	    {}
	    catch (JSONException e) 
	    {}
	    // Parse and JSON failures end here, so callers get the input back instead of an exception
	    // and must check the result's type.
	    return jsonObject;
	}
	
	public static ArrayList<?> convertJSONArrayToArrayList(JSONObject jsonObject)
	{
	    try 
	    {
	        // Returns null when OBJECT_DATA is missing or is not an array.
	        JSONArray jsonArray=jsonObject.getJSONArray(NetworkConstant.OBJECT_DATA);
	        ArrayList<Object> tempList=new ArrayList<Object>();
	        for(int i=0;i<jsonArray.length();i++)
	        {
	            Object tempObject=jsonArray.get(i);
	            // Only JSONObject elements are decoded, and untagged ones come back unchanged;
	            // strings, numbers, nested JSONArrays and JSON nulls are added as they are. An
	            // empty array gives an empty list.
	            if(tempObject instanceof JSONObject)
	                tempList.add(convertFromJsonObject((JSONObject)tempObject));
	            else
	                tempList.add(tempObject);
	        }
	        return tempList;
        }
	    catch (JSONException e) 
	    {}
	    return null;
	}
	
	/**
	 * Unlike the other decoders this one lets JSONException escape; when it is reached through
	 * convertFromJsonObject, the exception is caught there.
	 */
	public static HashMap<Object,Object> convertJsonObjectToHashMap(JSONObject hashMapJSONObject) throws JSONException
	{
        JSONObject jsonObject=hashMapJSONObject.getJSONObject(NetworkConstant.OBJECT_DATA);
        Iterator<String> iterator=jsonObject.keys();
        HashMap<Object,Object> hashMap=new HashMap<Object,Object>();
        while(iterator.hasNext())
        {
            Object key=iterator.next();
            // Nested JSONObjects are decoded recursively; raw values come back as org.json stored
            // them.
            if(jsonObject.get(key.toString()) instanceof JSONObject)
            {
                hashMap.put(key,convertFromJsonObject((JSONObject)jsonObject.get(key.toString())));
            }
            else
            {
                hashMap.put(key,jsonObject.get(key.toString()));
            }
        }
        return hashMap;
	}
	
	public static  JSONObject convertDSToJSONObject(Object obj)
	{
        JSONObject jsonObject = null;
        try
        {
            // The JSONStructure test comes first, so a bean that is also a map or list is encoded
            // as a bean. Other types, such as Double, Long or JSONObject, and null fall through
            // and yield null.
            if(obj instanceof JSONStructure)
                return makeBeanToJSONObect((JSONStructure)obj);
            else if(obj instanceof HashMap)
                return convertHashMapToJSONObject((HashMap<String, ?>)obj);
            else if(obj instanceof String)
                return convertPrimitiveObjectToJSONObject(obj,NetworkConstant.OBJECT_ID_STRING);
            else if(obj instanceof Integer)
                return convertPrimitiveObjectToJSONObject(obj,NetworkConstant.OBJECT_ID_INTEGER);
            else if(obj instanceof Float)
                return convertPrimitiveObjectToJSONObject(obj,NetworkConstant.OBJECT_ID_FLOAT);
            else if(obj instanceof Boolean)
                return convertPrimitiveObjectToJSONObject(obj,NetworkConstant.OBJECT_ID_BOOLEAN);
            else if(obj instanceof ArrayList<?>)
                return convertListToJSONObject((ArrayList<?>)obj);
            else if(obj instanceof Float)
            {}
		}
		catch (JSONException e)
		{
            e.printStackTrace();
        }
        return jsonObject;
	}
	
	public static JSONObject convertHashMapToJSONObject(HashMap<String,?> hashmap) throws JSONException
	{
        JSONObject hashMapJSONObject=new JSONObject();
        hashMapJSONObject.put(NetworkConstant.OBJECT_ID, NetworkConstant.OBJECT_ID_HASH_MAP);
        
        JSONObject jsonObject=new JSONObject();
        for(String key:hashmap.keySet())
        {
            Object valueObj=hashmap.get(key);
            // Only nested beans, maps and lists are wrapped; other values go in raw. Example:
            // {a=1, b=[x]} becomes {OBJECT_ID:3, OBJECT_DATA:{a:1, b:{OBJECT_ID:4,
            // OBJECT_DATA:[x]}}}. A nested encode that yields null makes put remove the key.
            if(valueObj instanceof JSONStructure || valueObj instanceof HashMap  || valueObj instanceof ArrayList)
            {
                jsonObject.put(key,convertDSToJSONObject(hashmap.get(key)));
            }
            else
            {
                jsonObject.put(key,hashmap.get(key));
            }
        }
        hashMapJSONObject.put(NetworkConstant.OBJECT_DATA,jsonObject);
        return hashMapJSONObject;
	}
	
	public static JSONObject convertPrimitiveObjectToJSONObject(Object obj, int objectId)  throws JSONException
	{
	    JSONObject primitiveJSONObject=new JSONObject();
        primitiveJSONObject.put(NetworkConstant.OBJECT_ID, objectId);
        primitiveJSONObject.put(NetworkConstant.OBJECT_DATA, obj);
        return primitiveJSONObject;
	}
	
	public static JSONObject convertListToJSONObject(ArrayList<?> arrayList)
	{
	    try 
	    {
	        JSONObject arrayListJSONObject=new JSONObject();
	        arrayListJSONObject.put(NetworkConstant.OBJECT_ID,NetworkConstant.OBJECT_ID_ARRAY_LIST);
	        JSONArray jsonArray = new JSONArray();
	        for(int i=0;i<arrayList.size();i++)
	        {
	            Object obj=arrayList.get(i);
	            // As in the map encoder, nested beans, maps and lists become envelopes, and every
	            // other element, JSONObject included, is appended unchanged.
	            if(obj instanceof JSONStructure || obj instanceof HashMap  || obj instanceof ArrayList)
	            {
	                jsonArray.put(convertDSToJSONObject(obj));
	            }
	            else if(obj instanceof JSONObject)
	            {
	                jsonArray.put(obj);
	            }
	            else if(obj instanceof String || obj instanceof Integer)
	            {
	                jsonArray.put(obj);
	            }
	            else
	                jsonArray.put(obj);
	        }
	        arrayListJSONObject.put(NetworkConstant.OBJECT_DATA, jsonArray);
	        return arrayListJSONObject;
        } 
	    catch (JSONException e) 
	    {}
	    return null;
	}

	/**
	 * When isRaw is true, the raw field value is returned. When false, the field must hold an
	 * envelope, which is unwrapped. A missing key makes get throw, which yields null.
	 */
	public static Object toBeanObject(JSONObject jsonObject,String key,boolean isRaw)
    {
        try
        {
            if(jsonObject.get(key)!=null)
            {
                if(isRaw)
                    return jsonObject.get(key);
                else
                    return convertFromJsonObject(jsonObject.getJSONObject(key));
            }
        } 
        catch (JSONException e)
        {}
        return null;
    }
	
	public static JSONObject makeBeanToJSONObect(JSONStructure bean) throws JSONException
	{
	    JSONObject jsonObject=null;
	    if(bean!=null)
	    {
	        jsonObject=new JSONObject();
	        jsonObject.put(NetworkConstant.OBJECT_ID, NetworkConstant.OBJECT_ID_JSONSTRUCTURE);
	        // The id written here must match the bean's registry id for convertFromJsonObject to
	        // rebuild it. If toJSON returns null, put leaves out OBJECT_DATA and decoding returns
	        // the envelope.
	        jsonObject.put(NetworkConstant.JSON_STRUCTURE_ID, bean.getJsonStructureId());
	        jsonObject.put(NetworkConstant.OBJECT_DATA,bean.toJSON());
	    }
	    return jsonObject;
	}

}
