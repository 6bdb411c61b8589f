/*
 * Stores a per-user integer in the private "maxDocNo" preferences file, keyed by the user string;
 * one editor is created up front and reused for every write.
 */
package com.norbetix.xmw.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MaxDocNoUtils {

	String ID = "maxDocNo";
	Context context;
	SharedPreferences pref;
	SharedPreferences.Editor edit;

	public MaxDocNoUtils(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(ID, Context.MODE_PRIVATE);
		edit = pref.edit();
	}

	/**
	 * Returns -1 rather than 0 when the user has no entry, so a stored 0 stays distinguishable
	 * from an unset user.
	 */
	public int getMaxDocNo(String user) {
		if (pref.contains(user))
			return pref.getInt(user, 0);
		else
			return -1;
	}

	public void setMaxDocNo(String user, int no) {
		Log.v("Debug", "setMaxDocNo:  user:  " + user + "  no:  " + no);
		edit.putInt(user, no);
		edit.commit();
	}

}
