package com.norbetix.xmw.customcomponents;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The framework's dialog: a plain AlertDialog that screens fill with setTitle, setMessage,
 * setView and setButton.
 */
public class XMWDialog extends AlertDialog {

	public XMWDialog(Context context) {
		super(context);
	}

	public XMWDialog(Context context, int theme) {
		super(context, theme);
	}
}
