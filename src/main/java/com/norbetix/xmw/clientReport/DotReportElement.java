/*
 * Carries one report element's attributes as strings and converts them to and from org.json.
 * toJSON writes each of the eighteen fields under its key constant, and toBean reads those same
 * keys into a new instance, so the two must be edited together when a field is added.
 * jsonStructureId is not part of that exchange. The three flag fields stay raw strings and are
 * turned into booleans only by their is-methods.
 */
package com.norbetix.xmw.clientReport;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One element (column, header or footer field) of a DotReport, keyed by elementId in the report's
 * reportElement map. The JSON keys are those of DotFormElement plus "place" and "valueDependOn".
 */
public class DotReportElement extends JSONStructureConstant implements JSONStructure, Serializable {

	/**
	 * Kept at 1 so an instance serialized by one build can be read back by another, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Returned by getJsonStructureId but neither written by toJSON nor read by toBean, so every
	 * instance, including those toBean builds, reports 106.
	 */
	private int jsonStructureId = 106;
	private String elementId = null;//ELEMENT_ID
	/**
	 * Held under ELEMENT_POSITION and exposed through getElementPosition; nothing here checks that
	 * the text is numeric.
	 */
	private String componentPosition = null;//ELEMENT_POSITION
	private String description = null;//DESCRIPTION
	private String displayText = null;//DISPLAY_TEXT
	private String optional = null;//OPTIONAL
	private String dataType = null;//DATA_TYPE
	private String length = null;//LENGTH
	private String defaultVal = null;//DEFAULT
	private String isComponentDisplay = null;//IS_ELEMENT_DISPLAY
	private String componentType = null;//ELEMENT_TYPE
	private String dependedCompName = null;//DEPENDED_ELEMENT_NAME
	private String dependedCompValue = null;//DEPENDED_ELEMENT_VALUE
	private String format = null;//FORMAT
	private String componentStyle = null;//ELEMENT_STYLE
	private String extendedProperty = null;//EXTENDED_PROPERTY
	private String isUseForward = null;//IS_USE_FORWARD
	/**
	 * HEADER, TABLE or FOOTER.
	 */
	private String place = null;//PLACE
	private String valueDependOn = null;//VALUE_DEPEND_ON

	public DotReportElement() {
	}

	/**
	 * Keys must match the ones toBean reads. Returns null if a put fails.
	 */
	public JSONObject toJSON() {
		try {
			// org.json drops a key whose value is put as null, so fields never set are left out of
			// the object instead of being written as null.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(ELEMENT_ID, elementId);
			jsonObject.put(ELEMENT_POSITION, componentPosition);
			jsonObject.put(DESCRIPTION, description);
			jsonObject.put(DISPLAY_TEXT, displayText);
			jsonObject.put(OPTIONAL, optional);
			jsonObject.put(DATA_TYPE, dataType);
			jsonObject.put(LENGTH, length);
			jsonObject.put(DEFAULT_VAL, defaultVal);
			jsonObject.put(IS_ELEMENT_DISPLAY, isComponentDisplay);
			jsonObject.put(ELEMENT_TYPE, componentType);
			jsonObject.put(DEPENDED_ELEMENT_NAME, dependedCompName);
			jsonObject.put(DEPENDED_ELEMENT_VALUE, dependedCompValue);
			jsonObject.put(FORMAT, format);
			jsonObject.put(ELEMENT_STYLE, componentStyle);
			jsonObject.put(EXTENDED_PROPERTY, extendedProperty);
			jsonObject.put(IS_USE_FORWARD, isUseForward);
			jsonObject.put(PLACE, place);
			jsonObject.put(VALUE_DEPEND_ON, valueDependOn);
			return jsonObject;
		} catch (JSONException e) {
			// The partly filled object is discarded, and the caller gets null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a new instance from the JSON and leaves this one untouched.
	 */
	public Object toBean(JSONObject json) {
		// The receiver's fields are never read, so any instance, even a freshly constructed one,
		// can serve to parse.
		DotReportElement bean = new DotReportElement();
		// Each value is cast to String, matching the String values toJSON writes; the same flag
		// true is passed for every key.
		bean.elementId = (String) JSONDataExchange.toBeanObject(json, ELEMENT_ID, true);
		bean.componentPosition = (String) JSONDataExchange.toBeanObject(json, ELEMENT_POSITION, true);
		bean.description = (String) JSONDataExchange.toBeanObject(json, DESCRIPTION, true);
		bean.displayText = (String) JSONDataExchange.toBeanObject(json, DISPLAY_TEXT, true);
		bean.optional = (String) JSONDataExchange.toBeanObject(json, OPTIONAL, true);
		bean.dataType = (String) JSONDataExchange.toBeanObject(json, DATA_TYPE, true);
		bean.length = (String) JSONDataExchange.toBeanObject(json, LENGTH, true);
		bean.defaultVal = (String) JSONDataExchange.toBeanObject(json, DEFAULT_VAL, true);
		bean.isComponentDisplay = (String) JSONDataExchange.toBeanObject(json, IS_ELEMENT_DISPLAY, true);
		bean.componentType = (String) JSONDataExchange.toBeanObject(json, ELEMENT_TYPE, true);
		bean.dependedCompName = (String) JSONDataExchange.toBeanObject(json, DEPENDED_ELEMENT_NAME, true);
		bean.dependedCompValue = (String) JSONDataExchange.toBeanObject(json, DEPENDED_ELEMENT_VALUE, true);
		bean.format = (String) JSONDataExchange.toBeanObject(json, FORMAT, true);
		bean.componentStyle = (String) JSONDataExchange.toBeanObject(json, ELEMENT_STYLE, true);
		bean.extendedProperty = (String) JSONDataExchange.toBeanObject(json, EXTENDED_PROPERTY, true);
		bean.isUseForward = (String) JSONDataExchange.toBeanObject(json, IS_USE_FORWARD, true);
		// Taken as given; nothing here checks that it is HEADER, TABLE or FOOTER.
		bean.place = (String) JSONDataExchange.toBeanObject(json, PLACE, true);
		bean.valueDependOn = (String) JSONDataExchange.toBeanObject(json, VALUE_DEPEND_ON, true);
		return bean;
	}

	public int getJsonStructureId() {
		return jsonStructureId;
	}

	public String getElementId() {
		return elementId;
	}

	/**
	 * Read by callers with Integer.parseInt.
	 */
	public String getElementPosition() {
		return componentPosition;
	}

	public String getDisplayText() {
		return displayText;
	}

	/**
	 * AMOUNT, NUMERIC and FLOAT columns are right-aligned.
	 */
	public String getDataType() {
		return dataType;
	}

	public String getLength() {
		return length;
	}

	public String getDefaultVal() {
		return defaultVal;
	}

	public String getComponentType() {
		return componentType;
	}

	public String getDependedCompName() {
		return dependedCompName;
	}

	public String getDependedCompValue() {
		return dependedCompValue;
	}

	/**
	 * For example "ALIGNMENT:[..]$LINE:[..]".
	 */
	public String getComponentStyle() {
		return componentStyle;
	}

	public String getExtendedProperty() {
		return extendedProperty;
	}

	public String getPlace() {
		return place;
	}

	public String getValueDependOn() {
		return valueDependOn;
	}

	/**
	 * Logical Fields: only the exact string "1" gives true.
	 */
	public boolean isComponentDisplay() {
		// For example, "1" gives true, while "true", " 1", "01" and null all give false.
		return (isComponentDisplay != null && isComponentDisplay.equals("1")) ? true : false;
	}

	public boolean isOptional() {
		if (optional != null) {
			// Same rule as isComponentDisplay: only "1" is true, and a null field reads as false.
			return optional.equals("1") ? true : false;
		}
		return false;
	}

	public boolean isUseForward() {
		if (isUseForward != null) {
			// Same "1"-only rule; a field never set stays null and so reads as false.
			return isUseForward.equals("1") ? true : false;
		}
		return false;
	}
}
