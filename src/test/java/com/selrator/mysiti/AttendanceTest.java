/*
 * Drives field staff attendance through the Host: check-in and check-out ask for the fine location
 * permission, wait for a fix and post it, and check-in starts the ServiceGetLocation tracking
 * service, which logout and the evening alarm stop. Each check reads the test server's stored
 * documents by adapter name, so every post can be compared with the fix that was given. A team
 * leader then sees the check-in in the reports, and a branch manager sees the tracked fixes on the
 * route map. checkedIn() is the shared setup of one check-in at a known fix.
 */
package com.selrator.mysiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.selrator.mysiti.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Attendance, team attendance and the route map. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends AppTestBase {

	/**
	 * The attendance buttons request this permission before fetching a fix, and the host prints
	 * its name in the permission request line.
	 */
	static final String FINE = "android.permission.ACCESS_FINE_LOCATION";

	/** Check-in and check-out: each waits for a fix and posts it; tracking runs in between. */
	static String mark(Host host, String button, double lat, double lng) {
		host.click(button);
		host.exec("location " + lat + " " + lng);
		return host.exec("time +1");
	}

	@Test
	public void checkInStartsTrackingCheckOutPostsItsFixAndTheDayIsKeptAcrossARestart() {
		Host host = signIn("L1001", "pass1");
		host.click("Attendance");
		assertHas(host.click("SUBMIT_CHECKIN"), "[permission request] " + FINE);
		assertHas(host.exec("grant"), "Fetching Location. Please wait..");
		host.exec("location 18.521 73.857");
		assertHas(host.exec("time +1"), "[service start] ServiceGetLocation", "Checked in at", "from 18.521;73.857",
				"[SUBMIT_CHECKIN] \"Check In\" (disabled)");
		// The posted location is "lat;lng", exactly as given to the location command.
		assertEquals("18.521;73.857", post("ADT_JDBC_FSE_ATTENDANCE_IN", 0).get("FSE_ATTENDANCE_LOCATION"));
		host.exec("location 18.53 73.86");
		// Tracking posts each new fix, so the last TRACK_LOCATION document holds the newest one.
		assertEquals("18.53;73.86", post("TRACK_LOCATION", server.documents("TRACK_LOCATION").size() - 1).get("location"));
		host.exec("dialog OK");
		host.click("Attendance");
		assertHas(host.click("SUBMIT_VIEW_ATTENDANCE"), "My Attendance", "| 18.521;73.857");
		host.exec("back");
		assertHas(mark(host, "SUBMIT_CHECKOUT", 18.523, 73.859), "Checked out at", "[SUBMIT_CHECKOUT] \"Check Out\" (disabled)");
		assertEquals("18.523;73.859", post("ADT_JDBC_FSE_ATTENDANCE_OUT", 0).get("FSE_ATTENDANCE_LOCATION"));
		host.exec("dialog OK");

		// A fresh sign-in shows both buttons disabled, so the day's check-in and check-out outlast
		// the session.
		host = signIn("L1001", "pass1");
		assertHas(host.click("Attendance"), "[SUBMIT_CHECKIN] \"Check In\" (disabled)", "[SUBMIT_CHECKOUT] \"Check Out\" (disabled)");
	}

	@Test
	public void trackingStopsAtLogoutAndAtTheEveningAlarmAndCheckOutResumesAfterItsPermissionGrant() {
		Host host = signIn("L1001", "pass1");
		host.click("Attendance");
		host.click("SUBMIT_CHECKIN");
		host.exec("deny");
		// Denying the permission posts nothing.
		assertEquals(0, server.documents("ADT_JDBC_FSE_ATTENDANCE_IN").size());
		// This fix is known before the second tap and no newer one follows, so it is the one
		// posted.
		host.exec("location 18.5 73.8");
		host.click("SUBMIT_CHECKIN");
		host.exec("grant");
		// no fresh fix within the wait: the fix known at the tap is posted
		assertHas(host.exec("time +1"), "[service start] ServiceGetLocation", "Location is not changed.Using previous known location",
				"from 18.5;73.8");
		host.exec("dialog OK");
		host.click("Logout");
		assertHas(host.exec("dialog Yes"), "[service stop] ServiceGetLocation");

		host = signIn("L1001", "pass1");
		host.click("Attendance");
		assertHas(mark(host, "SUBMIT_CHECKIN", 18.51, 73.81), "[service start] ServiceGetLocation");
		host.exec("dialog OK");
		// The alarm fires STOP_TEST_SERVICE, which stops tracking while the user stays signed in.
		assertHas(host.exec("alarm"), "STOP_TEST_SERVICE", "[service stop] ServiceGetLocation");

		// With the permission revoked, check-out asks for it again and still completes after the
		// grant.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(FINE);
		host.click("Attendance");
		assertHas(host.click("SUBMIT_CHECKOUT"), "[permission request] " + FINE);
		host.exec("grant");
		host.exec("location 18.6 73.9");
		assertHas(host.exec("time +1"), "Checked out at", "from 18.6;73.9");
		// One check-out, but one check-in from each of the two sessions.
		assertEquals(1, server.documents("ADT_JDBC_FSE_ATTENDANCE_OUT").size());
		assertEquals(2, server.documents("ADT_JDBC_FSE_ATTENDANCE_IN").size());
	}

	@Test
	public void teamLeaderSeesTheDaysCheckInsAndAnFsesDayByDayAttendance() {
		Host host = checkedIn();
		// The check-in time as the server stored it, which the team report must show unchanged.
		String time = (String) server.documents("ADT_JDBC_FSE_ATTENDANCE_IN").get(0).get("SUBMIT_TIME");

		host = signIn("L2001", "pass2");
		host.click("Reports");
		assertHas(host.click("Team Attendance"), "Ravi Kumar | " + time, "Suresh Patil", "Demo User");
		host.click("icon_date_filter");
		// Confirming the date filter dialog without changes still lists the check-in.
		assertHas(host.exec("dialog OK"), "Ravi Kumar | " + time);
		// The FSE's day row starts with the stored submit date, followed by Y and two dashes.
		assertHas(host.select("LEAD_SELECT_FSE", "Ravi Kumar"), "] " + server.documents("ADT_JDBC_FSE_ATTENDANCE_IN").get(0).get("SUBMIT_DATE") + " | Y | - | -");
	}

	/**
	 * Signs in the first FSE and checks in at 18.521;73.857, leaving the host past the
	 * confirmation dialog.
	 */
	static Host checkedIn() {
		Host host = signIn("L1001", "pass1");
		host.click("Attendance");
		host.click("SUBMIT_CHECKIN");
		host.exec("grant");
		host.exec("location 18.521 73.857");
		host.exec("time +1");
		host.exec("dialog OK");
		return host;
	}

	@Test
	public void branchManagerTracksAnFseOnTheRouteMapFromThePostedFixes() {
		Host host = checkedIn();
		// A second fix while tracking is posted as TRACK_LOCATION, giving the route two points.
		host.exec("location 18.54 73.87");

		host = signIn("L3001", "pass4");
		host.click("Track FSE");
		host.select("LEAD_SELECT_TL", "Anita Sharma");
		// A progress dialog may still be open after the team leader pick; back closes it so the
		// FSE list can be used.
		if (host.exec("screen").contains("-- dialog XMWProgressDialog")) {
			host.exec("back");
		}
		host.select("LEAD_SELECT_FSE", "L1001");
		String route = host.click("SUBMIT");
		assertHas(route, "RouteMap", "Date | Time | Position", "| 18.521;73.857", "| 18.54;73.87");
		// Only the fixes this FSE posted appear; no point with latitude 18.5 is in the route.
		assertFalse(route.contains("18.5;"));
	}
}
