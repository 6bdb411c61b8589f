/*
 * Contract JSONDataExchange relies on: toJSON encodes a bean, toBean rebuilds one, and
 * getJsonStructureId keys the registry.
 */
package com.norbetix.xmw.jsonNetwork;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONStructure
{
    public JSONObject toJSON() throws JSONException;
    public int getJsonStructureId();
    public Object toBean(JSONObject obj) throws JSONException;
}
