/*
 * Builds the navigation drawer's expandable menu from the current module's login menu details,
 * puts a fixed notifications entry first, and turns taps on entries into screens or actions.
 * addDrawerItems runs from onCreateView: it builds menuList with createMenuStructure, passes it
 * and the JSON from the menu.txt asset to the adapter, and adds listeners that index back into the
 * same menuList. A tap first goes through addMenuNameFifthAndSixthTile, which records the two most
 * recent picks in preferences, and then through handleButtonClick, which acts on the entry's form
 * type. The form and report branches trim the back stack with removeFragmentonMenuClick before
 * their fragment is added to menu_detail_container.
 */
package com.norbetix.xmw.viewDraw;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;

import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.MenuObject;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.selrator.mysiti.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuListFragment extends Fragment {

	/**
	 * Static, so every instance of this fragment shares one adapter and one list view; the expand
	 * listener reaches the list through this field.
	 */
	static ExpandableListAdapter listAdapter;
	static ExpandableListView expListView;
	ImageView humberg_menu ;
	public static double scrHeight, scrWidth;
	/**
	 * Starts true and is never changed in this class, so the LOCAL_NOTIFICATION branch depends
	 * only on ClientConstants.isNotificationsButtonShown.
	 */
	boolean notify = true;
	boolean isMainMenu = false;
	String header = "";

	/**
	 * Group positions in the list view are indexes into this list, and index 0 is always the
	 * notifications entry added by createMenuStructure.
	 */
	ArrayList<MenuObject> menuList;
	JSONObject menuJsonObject;
	JSONArray jsonArraymenu;
	XMWActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host must be a MainFragmentActivity; any other activity makes this cast throw
		// ClassCastException.
		activity = (MainFragmentActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.xmw_view_menulistfragment,
				container, false);

		// Must be assigned before addDrawerItems, which sets the adapter and listeners on it.
		expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
		addDrawerItems(activity);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Returns the notifications entry followed by one MenuObject per login menu entry in the order
	 * sortHashtableKey gives, so three menu entries produce a list of four.
	 */
	ArrayList<MenuObject> createMenuStructure() {
		HashMap<Integer, HashMap> value = ClientVariable.getInstance(
				ClientVariable.currentModuleContext())
				.getCLIENT_LOGIN_RESPONSE().getMenuDetail();
		ArrayList<MenuObject> cmSortedList = new ArrayList<MenuObject>();

		ArrayList sortedKeys = ClientConstants.XMW_UTIL.sortHashtableKey(value,
				1);

		// local notifications entry always comes first
		MenuObject mo = new MenuObject();
		mo.setMenuName("Notifications");
		mo.setForm_Id("LOCAL_NOTIFICATION");
		mo.setFormType("LOCAL_NOTIFICATION");
		mo.setModule("sitibroadband");
		mo.setChildMenus(new ArrayList<MenuObject>());
		cmSortedList.add(mo);

		for (Iterator iterator = sortedKeys.iterator(); iterator.hasNext();) {
			Object sortedkey = iterator.next();
			// Each entry's map is passed whole to MenuObject, which builds the entry and its child
			// menus from it.
			HashMap<String, Object> rr = value.get(sortedkey);

			mo = new MenuObject(rr);
			cmSortedList.add(mo);

		}
		return cmSortedList;
	}

	// Drawer Item click listeners
	public void addDrawerItems(XMWActivity activity) {
		menuList = createMenuStructure();
		try {
			// If the asset can't be read, readFileFromAssets returns an empty or partial string,
			// the JSONObject constructor throws, and the catch below leaves menuJsonObject as it
			// was, which is null on the first call.
			String s = readFileFromAssets("menu.txt");
			menuJsonObject = new JSONObject(s);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The adapter is rebuilt from the fresh menuList on every call, so listener positions and
		// adapter rows stay in step.
		listAdapter = new ExpandableListAdapter(activity, menuList,
				menuJsonObject);
		expListView.setAdapter(listAdapter);

		expListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				MenuObject go = menuList.get(groupPosition);

				// A group with children returns false so the list expands it as usual; a group
				// without children acts as a menu item and is also handled before returning false.
				if (go.getChildMenus().size() > 0) {
					return false;
				} else {

					addMenuNameFifthAndSixthTile(go);
					handleButtonClick(go);
					return false;
				}
			}
		});

		expListView
				.setOnGroupCollapseListener(new OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {
					}
				});

		expListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				MenuObject parentGo = menuList.get(groupPosition);
				// Assumes the adapter shows each group's children in the same order as
				// getChildMenus.
				MenuObject go = (MenuObject) parentGo.getChildMenus().get(childPosition);
				
				addMenuNameFifthAndSixthTile(go);
				
				handleButtonClick(go);
				return false;
			}
		});

		expListView.setOnGroupExpandListener(new OnGroupExpandListener() {

			// Held inside this listener and starting at -1, meaning no group has been expanded
			// yet.
			int previousGroup = -1;

			@Override
			public void onGroupExpand(int groupPosition) {
				// keep only one group expanded at a time
				if (groupPosition != previousGroup)
					expListView.collapseGroup(previousGroup);
				previousGroup = groupPosition;
			}
		});

	}

	/**
	 * A null entry is ignored; a non-null entry must have a non-null form type, because equals is
	 * called on it. Types that match no branch do nothing.
	 */
	public void handleButtonClick(MenuObject mo) {

		if (mo != null) {

			String docType = mo.getFormType();

			Log.v("Debug", "docType: " + docType);

			if (docType.equals("SUBMIT".toString())
					|| docType.equals("VIEW".toString())) {

				// The back stack is trimmed to two entries before the form is added, so the new
				// form sits right above them.
				removeFragmentonMenuClick();
				getFormSubType(mo, null, null, null);
				((MainFragmentActivity) activity).hideMenu();

			} else if (docType.equals("VIEW_DIRECT")) {

				// generate the report directly from the menu; the form id
				// holds "adapterId$adapterType"
				String form_Id = mo.getForm_Id();

				// The form id must contain "$"; for example "R12$LIST" gives adapterId "R12" and
				// adapterType "LIST".
				String adapterId = form_Id.substring(0, form_Id.indexOf("$"));
				String adapterType = form_Id.substring(form_Id.indexOf("$") + 1);

				final DotFormPost dotFormPost = new DotFormPost();
				dotFormPost.setAdapterId(adapterId);
				dotFormPost.setAdapterType(adapterType);
				dotFormPost.setModuleId(ClientVariable.currentModuleContext());
				// The adapter id is also used as the document id of the request.
				dotFormPost.setDocId(adapterId);

				Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {

						// Only messages with what equal to 1 are handled; the report fragment is
						// built from the response and added above the current screens.
						if (msg.what == 1) {

							NetworkHelperImpl nHImpl = (NetworkHelperImpl) msg.obj;
							ReportPostResponse reportResponse = (ReportPostResponse) nHImpl
									.getResponseData();

							HashMap<String, Object> updatedMasterData = new HashMap();
							HashMap<String, Object> keyAdapterMap = new HashMap();

							XMWFragment classNameForReport = ClientConstants
									.getClassNameForReport(
											dotFormPost.getAdapterId(),
											dotFormPost, updatedMasterData,
											keyAdapterMap, reportResponse,
											activity);

							FragmentTransaction trasation = activity
									.getSupportFragmentManager()
									.beginTransaction();
							trasation
									.setCustomAnimations(
											R.anim.slide_in_up,
											R.anim.slide_out_up)
									.add(R.id.menu_detail_container,
											classNameForReport)
									.addToBackStack(
											"" + System.currentTimeMillis())
									.commit();
						}
					}
				};
				// The request is sent under the "FOR_REPORT" type, and the result comes back
				// through the handler above.
				ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
						"FOR_REPORT", dotFormPost, activity,
						XmwcsConstant.SERVICE_URL, handler);

				removeFragmentonMenuClick();
				((MainFragmentActivity) activity).hideMenu();

			} else if (docType.equals("VIEW_DIRECT_EDIT")) {

				// generate the report directly from the menu; the form id
				// holds "adapterId$adapterType"
				String form_Id = mo.getForm_Id();

				String adapterId = form_Id.substring(0, form_Id.indexOf("$"));
				String adapterType = form_Id.substring(form_Id.indexOf("$") + 1);

				// Builds the same request and handler as the VIEW_DIRECT branch, with the form id
				// split the same way at "$".
				final DotFormPost dotFormPost = new DotFormPost();
				dotFormPost.setAdapterId(adapterId);
				dotFormPost.setAdapterType(adapterType);
				dotFormPost.setModuleId(ClientVariable.currentModuleContext());
				dotFormPost.setDocId(adapterId);

				Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {

						if (msg.what == 1) {

							NetworkHelperImpl nHImpl = (NetworkHelperImpl) msg.obj;
							ReportPostResponse reportResponse = (ReportPostResponse) nHImpl
									.getResponseData();

							HashMap<String, Object> updatedMasterData = new HashMap();
							HashMap<String, Object> keyAdapterMap = new HashMap();
							XMWFragment classNameForReport = ClientConstants
									.getClassNameForReport(
											dotFormPost.getAdapterId(),
											dotFormPost, updatedMasterData,
											keyAdapterMap, reportResponse,
											activity);

							FragmentTransaction trasation = activity
									.getSupportFragmentManager()
									.beginTransaction();
							trasation
									.setCustomAnimations(
											R.anim.slide_in_up,
											R.anim.slide_out_up)
									.add(R.id.menu_detail_container,
											classNameForReport)
									.addToBackStack(
											"" + System.currentTimeMillis())
									.commit();
						}
					}
				};

				ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
						"FOR_REPORT", dotFormPost, activity,
						XmwcsConstant.SERVICE_URL, handler);

				removeFragmentonMenuClick();
				((MainFragmentActivity) activity).hideMenu();
			} else if (docType.equals("URL_LAUNCH".toString())) {
				// the form id is the key of the page URL in the master data
				String form_Id = mo.getForm_Id();
				Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + form_Id);

				// The form id is a key into the module's master data, and the value stored under
				// it is used as the page URL.
				String pageURL = (String) ClientVariable.getInstance(
						ClientVariable.currentModuleContext())
						.getCLIENT_MASTERDETAIL().getMasterData().get(form_Id);

				// open the page URL in a viewer activity
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(pageURL));
				activity.startActivity(intent);

				removeFragmentonMenuClick();
				((MainFragmentActivity) activity).hideMenu();
			} else if (docType.equals("EMAIL_LAUNCH".toString())) {
				String form_Id = mo.getForm_Id();
				Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + form_Id);

				String email = (String) ClientVariable.getInstance(
						ClientVariable.currentModuleContext())
						.getCLIENT_MASTERDETAIL().getMasterData().get(form_Id);
				String[] emailSplit = email.split(",");

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, emailSplit);
				// If no app can handle the chooser, the exception is ignored and the back stack is
				// still trimmed below.
				try {
					activity.startActivity(Intent.createChooser(intent,
							"Choose an Email client :"));
				} catch (ActivityNotFoundException e) {

				}

				removeFragmentonMenuClick();
			}

			else if (docType.equals("CONTENT_FORM".toString())) {
				// content forms are not opened from the menu
			} else if (docType.equals("LOGOUT".toString())) {
				// Logout only shows the confirmation dialog with the "logout" tag; the back stack
				// and menu are left as they are.
				ClientConstants.XMW_UTIL.showDialog(getResources().getString(
						R.string.logout_message), activity,
						"logout");
			} else if (docType.equals("LOCAL_NOTIFICATION")) {
				((MainFragmentActivity) activity).hideMenu();

				// The notification list is added above the current screens without trimming the
				// back stack first.
				if (ClientConstants.isNotificationsButtonShown && notify) {
					activity.getSharedPreferences(
							"XmwNotificationsCountPref", 0);

					FragmentTransaction trasation;
					NotificationListingScreen notiScreen = new NotificationListingScreen();
					trasation = activity.getSupportFragmentManager()
							.beginTransaction();
					trasation
							.setCustomAnimations(R.anim.slide_in_up,
									R.anim.slide_out_up)
							.add(R.id.menu_detail_container, notiScreen)
							.addToBackStack("" + System.currentTimeMillis())
							.commit();

				}

			}

		}
	}

	/**
	 * Null arguments are replaced with an empty map or a new DotFormPost. The entry's form id must
	 * be a key in the module's DOT_FORM_MAP, or the lookup returns null and reading its subtype
	 * throws.
	 */
	private void getFormSubType(MenuObject mo, DotFormPost df,
			HashMap<String, Object> filterMap,
			HashMap<String, Object> locValues) {

		if (filterMap == null)
			filterMap = new HashMap<String, Object>();
		if (locValues == null)
			locValues = new HashMap<String, Object>();
		if (df == null)
			df = new DotFormPost();

		String dotFormId = mo.getForm_Id();

		DotForm dotForm = (DotForm) ClientVariable.getInstance(
				ClientVariable.currentModuleContext()).getDOT_FORM_MAP()
				.get(dotFormId);

		Log.v("Debug", "dotFormId: " + dotFormId);

		// SIMPLE, CHANGE_PASSWORD, SIMPLEADDROW and SIMPLEADDROW_SAMEFORM all open a
		// SimpleDotForm, ADD_ROW opens an AddRowDotForm, and any other subtype opens nothing.
		if (dotForm.getFormSubType().equals(
				"SIMPLE".toString())
				|| dotForm.getFormSubType().equals(
						"CHANGE_PASSWORD".toString())
				|| dotForm.getFormSubType().equals(
						"SIMPLEADDROW".toString())
				|| dotForm
						.getFormSubType()
						.equals("SIMPLEADDROW_SAMEFORM"
								.toString())) {

			// The entry's attached data goes to the form together with the filter and location
			// maps.
			SimpleDotForm form = new SimpleDotForm(df, filterMap, locValues,
					(HashMap) mo.getAttachedData());

			activity
					.getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_up,
							R.anim.slide_out_up)
					.add(R.id.menu_detail_container, form)
					.addToBackStack("" + System.currentTimeMillis()).commit();

		} else if (dotForm.getFormSubType().equals(
				"ADD_ROW".toString())) {

			AddRowDotForm form = new AddRowDotForm(df, filterMap, locValues,
					(HashMap) mo.getAttachedData());

			activity
					.getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_up,
							R.anim.slide_out_up)
					.add(R.id.menu_detail_container, form)
					.addToBackStack("" + System.currentTimeMillis()).commit();

		}

	}

	/**
	 * Lines are joined with no separator, so a JSON file split over several lines still parses. On
	 * an IOException the text read so far is returned, which may be empty.
	 */
	public String readFileFromAssets(String fileName) {

		StringBuffer sb = new StringBuffer();

		BufferedReader is = null;
		try {
			is = new BufferedReader(new InputStreamReader(activity.getAssets()
					.open(fileName)));

			String line;

			while ((line = is.readLine()) != null) {

				sb.append(line);
			}

		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			// The reader is closed in finally, so it is released even after a read error.
			if (is != null)
				try {
					is.close();
				} catch (IOException e1) {

					e1.printStackTrace();
				}
		}

		return sb.toString();
	}

	/**
	 * Keeps the two most recently picked menu entries as JSON in "pos_5" (older) and "pos_6"
	 * (newer). Entries named Logout, Reports, My Details or Notifications, in any case, and
	 * entries with no name are skipped.
	 */
	public void addMenuNameFifthAndSixthTile(MenuObject mo) {

		if (mo.getMenuName() != null
				&& (!mo.getMenuName().equalsIgnoreCase("Logout"))
				&& (!mo.getMenuName().equalsIgnoreCase("Reports"))
				&& (!mo.getMenuName().equalsIgnoreCase("My Details"))
				&& (!mo.getMenuName().equalsIgnoreCase("Notifications"))
		) {

			SharedPreferences sp = activity.getSharedPreferences(
					"Dashboard", 0);
			SharedPreferences.Editor editor = sp.edit();

			String last = sp.getString("pos_5", "");
			String lastLast = sp.getString("pos_6", "");

			// Trace with picks A, B, C: A fills the empty pos_5; B differs from pos_5 and fills
			// pos_6; C differs from pos_6, so B moves to pos_5 and C goes into pos_6. Picking the
			// entry already in the newest filled slot changes nothing.
			if (last.equals("")) {
				editor.putString("pos_5", mo.toJson()
						.toString());
			} else if (lastLast.equals("")) {
				if (!((mo.toJson().toString()).equals(last))) {
					editor.putString("pos_6", mo.toJson()
							.toString());
				}
			} else if (!((mo.toJson().toString()).equals(lastLast))) {
				editor.putString("pos_5", lastLast);
				editor.putString("pos_6", mo.toJson()
						.toString());
			}
			// Committed even when no key was changed.
			editor.commit();
			
			// updating any change in fifth and sixth tile in menu
			AppController.getInstance().updateFavoriteMenu(mo);
		}

	}

	/**
	 * Pops every back stack entry above the first two; when there are two or fewer, nothing is
	 * popped.
	 */
	public void removeFragmentonMenuClick() {

		FragmentManager fm = activity.getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();

		// With five entries the loop runs for i = 2, 3 and 4, so it makes three pops and leaves
		// two entries.
		for (int i = 2; i < count; ++i) {
			fm.popBackStack();
		}

	}

}
