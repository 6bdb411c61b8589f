/*
 * Robolectric tests of the entry points: start screen navigation, form login and its validation,
 * forgot password, forced password change, server settings, the portal web-view login, and
 * keep-signed-in as triggered by push notifications. Tests drive the app through Host commands and
 * read the screen dump. The package-visible helpers tap and loginDetail turn a push command's
 * output into the command that taps its notification, and open the "LoginDetail" preferences where
 * the app keeps sign-in state. Some tests also read NetworkUtilites.norbetixSessionId directly to
 * tell whether a fresh login took place.
 */
package com.selrator.mysiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norbetix.xmw.handler.NetworkUtilites;
import com.selrator.mysiti.host.Host;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start screen, employee sign-in (form and portal), forgot and change password, server settings. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeSignInTest extends AppTestBase {

	/** The command that taps the notification a push just posted. */
	static String tap(String pushed) {
		// The push output contains a marker such as "(tap: notification 3)"; group 1 is
		// "notification 3", which is itself the Host command that taps it.
		Matcher m = Pattern.compile("\\(tap: (notification \\d+)\\)").matcher(pushed);
		// If the marker is missing, the test fails and the full push output becomes the message.
		assertTrue(pushed, m.find());
		return m.group(1);
	}

	static SharedPreferences loginDetail() {
		// Mode 0 is Context.MODE_PRIVATE; this reads the same preferences file the app writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("LoginDetail", 0);
	}

	@Test
	public void startOffersBothSignInsAndEveryHomeButtonReturnsToIt() {
		Host host = Host.launch();
		// The start screen offers employee form login, portal login and customer login; each
		// bt_home below returns to SplashScreen and finishes the screen it left.
		assertHas(host.screen(), "== SplashScreen", "bt_employee_login", "bt_employee_login_portal", "bt_customer_login");
		assertHas(host.click("bt_employee_login"), "[activity] LoginScreen");
		assertHas(host.click("bt_home"), "[activity] SplashScreen", "[finish] LoginScreen");
		assertHas(host.click("bt_customer_login"), "[activity] CustomerLoginActivity");
		assertHas(host.click("bt_home"), "[activity] SplashScreen", "[finish] CustomerLoginActivity");
		host.click("bt_customer_login");
		host.type("et_user_email", "priya@example.com");
		host.type("et_user_password", "cust1");
		assertHas(host.click("bt_submit"), "[activity] CustomerHomeActivity");
		assertHas(host.click("bt_logout"), "[activity] SplashScreen", "[finish] CustomerHomeActivity");
	}

	@Test
	public void keptSignInSignsInAgainAfterTheVersionCheckAndSilentlyAfterAnHour() {
		// The third argument ticks the kepSignin box before logging in, which stores Keep_Signin
		// as "YES".
		Host host = signIn("L1001", "pass1", "check kepSignin on");
		assertHas(host.screen(), "== MainFragmentActivity", "Welcome Ravi Kumar");
		assertEquals("YES", loginDetail().getString("Keep_Signin", ""));
		// a plain push message opens LoginScreen; its version check finds no newer version and signs in again
		assertHas(host.exec(tap(host.exec("push Team meeting at 5 pm"))), "[activity] LoginScreen", "[activity] MainFragmentActivity", "[finish] LoginScreen",
				"Welcome Ravi Kumar");
		// the app measures the hour on the wall clock, so the last automatic login is moved two hours back
		String earlier = new SimpleDateFormat("MMM dd, yyyy HH:mm").format(new Date(System.currentTimeMillis() - 7200000L));
		// commit writes synchronously, so the moved-back time is already stored when the next
		// notification is tapped.
		loginDetail().edit().putString("Last_Auto_Login", earlier).commit();
		// The session id is kept to prove, after the tap, that a new login replaced it.
		String session = NetworkUtilites.norbetixSessionId;
		// A JSON push with OPERATION 1 opens NotificationMessageScreen; because the stored last
		// automatic login is now two hours old, the app signs in again without a screen, which
		// changes both the session id and Last_Auto_Login.
		String push = host.exec("push {\"OPERATION\":1,\"NOTIFY_CONTENT_TITLE\":\"Hello\",\"NOTIFY_CONTENT_MSG\":\"Hi\"}");
		assertHas(host.exec(tap(push)), "[activity] NotificationMessageScreen");
		host.exec("back");
		assertNotEquals(session, NetworkUtilites.norbetixSessionId);
		assertNotEquals(earlier, loginDetail().getString("Last_Auto_Login", ""));
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() {
		Host host = Host.launch();
		host.click("bt_employee_login");
		// The user name is checked first; the password error appears only after a user name is
		// entered.
		assertHas(host.click("button_login"), "editText2 AppCompatEditText \"\" hint=\"User name\" error=\"Enter your user name\"");
		host.type("editText2", "L1001");
		assertHas(host.click("button_login"), "error=\"Enter your password\"");
		host.type("editText3", "wrong");
		// A wrong password keeps LoginScreen open and shows the server's own message.
		assertHas(host.click("button_login"), "== LoginScreen", "message AppCompatTextView \"Invalid user name or password.\"");
	}

	@Test
	public void forgotPasswordShowsTheServersAnswerForUnknownAndKnownUsers() {
		Host host = Host.launch();
		host.click("bt_employee_login");
		host.type("editText2", "X9999");
		// Forgot password acts on the user name already in editText2 and asks for confirmation
		// first.
		assertHas(host.click("Forgot password?"), "Are you sure you want to reset the password?");
		assertHas(host.exec("dialog positive"), "No user named X9999 is registered.");
		host.exec("dialog negative");
		host.type("editText2", "L1001");
		host.click("Forgot password?");
		String out = host.exec("dialog positive");
		// The server masks the e-mail address; group 1 captures the digits of the temporary
		// password, which are used to log in below.
		Matcher m = Pattern.compile("sent to r\\*\\*\\*@siti.example. Temporary password: (\\d+)").matcher(out);
		assertTrue(out, m.find());
		host.exec("dialog negative");
		host.type("editText3", m.group(1));
		// Logging in with a temporary password leads to the change-password screen instead of the
		// main screen.
		assertHas(host.click("button_login"), "[activity] ChangePasswordFragmentActivity");
	}

	@Test
	public void serverSettingsChooseTheBaseTheNextLoginCalls() {
		Host host = Host.launch();
		host.click("bt_employee_login");
		// Typed as the user name, this code opens ServerSettings instead of logging in.
		host.type("editText2", "SETTINGS_ACCESS_CODE");
		assertHas(host.click("button_login"), "[activity] ServerSettings", "Server | http://localhost:18080/xmwcs");
		assertHas(host.exec("item list 0"), "[1] [ ] http://localhost:18080/xmwcs-demo");
		// Picking item 1 switches the server base; the login below then goes to the demo base.
		assertHas(host.exec("dialogitem 1"), "Server | http://localhost:18080/xmwcs-demo");
		assertHas(host.exec("back"), "[finish] ServerSettings", "== LoginScreen");
		host.type("editText2", "L1001");
		host.type("editText3", "pass1");
		assertHas(host.click("button_login"), "Welcome Ravi Kumar");
		host.click("Help");
		// the server puts the base it was called at into the links it sends at login
		assertHas(host.click("User Guide"), "[intent out] action=android.intent.action.VIEW data=http://localhost:18080/xmwcs-demo/files/user_guide.pdf");
	}

	@Test
	public void portalRedirectSignsInWithTheSecurityKeyAndTheSplashLeavesThePageVisible() {
		Host host = Host.launch();
		host.click("bt_employee_login_portal");
		Activity portal = host.activity();
		// In the portal screen the splash image is hidden and the action bar is shown.
		assertEquals(View.GONE, portal.findViewById(R.id.layout_imageview_splah).getVisibility());
		assertTrue(((AppCompatActivity) portal).getSupportActionBar().isShowing());
		// The portal redirect carries username and securitykey as query parameters; a bad key
		// brings up the server's error dialog, which is dismissed before the second try.
		assertHas(host.exec("navigate https://portal.example/loginresponse?securitykey=bad&username=L1001"),
				"Invalid user name or password.");
		host.exec("dialog negative");
		assertHas(host.exec("navigate https://portal.example/loginresponse?securitykey=pass1&username=L1001"),
				"[activity] MainFragmentActivity", "[finish] LoginScreenWebView", "Welcome Ravi Kumar");
	}

	@Test
	public void portalSignInThatMustChangeThePasswordClosesThePortalScreen() {
		Host host = Host.launch();
		host.click("bt_employee_login_portal");
		// the portal screen has no password field to clear
		assertHas(host.exec("navigate https://portal.example/loginresponse?username=L1002&securitykey=pass3"),
				"[activity] ChangePasswordFragmentActivity", "[finish] LoginScreenWebView");
		// The user name is still stored under "uname" even though this flow leaves for the
		// change-password screen.
		assertEquals("L1002", loginDetail().getString("uname", ""));
	}

	@Test
	public void passwordMustBeChangedAtLoginAndTheNextLoginNeedsTheNewOne() {
		Host host = signIn("L1002", "pass3");
		assertHas(host.screen(), "== ChangePasswordFragmentActivity", "[OLD_PASSWORD]", "[NEW_PASSWORD]", "[CONFIRM_PASSWORD]");
		host.type("OLD_PASSWORD", "pass3");
		host.type("NEW_PASSWORD", "newpass9");
		host.type("CONFIRM_PASSWORD", "other");
		// A confirmation that differs from the new password is refused with a toast.
		assertHas(host.click("SUBMIT"), "toast: \"Passwords do not match\"");
		host.type("CONFIRM_PASSWORD", "newpass9");
		assertHas(host.click("SUBMIT"), "Your password has been changed. Please log in again with the new password.");
		assertHas(host.exec("dialog negative"), "[activity] LoginScreen", "[finish] ChangePasswordFragmentActivity");
		host.type("editText2", "L1002");
		host.type("editText3", "pass3");
		// After the change, the old password is refused and only the new one signs in.
		assertHas(host.click("button_login"), "Invalid user name or password.");
		host.exec("dialog negative");
		host.type("editText3", "newpass9");
		assertHas(host.click("button_login"), "[activity] MainFragmentActivity", "Welcome Suresh Patil");
	}
}
