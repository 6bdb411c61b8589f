/*
 * Robolectric tests that sign in as different roles, open the sales dashboards, STB sales screens
 * and leaderboards, and check the figures and table rows each screen shows against the seeded lead
 * counts. Each test drives the app through Host commands from the inherited signIn helper,
 * clicking views by id or text and matching substrings of the returned screen dump with assertHas.
 * Row expectations use the "[n] a | b | c" form, and their dates come from daysAgo, so they follow
 * the current clock. The pie check draws the chart into a recording Canvas and inspects arc sweeps
 * and labels instead of pixels.
 */
package com.selrator.mysiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrator.mysiti.host.Host;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Sales dashboards, STB sales and leaderboards, over the seeded lead documents:
 * L1002 has 2 sold, 1 not interested and 1 followed-up lead this month and 1 sold lead 40 days ago;
 * demouser has 1 sold and 1 open lead this month.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardsTest extends AppTestBase {

	@Test
	public void fseSalesDashboardShowsTargetAchievementLeadsAndOpenLeads() {
		Host host = signIn("demouser", "demo");
		host.exec("back"); // the appreciation banner
		// demouser has 1 sold and 1 open lead this month, so achievement is 1, leads generated is
		// 2 and open is 1, against a target of 25; today's row repeats these as leads, sold and
		// open.
		assertHas(host.click("Sales Dashboard"), "value_monthly_target AppCompatTextView \"25\"",
				"value_total_achievement AppCompatTextView \"1\"", "value_leads_generated AppCompatTextView \"2\"",
				"value_open_leads AppCompatTextView \"1\"", "[1] " + daysAgo(0) + " | 2 | 1 | 1");
	}

	@Test
	public void tlSalesDashboardTabsAndDrillDownToOneFse() {
		Host host = signIn("L2001", "pass2");
		// The team leader first sees team totals and one row per FSE, keyed by the FSE code and
		// name.
		assertHas(host.click("Sales Dashboard"), "value_total_achievement_lead AppCompatTextView \"6\"",
				"value_open_leads_lead AppCompatTextView \"2\"", "[2] L1002 | Suresh Patil | 4 | 3 | 1");
		assertHas(host.click("sales_data"), "value_total_achievement_sales AppCompatTextView \"3\"", "[2] L1002 | Suresh Patil | 25 | 2");
		// Clicking an FSE code in the table drills into that FSE's own dashboard, which shows only
		// L1002's figures.
		assertHas(host.click("L1002"), "FSE_SalesDashboard", "value_total_achievement AppCompatTextView \"2\"",
				"value_leads_generated AppCompatTextView \"4\"", "value_open_leads AppCompatTextView \"1\"");
	}

	/** From the first of the month before last, the sold lead of 40 days ago counts too; clearing goes back to this month. */
	@Test
	public void figuresFollowThePickedPeriod() {
		Host host = signIn("L2001", "pass2");
		host.click("Sales Dashboard");
		host.click("L1002");
		host.click("icon_date_filter");
		// The from-date is two months back, and the spinner index is the zero-based Calendar
		// month; for example, if today is in May (4), March (2) is selected.
		Calendar from = Calendar.getInstance();
		from.add(Calendar.MONTH, -2);
		host.select("month_spinner", String.valueOf(from.get(Calendar.MONTH)));
		// the years offered are this one (index 3) and the three before it
		host.select("year_spinner", String.valueOf(3 + from.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR)));
		// Tapping the day cell "1" starts the range on the first of the picked month.
		host.click("\"1\"");
		// The wider range adds the sold lead of 40 days ago, so achievement rises from 2 to 3, and
		// the table gains a row for that day ahead of today's row.
		assertHas(host.click("buttonDone"), "value_total_achievement AppCompatTextView \"3\"", "[1] " + daysAgo(40) + " | 1 | 1 | 0",
				"[2] " + daysAgo(0) + " | 4 | 2 | 1");
		String month = host.click("clear_filter");
		assertHas(month, "value_total_achievement AppCompatTextView \"2\"", "[1] " + daysAgo(0) + " | 4 | 2 | 1");
		// Clearing the filter must drop the older row entirely, not just change the totals.
		assertFalse(month, month.contains(daysAgo(40)));
	}

	@Test
	public void stbSalesDrillsFromCircleDownToTheTeam() {
		Host host = signIn("L6001", "pass6");
		// L6001 starts at circle level; each click moves one level down: circle, zone, region,
		// branch, then team.
		assertHas(host.click("Sales Dashboard"), "Circle STB Sales", "[1] West | 6 | 3");
		assertHas(host.click("West"), "Zone STB Sales", "[1] Pune | 6 | 3");
		assertHas(host.click("Pune"), "Region STB Sales", "Pune East | 4 | 2", "Demo | 2 | 1");
		assertHas(host.click("Pune East"), "Branch STB Sales", "[1] L2001 | Anita Sharma | 4 | 2");
		assertHas(host.click("L2001"), "Team STB Sales", "[1] L1002 | Suresh Patil | 4 | 2");
		host.click("L1002");
		// The toast uses a custom view, so its text is read from the R.id.message view, not from
		// the toast's plain text.
		assertEquals("No further drill down available",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void leaderboardRanksPeersAndDrawsThePieFromTheRanks() {
		Host host = signIn("L1001", "pass1");
		// Each row ends with "\n", so the last figure is matched whole; for example, "| 4\n"
		// cannot match a row ending in 40.
		assertHas(host.click("Leaderboard"), "[1] Suresh Patil | 2 | 4\n", "[2] Demo User | 1 | 2\n", "[3] Ravi Kumar | 0 | 0\n");
		assertPieOfSales(host);
	}

	@Test
	public void teamLeaderboardLabelsTheSlicesWithTheFseNamesAndSizesThemBySales() {
		Host host = signIn("L2001", "pass2");
		assertHas(host.click("Leaderboard"), "[1] L1002 | Suresh Patil | 2 | 4\n", "[2] demouser | Demo User | 1 | 2\n");
		assertPieOfSales(host);
	}

	/** The pie on screen: Suresh Patil's 2 sales take 240 degrees, Demo User's 1 sale 120. */
	private static void assertPieOfSales(Host host) {
		// The chart container must hold exactly one child, the GraphicalView that is cast next.
		ViewGroup chart = (ViewGroup) host.activity().findViewById(R.id.chart);
		assertEquals(1, chart.getChildCount());
		GraphicalView pie = (GraphicalView) chart.getChildAt(0);
		// A fixed 800x800 layout gives the pie a known area to draw into, whatever the activity's
		// own layout produced.
		pie.layout(0, 0, 800, 800);
		final List<String> drawn = new ArrayList<String>();
		// The anonymous Canvas records only arcs and text; all other drawing calls fall through to
		// the base Canvas.
		pie.draw(new Canvas() {
			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
				// The sweep is rounded because the chart computes it as a float; with 3 sales in
				// total, 2/3 of 360 is 240 and 1/3 is 120.
				drawn.add("arc " + Math.round(sweep));
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		// The recorded list is the failure message, so a mismatch shows everything that was drawn.
		assertTrue(drawn.toString(), drawn.contains("arc 240") && drawn.contains("arc 120") && drawn.contains("Suresh Patil")
				&& drawn.contains("Demo User"));
	}

	/**
	 * Dates are formatted as dd/MM/yyyy to match the table rows; Calendar.add rolls back across
	 * month and year ends, so daysAgo(40) can fall in an earlier month.
	 */
	private static String daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
	}
}
