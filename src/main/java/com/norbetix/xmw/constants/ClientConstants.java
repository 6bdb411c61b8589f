/*
 * Holds app-wide fixed values and shared helpers, and turns a form or report id into the fragment
 * that shows it. Each lookup method asks the default ClientVariable for a class name registered
 * under the id. It then packs its arguments into a Bundle under fixed keys, falls back to a
 * built-in class when nothing is registered, and creates the fragment by class name.
 * ClientVariable.init with isDefaultInstance true must have run first, because the default
 * instance is read without a null check.
 */
package com.norbetix.xmw.constants;

import android.os.Bundle;
import android.util.Log;

import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.ComponentDraw;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.handler.NetworkUtilites;
import com.norbetix.xmw.util.DotFormPostUtil;
import com.norbetix.xmw.util.LoginRequestProcessUtil;
import com.norbetix.xmw.util.XmwUtils;

import java.util.HashMap;

public class ClientConstants {

    /**
     * These are two separate sets of int codes whose values overlap, so a value only has meaning
     * within its own set: SORT_AS_INTEGER and E_MAIL are both 1.
     */
    public static final int SORT_AS_INTEGER = 1;
    public static final int SORT_AS_STRING = 2;

    public static final int SAVE_TO_PDF = 0;
    public static final int E_MAIL = 1;
    public static final int YTD = 2;
    public static final int MTD = 3;


    public static final String DB_NAME = "xmwcs.db";
    
    public static final String STORAGE_DATA_MAP = "DATA_MAP";
    public static final String STORAGE_DATA_UPDATE_TRACKER_MAP= "DATA_UPDATE";

    public static final String STORAGE_MAX_DOC_ID = "MAX_DOC_ID";
    public static final String STORAGE_KEY_XML = "XML_";
    public static final String STORAGE_KEY_MASTER = "MASTER_";
    public static final String MOBILET_ID_DEFAULT = "sitibroadband";
    public static final String LANGUAGE_DEFAULT = "en";
    /**
     * Unlike the final constants around them, these sizing and theme values are plain statics, so
     * any code may reassign them at run time and every later reader sees the new value.
     */
    public static int COMPONENT_HEIGHT_LARGE = 1;
    public static int COMPONENT_HEIGHT_SMALL = 1;
    public static int COMPONENT_HEIGHT = 1;
    public static int COMPONENT_TEXT_HEIGHT_SMALL = 12;
    public static int COMPONENT_TEXT_HEIGHT_LARGE = 18;
    public static int COMPONENT_TEXT_HEIGHT = 16;
    public static int COMPONENT_TEXT_HEIGHT_SMALL_ATTENDANCE_REPORT = 14;
    public static int THEME = 1;
    public static int COMPONENT_WIDTH= 1;

    public static final boolean IS_SUPPORT_MULTI_LANG = false;
    public static final boolean SHOW_TABULAR_ORDER_FEEDBACK= true;

    public static boolean isNotificationsButtonShown = true;

    /**
     * These are built once, when the class is first loaded, and shared by every caller, so any
     * state a helper keeps is shared too.
     */
    public static final XmwUtils XMW_UTIL = new XmwUtils();
    public static final NetworkUtilites NETWORK_UTIL = new NetworkUtilites();
    public static final LoginRequestProcessUtil LOGIN_REQUEST_PROCESS_UTIL = new LoginRequestProcessUtil();
    public static  final ComponentDraw COMPONET_DRAW = new ComponentDraw();

    public static final DotFormPostUtil DOT_FORM_POST_UTIL = new DotFormPostUtil();
    public static final String STORAGE_CLIENT_ID = "XmwClient";

    /**
     * Report ids are looked up in the report fragment map, not the form map. The fragment receives
     * the four arguments under the keys put below, and a registered name that is not an
     * XMWFragment class fails at the cast with a ClassCastException.
     */
    public static XMWFragment getClassNameForReport(String formId, DotFormPost dotFormPost,
                                                    HashMap forwardedDataDisplay,
                                                    HashMap forwardedDataPost,
                                                    ReportPostResponse reportPostResponse,
                                                    XMWActivity context1) {
        Log.e("ClientCon Report", "formId = " + formId);
        // getInstance() returns the default set by init, and if none was set, this line throws a
        // NullPointerException.
        String  activityClass = ClientVariable.getInstance().fragmentStringForReport(formId);
        Log.e("ClientCon-getNForReport", "activityClass = " + activityClass);

        Bundle bundle = new Bundle();
        bundle.putSerializable("dotFormPost", dotFormPost);
        bundle.putSerializable("forwardedDataDisplay", forwardedDataDisplay);
        bundle.putSerializable("forwardedDataPost", forwardedDataPost);
        bundle.putSerializable("reportPostResponse", reportPostResponse);
        // An id with no registration falls back to SimpleDotReportListView, so every report id
        // still gets a fragment.
        if(activityClass == null)
        {
            Log.e("ClientConstant Report", "activity class null");
            activityClass = "com.norbetix.xmw.viewDraw.SimpleDotReportListView";
        }

        // The bundle is handed over as the new fragment's arguments when it is created.
        XMWFragment mFragment = (XMWFragment) XMWFragment.instantiate(context1,activityClass,bundle);
        return  mFragment;
    }


    /**
     * This follows the same flow as getClassNameForReport but uses the form map: the map argument
     * travels under the key "buttonAttachData", and an unregistered id falls back to
     * SimpleDotForm.
     */
    public static XMWFragment getClassNameForForm(String formId, DotFormPost dotFormPost,
                                                  HashMap<String, Object> dataForNextScreenDisplay,
                                                  HashMap<String, Object> dataForNextScreenPost,
                                                  HashMap<String, Object> map,
                                                  XMWActivity context1) {
        Log.e("ClientCon Form", "formId = " + formId);
        String  activityClass = ClientVariable.getInstance().fragmentStringForForm(formId);
        Log.e("ClientConstants", "activityClass = " + activityClass);

       Bundle bundle = new Bundle();
        bundle.putSerializable("dotFormPost", dotFormPost);
        bundle.putSerializable("dataForNextScreenDisplay", dataForNextScreenDisplay);
        bundle.putSerializable("dataForNextScreenPost", dataForNextScreenPost);
        bundle.putSerializable("buttonAttachData", map);
        if(activityClass == null)
        {
            Log.e("ClientConstant Form", "activity class null");
            activityClass = "com.norbetix.xmw.viewDraw.SimpleDotForm";
        }

        XMWFragment mFragment = (XMWFragment) XMWFragment.instantiate(context1,activityClass,bundle);
        return  mFragment;
    }


}
