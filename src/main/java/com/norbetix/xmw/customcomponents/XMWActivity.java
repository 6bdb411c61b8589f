package com.norbetix.xmw.customcomponents;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities. It adds nothing to AppCompatActivity; screens and the framework
 * take an XMWActivity where they need the support action bar and fragment manager.
 */
public class XMWActivity extends AppCompatActivity {

}
