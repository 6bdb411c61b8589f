package com.norbetix.xmw.constants;

/**
 * Server addresses and notification types. SERVICE_URL_BASE_CONTEXT, SERVICE_URL and
 * SERVICE_URL_PRODUCT_CATALOG are not final: the login screens set them from the server chosen
 * (preference PREF_LIST, or the demo server for the user "demouser").
 */
public class XmwcsConstant {

    public static final String PRODUSER_URL_BASE_CONTEXT = "http://localhost:18080/xmwcs";
    public static final String DEMOUSER_URL_BASE_CONTEXT = "http://localhost:18080/xmwcs-demo";

    /**
     * Server base without a trailing slash.
     */
    public static String SERVICE_URL_BASE_CONTEXT = PRODUSER_URL_BASE_CONTEXT;
    /**
     * The one endpoint of all envelope calls.
     */
    public static String SERVICE_URL = SERVICE_URL_BASE_CONTEXT + "/feed";
    public static String SERVICE_URL_PRODUCT_CATALOG = SERVICE_URL_BASE_CONTEXT + "/productsearch";

    /**
     * Device registration path, appended to a base.
     */
    public static final String SERVICE_URL_NOTIFY_CONTEXT = "/notify/register";

    public static final String LOGIN_URL = PRODUSER_URL_BASE_CONTEXT + "/feed";

    /**
     * Endpoint of the "opcode" JSON API.
     */
    public static final String URL_TRACK_LOCATION = "http://localhost:18080/xmwcs/trackLocation";
    public static final String URL_UPLOAD_ATTACHMENT = "http://localhost:18080/xmwcs/uploadAttachment";

    /**
     * Values of a push message's OPERATION.
     */
    public static final int NOTIFY_TYPE_CONTENT = 1;
    public static final int NOTIFY_TYPE_URL_LAUNCH = 2;
}
