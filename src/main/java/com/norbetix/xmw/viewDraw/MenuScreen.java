/*
 * Draws one level of the menu as a header and a column of buttons, one for each menu entry in
 * sorted key order, with an optional notifications button added first. With no map from the
 * constructor, it uses the current module's top-level menu from the login response. A button whose
 * entry has a non-empty CHILD_MENU_DETAIL map adds a new MenuScreen for those children to the back
 * stack, so every nested level is drawn by this same class. Each time its view is created it also
 * checks the GPS provider and offers the location settings screen when GPS is off.
 */
package com.norbetix.xmw.viewDraw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MenuScreen extends Fragment {

	XMWActivity activity;
	/**
	 * Null means the top-level menu from the login response is loaded in inflateScreen.
	 */
	HashMap<Integer, HashMap> menuDetailMap = null;
	String header = "";
	/**
	 * Both default to false, and submenus opened from this screen also pass false, so only a
	 * caller that passes true gets the notifications button or main-menu buttons.
	 */
	boolean notify = false;
	boolean isMainMenu = false;

	public MenuScreen() {
	}

	/**
	 * menuDetailMap must be non-null, because its size is logged here.
	 */
	public MenuScreen(HashMap<Integer, HashMap> menuDetailMap, String header,
			boolean notify, boolean isMainMenu) {
		this.header = header;
		this.menuDetailMap = menuDetailMap;
		this.notify = notify;
		this.isMainMenu = isMainMenu;

		Log.e("MenuScreen", "menuDetailMap size = " + menuDetailMap.size());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host activity must be an XMWActivity, or this cast throws.
		activity = (XMWActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layout comes from getLayoutResourceId, so a subclass can override it to supply another
		// layout with the same view ids.
		View view = inflater.inflate(getLayoutResourceId(), container, false);
		inflateScreen(view);

		LocationManager manager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);

		// Checked on every onCreateView, so coming back to this screen can show the alert again.
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// if gps provider not enable give alert
			showSettingsAlert();
		}

		return view;
	}

	private void inflateScreen(View view) {
		try {

			if (menuDetailMap == null) {
				menuDetailMap = ClientVariable.getInstance(
						ClientVariable.currentModuleContext())
						.getCLIENT_LOGIN_RESPONSE().getMenuDetail();
			}

			// header defaults to "", so the resource header is used only when the constructor is
			// given null.
			if (header == null) {
				header = getResources().getString(R.string.menu_scr_header);
			}
			final XMWLinearLayout mainLayout = (XMWLinearLayout) view
					.findViewById(R.id.mainLayout);

			XMWLinearLayout headerLayout = (XMWLinearLayout) view
					.findViewById(R.id.headerLayout);
			ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout,
					header);

			if (ClientConstants.isNotificationsButtonShown && notify) {
				ClientConstants.COMPONET_DRAW.addButton(activity, mainLayout,
						null, "notify", false);
				final XMWButton notifications = (XMWButton) mainLayout
						.findViewWithTag("notify");

				SharedPreferences sp = activity.getSharedPreferences(
						"XmwNotificationsCountPref", 0);

				// A pending count above zero switches the label to the asterisk-marked form.
				if (sp.getInt("count", 0) == 0) {
					notifications.setText("SITI Updates");
				} else {
					notifications.setText(Html.fromHtml("*SITI Updates"));
				}

				notifications.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the label is reset here; the stored count in
						// XmwNotificationsCountPref is not changed.
						notifications.setText("SITI Updates");

						FragmentTransaction trasation;
						NotificationListingScreen notiScreen = new NotificationListingScreen();
						trasation = activity.getSupportFragmentManager()
								.beginTransaction();
						trasation
								.setCustomAnimations(R.anim.slide_in_up,
										R.anim.slide_out_up)
								.add(R.id.menu_detail_container, notiScreen)
								.addToBackStack(
										"" + System.currentTimeMillis())
								.commit();

					}
				});

			}

			// menu keys in sorted order
			ArrayList sortedKeys = ClientConstants.XMW_UTIL.sortHashtableKey(
					menuDetailMap, 1);

			// set button for each key

			for (Iterator iterator = sortedKeys.iterator(); iterator.hasNext();) {
				Object key = iterator.next();
				HashMap<String, Object> value = menuDetailMap.get(key);
				// Each entry gets a button, which is passed the entry's map, its key and the
				// main-menu flag.
				ClientConstants.COMPONET_DRAW.addButton(activity, mainLayout,
						value, (String) key, isMainMenu);

				Log.e("MenuScreen", "value =" + value.toString());

				final HashMap<String, Object> childMenuMapObject = menuDetailMap
						.get(key);
				final HashMap<String, Object> childMenuDetail = (HashMap<String, Object>) childMenuMapObject
						.get("CHILD_MENU_DETAIL");

				// Entries without children keep whatever click behaviour addButton gave their
				// button.
				if (childMenuDetail != null && childMenuDetail.size() > 0) {

					ArrayList sortedKeyNew = ClientConstants.XMW_UTIL
							.sortHashtableKey(childMenuDetail, 1);

					if (sortedKeyNew != null && sortedKeyNew.size() > 0) {
						// Finds the button just added by using the key's string as its tag; if
						// none is found, getTag throws and the catch below stops drawing the
						// remaining entries.
						XMWButton button = (XMWButton) mainLayout
								.findViewWithTag(key.toString());

						Log.e("MenuScreen", "tag button =" + button.getTag());

						final String menuName = (String) childMenuMapObject
								.get("MENU_NAME");

						// a menu with children opens a sub menu screen
						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The child map is read again when the button is clicked, so the
								// click always uses the entry's current children.
								HashMap<Integer, HashMap> menuDetailNew = (HashMap<Integer, HashMap>) childMenuMapObject
										.get("CHILD_MENU_DETAIL");

								// The submenu's header is the parent's MENU_NAME, and it gets
								// neither the notifications button nor the main-menu flag.
								MenuScreen menuScreenNew = new MenuScreen(
										menuDetailNew, menuName, false, false);

								activity.getSupportFragmentManager()
										.beginTransaction()
										.setCustomAnimations(
												R.anim.slide_in_up,
												R.anim.slide_out_up)
										.setCustomAnimations(
												R.anim.slide_in_up,
												R.anim.slide_out_up)
										.add(R.id.menu_detail_container,
												menuScreenNew)
										.addToBackStack(
												"" + System.currentTimeMillis())
										.commit();

							}
						});

					}
				}

			}

		} catch (Exception e) {
			// Any exception while drawing stops the remaining buttons from being added, but the
			// partly built view is still returned.
			e.printStackTrace();
		}
	}

	/**
	 * Function to show settings alert dialog On pressing Settings button will
	 * launch Settings Options
	 * */
	public void showSettingsAlert() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

		// Setting Dialog Title
		alertDialog.setTitle("GPS Settings");

		// Setting Dialog Message
		alertDialog
				.setMessage("GPS is not enabled. Go to settings menu to enable it.");

		// On pressing Settings button
		alertDialog.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// Only opens the system location settings; GPS is checked again only when
						// a MenuScreen view is created.
						activity.startActivity(intent);
					}
				});

		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Public so that subclasses can override it with their own layout.
	 */
	public int getLayoutResourceId() {
		return R.layout.xmw_menu_screen;
	}

}
