package com.norbetix.xmw.viewDraw;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.norbetix.xmw.constants.XmwcsConstant;

import java.util.ArrayList;

/**
 * Server settings, opened from the login screen. One list, kept in the default preferences under
 * "PREF_LIST", picks the server base URL the login uses: the production or the demo server, or the
 * value already stored.
 */
public class ServerSettings extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String current = PreferenceManager.getDefaultSharedPreferences(this).getString("PREF_LIST",
				XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);

		ArrayList<String> urls = new ArrayList<String>();
		urls.add(XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);
		urls.add(XmwcsConstant.DEMOUSER_URL_BASE_CONTEXT);
		if (!urls.contains(current)) {
			urls.add(current);
		}
		String[] values = urls.toArray(new String[urls.size()]);

		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		ListPreference serverList = new ListPreference(this);
		serverList.setKey("PREF_LIST");
		serverList.setTitle("Server");
		serverList.setDialogTitle("Server");
		serverList.setEntries(values);
		serverList.setEntryValues(values);
		serverList.setDefaultValue(XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);
		serverList.setSummary(current);
		// The summary shows the chosen URL.
		serverList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary((String) newValue);
				return true;
			}
		});
		screen.addPreference(serverList);
		setPreferenceScreen(screen);
	}
}
