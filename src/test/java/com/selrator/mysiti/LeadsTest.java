/*
 * Drives the lead screens through the Host the way a user would, then checks the fake server's
 * posted documents and Robolectric's records. addLead fills and submits the add-lead form. The
 * first test answers the location, calendar and overlay prompts one at a time before the submit
 * goes through, then checks the calendar event and its reminder. The second adds two leads and
 * checks three things: the lead report's not-interested toggle and day filter, the detail screen's
 * status update, and the Recent Requests entries.
 */
package com.selrator.mysiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.CalendarContract;

import com.selrator.mysiti.host.Host;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Add lead and the lead report with its filters and detail. */
@RunWith(RobolectricTestRunner.class)
public class LeadsTest extends AppTestBase {

	/**
	 * Only fills and submits the form and returns the printed screen. With the permissions granted
	 * beforehand the success dialog stays up, so callers answer it with `dialog OK` before the
	 * next step.
	 */
	static String addLead(Host host, String name, String phone, String nature) {
		host.click("Add Lead");
		host.type("LEAD_NAME", name);
		host.type("LEAD_PHONENUMBER", phone);
		host.exec("check " + nature + " on");
		return host.click("SUBMIT_BTN");
	}

	@Test
	public void addLeadAsksForLocationAndCalendarThenSubmitsTheFixAndSetsTheReminder() {
		Host host = signIn("L1001", "pass1");
		host.exec("location 18.52 73.85");
		// the follow-up date defaults to the day after the server's date
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// The expected value is tomorrow as day/month/four-digit year. Calendar.add rolls over
		// month and year ends, so the last day of a month expects the first of the next.
		assertHas(host.click("Add Lead"), "[LEAD_NEXT_REMINDER_DATE] \"" + new SimpleDateFormat("dd/MM/yyyy").format(tomorrow.getTime()) + "\"");
		host.type("LEAD_NAME", "Meena Joshi");
		host.type("LEAD_PHONENUMBER", "9822012345");
		host.exec("check HOT on");
		host.exec("check LEAD_SET_REMINDER on");
		// Each SUBMIT stops at the next thing still missing: fine location, then calendar write,
		// then the overlay settings screen. Only the fourth press adds the lead.
		assertHas(host.click("SUBMIT_BTN"), "[permission request] android.permission.ACCESS_FINE_LOCATION");
		host.exec("grant");
		assertHas(host.click("SUBMIT_BTN"), "[permission request] android.permission.WRITE_CALENDAR");
		host.exec("grant");
		// the overlay settings screen, where the user lets the app draw over other apps
		assertHas(host.click("SUBMIT_BTN"), "[intent out] action=android.settings.action.MANAGE_OVERLAY_PERMISSION");
		host.exec("result OK");
		assertHas(host.click("SUBMIT_BTN"), "Lead Meena Joshi (9822012345) added.");
		// The last ADT_JDBC_ADD_LEAD document is this lead. LEAD_LOCATION is the latitude and
		// longitude from the `location` command, joined by a semicolon.
		Map<String, Object> lead = post("ADT_JDBC_ADD_LEAD", server.documents("ADT_JDBC_ADD_LEAD").size() - 1);
		assertEquals("18.52;73.85", lead.get("LEAD_LOCATION"));
		assertEquals("HOT", lead.get("LEAD_TYPE"));
		// Robolectric records each content-provider insert in order, so index 0 is the calendar
		// event and index 1 its reminder row.
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
		ContentValues event = inserts.get(0).getContentValues();
		assertEquals("Lead Reminder - Meena Joshi(9822012345)", event.getAsString(CalendarContract.Events.TITLE));
		assertEquals(CalendarContract.Reminders.CONTENT_URI, inserts.get(1).getUri());
	}

	@Test
	public void leadReportFiltersByDayAndStatusAndItsDetailUpdatesTheLeadOnTheServerAndInTheReport() {
		Host host = signIn("L1001", "pass1");
		// Granting all three up front, overlay included, lets each addLead submit at once, with no
		// prompts between.
		host.exec("grant ACCESS_FINE_LOCATION WRITE_CALENDAR SYSTEM_ALERT_WINDOW");
		host.exec("location 18.52 73.85");
		addLead(host, "Meena Joshi", "9822012345", "HOT");
		host.exec("dialog OK");
		addLead(host, "Farid Khan", "9822054321", "COLD");
		host.exec("dialog OK");
		String report = host.click("Lead Report");
		// The later lead is listed first. A lead that belongs to no row here must be absent.
		assertHas(report, "[1] Farid Khan | 9822054321", "[2] Meena Joshi | 9822012345");
		assertFalse(report, report.contains("Kavita More"));
		// Per these assertions, tapping the unchecked box lists only not-interested leads, so the
		// still-open lead drops out; the checked one brings it back.
		assertFalse(host.click("layout_not_interested_uncheck").contains("Meena Joshi"));
		assertHas(host.click("layout_not_interested_check"), "Meena Joshi");
		// the picker (this month's grid first) offers the month up to today: yesterday has no leads
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// The picker's first grid is this month, so yesterday can only be tapped when it falls in
		// the same month; on the 1st the block is skipped.
		if (yesterday.get(Calendar.DAY_OF_MONTH) < Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
			host.click("icon_date_filter");
			host.exec("dialogitem \"" + yesterday.get(Calendar.DAY_OF_MONTH) + "\"");
			assertFalse(host.exec("dialog OK").contains("Meena Joshi"));
			assertHas(host.click("clear_filter"), "Meena Joshi");
		}

		// The detail shows the name read-only, the lead's nature ticked, and the status spinner at
		// row 4, Open.
		assertHas(host.click("Meena Joshi"), "[LEAD_NAME] \"Meena Joshi\" (disabled)", "\"HOT\" [x]", "selected: [4] Open");
		host.select("LEAD_STATUS", "Not Interested");
		// size() - 2 is the first lead's document, because the second lead was added after it.
		String lead = (String) server.documents("ADT_JDBC_ADD_LEAD").get(server.documents("ADT_JDBC_ADD_LEAD").size() - 2).get("TRACKER_NO");
		assertHas(host.click("SUBMIT_BTN"), "Lead " + lead + " (Meena Joshi) updated: NOTINTERESTED.");
		assertEquals("NOTINTERESTED", post("ADT_JDBC_ADD_LEAD", server.documents("ADT_JDBC_ADD_LEAD").size() - 2).get("LEAD_STATUS"));
		host.exec("dialog OK");
		String filtered = host.click("layout_not_interested_uncheck");
		assertHas(filtered, "Meena Joshi");
		assertFalse(filtered.contains("Farid Khan"));
		// the filtered list's row opens its own lead
		assertHas(host.click("Meena Joshi"), "[LEAD_NAME] \"Meena Joshi\" (disabled)");
		// The first back leaves the detail and the second leaves the report, returning to the menu
		// that holds Recent Requests.
		host.exec("back");
		host.exec("back");
		// both leads and the update are in Recent Requests, each under its own number
		assertHas(host.click("Recent Requests"), "[0] [ ] Request : Add Lead", "[1] [ ] Request : Add Lead", "[2] [ ] Request : Lead Detail");
	}
}
