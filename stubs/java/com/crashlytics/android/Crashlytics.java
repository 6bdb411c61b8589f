// Stand-in for Crashlytics (library and service not available): the crash-report kit handed to
// Fabric.with; it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
