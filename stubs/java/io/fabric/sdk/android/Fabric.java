// Stand-in for Fabric (library and service not available): with() starts nothing; crash reports
// go nowhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	private Fabric() {
	}

	public static void with(Context context, Kit... kits) {
	}
}
