/*
 * Hosts the app's fragment screens in a secure window with a custom action bar and a right-hand
 * drawer locked closed. onCreate reads the intent's launchType extra and fills
 * menu_detail_container with a change-password form, the menu list, or the dashboard (the last
 * also adds a drawer menu list). getDimensions stores the portrait screen size in static fields
 * that setActionBarHyphenCase reads for the drawer width, so it has to run first. onResume
 * re-sends a login from stored credentials once more than an hour has passed, and onBackPressed
 * walks the back stack, restoring menu buttons and confirming with a dialog at the first screen.
 * Permission and activity results are passed to the feedback fragment, and an incentive banner can
 * be fetched and shown in a dialog.
 */
package com.norbetix.xmw.viewDraw;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selrator.sitisfa.fragments.BannerMenuScreen;
import com.norbetix.selrator.sitisfa.fragments.Feedback_V2;
import com.norbetix.selrator.sitisfa.utilsiti.CheckNetworkConnection;
import com.norbetix.selrator.sitisfa.utilsiti.SharedPrefMedi;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientStruct.ClientUserLogin;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.componentDraw.MenuObject;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.handler.NetworkUtilites;
import com.norbetix.xmw.util.NotificationHandlingUtils;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.selrator.mysiti.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("RtlHardcoded")
public class MainFragmentActivity extends XMWActivity {
	/**
	 * Screen size in pixels with the shorter side always as width, so the values match portrait
	 * whatever the orientation when measured; being static, every instance and later call sees the
	 * last measured values.
	 */
	public static double scrWidth;
	public static double scrHeight;
	DrawerLayout mDrawerLayout;
	XMWActivity activity;
	ArrayList<MenuObject> menuList;
	TextView tv;

	/**
	 * User name and password read from preferences in onResume for the automatic re-login.
	 */
	String uName,pWord;
	/**
	 * Preference file named by pref_Name; the Keep_Signin flag, the Last_Auto_Login time and the
	 * uname and pwd credentials are read from it here.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor edit;
	/**
	 * Menu buttons toggled by showMenu and hideMenu; each use is null-checked, so an unset button
	 * is just skipped.
	 */
	LinearLayout humberg_menu;
	LinearLayout linear_logout;
	LinearLayout linear_refresh;
	boolean notify = true;
	String pref_Name = "LoginDetail";
	
	/**
	 * Builds the first screen only on a fresh start; when savedInstanceState is non-null the
	 * fragment manager restores the earlier fragments itself, so adding them again would stack
	 * duplicates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
		// list.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		
		setContentView(R.layout.main_layout);
		// activity must be set before addFirstTimeWelcomeMessage, which reads its preferences
		// through this field.
		this.activity = MainFragmentActivity.this;
		// permitAll lifts every StrictMode thread check, so blocking work on the UI thread, such
		// as the URL download in loadImageUrl, is neither logged nor stopped.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		addFirstTimeWelcomeMessage(this);
		
		// prefs and edit exist only from here on; onResume and onBackPressed read them.
		prefs=getSharedPreferences(pref_Name, Context.MODE_PRIVATE);
		edit=prefs.edit();
		if (savedInstanceState == null) {
			String notifyflg = "";
			try{
				 notifyflg = getIntent().getStringExtra("notify");
			}
			catch(Exception e) {
				e.printStackTrace();	
			}
			boolean notifyFlag = false;
			// Any non-empty notify extra, whatever its text, counts as set; a missing extra gives
			// null and leaves the flag false. Only the dashboard fragment receives the flag.
			if(null!=notifyflg && notifyflg.length()>0)
				notifyFlag=true;
					
			// Only the three launch types below add a fragment; any other value leaves the
			// container empty.
			String launchType = getIntent().getStringExtra("launchType");
			if(launchType.equals("changepassword")){
				// A SimpleDotForm for DOT_FORM_1 with empty post values and maps, put on the back
				// stack under a time-stamp name.
				setActionBarHyphenCase(activity);
				SimpleDotForm changePasswordDotForm = null;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("FORM_ID", "DOT_FORM_1");
				DotFormPost dotFormPost = new DotFormPost(); 
				changePasswordDotForm = new SimpleDotForm(dotFormPost,new HashMap<String, Object>(),new HashMap<String, Object>(), map);
				activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container,changePasswordDotForm).addToBackStack(System.currentTimeMillis()+"").commit();	
			
			}
			else if(launchType.equals("menu_screen")){
				// Here the menu list itself is the first back-stack entry, tagged "MainMenu" like
				// the dashboard in the normal path.
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getDimensions(activity);
				setActionBarHyphenCase(activity);
				menuList = createMenuStructure();
				ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getMenuDetail();

				MenuListFragment fragment = new MenuListFragment();
				activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container,fragment,"MainMenu").addToBackStack("MenuScreen").commit();
			}
			else if(launchType.equals("normal")){
				// keep the orientation fixed at application startup
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getDimensions(activity);
				setActionBarHyphenCase(activity);
				menuList = createMenuStructure();
				// The server's menu map from the stored login response feeds the dashboard, while
				// createMenuStructure builds the drawer list from the same map.
				HashMap<Integer, HashMap> dashBoardMenu=null;
				dashBoardMenu=ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getMenuDetail();

				BannerMenuScreen fragment = new BannerMenuScreen(dashBoardMenu,"SITI NETWORKS",notifyFlag,true);
				// drawer menu first, so its container is the drawer's mainLayout and not the dashboard's
				activity.getSupportFragmentManager().beginTransaction().add(R.id.mainLayout,new MenuListFragment()).commit();
				// The dashboard is the only back-stack entry at this point, which is why
				// onBackPressed treats a count of one as the dashboard in single-pane layouts.
				activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container,fragment,"MainMenu").addToBackStack("MenuScreen").commit();
			}
		}
	}

	/**
	 * Stores the welcome notification once: welcomeFlag defaults to true when absent and is
	 * written false right after the message is stored, so later launches skip it until the
	 * preference is cleared.
	 */
	void addFirstTimeWelcomeMessage(Context context){
		SharedPreferences preferences = activity.getSharedPreferences(
				"XmwNotificationsPref", Context.MODE_PRIVATE);
		
		boolean flag = preferences.getBoolean("welcomeFlag", true);
		if(flag){
			NotificationHandlingUtils.storeWelcomeMessgae(context);
			//Save false in preferences
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("welcomeFlag", false);
			// commit writes synchronously, so the flag is saved before onCreate goes on.
			editor.commit();

		}
	}



	@Override
	public void onResume() {
		super.onResume();
		try
		{
			// re-login automatically at most once an hour when "keep signed in" is set
			if(prefs.getString("Keep_Signin", "").equals("YES"))
			{
				// c is now and c1 becomes the stored last auto-login time; the format keeps only
				// minutes, so a login at 10:00 and a resume at 10:59 give 3,540,000 ms, under the
				// 3,600,000 ms limit, and nothing is sent, while 11:01 passes. The second test
				// also needs the stored time to lie in the past.
				Calendar c = Calendar.getInstance();
	              SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
	              Calendar c1 = Calendar.getInstance();
		          String strDate=prefs.getString("Last_Auto_Login", "");
		          uName=prefs.getString("uname", "");
		          pWord=prefs.getString("pwd", "");
		          // An empty or unparsable Last_Auto_Login makes parse throw; the catch below then
		          // skips the whole re-login.
		          c1.setTime(sdf.parse(strDate));
		          long difference=(c.getTimeInMillis()-c1.getTimeInMillis());
		          if((difference > (1000 * 60)*60) && (c.getTimeInMillis() > c1.getTimeInMillis()))
		          {
		          // The new time is saved before the request is sent, so another resume within the
		          // hour will not send again even if this login fails.
		          edit.putString("Last_Auto_Login", sdf.format(c.getTime()));
  				  edit.commit();
  				  TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	  	       		ClientUserLogin clientLogin = new ClientUserLogin(); 
	  	       		// The demo account switches the static service URLs to the demo base and logs
	  	       		// in under a fixed account name instead of the stored one; any other name uses
	  	       		// the production base. Both branches rebuild the feed and product-search URLs
	  	       		// from the chosen base, and since these fields are static, later requests
	  	       		// elsewhere use them too.
	  	       		if(uName.equalsIgnoreCase("demouser"))
					{
			  	       		XmwcsConstant.SERVICE_URL_BASE_CONTEXT =XmwcsConstant.DEMOUSER_URL_BASE_CONTEXT;

			  	       		XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT+"/feed";
			  	       		XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT+"/productsearch";
	  	       		clientLogin.setUserName("CTA0017");
					Log.v("Debug", "demouser");	
					}	
				else
					{
					XmwcsConstant.SERVICE_URL_BASE_CONTEXT = XmwcsConstant.PRODUSER_URL_BASE_CONTEXT;
			  	   	XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT+"/feed";
			  	   	XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT+"/productsearch";
				clientLogin.setUserName(uName);
					}
	  				// Password, module id, language and device details are filled the same way for
	  				// both accounts; the device map carries a device id from XmwUtils and the
	  				// build's product name.
	  				clientLogin.setPassword(pWord);
	  	       		clientLogin.setModuleId("sitibroadband");
					clientLogin.setLanguage("en");
					HashMap<String, String> deviceInfoMap = new HashMap<>();
					deviceInfoMap.put("DEVICE_MODEL", "Android");
					deviceInfoMap.put("IMEI", XmwUtils.getSomeDeviceId(activity));
					deviceInfoMap.put("DEVICE_DETAIL", android.os.Build.PRODUCT);
					clientLogin.setDeviceInfoMap(deviceInfoMap);
					// The login object is stored in the shared client state, and the send reads it
					// back from there after the session id is reset; it goes to SERVICE_URL under
					// the FOR_LOGIN key with replies to handler.
					ClientVariable.getInstance(ClientVariable.currentModuleContext()).setCLIENT_USER_LOGIN(clientLogin);
					
		   			NetworkUtilites.resetNorbetixSessionId("");
		   			ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_LOGIN", ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN(), activity, XmwcsConstant.SERVICE_URL, handler);
		          }
			}	
		}
		catch(Exception e)
        {
        	e.printStackTrace();
        }
		
	}
	
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
             
        }
    };
	
	/**
	 * Two-pane layouts show only the logout and refresh buttons; single-pane ones also show
	 * humberg_menu. onBackPressed calls this when a pop brings the first screen back.
	 */
	public void showMenu(){
		if (getResources().getBoolean(R.bool.has_two_panes)) {
			if(linear_logout!=null)
				linear_logout.setVisibility(View.VISIBLE);
		if(linear_refresh!=null)
			linear_refresh.setVisibility(View.VISIBLE);
		}else{
			if(humberg_menu!=null)
				humberg_menu.setVisibility(View.VISIBLE);
			if(linear_logout!=null)
				linear_logout.setVisibility(View.VISIBLE);
			if(linear_refresh!=null)
				linear_refresh.setVisibility(View.VISIBLE);
		}	
	}
	/**
	 * Hides all three buttons in either layout; getFormSubType calls it before opening a form over
	 * the menu.
	 */
	public void hideMenu(){
		if(humberg_menu!=null)
			humberg_menu.setVisibility(View.GONE);
		if(linear_logout!=null)
			linear_logout.setVisibility(View.GONE);
		if(linear_refresh!=null)
			linear_refresh.setVisibility(View.GONE);
	}
	
	/**
	 * Builds the drawer list: the two local entries, points accumulation then notifications,
	 * always come first, then one MenuObject per server menu entry in the key order
	 * sortHashtableKey returns. A server map with three entries thus gives five items.
	 */
	ArrayList<MenuObject> createMenuStructure() {
		HashMap<Integer, HashMap> dashBoard=null;
		dashBoard=ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getMenuDetail();
		
		ArrayList<MenuObject> tempMenuList = new ArrayList<MenuObject>();
		//Sort HashTable
		ArrayList keyList = ClientConstants.XMW_UTIL.sortHashtableKey(dashBoard,1);
		
		//Local menu entry for Points Accumulation
		MenuObject dummy= new MenuObject();
		dummy.setMenuName("Points Accumulation");
		dummy.setForm_Id("LOCAL_MENU_POINTS");
		dummy.setFormType("LOCAL_MENU_POINTS");
		dummy.setModule("sitibroadband");
		dummy.setChildMenus(new ArrayList<MenuObject>());
		tempMenuList.add(dummy);
		
		//Local menu entry for notifications
		MenuObject dummy1= new MenuObject();
		dummy1.setMenuName("Notifications");
		dummy1.setForm_Id("LOCAL_NOTIFICATION");
		dummy1.setFormType("LOCAL_NOTIFICATION");
		dummy1.setModule("sitibroadband");
		dummy1.setChildMenus(new ArrayList<MenuObject>());
		tempMenuList.add(dummy1); 
		
		//iterate keyList
		Iterator itr = keyList.iterator();
		while (itr.hasNext()) {
			// Each value is the raw map for one menu, handed whole to the MenuObject constructor.
			HashMap valueMap = (HashMap) dashBoard.get(itr.next());
			MenuObject tempmenu = new MenuObject(valueMap);
				tempMenuList.add(tempmenu);
		}
		return tempMenuList;
	}
	
	/**
	 * Stores the shorter side as scrWidth and the longer as scrHeight; a 1920 by 1080 landscape
	 * display gives scrWidth 1080 and scrHeight 1920, the same as in portrait. Equal sides take
	 * the else branch and give the same values.
	 */
	public void getDimensions(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth_px = dm.widthPixels;
		int screenHeight_px = dm.heightPixels;
		
		if(screenWidth_px < screenHeight_px )
		{
			scrWidth=screenWidth_px;
			scrHeight = screenHeight_px;
		}
		else
		{
			scrWidth=screenHeight_px;
			scrHeight =screenWidth_px;

		}
	}

	/**
	 * Gives the drawer panel five-sevenths of scrWidth, pinned to the right edge: a 1080-pixel
	 * width yields (int) 771.4 = 771 pixels. scrWidth must be measured first, or the last stored
	 * value (0.0 before any measure) is used.
	 */
	@SuppressLint("NewApi")
	public void setActionBarHyphenCase(XMWActivity activity) {
		try {
			DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams((int)(((scrWidth*5.0/7.0))),
		            LayoutParams.MATCH_PARENT);
		   params.gravity = Gravity.RIGHT;

		// Only single-pane layouts resize mainLayout into the drawer panel; two-pane layouts keep
		// the params it was inflated with.
		if (!getResources().getBoolean(R.bool.has_two_panes)) {

		    XMWLinearLayout myLayout= (XMWLinearLayout)activity.findViewById(R.id.mainLayout);
		    myLayout.setLayoutParams(params);
		}
		// The standard home button, logo and title are all turned off and replaced by the custom
		// view, which fills the bar's full width and height.
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		ActionBar.LayoutParams params1 = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View v1 = activity.getLayoutInflater().inflate(R.layout.xmw_action_bar_hyphen_case, null);
		activity.getSupportActionBar().setCustomView(v1, params1);
		activity.getSupportActionBar().setDisplayShowHomeEnabled(false); // disable the button
		activity.getSupportActionBar().setDisplayUseLogoEnabled(false);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// LOCKED_CLOSED stops the user opening the drawer by swiping; code can still open it.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		catch(Exception e)
		{
			// Any failure here, such as a missing view, skips the remaining setup steps without
			// stopping the activity.
			e.printStackTrace();
		}
	}
	
	
	 /**
     * Depending on the formSubType of the DotForm this opens the
     * correct form fragment.
     * @param menuObject
     * @param actualPostValues
     * @param parentFormPost
     * @param parentParamsMap
     */
    private void getFormSubType(MenuObject menuObject,DotFormPost actualPostValues,HashMap<String,Object> parentFormPost,HashMap<String,Object> parentParamsMap) {
    	// Null arguments are replaced with empty ones, so the form constructors always get
    	// non-null maps and post values.
    	if(parentFormPost == null)
    		parentFormPost =  new HashMap<String, Object>();
    	if(parentParamsMap == null)
     		parentParamsMap =  new HashMap<String, Object>(); 
    	if(actualPostValues == null)
    		actualPostValues =new DotFormPost();
    	String dotFormId = menuObject.getForm_Id();
		// The form definition comes from the shared DOT_FORM_MAP by the menu's form id; its
		// subtype picks the fragment.
		DotForm formObj = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);
		Log.v("Debug", "dotFormId: "+dotFormId);
		// Four subtypes share the generic factory, ADD_ROW gets its own fragment, and any other
		// subtype opens nothing. Each transaction slides in from below and gets a unique
		// time-stamp back-stack name.
		if (formObj.getFormSubType().equals("SIMPLE") || formObj.getFormSubType().equals("CHANGE_PASSWORD") || formObj.getFormSubType().equals("SIMPLEADDROW") || formObj.getFormSubType().equals("SIMPLEADDROW_SAMEFORM")){
			hideMenu();
			XMWFragment simpleDotForm = ClientConstants.getClassNameForForm(dotFormId, actualPostValues,parentFormPost,parentParamsMap,(HashMap)menuObject.getAttachedData(),activity);
			activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_up).add(R.id.menu_detail_container,simpleDotForm).addToBackStack(System.currentTimeMillis()+"").commit();
		}
		else if (formObj.getFormSubType().equals("ADD_ROW")){
			hideMenu();
			AddRowDotForm form = new AddRowDotForm(actualPostValues,parentFormPost,parentParamsMap,(HashMap)menuObject.getAttachedData());
			activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_up).add(R.id.menu_detail_container,form).addToBackStack(System.currentTimeMillis()+"").commit();
		}
    }

		/**
		 * counter is read before super pops, so it is the number of entries present at the press,
		 * not after it.
		 */
		@Override
		public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int counter = fm.getBackStackEntryCount();
        
        // Two-pane: a count of two raises the confirm dialog; any other count pops one entry, and
        // a count of three, leaving two, restores the menu buttons.
        if (getResources().getBoolean(R.bool.has_two_panes)) {
        	activity.getSupportActionBar().setTitle("SITI NETWORKS");
        	if(counter==2)
        		ClientConstants.XMW_UTIL.showDialog(getResources().getString(R.string.on_back_from_dashboard),activity,"onback");
        	else {
        		super.onBackPressed();
        		if (counter==3) {
        			showMenu();
				}

    			tv=(TextView)findViewById(R.id.txt_header);
    			if(tv!=null)
    				tv.setText("SITI NETWORKS");
        	}
		}else {
		// Single-pane with one entry, the dashboard in the normal launch: Keep_Signin set to YES
		// lets the system handle the press, otherwise the confirm dialog is shown; a null prefs
		// does nothing.
		if(counter==1){
		 if(prefs!=null)
			{
			if(prefs.getString("Keep_Signin", "").equals("YES"))
			{
				super.onBackPressed();
			}
			else
			{
				ClientConstants.XMW_UTIL.showDialog(getResources().getString(R.string.on_back_from_dashboard),activity,"onback");
			}
			}
		}
		else{
			// A count of two leaves just the first screen after this pop, so its menu buttons
			// return; the header is then reset to the fixed title.
			super.onBackPressed();
			if (counter==2) {
				showMenu();
			}
			tv=(TextView)findViewById(R.id.txt_header);
			if(tv!=null)
				tv.setText("SITI NETWORKS");
			// With more than one entry still open, the first SimpleDotReportListView that needs a
			// refresh is reloaded and the method returns at once, skipping the feedback-form
			// cleanup below.
			if(fm.getBackStackEntryCount() >1) {
				fm.getBackStackEntryAt(fm.getBackStackEntryCount()-1);
				Iterator<Fragment> it = fm.getFragments().iterator(); 
				while(it.hasNext()) { 
					Fragment f = (Fragment) it.next();
					if(f instanceof SimpleDotReportListView) {
						SimpleDotReportListView simpleDotReportListView = (SimpleDotReportListView) f;
						if(simpleDotReportListView!=null)
							if(simpleDotReportListView.isNeedRefresh()){
								simpleDotReportListView.refreshReport();
								return;
							}
					}
				}
			}
			// Every attached fragment is scanned, not only the top one.
			Iterator<Fragment> it = fm.getFragments().iterator(); 
			while(it.hasNext()) { 
				Fragment f = (Fragment) it.next();
				//Remove the feedback form when leaving it
				if(f instanceof SimpleDotForm){
					SimpleDotForm sf = (SimpleDotForm) f;
					if (sf.getDotFormId().equals("DOT_FORM_31")){
						fm.beginTransaction().remove(sf).commit();
					}
				}
			}
		}
		}
    }
		
		 /**
		  * Runs only for changes the manifest lets the activity handle itself; it just toasts the
		  * new orientation, and other orientation values show nothing.
		  */
		 @Override
		 public void onConfigurationChanged(Configuration newConfig) {
		  super.onConfigurationChanged(newConfig); 
		  if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
		   Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
		  } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
		   Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
		  }
		 }

/**
 * Codes 1001, 1002 and 1003 only log whether contacts, location or storage was granted; code 3
 * also hands a storage grant to the fragment tagged Feedback_V2. Only the first result is checked,
 * an empty result array, as on a cancelled request, counts as denied, and unknown codes do
 * nothing.
 */
@Override
public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.e("MainFragmentActivity","onRequestPermissionsResult");
	      switch (requestCode) {
		  case 1001: {
			if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.d("PERMISSIONS", "Permissions Granted for Contacts");
			}else{
			Log.d("PERMISSIONS", "Permissions Not Given for Contacts");
			}
			return;
		  }
		  case 1002: {
			if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.d("PERMISSIONS", "Permissions Granted for Location");
			}else{
			Log.d("PERMISSIONS", "Permissions Not Given for Location");
			}
			return;
		  }
		  case 1003: {	
			if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.d("PERMISSIONS", "Permissions Granted for Storage");
			}else{
			Log.d("PERMISSIONS", "Permissions Not Given for Storage");
			}	
			return;
		  }
		  
		  case 3: {	
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.d("PERMISSIONS", "Permissions Granted for Storage");
				Fragment fragment = getSupportFragmentManager().findFragmentByTag("Feedback_V2");
				((Feedback_V2)fragment).getIntentFromOnRequestPermissionsResult(requestCode);
				}else{
				Log.d("PERMISSIONS", "Permissions Not Given for Storage");
				}	
				return;
			  }
		}
	} 
	/**
	 * The dialog is shown before the image arrives, with imageName as caption; loadImageUrl then
	 * blocks the calling thread until the download ends, and the close icon dismisses the dialog.
	 */
	public void showAlertDialog(String imageName, String imageURL) {
	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	    LayoutInflater inflater = getLayoutInflater();
	    View alertLayout = inflater.inflate(R.layout.custom_alert_dialog, null);
	    alertDialogBuilder.setView(alertLayout);
	    ImageView imageView = (ImageView)alertLayout.findViewById(R.id.image);
	    ImageView imgClose = (ImageView)alertLayout.findViewById(R.id.close);
	    TextView textView = (TextView)alertLayout.findViewById(R.id.text);
	    textView.setText(imageName);
	    Typeface font = XmwUtils.getFont(activity, 2);
	    textView.setTypeface(font);
	    final AlertDialog dialog = alertDialogBuilder.create();
	    dialog.show();

	    loadImageUrl(imageView, imageURL);
	    imgClose.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v)
	        {
	            //close alert dialog
	            dialog.dismiss();
	        }
	    });
	}

	/**
	 * Downloads and decodes synchronously on the caller's thread. A malformed URL leaves newurl
	 * null so no download is tried; that case, a failed read and an undecodable stream all end
	 * with a null bitmap, which clears the view.
	 */
	public void loadImageUrl(ImageView imageView, String url) {
	    Bitmap bitmap = null;
	    URL newurl = null;
	    try {
	        newurl = new URL(url);
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    }
	    try {
	        if (newurl != null)
	            bitmap = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    imageView.setImageBitmap(bitmap);
	}
	
	/**
	 * Does nothing without a network connection. Otherwise posts the incentive request to
	 * URL_TRACK_LOCATION; on a SUCCESS status it reads incentivename and bannerurl from
	 * responseData and passes them to showAlertDialog, with Volley delivering onResponse on the
	 * main thread. A missing key throws JSONException, which is caught, so no dialog appears.
	 */
	void checkIncentivePopup() {
		if (CheckNetworkConnection.NetworkConnection(getApplicationContext())) {
			JSONObject jsonRequest = createIncentiveJson();
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
					XmwcsConstant.URL_TRACK_LOCATION,
					jsonRequest, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
		            Log.e("Locnrecev - oneResponse", "onResponse = " + response.toString());
		            try {
						if (response.getString("status").equals("SUCCESS")) {
							JSONObject obj = response.getJSONObject("responseData");
							String imgNmae = obj.getString("incentivename");
							String imgUrl = obj.getString("bannerurl");
							showAlertDialog(imgNmae, imgUrl);
		                }
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        }
		    }, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
		        }
		    });
			// 60000 ms timeout with zero retries, so a slow request fails once after a minute
			// instead of being repeated; the tag records when the request was built.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
					0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			jsonObjectRequest.setTag(new Date());
			VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
		}
	}

	/**
	 * Builds a body shaped like
	 * {"opcode":"sfaincentive","authToken":token,"data":{"requestType":"banner"}}, with the token
	 * read from SharedPrefMedi.
	 */
	public JSONObject createIncentiveJson() {
		SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
		JSONObject jsonObject=new JSONObject();
		JSONObject dataObject = new JSONObject();
		try {
			jsonObject.put("opcode","sfaincentive");
			jsonObject.put("authToken", sharedPrefMedi.getAuthToken(AppController.getContext()));
			dataObject.put("requestType", "banner");
			jsonObject.put("data", dataObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A fragment's request (its index above the low 16 bits) was handed to that fragment by super.
		if ((requestCode >> 16) != 0) return;

		Log.e("MainFragmentactivity","onActivityResult");

		// RESULT_OK hands the request code and intent to the fragment tagged Feedback_V2; a cancel
		// or any other result only shows a toast, and the fragment is not told.
		if (resultCode == RESULT_OK) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("Feedback_V2");
			((Feedback_V2)fragment).getIntentFromOnActivityResult(requestCode,data);
		}
		else if (resultCode == RESULT_CANCELED) {
			// user cancelled Image capture
			Toast.makeText(getApplicationContext(),
					"User cancelled image capture", Toast.LENGTH_SHORT)
					.show();
		}
		else {
			// failed to capture image
			Toast.makeText(getApplicationContext(),
					"Sorry! Failed to capture image", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
