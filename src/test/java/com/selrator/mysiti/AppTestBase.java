package com.selrator.mysiti;

import static org.junit.Assert.assertTrue;

import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.sql.RecentRequestDB;
import com.selrator.mysiti.host.Host;
import com.selrator.mysiti.server.StandInServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/** What the test classes share: the stand-in server, reset before each test, and the ways of signing in. */
public abstract class AppTestBase {

	static StandInServer server;

	@Before
	public void resetServer() {
		server = StandInServer.start();
		server.reset();
		// this device's recent-request database, not the one an earlier test's app left in the static singleton
		ReflectionHelpers.setStaticField(RecentRequestDB.class, "sqlitedb", null);
	}

	/** The demo user's login and the server settings switch the app's static server base; the next test starts on production. */
	@After
	public void productionServerAgain() {
		XmwcsConstant.SERVICE_URL_BASE_CONTEXT = XmwcsConstant.PRODUSER_URL_BASE_CONTEXT;
		XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
		XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/productsearch";
	}

	/** Employee sign-in; the commands (e.g. "check kepSignin on") run on the login screen before the tap. */
	static Host signIn(String user, String password, String... commands) {
		Host host = Host.launch();
		host.click("bt_employee_login");
		host.type("editText2", user);
		host.type("editText3", password);
		for (String command : commands) {
			host.exec(command);
		}
		host.click("button_login");
		return host;
	}

	static Host customerSignIn(String email, String password) {
		Host host = Host.launch();
		host.click("bt_customer_login");
		host.type("et_user_email", email);
		host.type("et_user_password", password);
		host.click("bt_submit");
		return host;
	}

	static void assertHas(String out, String... parts) {
		for (String part : parts) {
			assertTrue("missing " + part + " in:\n" + out, out.contains(part));
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> post(String adapter, int index) {
		return (Map<String, Object>) server.documents(adapter).get(index).get("POST");
	}
}
