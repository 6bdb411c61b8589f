package com.selrator.mysiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import android.view.Gravity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.norbetix.xmw.sql.RecentRequestDB;

import com.selrator.mysiti.host.Host;
import com.selrator.mysiti.server.StandInServer;

/** Issue 9, jobs 3-5: report lists, drill-down, edit and resubmit, PDF export, product catalogue, recent records. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	private Host host;

	@Before
	public void setUp() {
		StandInServer.start().reset();
		host = Host.launch();
		host.click("bt_employee_login");
		host.type("editText2", "L1001");
		host.type("editText3", "pass1");
		host.click("button_login");
	}

	private void visit(String customer, String remarks) {
		host.click("Samples");
		host.exec("click \"Sample Form\"");
		host.type("CUSTOMER_NAME", customer);
		host.type("REMARKS", remarks);
		host.select("PRODUCT_TYPE", "Cable TV");
		host.exec("click Submit");
		host.exec("dialog OK");
		host.exec("back");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> post(Map<String, Object> doc) {
		return (Map<String, Object>) doc.get("POST");
	}

	@Test
	public void reportListDrillsDownAndPostsItsFooterButton() {
		visit("Zoya Khan", "Wants HD box");
		visit("Asha Rao", "Call back");
		host.click("Samples");
		String list = host.exec("click \"Sample Report\"");
		assertTrue(list, list.contains("[0] Customer | Product | Doc No") && list.indexOf("[1] Asha Rao | Cable TV")
				< list.indexOf("[2] Zoya Khan | Cable TV"));
		String detail = host.exec("click \"Zoya Khan\"");
		assertTrue(detail, detail.contains("Customer | Zoya Khan | Remarks | Wants HD box"));
		host.exec("back");
		String follow = host.exec("click \"Request Follow-up\"");
		assertTrue(follow, follow.contains("Follow-up requested by Ravi Kumar."));
		assertEquals("FOLLOW_UP", post(StandInServer.start().documents("ADT_SAMPLE_FOLLOW_UP").get(0)).get("FOLLOW_UP"));
	}

	@Test
	public void viewDirectEditOpensTheFilledFormAndResubmits() {
		visit("Zoya Khan", "Wants HD box");
		host.click("Samples");
		host.exec("click \"Sample Edit\"");
		String form = host.exec("click \"Zoya Khan\"");
		assertTrue(form, form.contains("[REMARKS] \"Wants HD box\""));
		host.type("REMARKS", "Wants two HD boxes");
		String reply = host.exec("click Resubmit");
		assertTrue(reply, reply.contains("updated for Zoya Khan."));
		assertEquals("Wants two HD boxes", post(StandInServer.start().documents("ADT_SAMPLE_VISIT").get(0)).get("REMARKS"));
		assertTrue(host.exec("dialog OK").contains("| Zoya Khan | Wants two HD boxes"));
	}

	@Test
	public void reportExportsAPdfAndOffersItByEmail() {
		visit("Zoya Khan", "Wants HD box");
		host.click("Samples");
		host.exec("click \"Sample Report\"");
		String asked = host.exec("menu \"Save as PDF\"");
		assertTrue(asked, asked.contains("Do you want to email it?"));
		String sent = host.exec("dialog Yes");
		assertTrue(sent, sent.contains("[intent out] action=android.intent.action.SEND") && sent.contains("Visits Pdf")
				&& sent.contains(".pdf"));
	}

	@Test
	public void numericReportColumnsAreRightAlignedInColumnPositionOrder() {
		visit("Zoya Khan", "Wants HD box");
		host.click("Samples");
		String list = host.exec("click \"Sample Edit\"");
		assertTrue(list, list.contains("[0] Doc No | Customer | Remarks"));
		String tracker = (String) StandInServer.start().documents("ADT_SAMPLE_VISIT").get(0).get("TRACKER_NO");
		TextView number = (TextView) host.find("\"" + tracker + "\"");
		TextView name = (TextView) host.find("\"Zoya Khan\"");
		assertEquals(Gravity.RIGHT, number.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertTrue(Gravity.RIGHT != (name.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK));
	}

	@Test
	public void simpleLinkRowDownloadsItsFileAndOffersToOpenIt() {
		visit("Zoya Khan", "Wants HD box");
		host.click("Samples");
		host.exec("click \"Sample Files\"");
		assertTrue(host.click("Zoya Khan").contains("[permission request] android.permission.WRITE_EXTERNAL_STORAGE"));
		host.exec("grant");
		String tracker = (String) StandInServer.start().documents("ADT_SAMPLE_VISIT").get(0).get("TRACKER_NO");
		String done = host.click("Zoya Khan");
		assertTrue(done, done.contains("\"Download complete  100%\" \"" + tracker + ".pdf\"") && done.contains("Are you want to open downloaded file."));
		String open = host.exec("dialog Yes");
		assertTrue(open, open.contains("[intent out] action=android.intent.action.VIEW data=file:") && open.contains(".pdf type=application/pdf"));
	}

	@Test
	public void aRequestStoredWithoutAReplyIsResubmittedFromItsDocumentView() {
		// this device's database, not the one an earlier test's app left in the static singleton
		ReflectionHelpers.setStaticField(RecentRequestDB.class, "sqlitedb", null);
		host.click("Samples");
		host.exec("click \"Sample Form\"");
		host.type("CUSTOMER_NAME", "Zoya Khan");
		host.select("PRODUCT_TYPE", "Cable TV");
		host.exec("network off");
		host.exec("click Submit");
		host.exec("network on");
		assertTrue(StandInServer.start().documents("ADT_SAMPLE_VISIT").isEmpty());
		host.exec("back");
		host.exec("back");
		host.click("Recent Requests");
		host.exec("item expand_list 0");
		String doc = host.click("Doc Number");
		assertTrue(doc, doc.contains("XMWButton [resubmit] \"Resubmit\""));
		host.click("resubmit");
		assertEquals("Zoya Khan", post(StandInServer.start().documents("ADT_SAMPLE_VISIT").get(0)).get("CUSTOMER_NAME"));
	}

	@Test
	public void recentRequestsListTheStoredRequestAndShowIt() {
		visit("Zoya Khan", "Wants HD box");
		String recent = host.exec("click \"Recent Requests\"");
		assertTrue(recent, recent.contains("Request : Sample Visit"));
		String child = host.exec("item expand_list 0");
		assertTrue(child, child.contains("[0.0] Request | Sample Visit | Doc Number | "));
		String doc = host.exec("click \"Doc Number\"");
		assertTrue(doc, doc.contains("DocumentViewScreen") && doc.contains("[CUSTOMER_NAME]") && doc.contains("[PRODUCT_TYPE] \"TV\""));
	}
}
