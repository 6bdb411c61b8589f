package com.norbetix.xmw.componentDraw;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom Object for main menu and sub-menu navigation
 * UI navigation is layered based on different level of objects.
 * This class is intended as a user defined menu configuration for the key values to be used in menus
 * The keys values are listed below
 * FORM_ID
 * FORM_TYPE
 * MENU_NAME
 */
public class MenuObject {
    private  String menuName = null;
    private String formType= null;
    private String form_Id= null;
    private String module= null;
    private ArrayList<MenuObject> childMenus;
    Object menuDetailMap;

    public MenuObject() {
    }

    /**
     * Reads MENU_NAME, FORM_TYPE and FORM_ID from a HashMap, so any other non-null type fails the
     * cast. Without MENU_NAME every field and childMenus stay null, but the map is still kept.
     */
    public MenuObject(Object menuDetailMap) {
        this.menuDetailMap = menuDetailMap;
        if (menuDetailMap != null) {
            HashMap map = (HashMap) menuDetailMap;
            if(map.get("MENU_NAME") != null)
            {
                this.menuName = (String)  map.get("MENU_NAME");
                this.formType = (String) map.get("FORM_TYPE");
                this.form_Id = (String) map.get("FORM_ID");
                this.module  = "sitibroadband";
                // Child menus are built only here; the JSON constructor leaves them null.
                this.childMenus = DotFormDraw.makeChildMenus(this.form_Id);
            }

        }
    }

    // Builds the menu from the JSON form written by toJson()
    public MenuObject(JSONObject menuObject){
        JSONObject menuObject1 = menuObject;
        try {
            // A missing or null key reads back as a null field. A non-string value throws a
            // ClassCastException, which is
            // not caught.
            menuName = menuObject1.isNull("menuName") ? null : (String) menuObject1.get("menuName");
            formType = menuObject1.isNull("formType") ? null : (String) menuObject1.get("formType");
            form_Id = menuObject1.isNull("form_Id") ? null : (String) menuObject1.get("form_Id");
            module = menuObject1.isNull("module") ? null : (String) menuObject1.get("module");
            HashMap tempMap = new HashMap();
            tempMap.put("FORM_TYPE", formType);
            tempMap.put("FORM_ID", form_Id);
            tempMap.put("MENU_NAME", menuName);
            this.menuDetailMap = tempMap;
          }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getForm_Id() {
        return form_Id;
    }

    public void setForm_Id(String form_Id) {
        this.form_Id = form_Id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public ArrayList<MenuObject> getChildMenus() {
        return childMenus;
    }

    public void setChildMenus(ArrayList<MenuObject> childMenus) {
        this.childMenus = childMenus;
    }

    public Object getAttachedData() {
        return menuDetailMap;
    }

    public void setAttachedData(Object attachedData) {
        this.menuDetailMap = attachedData;
    }



    public JSONObject toJson()
    {
        JSONObject jconfig = new JSONObject();
        try
        {
            // org.json drops a key that is put with a null value, so a null field is absent and
            // the JSON constructor reads it back as null. Child menus are not written.
            jconfig.put("menuName", menuName);
            jconfig.put("formType", formType);
            jconfig.put("form_Id", form_Id);
            jconfig.put("module", module);

        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jconfig;

    }

}
