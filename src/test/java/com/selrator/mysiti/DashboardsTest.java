package com.selrator.mysiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.selrator.mysiti.host.Host;
import com.selrator.mysiti.server.StandInServer;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Sales dashboards, STB sales and leaderboards (issue 11, jobs 1-4), over the seeded lead documents:
 * L1002 has 2 sold, 1 not interested and 1 followed-up lead this month and 1 sold lead 40 days ago;
 * demouser has 1 sold and 1 open lead this month.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardsTest {

	@Before
	public void resetServer() {
		StandInServer.start().reset();
	}

	@Test
	public void fseSalesDashboardShowsTargetAchievementLeadsAndOpenLeads() {
		Host host = signIn("demouser", "demo");
		String screen = host.click("Sales Dashboard");
		assertTrue(screen, screen.contains("value_monthly_target AppCompatTextView \"25\""));
		assertTrue(screen, screen.contains("value_total_achievement AppCompatTextView \"1\""));
		assertTrue(screen, screen.contains("value_leads_generated AppCompatTextView \"2\""));
		assertTrue(screen, screen.contains("value_open_leads AppCompatTextView \"1\""));
		assertTrue(screen, screen.contains("[1] " + today() + " | 2 | 1 | 1"));
	}

	@Test
	public void tlSalesDashboardTabsAndDrillDownToOneFse() {
		Host host = signIn("L2001", "pass2");
		String screen = host.click("Sales Dashboard");
		assertTrue(screen, screen.contains("value_total_achievement_lead AppCompatTextView \"6\""));
		assertTrue(screen, screen.contains("value_open_leads_lead AppCompatTextView \"2\""));
		assertTrue(screen, screen.contains("[2] L1002 | Suresh Patil | 4 | 3 | 1"));
		screen = host.click("sales_data");
		assertTrue(screen, screen.contains("value_total_achievement_sales AppCompatTextView \"3\""));
		assertTrue(screen, screen.contains("[2] L1002 | Suresh Patil | 25 | 2"));
		screen = host.click("L1002");
		assertTrue(screen, screen.contains("FSE_SalesDashboard"));
		assertTrue(screen, screen.contains("value_total_achievement AppCompatTextView \"2\""));
		assertTrue(screen, screen.contains("value_leads_generated AppCompatTextView \"4\""));
		assertTrue(screen, screen.contains("value_open_leads AppCompatTextView \"1\""));
	}

	@Test
	public void stbSalesDrillsFromCircleDownToTheTeam() {
		Host host = signIn("L6001", "pass6");
		String screen = host.click("Sales Dashboard");
		assertTrue(screen, screen.contains("Circle STB Sales") && screen.contains("[1] West | 6 | 3"));
		screen = host.click("West");
		assertTrue(screen, screen.contains("Zone STB Sales") && screen.contains("[1] Pune | 6 | 3"));
		screen = host.click("Pune");
		assertTrue(screen, screen.contains("Region STB Sales") && screen.contains("Pune East | 4 | 2")
				&& screen.contains("Demo | 2 | 1"));
		screen = host.click("Pune East");
		assertTrue(screen, screen.contains("Branch STB Sales") && screen.contains("[1] L2001 | Anita Sharma | 4 | 2"));
		screen = host.click("L2001");
		assertTrue(screen, screen.contains("Team STB Sales") && screen.contains("[1] L1002 | Suresh Patil | 4 | 2"));
		host.click("L1002");
		assertEquals("No further drill down available",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void leaderboardRanksPeersAndDrawsThePieFromTheRanks() {
		Host host = signIn("L1001", "pass1");
		String screen = host.click("Leaderboard");
		assertTrue(screen, screen.contains("[1] Suresh Patil | 2 | 4\n") && screen.contains("[2] Demo User | 1 | 2\n")
				&& screen.contains("[3] Ravi Kumar | 0 | 0\n"));
		ViewGroup chart = (ViewGroup) host.activity().findViewById(R.id.chart);
		assertEquals(1, chart.getChildCount());
		GraphicalView pie = (GraphicalView) chart.getChildAt(0);
		pie.layout(0, 0, 800, 800);
		final List<String> drawn = new ArrayList<String>();
		pie.draw(new Canvas() {
			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
				drawn.add("arc " + Math.round(sweep));
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		assertTrue(drawn.toString(), drawn.contains("arc 240") && drawn.contains("arc 120") && drawn.contains("Suresh Patil")
				&& drawn.contains("Demo User"));
	}

	@Test
	public void figuresFollowThePeriodAndOnlyTheTeamCanBeSeen() {
		Host host = signIn("L2001", "pass2");
		ReportPostResponse month = report(host, "DOT_REPORT_2_FSE_SDB", "L1002", null);
		assertEquals("2", month.getHeaderData().get("TOTAL_ACHIEVEMENTS"));
		assertEquals("4", month.getHeaderData().get("TOTAL_LEADS_GENERATED"));
		assertEquals("3", month.getHeaderData().get("TOTAL_LEADS_CLOSED"));
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DAY_OF_MONTH, -60);
		ReportPostResponse wide = report(host, "DOT_REPORT_2_FSE_SDB", "L1002", new SimpleDateFormat("dd/MM/yyyy").format(from.getTime()));
		assertEquals("3", wide.getHeaderData().get("TOTAL_ACHIEVEMENTS"));
		assertEquals(2, wide.getTableData().size());
		ReportPostResponse board = report(host, "DOT_REPORT_TL_LEADERBOARD_2", null, null);
		assertEquals("Suresh Patil", board.getTableData().get(0).get(0));
		ReportPostResponse notMine = report(host, "DOT_REPORT_2_FSE_SDB", "L1001", null);
		assertEquals("0", notMine.getHeaderData().get("TOTAL_LEADS_GENERATED"));
		ReportPostResponse stranger = report(host, "DOT_REPORT_2_FSE_SDB", "L6001", null);
		assertEquals("0", stranger.getHeaderData().get("TOTAL_LEADS_GENERATED"));
		assertEquals(0, stranger.getTableData().size());
	}

	static Host signIn(String user, String password) {
		Host host = Host.launch();
		host.click("bt_employee_login");
		host.type("editText2", user);
		host.type("editText3", password);
		if (host.click("button_login").contains("-- dialog")) {
			host.exec("back");
		}
		return host;
	}

	private static String today() {
		return new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
	}

	/** The report as the app's network layer fetches it (the date range starts at from, when given). */
	private static ReportPostResponse report(Host host, String reportId, String userId, String from) {
		DotFormPost post = new DotFormPost();
		post.setAdapterId(reportId);
		post.setAdapterType("CLASSLOADER");
		post.setModuleId(ClientVariable.currentModuleContext());
		post.setDocId(reportId);
		if (userId != null) {
			post.getPostData().put("USER_ID", userId);
		}
		if (from != null) {
			post.getPostData().put("FROM_DATE", from);
			post.getPostData().put("TO_DATE", today());
		}
		final Object[] reply = new Object[1];
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", post, (XMWActivity) host.activity(),
				XmwcsConstant.SERVICE_URL, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						reply[0] = ((NetworkHelperImpl) msg.obj).getResponseData();
					}
				});
		host.exec("screen");
		return (ReportPostResponse) reply[0];
	}
}
