/*
 * Activity that behaves like MainFragmentActivity; back presses go straight to it.
 */
package com.norbetix.xmw.viewDraw;

public class ChangePasswordFragmentActivity extends MainFragmentActivity {

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

}
