/*
 * Package-visible holder of device identifiers and a detail map, with no methods.
 */
package com.norbetix.xmw.clientStruct;

import java.util.HashMap;

public class DeviceInfo {
	String deviceType = null;
	String imei = null;
	String imsi = null;	
	String deviceId = null;
	HashMap<String, String> deviceDtail = null;
}
