package com.norbetix.xmw.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.norbetix.xmw.componentDraw.MenuObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The application object. It keeps the application context for code that has no activity at hand,
 * the app's folder on external storage, and the favourite menu entries (the fifth and sixth
 * dashboard tiles, kept in "Dashboard" prefs pos_5 and pos_6).
 */
public class AppController extends Application {

	private static AppController mInstance;

	/**
	 * The app's folder on external storage, or null when there is none.
	 */
	public static File extStorageAppBasePath;

	/**
	 * The menu entries stored in pos_5 and pos_6, in that order; empty slots are left out.
	 */
	private ArrayList<MenuObject> favoriteMenus = new ArrayList<MenuObject>();

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		extStorageAppBasePath = getExternalFilesDir(null);
		updateFavoriteMenu(null);
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public static Context getContext() {
		return mInstance.getApplicationContext();
	}

	/**
	 * Reloads the favourite entries from the "Dashboard" prefs, after mo was written there.
	 */
	public void updateFavoriteMenu(MenuObject mo) {
		SharedPreferences sp = getSharedPreferences("Dashboard", 0);
		ArrayList<MenuObject> menus = new ArrayList<MenuObject>();
		for (String key : new String[]{"pos_5", "pos_6"}) {
			String json = sp.getString(key, "");
			if (json.length() > 0) {
				try {
					menus.add(new MenuObject(new JSONObject(json)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		favoriteMenus = menus;
	}
}
