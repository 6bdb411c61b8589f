/*
 * Covers lead sharing by a team leader and a branch manager, and the dashboards each of them sees.
 * share() fills the common fields, and each test picks the recipients, submits and reads the
 * ADT_JDBC_SHARE_LEAD document. Signing in again as another user starts a new Host, which lets one
 * test follow a shared lead from the sender's dashboard to the receiver's lead report.
 */
package com.selrator.mysiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selrator.mysiti.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sharing leads and the share-lead dashboards. */
@RunWith(RobolectricTestRunner.class)
public class ShareLeadTest extends AppTestBase {

	/**
	 * Only fills the form; callers pick the team leader or FSE and press SUBMIT themselves.
	 */
	static void share(Host host, String name, String phone) {
		host.type("LEAD_NAME", name);
		host.type("LEAD_PHONENUMBER", phone);
		host.exec("check WARM on");
	}

	@Test
	public void teamLeaderSharesALeadThenFindsItInTheDashboardAndReassignsIt() {
		Host host = signIn("L2001", "pass2");
		host.click("Share Lead");
		share(host, "Farhan Ali", "98220123456789");
		// The typed number has fourteen digits, yet the success text below expects its first ten,
		// so the field keeps only that many.
		assertHas(host.click("SUBMIT"), "toast: \"Please enter FSE\"");
		host.select("LEAD_SELECT_FSE", "Ravi Kumar");
		assertHas(host.click("SUBMIT"), "Lead Farhan Ali (9822012345) shared with L1001.");
		host.exec("dialog OK");
		host.click("Reports");
		assertHas(host.click("Share Lead Dashboard"), "[1] Farhan Ali | 9822012345 | L1001 | OPEN");
		host.click("icon_date_filter");
		// Done with the picker's default range keeps the lead listed.
		assertHas(host.click("buttonDone"), "Farhan Ali");

		host.exec("grant ACCESS_FINE_LOCATION WRITE_CALENDAR SYSTEM_ALERT_WINDOW");
		// The dashboard row opens the lead read-only with the FSE it was shared with selected.
		assertHas(host.click("Farhan Ali"), "[LEAD_NAME] \"Farhan Ali\" (disabled)", "selected: [2] Ravi Kumar");
		host.select("LEAD_SELECT_FSE", "Suresh Patil");
		host.select("LEAD_STATUS", "Followed Up");
		assertHas(host.click("SUBMIT_BTN"), "updated: FOLLOWEDUP, L1002.");
		assertEquals("L1002", post("ADT_JDBC_SHARE_LEAD", 0).get("LEAD_SELECT_FSE"));
		assertHas(host.exec("dialog OK"), "Farhan Ali | 9822012345 | L1002");
	}

	@Test
	public void branchManagerPicksATeamLeaderWhoseFsesFillTheFseListAndTheSharedLeadReachesBothDashboards() {
		Host host = signIn("L3001", "pass4");
		host.click("Share Lead");
		share(host, "Lata Rane", "9822099999");
		// Picking a team leader fills the FSE spinner with that leader's FSEs, code first.
		assertHas(host.select("LEAD_SELECT_TL", "Anita Sharma"), "[1] L1001-Ravi Kumar FSE", "[2] L1002-Suresh Patil FSE");
		// under Robolectric the selection may be reported twice: two searches, one progress dialog left up
		if (host.exec("screen").contains("-- dialog XMWProgressDialog")) {
			host.exec("back");
		}
		host.select("LEAD_SELECT_FSE", "L1002");
		assertHas(host.click("SUBMIT"), "Lead Lata Rane (9822099999) shared with L1002.");
		// The branch manager picked a leader by name; the document carries that leader's code.
		assertEquals("L2001", post("ADT_JDBC_SHARE_LEAD", 0).get("LEAD_SELECT_TL"));
		host.exec("dialog OK");
		host.click("Reports");
		assertHas(host.click("Share Lead Dashboard"), "[1] Lata Rane | 9822099999 | L2001 | L1002 | OPEN");

		// signIn gives a new Host for the next user, so the old one is no longer used.
		host = signIn("L2001", "pass2");
		host.click("Reports");
		assertHas(host.click("Share Lead Dashboard"), "[1] Lata Rane | 9822099999 | L1002 | OPEN");
		host = signIn("L1001", "pass1");
		// A field user's dashboard has no Share Lead entry.
		assertFalse(host.exec("screen").contains("Share Lead"));
	}

	@Test
	public void aLeadSharedWithAnFseIsInHisLeadReportWhereHeUpdatesIt() {
		Host host = signIn("L2001", "pass2");
		host.click("Share Lead");
		share(host, "Farhan Ali", "9822012345");
		host.select("LEAD_SELECT_FSE", "Ravi Kumar");
		host.click("SUBMIT");
		host.exec("dialog OK");
		host = signIn("L1001", "pass1");
		host.exec("grant ACCESS_FINE_LOCATION WRITE_CALENDAR SYSTEM_ALERT_WINDOW");
		assertHas(host.click("Lead Report"), "[1] Farhan Ali | 9822012345");
		host.click("Farhan Ali");
		host.select("LEAD_STATUS", "Closed");
		assertHas(host.click("SUBMIT_BTN"), "(Farhan Ali) updated: CLOSED.");
		assertEquals("CLOSED", post("ADT_JDBC_SHARE_LEAD", 0).get("LEAD_STATUS"));
	}
}
