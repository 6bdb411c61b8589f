/*
 * Keeps the public isAilve flag true from the start of onCreate until onDestroy, so code holding
 * the activity can check whether it is still alive.
 */
package com.norbetix.xmw.viewDraw;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class CustomActionBarActivity extends AppCompatActivity {

	// Set the below boolean when activity is created
	public boolean isAilve = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isAilve = true;
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		isAilve = false;
		super.onDestroy();
	}

}
