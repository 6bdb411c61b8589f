package com.norbetix.xmw.customcomponents;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. Fragments are made by reflection (Fragment.instantiate), so the
 * public no-argument constructor must stay.
 */
public class XMWFragment extends Fragment {

	public XMWFragment() {
	}
}
