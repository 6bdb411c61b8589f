/*
 * Holds state such as login responses, master data, form and report maps and a document counter,
 * with one instance per key plus a default instance and a stack of keys. init must run before
 * either getInstance returns anything: it creates or reuses the instance for a key, moves the key
 * to the top of the stack and can make that instance the default. Each instance also maps form and
 * report ids to fragment class names, which the register methods fill and ClientConstants reads
 * through the default instance. clear empties the map and the stack but leaves the default in
 * place.
 */
package com.norbetix.xmw.constants;

import android.util.Log;

import com.norbetix.xmw.clientStruct.ClientLoginResponse;
import com.norbetix.xmw.clientStruct.ClientMasterDetail;
import com.norbetix.xmw.clientStruct.ClientUserLogin;
import com.norbetix.xmw.componentDraw.DotFormDraw;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ClientVariable {
    /**
     * This list is used as a stack of keys: the last element is the current one, and init moves a
     * key to the end rather than adding it twice.
     */
    public final static ArrayList<String> moduleContextStack = new ArrayList<String>();
    /**
     * The map is created by the first init, and until then getInstance(key) returns null for every
     * key.
     */
    public static HashMap INSTANCE_MAP = null;

    /**
     * Only init with isDefaultInstance true sets this, and clear leaves it unchanged, so
     * getInstance() can still return an instance that is no longer in INSTANCE_MAP.
     */
    static ClientVariable DEFAULT_INSTANCE = null;

    ClientLoginResponse CLIENT_LOGIN_RESPONSE = null;
    JSONObject CUSTOMER_LOGIN_RESPONSE = null;
    ClientMasterDetail CLIENT_MASTERDETAIL = null;
    HashMap  CLIENT_APP_MASTER_DATA = null;
    HashMap DOT_FORM_MAP = null;
    HashMap DOT_REPORT_MAP = null;
    DotFormDraw DOT_FORM_DRAW = null;
    int MAX_DOC_ID_CREATED = 0;
    ClientUserLogin CLIENT_USER_LOGIN = null;

    //custom Fragment map
    HashMap<String, String> m_CustomFormFragmentMap ;
    HashMap<String, String> m_CustomReportFragmentMap;

    /**
     * Both fragment maps start empty for each new instance, so registrations made on one instance
     * are not seen through another, and ClientConstants reads only the default instance's maps.
     */
    public ClientVariable() {
        Log.e("ClientVariable", "ClientVariable");
        m_CustomFormFragmentMap = new HashMap<String, String>();
        m_CustomReportFragmentMap = new HashMap<String, String>();

    }

    /**
     * Returns the last key pushed by init, or an empty string before any init or after clear; for
     * example, init("a"), init("b"), init("a") leaves [b, a] and returns "a". The logging loop
     * does not change the result.
     */
    public static String currentModuleContext() {
           if(moduleContextStack != null && !moduleContextStack.isEmpty())
           {
               for (int i = 0; i<moduleContextStack.size(); i++){
                   Log.v("Debug", "moduleContextStack i:"+i+"  =  "+moduleContextStack.get(i));
               }
               return moduleContextStack.get(moduleContextStack.size()-1);
           }
            return "";
    }
    /**
     * Returns null both before the first init and for a key that was never passed to init.
     */
    public static ClientVariable getInstance(String mobileAppId) {
        if(INSTANCE_MAP != null && INSTANCE_MAP.get(mobileAppId)!= null) {
            return (ClientVariable) INSTANCE_MAP.get(mobileAppId);
        }
        return null;
    }

    /**
     * The stack is cleared only when INSTANCE_MAP exists, and any exception from either clear is
     * swallowed.
     */
    public static void clear() {
        if(INSTANCE_MAP != null) {
            try {
                INSTANCE_MAP.clear();
                moduleContextStack.clear();
            } catch(Exception e) {
                // do nothing
            }
        }
    }

    public static ClientVariable getInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * A new instance is always made, but an existing key keeps its first instance. With
     * isDefaultInstance the stored instance for the key becomes the default: calling
     * init("a", true) twice leaves the map and the default holding the first.
     */
    public static void init(String key, boolean isDefaultInstance) {
        ClientVariable instance = new ClientVariable();
        if(INSTANCE_MAP == null) {
            INSTANCE_MAP = new HashMap<String, ClientVariable>();
        }
        if(!INSTANCE_MAP.containsKey(key)) {

            INSTANCE_MAP.put(key, instance);
        } else {
            instance = (ClientVariable) INSTANCE_MAP.get(key);
        }

        // Removing the key before adding it keeps each key once and makes the re-initialized key
        // current, so the stack [a, b] becomes [b, a] after init("a").
        if(moduleContextStack.contains(key))
        {
            moduleContextStack.remove(key);
        }
        moduleContextStack.add(key);

        if(isDefaultInstance) {
            DEFAULT_INSTANCE = instance;
        }
    }

    public ClientLoginResponse getCLIENT_LOGIN_RESPONSE() {
        return CLIENT_LOGIN_RESPONSE;
    }

    public void setCLIENT_LOGIN_RESPONSE(ClientLoginResponse CLIENT_LOGIN_RESPONSE) {
        this.CLIENT_LOGIN_RESPONSE = CLIENT_LOGIN_RESPONSE;
    }

    public  JSONObject getCUSTOMER_LOGIN_RESPONSE() {
        return CUSTOMER_LOGIN_RESPONSE;
    }

    public void setCUSTOMER_LOGIN_RESPONSE( JSONObject CUSTOMER_LOGIN_RESPONSE) {
        this.CUSTOMER_LOGIN_RESPONSE = CUSTOMER_LOGIN_RESPONSE;
    }

    public ClientMasterDetail getCLIENT_MASTERDETAIL() {
        return CLIENT_MASTERDETAIL;
    }

    public void setCLIENT_MASTERDETAIL(ClientMasterDetail CLIENT_MASTERDETAIL) {
        this.CLIENT_MASTERDETAIL = CLIENT_MASTERDETAIL;
    }

    public  HashMap getCLIENT_APP_MASTER_DATA() {
        return CLIENT_APP_MASTER_DATA;
    }

    public  void setCLIENT_APP_MASTER_DATA( HashMap CLIENT_APP_MASTER_DATA) {
        this.CLIENT_APP_MASTER_DATA = CLIENT_APP_MASTER_DATA;
    }

    public HashMap getDOT_FORM_MAP() {
        return DOT_FORM_MAP;
    }

    public void setDOT_FORM_MAP(HashMap DOT_FORM_MAP) {
        this.DOT_FORM_MAP = DOT_FORM_MAP;
    }

    public HashMap getDOT_REPORT_MAP() {
        return DOT_REPORT_MAP;
    }

    public void setDOT_REPORT_MAP(HashMap DOT_REPORT_MAP) {
        this.DOT_REPORT_MAP = DOT_REPORT_MAP;
    }

    public DotFormDraw getDOT_FORM_DRAW() {
        return DOT_FORM_DRAW;
    }

    public void setDOT_FORM_DRAW(DotFormDraw DOT_FORM_DRAW) {
        this.DOT_FORM_DRAW = DOT_FORM_DRAW;
    }

    public int getMAX_DOC_ID_CREATED() {
        return MAX_DOC_ID_CREATED;
    }

    public void setMAX_DOC_ID_CREATED(int MAX_DOC_ID_CREATED) {
        this.MAX_DOC_ID_CREATED = MAX_DOC_ID_CREATED;
    }

    public ClientUserLogin getCLIENT_USER_LOGIN() {
        return CLIENT_USER_LOGIN;
    }

    public void setCLIENT_USER_LOGIN(ClientUserLogin CLIENT_USER_LOGIN) {
        this.CLIENT_USER_LOGIN = CLIENT_USER_LOGIN;
    }


    /**
     * A second registration for the same form id replaces the first, so the latest class name
     * wins; registerReportFragment behaves the same way for report ids.
     */
    public void registerFormFragment(String  formId, String fragmentClassName) {
        Log.e("ClientVariable", "before registerFormFragmeput in map");
        m_CustomFormFragmentMap.put(formId, fragmentClassName);
        Log.e("ClientVariable", "after registerFormFragmeput in map");
    }

    public void registerReportFragment(String  reportId, String fragmentClassName) {
        Log.e("ClientVariable", "before registerReportFragmeput in map");
        m_CustomReportFragmentMap.put(reportId, fragmentClassName);
        Log.e("ClientVariable", "after registerReportFragmeput in map");
    }

    /**
     * Returns the registered class name, or null when there is none; both branches give the same
     * result as a plain map get, and a null sends ClientConstants to its fallback fragment.
     */
    public String fragmentStringForForm(String formId){
        String  className = m_CustomFormFragmentMap.get(formId);
        Log.e("ClientVariable", "className = " + className);
        if(className != null) {
            return className;

        } else {
            return null;
        }
    }

    public String fragmentStringForReport(String reportId){
        String  className = m_CustomReportFragmentMap.get(reportId);
        Log.e("ClientVariable", "className = " + className);
        if(className != null) {
            return className;

        } else {
            return null;
        }
    }


}
