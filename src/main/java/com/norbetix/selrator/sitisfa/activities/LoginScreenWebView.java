/*
 * Runs app login through a web page. onCreate sets up the module context, registers fragment
 * classes for server form and report ids, reads the saved username and password, and loads the
 * login page. When that page finishes, injected JavaScript fills in the form from the saved values
 * and hooks submit so that LoginIntercept receives "checkbox , account , password". When the page
 * moves to a URL containing "loginresponse", the query's securitykey and username are read and the
 * credentials are saved. authenticate then sends a login object to the chosen service. The version
 * handler and getVersion show the update dialogs.
 */
package com.norbetix.selrator.sitisfa.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.norbetix.xmw.clientStruct.ClientUserLogin;
import com.norbetix.xmw.clientStruct.UpdateAppVersion;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.handler.XmwElementEventHandler;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.Crypto;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import io.fabric.sdk.android.Fabric;

import java.security.Key;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class LoginScreenWebView extends XMWActivity {

    public static final int AES_KEY_SIZE = 256;
    XMWActivity activity;
    RelativeLayout layout_imageview_splah;
    Calendar calendar;
    SimpleDateFormat sdf;
    WebView webView;
    /**
     * Module id, taken from the "module" extra or a default. It is used by ClientVariable.init and
     * sent in the login object.
     */
    String moduleDef = "";
    String userName;
    /**
     * userName comes from the response URL and userPassword from the submit hook.
     * serverSecurityToken comes from the securitykey parameter and is sent as the login password.
     * savedUname and savedPass are read once, in onCreate, to prefill the form.
     */
    String userPassword, serverSecurityToken, savedUname, savedPass;
    /**
     * Private preferences file that holds "uname" and "pwd".
     */
    String pref_Name = "LoginDetail";
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    SecureRandom random = null;
    private Key key;
    private String encryptedPassword;
    /**
     * Holds the last result of convertSecurePasswordToOriginal, which is returned unchanged when
     * decryption fails.
     */
    private String decryptedPassword = "";
    private String getEncryptedPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //fabric
        Fabric.with(this, new Crashlytics());

        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_login_screen_web_view);

        initialisevariables();
        // A missing or empty "module" extra falls back to the default module id.
        if (getIntent().getStringExtra("module") == null || getIntent().getStringExtra("module").length() == 0)
            moduleDef = "sitibroadband";
        else {
            moduleDef = getIntent().getStringExtra("module");
        }

        activity = this;

        // Called before the registrations below, which go through ClientVariable.getInstance().
        ClientVariable.init(moduleDef, true);
        registerCustomFormFragments();
        registerCustomReportFragments();

        prefs = this.getSharedPreferences(pref_Name, Context.MODE_PRIVATE);
        edit = prefs.edit();
        // Defaults to empty strings when nothing has been saved; onPageFinished treats an empty
        // password as "don't tick the remember box".
        savedUname = prefs.getString("uname", "");
        savedPass = prefs.getString("pwd", "");

        // onPageFinished compares against this exact string, so both must change together.
        loadUrl("https://portal.example/Loginviaapp.aspx?App=Sales");
        // The splash layer hides two seconds later whatever the page load state.
        hideSpalshImageView();
        NetworkHelperImpl.registerJsonStructures();
        calendar = Calendar.getInstance();
        sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
    }


    public void hideSpalshImageView() {
        // The Handler is created on the main thread, so after 2000 ms the runnable shows the
        // action bar hidden in onCreate and removes the splash layout there.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getSupportActionBar().show();
                layout_imageview_splah.setVisibility(View.GONE);
            }
        }, 2*1000);
    }

    public void initialisevariables() {
        activity = this;
        webView = (WebView) findViewById(R.id.webView);
        layout_imageview_splah = (RelativeLayout) findViewById(R.id.layout_imageview_splah);
    }

    public void loadUrl(String url) {
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new DocWebClient());
        // Exposes LoginIntercept to page scripts as window.LOGINOBJECT, which the submit hook
        // injected in onPageFinished calls.
        webView.addJavascriptInterface(new LoginIntercept(), "LOGINOBJECT");
        webView.loadUrl(url);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the backslash added before a quote is not doubled:
        // a'b\c becomes a\'b\\c. A null passes through and is concatenated as the text "null".
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    class DocWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            String response = url;
            // Only a URL containing "loginresponse" is parsed; any other URL is just loaded below.
            if (url.contains("loginresponse")) {
                Log.e("LoginScreenWebView", "shouldOverrideUrlLoading - loginresponse");
                // Keeps the text after the first '?', so "x?username=u1&securitykey=abc" yields
                // "username=u1&securitykey=abc".
                response = url.split("\\?")[1];
                String str[] = response.split("&");
                for (int i = 0; i < str.length; i++) {
                    if (str[i].contains("=")) {
                        // Limit 2 keeps any '=' inside the value, so "securitykey=ab==" splits
                        // into "securitykey" and "ab==".
                        String temp[] = str[i].split("=", 2);
                        // Parameters are handled in URL order, so the username saved here is the
                        // one parsed before securitykey or kept from an earlier response.
                        if (temp[0].equals("securitykey")) {
                            serverSecurityToken = temp[1];

                            // Credentials are written only for a non-empty token. A password is
                            // written only if the submit hook captured one, which happens only
                            // with the checkbox ticked.
                            if (serverSecurityToken != null && serverSecurityToken.length() > 0) {
                                SharedPreferences.Editor edit = prefs.edit();
                                if (userName != null && userName.length() > 0)
                                    edit.putString("uname", userName);
                                if (userPassword != null && userPassword.length() > 0) {
                                    // The value written is the one captured by the submit hook,
                                    // and it is what onPageFinished later places in the password
                                    // field.
                                    encryptedPassword = userPassword;
                                    edit.putString("pwd", encryptedPassword);
                                }
                                // commit writes synchronously, before authenticate runs.
                                edit.commit();
                            }
                        } else if (temp[0].equals("username"))
                            userName = temp[1];
                    }
                }
                Log.e("LoginScreenWebView", "serverSecurityToken received = " + (serverSecurityToken != null));
                Log.e("LoginScreenWebView", "userName = "+userName);

                // Runs for every loginresponse URL, even one without a securitykey; in that case
                // the token keeps its earlier value, which starts as null.
                authenticate();
            } else {
                Log.e("LoginScreenWebView", "shouldOverrideUrlLoading - else" + url);
            }

            // The response URL is still loaded in this WebView after the login request has been
            // started.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            // Exact match on the URL loaded in onCreate, so redirects and later pages don't get
            // the script.
            if (url.equals("https://portal.example/Loginviaapp.aspx?App=Sales")) {

                String autoshow = "";
                String autoload = "false";

                // With a saved password, the field is prefilled and the remember checkbox is
                // ticked; otherwise the password is blanked and the box is unticked.
                if (savedPass != null && savedPass.length() > 0) {
                    autoshow = savedPass;
                    autoload = "true";
                }

                // Saved values are escaped for single-quoted literals, and the account field is
                // found by its name. On submit the hook builds a string such as "true , u%40x ,
                // pw", with the account URI-encoded and the password raw, passes it to
                // processHTML, and returns true so the form still submits.
                view.loadUrl("javascript:" + "var formfields = document.getElementsByTagName('input');"
                        + "for (var i = 0; i < formfields.length; i++) {"
                        + "if (formfields[i].type.toLowerCase() === 'password') {"
                        + "formfields[i].value" + " ='" + escapeJs(autoshow) + "'; }" +
                        "else if (formfields[i].name.toLowerCase() === 'inputpersonnelno') {formfields[i].value = '" + escapeJs(savedUname) + "';}" +
                        "else if (formfields[i].type.toLowerCase() === 'checkbox') { formfields[i].checked = " + autoload + ";}" +
                        "}" +
                        "document.getElementsByTagName('form')[0].onsubmit = function () {var objPWD, objAccount, objCHECKBOX;var str = '';var inputs = document.getElementsByTagName('input');for (var i = 0; i < inputs.length; i++) {if (inputs[i].type.toLowerCase() === 'checkbox') {objCHECKBOX = inputs[i];}else if (inputs[i].type.toLowerCase() === 'password') {objPWD = inputs[i];}else if (inputs[i].name.toLowerCase() === 'inputpersonnelno') {objAccount = inputs[i];}}if (objCHECKBOX != null && objCHECKBOX.checked) {str +=  'true , ';}else {str += 'false , ';}if (objAccount != null) {str += encodeURIComponent(objAccount.value);}if (objPWD != null) { str += ' , ' + objPWD.value;}window.LOGINOBJECT.processHTML(str);return true;};");
            }
        }
    }

    class LoginIntercept {
        @JavascriptInterface
        public void processHTML(String password) {
            Log.d("LoginIntercept", "html received");
            if (password != null && password.length() > 0) {
                String data[] = password.split("\\,", 3);
                if (data.length == 3 && data[0].trim().equals("true")) {
                    userPassword = data[2].trim();
                }
            }
        }
    }

    /**
     * Chooses the service base by user. "demouser", in any case, gets the demo context and a fixed
     * user id. Anyone else gets the server stored under "PREF_LIST" in default preferences, or the
     * production context. The feed and catalog URLs are derived by appending "/feed" and
     * "/productsearch". These are static fields, so later requests use them too. Any exception,
     * such as one from a null userName, is printed and no request is sent.
     */
    protected void authenticate() {
        try {
            ClientUserLogin clientUserLogin = new ClientUserLogin();
            if (userName.equalsIgnoreCase("demouser")) {
                XmwcsConstant.SERVICE_URL_BASE_CONTEXT = XmwcsConstant.DEMOUSER_URL_BASE_CONTEXT;
                XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
                XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
                clientUserLogin.setUserName("USR0001");
                Log.v("Debug", "demouser");
            } else {
                String preferedServer = PreferenceManager.getDefaultSharedPreferences(this).getString("PREF_LIST", XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);
                XmwcsConstant.SERVICE_URL_BASE_CONTEXT = preferedServer;
                XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
                XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
                clientUserLogin.setUserName(userName);
                System.out.println("Prefered Server is: " + preferedServer);
            }
            // The token from the response URL, not the typed password, is sent as the login
            // password.
            clientUserLogin.setPassword(serverSecurityToken);
            clientUserLogin.setModuleId(moduleDef);
            clientUserLogin.setLanguage("en");

            // Set different Device Details
            HashMap<String, String> deviceMap = new HashMap<String, String>();
            deviceMap.put("DEVICE_MODEL", "Android");
            // The device id comes from XmwUtils and the device detail from Build.PRODUCT.
            String imeiNum = XmwUtils.getSomeDeviceId(activity);
            String deviceName = Build.PRODUCT;
            deviceMap.put("IMEI", imeiNum);
            deviceMap.put("DEVICE_DETAIL", deviceName);
            clientUserLogin.setDeviceInfoMap(deviceMap);

            // The login object is stored on the current module's ClientVariable and read back from
            // there for sending. The reply goes to the XmwElementEventHandler handler.
            ClientVariable.getInstance(ClientVariable.currentModuleContext()).setCLIENT_USER_LOGIN(clientUserLogin);
            ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_LOGIN", ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN(),
                    activity, XmwcsConstant.LOGIN_URL, new XmwElementEventHandler(activity, "", userName).handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A message with what 0 shows a required-update dialog that offers only Download. what 1
     * delegates to getVersion, which also offers Later. In both cases msg.obj must be an
     * UpdateAppVersion.
     */
    Handler versionCheckResponseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                UpdateAppVersion clientMessage;
                try {
                    clientMessage = (UpdateAppVersion) msg.obj;

                    OnClickListener clickListener = new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    downloadNewVersion(clientMessage);
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                            .setTitle(activity.getResources().getString(pl.polidea.treeview.R.string.app_name))
                            .setMessage(activity.getResources().getString(R.string.init_error1))
                            .setIcon(R.drawable.ic_launcher)
                            .setPositiveButton("Download", clickListener);
                    // setCancelable(false) stops the back key from dismissing the dialog, leaving
                    // Download as the only way out.
                    builder.show().setCancelable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1) {
                UpdateAppVersion clientMessage = (UpdateAppVersion) msg.obj;
                getVersion(clientMessage);
            }
        }
    };

    /**
     * Maps server form ids to fragment class names; each V2 id maps to its own class.
     */
    void registerCustomFormFragments() {

        ClientVariable instance = ClientVariable.getInstance();
        instance.registerFormFragment("DOT_FORM_2_FSE_ATT", "com.norbetix.selrator.sitisfa.fragments.FSEAttendence");
        instance.registerFormFragment("DOT_FORM_2_1_ADD_LEAD", "com.norbetix.selrator.sitisfa.fragments.FSEAddLead");
        instance.registerFormFragment("DOT_FORM_3_1_TL_SHARE_LEAD", "com.norbetix.selrator.sitisfa.fragments.TL_ShareLead");
        instance.registerFormFragment("DOT_FORM_3_1_BM_SHARE_LEAD", "com.norbetix.selrator.sitisfa.fragments.BM_ShareLead");
        instance.registerFormFragment("DOT_FORM_3_1_FSE_TRACK", "com.norbetix.selrator.sitisfa.fragments.BM_Track");
        instance.registerFormFragment("DF_ADMIN_HR_FEEDBACK", "com.norbetix.selrator.sitisfa.fragments.Feedback");
        instance.registerFormFragment("DF_EMPLOYEE_ADD_APPRECIATION", "com.norbetix.selrator.sitisfa.fragments.CreateAppreciation");


        instance.registerFormFragment("DF_ADMIN_HR_FEEDBACK_V2", "com.norbetix.selrator.sitisfa.fragments.Feedback_V2");
        instance.registerFormFragment("DF_EMPLOYEE_ADD_APPRECIATION_V2", "com.norbetix.selrator.sitisfa.fragments.CreateAppreciation_V2");

    }

    void registerCustomReportFragments() {
        ClientVariable instance = ClientVariable.getInstance();
        instance.registerReportFragment("DOT_REPORT_FSE_LEADERBOARD_2", "com.norbetix.selrator.sitisfa.fragments.FSE_Leaderboard");
        instance.registerReportFragment("DOT_REPORT_TL_LEADERBOARD_2", "com.norbetix.selrator.sitisfa.fragments.TL_Leaderboard");
        instance.registerReportFragment("DOT_REPORT_2_FSE_SDB", "com.norbetix.selrator.sitisfa.fragments.FSE_SalesDashboard");
        instance.registerReportFragment("DOT_REPORT_FSE_LEADS", "com.norbetix.selrator.sitisfa.fragments.LeadReport");
        instance.registerReportFragment("DOT_REPORT_TL_ATTENDANCE", "com.norbetix.selrator.sitisfa.fragments.TeamAttendanceReport");
        instance.registerReportFragment("DOT_REPORT_TL_SHARE_LEAD_DB", "com.norbetix.selrator.sitisfa.fragments.ShareLeadDashboardReport");
        instance.registerReportFragment("DOT_REPORT_TL_SALES_DB", "com.norbetix.selrator.sitisfa.fragments.TL_SalesDashboard");
        instance.registerReportFragment("DOT_REPORT_USER_PROFILE", "com.norbetix.selrator.sitisfa.fragments.UserProfile");
        instance.registerReportFragment("DOT_REPORT_BM_SHARE_LEAD_DB", "com.norbetix.selrator.sitisfa.fragments.BM_ShareLeadDashboard");
        instance.registerReportFragment("ADT_REPORT_EMPLOYEE_TRACK", "com.norbetix.selrator.sitisfa.fragments.RouteMap");
        instance.registerReportFragment("DR_PENDING_APPRECIATION_DB", "com.norbetix.selrator.sitisfa.fragments.PendingAppreciationsList");
        // Three pending-appreciation ids share one library view class.
        instance.registerReportFragment("DR_PENDING_APPRECIATION_DB_DD", "com.norbetix.xmw.viewDraw.PendingAppreciations");
        instance.registerReportFragment("DR_JDBC_ADD_PREVIEW_APPRECIATION", "com.norbetix.xmw.viewDraw.PendingAppreciations");
        instance.registerReportFragment("DR_JDBC_ADD_PREVIEW_APPRECIATION_V2", "com.norbetix.xmw.viewDraw.PendingAppreciations");
        // Five sales dashboard ids share the STBSales fragment.
        instance.registerReportFragment("DOT_REPORT_CM_SALES_DB", "com.norbetix.selrator.sitisfa.fragments.STBSales");
        instance.registerReportFragment("DOT_REPORT_ZM_SALES_DB", "com.norbetix.selrator.sitisfa.fragments.STBSales");
        instance.registerReportFragment("DOT_REPORT_RM_SALES_DB", "com.norbetix.selrator.sitisfa.fragments.STBSales");
        instance.registerReportFragment("DOT_REPORT_SM_SALES_DB", "com.norbetix.selrator.sitisfa.fragments.STBSales");
        instance.registerReportFragment("DOT_REPORT_SE_SALES_DB", "com.norbetix.selrator.sitisfa.fragments.STBSales");
        // This id is also registered earlier in this method with a different class; which one
        // applies depends on registerReportFragment.
        instance.registerReportFragment("DOT_REPORT_USER_PROFILE", "com.norbetix.selrator.sitisfa.fragments.UpdateBasicProfile");

    }

    /**
     * Optional update prompt: Download opens the download URL, and Later only dismisses the
     * dialog.
     */
    public void getVersion(UpdateAppVersion message) {
        try {
            final UpdateAppVersion clientMessage = message;
            OnClickListener clickListener = new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            downloadNewVersion(clientMessage);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(pl.polidea.treeview.R.string.app_name))
                    .setMessage(activity.getResources().getString(R.string.init_error1))
                    .setIcon(R.drawable.ic_launcher)
                    .setPositiveButton("Download", clickListener)
                    .setNegativeButton("Later", clickListener);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadNewVersion(UpdateAppVersion clientMessage) {
        // ACTION_VIEW hands the download URL to whichever app handles it, usually a browser.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clientMessage.getDownloadUrl()));
        activity.startActivity(browserIntent);
    }

    /**
     * Encrypts with Crypto using the given key and also stores the result in encryptedPassword. If
     * encryption throws, the trace is printed and the field's earlier value is returned.
     */
    public String convertOriginalPasswordToSecure(String originalPassword, Key key) {

        try {
            encryptedPassword = Crypto.encrypt(originalPassword, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedPassword;
    }

    /**
     * Decrypts with Crypto using the given key into decryptedPassword. If decryption throws, the
     * trace is printed and the previous result, initially empty, is returned.
     */
    public String convertSecurePasswordToOriginal(String securePassword, Key key) {

        try {
            decryptedPassword = Crypto.decrypt(securePassword, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptedPassword;
    }
}
