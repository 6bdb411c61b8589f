/*
 * Drives the customer side of the app through the Host against the test server, which the base
 * class resets before each test. Each test signs in or registers, acts on views by id or text, and
 * checks the host's printed output for activities, toasts and field values, along with the
 * documents the server stored and what the app kept in shared preferences. Intents that leave the
 * app, such as browser links, are read from the host's record rather than followed. Pushed
 * notifications and the sign-up code screen are driven before or without a sign-in.
 */
package com.selrator.mysiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.EditText;

import com.norbetix.selrator.sitisfa.activities.customer.CustomerSignupActivity;
import com.norbetix.selrator.sitisfa.utilsiti.SharedPrefMedi;
import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.selrator.mysiti.host.Host;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The customer side: sign-in, home hub, profile, contact us, complaints, notifications, sign-up. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest extends AppTestBase {

	@Test
	public void signInShowsTheServersRefusalThenStoresTheProfileRegistersTheDeviceAndLogsOut() throws Exception {
		// A wrong password keeps the login screen open and shows the server's refusal in a toast.
		Host host = customerSignIn("priya@example.com", "wrong");
		assertHas(host.screen(), "toast: \"Invalid e-mail address or password.\"", "== CustomerLoginActivity");
		EditText password = (EditText) host.find("et_user_password");
		// The eye icon toggles the password field between plain text, with no transformation, and
		// masked.
		host.click("img_eye");
		assertNull(password.getTransformationMethod());
		host.click("img_eye");
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		host.type("et_user_password", "cust1");
		assertHas(host.click("bt_submit"), "[activity] CustomerHomeActivity", "Welcome Priya Nair");

		// The stored profile keeps the server's responseData together with the password typed at
		// sign-in.
		JSONObject profile = new JSONObject(SharedPrefMedi.getInstance().getCustomerProfileData(host.activity()))
				.getJSONObject("responseData");
		assertEquals("VC1000200030", profile.getString("S_VCNO"));
		assertEquals("cust1", profile.getString("password"));
		List<Map<String, Object>> registrations = server.registrations();
		// Device registration reaches the server off the main thread, so the test polls up to 100
		// times at 100 ms, about ten seconds, before counting.
		for (int i = 0; i < 100 && registrations.isEmpty(); i++) {
			Thread.sleep(100);
			registrations = server.registrations();
		}
		assertEquals(1, registrations.size());
		assertTrue(registrations.get(0).values().contains("VC1000200030"));

		// Logout clears the login status and the stored profile to empty strings.
		assertHas(host.click("bt_logout"), "[activity] SplashScreen");
		assertEquals("", UtilsSitiBroadband.getLoginStatus(host.activity()));
		assertEquals("", SharedPrefMedi.getInstance().getCustomerProfileData(host.activity()));
	}

	@Test
	public void homeTilesOpenTheirScreensAndThePackageLinksGoToTheBrowser() {
		Host host = Host.launch();
		host.click("bt_customer_login");
		// The channel choice button works before sign-in and leaves the app, so its intent is the
		// first one recorded.
		host.click("bt_channel_choice");
		assertEquals("http://www.company.example/CustomerChoice_ManagePacks.php",
				host.outsideIntents().get(0).intent.getDataString());
		host.type("et_user_email", "priya@example.com");
		host.type("et_user_password", "cust1");
		host.click("bt_submit");
		// Each pair is a tile's view id and the activity it opens; back must return to the home
		// screen every time.
		String[][] tiles = { { "layout_profile", "CustomerProfile" }, { "layout_subscriber", "CustomerSubscriberCorner" },
				{ "layout_contact_us", "ContactUs" }, { "layout_queries_feedback", "QueriesFeedback" },
				{ "layout_notification", "CustomerNotificationListingScreen" } };
		for (String[] tile : tiles) {
			assertHas(host.click(tile[0]), "[activity] " + tile[1]);
			assertHas(host.exec("back"), "== CustomerHomeActivity");
		}
		host.click("bt_select_package");
		// The package button sends the second outside intent, a view intent for the browser.
		Intent browser = host.outsideIntents().get(1).intent;
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.company.example/SubscriberLogin.php", browser.getDataString());
	}

	@Test
	public void profileShowsTheStoredProfileAndItsUpdateIsAnswered() {
		Host host = customerSignIn("priya@example.com", "cust1");
		String out = host.click("layout_profile");
		// The pin code is filled from the profile but its field is disabled.
		assertHas(out, "et_name AppCompatEditText \"Priya Nair\"", "et_vc_num AppCompatEditText \"VC1000200030\"",
				"et_pin_code AppCompatEditText \"411001\" hint=\"PIN code\" (disabled)");
		// Update in the options menu sends the profile and finishes the screen on the server's
		// reply.
		assertHas(host.exec("menu Update"), "[finish] CustomerProfile", "toast: \"Your profile has been updated.\"");
	}

	@Test
	public void contactUsShowsTheCallCentreAndOpensTheSocialPages() {
		Host host = customerSignIn("priya@example.com", "cust1");
		// Each contact line starts with a bullet character.
		assertHas(host.click("layout_contact_us"), "toll_free AppCompatTextView \"\u2022 1800 200 0000\"",
				"email AppCompatTextView \"\u2022 care@siti.example\"");
		assertHas(host.click("icon_twitter"), "[activity] LoadUrlWebView extras={url=https://twitter.com/examplecompany}");
	}

	@Test
	public void aComplaintIsStoredAndAnsweredAndTheTrackLinkOpens() {
		Host host = customerSignIn("priya@example.com", "cust1");
		// Categories are listed as "[id] name".
		assertHas(host.click("layout_queries_feedback"), "[1] No Signal", "[5] Other");
		host.select("spinner_select_problem", "Billing");
		host.type("et_feedback", "Charged twice this month");
		assertHas(host.click("bt_submit"), "[finish] QueriesFeedback",
				"toast: \"Your complaint has been registered. Complaint number: CMP000001\"");
		List<Map<String, Object>> complaints = server.documents("COMPLAINT");
		assertEquals(1, complaints.size());
		Map<?, ?> post = (Map<?, ?>) complaints.get(0).get("POST");
		// Billing is posted as category id 2, and the keys are checked as the app sends them.
		assertEquals("2", post.get("N_ComplaintCategoryID"));
		assertEquals("VC1000200030", post.get("S_VCNo"));
		assertEquals("Charged twice this month", post.get("S_Compaint"));
		host.click("layout_queries_feedback");
		// Reopening the form gives the track link, which opens in the in-app web view.
		assertHas(host.click("Track complaint status"),
				"[activity] LoadUrlWebView extras={url=http://www.cablenet.example/customercare.php#track-status}");
	}

	@Test
	public void complaintFormRefusesAMissingCategoryOrText() {
		Host host = customerSignIn("priya@example.com", "cust1");
		host.click("layout_queries_feedback");
		host.type("et_feedback", "No signal");
		// The missing category is checked before the text.
		assertHas(host.click("bt_submit"), "toast: \"Please select Problem Category\"");
		host.select("spinner_select_problem", "No Signal");
		// A single space counts as empty text.
		host.type("et_feedback", " ");
		assertHas(host.click("bt_submit"), "toast: \"Feedback text is empty\"");
		// Neither refusal reaches the server.
		assertTrue(server.documents("COMPLAINT").isEmpty());
	}

	@Test
	public void pushedNotificationsAreListedNewestFirstAndOpeningOneMarksItRead() {
		Host host = Host.launch();
		// Both pushes arrive before any sign-in and are kept until the list is opened.
		host.exec("push {\"OPERATION\":1,\"NOTIFY_CONTENT_TITLE\":\"New pack\",\"NOTIFY_CONTENT_MSG\":\"Family Pack now 300\"}");
		host.exec("push {\"OPERATION\":1,\"NOTIFY_CONTENT_TITLE\":\"Maintenance\",\"NOTIFY_CONTENT_MSG\":\"Down at 2 AM\"}");
		host.click("bt_customer_login");
		host.type("et_user_email", "priya@example.com");
		host.type("et_user_password", "cust1");
		host.click("bt_submit");
		String list = host.click("layout_notification");
		// The later push is listed first.
		assertTrue(list, list.indexOf("\"Maintenance\"") < list.indexOf("\"New pack\""));
		SharedPreferences unread = RuntimeEnvironment.getApplication().getSharedPreferences("XmwNotificationsCountPref",
				Context.MODE_PRIVATE);
		// The unread preferences hold one key per unread notification plus "count", hence the
		// minus one.
		assertEquals(2, unread.getAll().size() - 1); // the two keys and "count"
		assertHas(host.click("New pack"), "[activity] NotificationMessageScreen", "\"Family Pack now 300\"");
		// Opening one notification removes its key and lowers count to 1.
		assertEquals(1, unread.getAll().size() - 1);
		assertEquals(1, unread.getInt("count", -1));
	}

	@Test
	public void registerForgotPasswordAndSubscriberCorner() {
		Host host = Host.launch();
		host.click("bt_customer_login");
		host.click("layout_forgot");
		host.type("et_email_id", "nobody@example.com");
		// An unknown address is refused and the screen stays open.
		assertHas(host.click("bt_submit"), "toast: \"This e-mail address is not registered.\"");
		host.type("et_email_id", "priya@example.com");
		assertHas(host.click("bt_submit"), "[finish] ForgotPasswordActivity",
				"toast: \"Your password has been sent to priya@example.com.\"");

		// The forgot screen has finished, so the register link is tapped on the login screen.
		host.click("layout_register");
		host.type("et_name", "Arun Das");
		host.type("et_email_id", "arun@example.com");
		host.type("et_password", "arun9");
		host.type("et_phone", "9822222222");
		host.type("et_vc_num", "VC2000300040");
		assertHas(host.click("bt_submit"), "[finish] CustomerSignupTwo", "Registration successful");
		// Registration finishes back on the login screen, which accepts the new account at once.
		host.type("et_user_email", "arun@example.com");
		host.type("et_user_password", "arun9");
		assertHas(host.click("bt_submit"), "[activity] CustomerHomeActivity");
		// The subscriber corner shows the name and VC number given at registration and the address
		// that comes with the connection.
		assertHas(host.click("layout_subscriber"), "tv_name AppCompatTextView \"Arun Das\"",
				"tv_vc_num AppCompatTextView \"VC2000300040\"", "tv_address AppCompatTextView \"7, Park Street Kolkata 700016\"");
		// the account's pin code comes with its connection, so the profile update can be sent
		host.exec("back");
		host.click("layout_profile");
		assertHas(host.exec("menu Update"), "toast: \"Your profile has been updated.\"");
	}

	@Test
	public void registrationRefusesMissingFieldsAnUnknownVcNumberAndATakenEmail() {
		Host host = Host.launch();
		host.click("bt_customer_login");
		host.click("layout_register");
		host.type("et_name", "Arun Das");
		host.type("et_email_id", "arun@example.com");
		host.type("et_password", "arun9");
		host.type("et_phone", "9822222222");
		// With the VC number empty, the form is refused before any server check.
		assertHas(host.click("bt_submit"), "toast: \"Please fill all the fields\"");
		host.type("et_vc_num", "VC9999999999");
		assertHas(host.click("bt_submit"), "toast: \"This VC number is not registered with us.\"");
		// A VC number the server knows, but with an address already in use: refused, and the
		// screen does not finish.
		host.type("et_email_id", "priya@example.com");
		host.type("et_vc_num", "VC3000400050");
		String out = host.click("bt_submit");
		assertHas(out, "toast: \"This e-mail address is already registered.\"");
		assertFalse(out.contains("[finish] CustomerSignupTwo"));
	}

	@Test
	public void otpBoxesMoveForwardAndBackAndSignupGoesOnToTheRegistration() {
		// nothing in the app starts this screen, so it is started directly
		Host host = new Host().start(new Intent(RuntimeEnvironment.getApplication(), CustomerSignupActivity.class));
		// Each box holds one digit and typing moves focus on, so after the third box focus is on
		// the fourth.
		EditText one = (EditText) host.find("etxt_registration_mobile_one");
		EditText three = (EditText) host.find("etxt_registration_mobile_three");
		EditText four = (EditText) host.find("etxt_registration_mobile_four");
		host.type("etxt_registration_mobile_one", "4");
		host.type("etxt_registration_mobile_two", "7");
		host.type("etxt_registration_mobile_three", "1");
		assertTrue(four.isFocused());
		// Delete in the empty fourth box clears the third and moves focus back to it, while
		// earlier boxes keep their digits.
		four.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("", three.getText().toString());
		assertTrue(three.isFocused());
		assertEquals("4", one.getText().toString());
		// Sign-up goes on to the second registration screen.
		assertHas(host.click("bt_signup"), "[activity] CustomerSignupTwo");
	}
}
