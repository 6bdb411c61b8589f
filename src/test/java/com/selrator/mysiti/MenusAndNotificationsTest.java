/*
 * Exercises the signed-in dashboard through the Host. It covers the appreciation banners and the
 * inbox, the unread marker on the updates button, and the menu buttons and their outgoing intents.
 * It also covers the large-screen menu pane with its stored favourites, logout, and push messages.
 * Several tests run with the `large` qualifier, which gives the two-pane layout. Assertions read
 * app SharedPreferences through prefs() and the fake server's registrations.
 */
package com.selrator.mysiti;

import static com.selrator.mysiti.EmployeeSignInTest.loginDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.norbetix.selrator.sitisfa.utilsiti.SharedPrefMedi;
import com.selrator.mysiti.host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The dashboard and its appreciation banners, the drawer and menu buttons, push notifications. */
@RunWith(RobolectricTestRunner.class)
public class MenusAndNotificationsTest extends AppTestBase {

	/**
	 * MODE_PRIVATE reads the same file the app writes under that name in Robolectric's
	 * application.
	 */
	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void dashboardWelcomesTheEmployeeOpensTheirOwnBannersAndStoresOthersAsNotifications() {
		Host host = signIn("demouser", "demo");
		assertHas(host.screen(), "Welcome Demo User", "DialogBannerFragment#tag", "banner_image");
		// The banner dialog fragment is found under the tag "tag". Its first child fragment
		// carries the image URL in its arguments.
		DialogFragment banners = (DialogFragment) ((AppCompatActivity) host.activity()).getSupportFragmentManager().findFragmentByTag("tag");
		String url = banners.getChildFragmentManager().getFragments().get(0).getArguments().getString("URL");
		// Only a numbered .png under the appreciation path matches.
		assertTrue(url, url.matches("http://localhost:18080/xmwcs-demo/appreciation/\\d+\\.png"));
		// a phone's drawer is locked closed: no swipe or button opens it
		assertHas(host.exec("back") + host.exec("drawer"), "mainLayout (drawer locked closed)", "? the drawer is locked closed");
		String list = host.click("notify");
		assertHas(list, "Notification Inbox", "Anita Sharma appreciates Suresh Patil");
		// An appreciation of the signed-in user is expected on the dashboard banner, not in the
		// inbox.
		assertFalse(list, list.contains("appreciates Demo User"));
	}

	@Test
	public void theUpdatesButtonDropsItsAsteriskOnceEveryNotificationIsRead() {
		Host host = signIn("L1001", "pass1");
		// A leading asterisk on the button marks unread notifications. Opening every item, then
		// logging out and back in, rebuilds the dashboard without it.
		assertHas(host.screen(), "XMWButton [notify] \"*SITI Updates\"");
		host.click("notify");
		host.click("NORTHWIND TV");
		host.exec("back");
		host.click("Anita Sharma appreciates Suresh Patil");
		host.click("Anita Sharma appreciates Demo User");
		host.exec("back");
		host.click("Logout");
		host.exec("dialog positive");
		host.type("editText2", "L1001");
		host.type("editText3", "pass1");
		assertHas(host.click("button_login"), "XMWButton [notify] \"SITI Updates\"");
	}

	@Test
	@Config(qualifiers = "large")
	public void menusOpenSubMenusSendUrlAndEmailIntentsAndLogOutBackToSignIn() {
		// The extra command ticks the keep-signed-in box before login, so the logout assertions
		// can see it reset.
		Host host = signIn("L1001", "pass1", "check kepSignin on");
		// The check-in flag is set directly so the test can see logout clear it.
		SharedPrefMedi.getInstance().saveCheckInOutStatus(RuntimeEnvironment.getApplication(), true, "CHECK_IN");
		assertHas(host.click("Help"), "XMWButton [1] \"User Guide\"", "XMWButton [2] \"Contact Support\"");
		assertHas(host.click("User Guide"), "[intent out] action=android.intent.action.VIEW data=http://localhost:18080/xmwcs/files/user_guide.pdf");
		assertHas(host.click("Contact Support"), "[intent out] action=android.intent.action.CHOOSER",
				"android.intent.extra.EMAIL=[sfa.support@siti.example, helpdesk@siti.example]", "Customer Code: L1001");
		// a large screen shows the menu list as a pane beside the screens
		assertHas(host.screen(), "lvExp ExpandableListView", "[1] Attendance", "Welcome Ravi Kumar");
		// `item` prints the expanded group's children as group.child indices, here group 12.
		assertHas(host.exec("item lvExp Help"), "[12.0] User Guide", "[12.1] Contact Support");
		assertHas(host.exec("item lvExp User Guide"), "[intent out] action=android.intent.action.VIEW data=http://localhost:18080/xmwcs/files/user_guide.pdf");
		assertHas(host.exec("item lvExp Logout"), "Do you want to log out?");
		// Logout is expected to do three things: open the sign-in screen, stop the location
		// service and finish the main activity. The stored password is emptied and Keep_Signin
		// becomes NO.
		assertHas(host.exec("dialog positive"), "[activity] LoginScreen", "[service stop] ServiceGetLocation", "[finish] MainFragmentActivity");
		assertEquals("", loginDetail().getString("pwd", "x"));
		assertEquals("NO", loginDetail().getString("Keep_Signin", ""));
		assertFalse(SharedPrefMedi.getInstance().getCheckInOutStatus(RuntimeEnvironment.getApplication(), "CHECK_IN"));
	}

	@Test
	@Config(qualifiers = "large")
	public void menuPanePicksKeepTheLastTwoAsFavourites() {
		Host host = signIn("L1001", "pass1");
		host.exec("item lvExp User Guide");
		host.exec("item lvExp Contact Support");
		host.exec("item lvExp Recent Requests");
		assertHas(host.exec("item lvExp Notifications"), "txt_header AppCompatTextView \"Notification Inbox\"");
		// The favourite slots are JSON strings in the Dashboard preferences, matched here on their
		// menuName field.
		assertTrue(prefs("Dashboard").getString("pos_5", "").contains("\"menuName\":\"Contact Support\""));
		assertTrue(prefs("Dashboard").getString("pos_6", "").contains("\"menuName\":\"Recent Requests\""));
	}

	@Test
	@Config(qualifiers = "large")
	public void twoPaneNotificationInboxAndBackWorkWithTheSupportActionBar() {
		Host host = signIn("L1001", "pass1");
		String list = host.click("notify");
		assertHas(list, "txt_header AppCompatTextView \"Notification Inbox\"");
		String back = host.exec("back");
		assertHas(back, "Do you want to exit the app?");
		// Neither the inbox nor the back press may log a crash with the support action bar in the
		// two-pane layout.
		assertFalse(list + back, (list + back).contains("[crash]"));
	}

	@Test
	public void pushTokenIsRegisteredAndMessagesAreShownStoredListedOpenedDownloadedAndDeleted() throws Exception {
		Host host = signIn("L1001", "pass1");
		String token = prefs("LoginDetail").getString("PUSH_TOKEN", "");
		List<Map<String, Object>> registered = server.registrations();
		// Registration goes out in the background, so this polls up to 100 times at 50 ms, about
		// five seconds, before reading the first registration.
		for (int i = 0; i < 100 && registered.isEmpty(); i++) {
			Thread.sleep(50);
			registered = server.registrations();
		}
		assertEquals(token, registered.get(0).get("DEVICE_REGISTER_ID"));
		assertEquals("L1001", registered.get(0).get("USER_ID"));

		// OPERATION 1 carries a download URL inside NOTIFY_EXTRA_INFO. The host prints the posted
		// notification as its app title and content title.
		assertHas(host.exec("push {\"OPERATION\":1,\"NOTIFY_CONTENT_TITLE\":\"New pack\",\"NOTIFY_CONTENT_MSG\":\"Family Pack now 300\","
				+ "\"NOTIFY_EXTRA_INFO\":{\"CONTENT_DOWNLOAD_URL\":\"http://localhost:18080/xmwcs/files/user_guide.pdf\"}}"), "\"MySiti\" \"New pack\"");
		// OPERATION 2 carries a URL that the message opens directly.
		host.exec("push {\"OPERATION\":2,\"NOTIFY_CONTENT_TITLE\":\"Price list\",\"NOTIFY_CONTENT_URL\":\"http://localhost:18080/xmwcs/files/product_catalogue.pdf\"}");
		// the welcome message, two appreciations of others and the two pushes are unread
		assertEquals(5, prefs("XmwNotificationsCountPref").getInt("count", 0));
		assertHas(host.click("notify"), "\"New pack\"", "\"Price list\"", "\"NORTHWIND TV\"");
		assertHas(host.click("New pack"), "[activity] NotificationMessageScreen", "\"Family Pack now 300\"", "button1 Button \"Download\"");
		// Opening one message lowers the unread count by one, from 5 to 4.
		assertEquals(4, prefs("XmwNotificationsCountPref").getInt("count", 0));
		assertHas(host.click("button1"), "\"Download complete  100%\" \"user_guide.pdf\"");
		File[] saved = new File(Environment.getExternalStorageDirectory(), "MySiti").listFiles();
		// ISO-8859-1 maps each byte to one char, so the first four bytes compare as the PDF
		// signature.
		assertTrue(new String(Files.readAllBytes(saved[0].toPath()), "ISO-8859-1").startsWith("%PDF"));
		host.exec("back");
		assertHas(host.click("Price list"), "[intent out] action=android.intent.action.VIEW data=http://localhost:18080/xmwcs/files/product_catalogue.pdf");
		// A long press on the row is expected to remove it from the inbox list.
		assertFalse(host.exec("longclick \"Price list\"").contains("\"Price list\""));
		assertEquals(3, prefs("XmwNotificationsCountPref").getInt("count", 0));
	}
}
