/*
 * Boots the application under Robolectric from its manifest and checks that it has the expected
 * package name and that the label the package manager reports equals the app_name string resource.
 */
package com.selrator.mysiti;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppBootTest {

	@Test
	public void bootsTheApplicationFromTheManifestWithItsResources() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("com.selrator.mysiti", app.getPackageName());
		assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
	}
}
