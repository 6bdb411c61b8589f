package com.norbetix.xmw.app;

import android.app.Application;
import android.content.Context;

import com.norbetix.xmw.componentDraw.MenuObject;

import java.io.File;

/**
 * The application object. It keeps the application context for code that has no activity at hand
 * and the app's folder on external storage.
 */
public class AppController extends Application {

	private static AppController mInstance;

	/**
	 * The app's folder on external storage, or null when there is none.
	 */
	public static File extStorageAppBasePath;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		extStorageAppBasePath = getExternalFilesDir(null);
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public static Context getContext() {
		return mInstance.getApplicationContext();
	}

	/**
	 * Called after mo was written to the fifth and sixth tiles ("Dashboard" prefs pos_5 and pos_6).
	 * No screen here draws those tiles, so there is nothing to refresh.
	 */
	public void updateFavoriteMenu(MenuObject mo) {
	}
}
