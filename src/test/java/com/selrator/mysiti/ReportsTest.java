/*
 * Checks the report screens of the Samples menu against documents the fake server keeps. setUp
 * signs in before each test, and visit() submits one sample form so every report has a row. The
 * tests cover the report list and its drill-down, the edit-and-resubmit screen, PDF export, column
 * alignment, a file-link row's download, and a request saved while offline being resubmitted from
 * Recent Requests.
 */
package com.selrator.mysiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;


import com.selrator.mysiti.host.Host;

/** Report lists, drill-down, edit and resubmit, PDF export, product catalogue, recent records. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppTestBase {

	/**
	 * Made fresh in setUp before each test, signed in as the same field user.
	 */
	private Host host;

	@Before
	public void setUp() {
		host = signIn("L1001", "pass1");
	}

	/**
	 * Each call adds one ADT_SAMPLE_VISIT document and answers the success dialog, then goes back
	 * one screen so the Samples button is reachable again.
	 */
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

	@Test
	public void reportListDrillsDownAndPostsItsFooterButton() {
		visit("Zoya Khan", "Wants HD box");
		visit("Asha Rao", "Call back");
		host.click("Samples");
		// Row 0 is the header; the later visit comes first.
		assertHas(host.exec("click \"Sample Report\""), "[0] Customer | Product | Doc No", "[1] Asha Rao | Cable TV", "[2] Zoya Khan | Cable TV");
		assertHas(host.exec("click \"Zoya Khan\""), "Customer | Zoya Khan | Remarks | Wants HD box");
		host.exec("back");
		// The footer button posts its own document, ADT_SAMPLE_FOLLOW_UP, whose FOLLOW_UP field is
		// checked below.
		assertHas(host.exec("click \"Request Follow-up\""), "Follow-up requested by Ravi Kumar.");
		assertEquals("FOLLOW_UP", post("ADT_SAMPLE_FOLLOW_UP", 0).get("FOLLOW_UP"));
	}

	@Test
	public void viewDirectEditOpensTheFilledFormAndResubmits() {
		visit("Zoya Khan", "Wants HD box");
		host.click("Samples");
		host.exec("click \"Sample Edit\"");
		assertHas(host.exec("click \"Zoya Khan\""), "[REMARKS] \"Wants HD box\"");
		host.type("REMARKS", "Wants two HD boxes");
		assertHas(host.exec("click Resubmit"), "updated for Zoya Khan.");
		assertEquals("Wants two HD boxes", post("ADT_SAMPLE_VISIT", 0).get("REMARKS"));
		// Answering the dialog returns to the edit list, which now shows the new remarks.
		assertHas(host.exec("dialog OK"), "| Zoya Khan | Wants two HD boxes");
	}

	@Test
	public void reportExportsAPdfAndOffersItByEmail() {
		visit("Zoya Khan", "Wants HD box");
		host.click("Samples");
		host.exec("click \"Sample Report\"");
		assertHas(host.exec("menu \"Save as PDF\""), "Do you want to email it?");
		assertHas(host.exec("dialog Yes"), "[intent out] action=android.intent.action.SEND", "Visits Pdf", ".pdf");
	}

	@Test
	public void numericReportColumnsAreRightAlignedInColumnPositionOrder() {
		visit("Zoya Khan", "Wants HD box");
		host.click("Samples");
		// The edit list's header puts the document number first.
		assertHas(host.exec("click \"Sample Edit\""), "[0] Doc No | Customer | Remarks");
		String tracker = (String) server.documents("ADT_SAMPLE_VISIT").get(0).get("TRACKER_NO");
		TextView number = (TextView) host.find("\"" + tracker + "\"");
		TextView name = (TextView) host.find("\"Zoya Khan\"");
		// The mask drops the vertical gravity bits, so only left or right is compared: the number
		// column is right-aligned, the name column not.
		assertEquals(Gravity.RIGHT, number.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertTrue(Gravity.RIGHT != (name.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK));
	}

	@Test
	public void simpleLinkRowDownloadsItsFileAndOffersToOpenIt() {
		visit("Zoya Khan", "Wants HD box");
		host.click("Samples");
		host.exec("click \"Sample Files\"");
		// The first tap only asks for storage permission; the download starts on the tap after
		// `grant`.
		assertHas(host.click("Zoya Khan"), "[permission request] android.permission.WRITE_EXTERNAL_STORAGE");
		host.exec("grant");
		// With storage unmounted the tap must report the failure without leaving a dialog up.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		String failed = host.click("Zoya Khan");
		assertHas(failed, "No storage available for the download");
		assertFalse(failed, failed.contains("-- dialog"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String tracker = (String) server.documents("ADT_SAMPLE_VISIT").get(0).get("TRACKER_NO");
		// The file is named after the visit's tracker number. The double space matches the app's
		// progress text.
		assertHas(host.click("Zoya Khan"), "\"Download complete  100%\" \"" + tracker + ".pdf\"", "Are you want to open downloaded file.");
		assertHas(host.exec("dialog Yes"), "[intent out] action=android.intent.action.VIEW data=file:", ".pdf type=application/pdf");
	}

	@Test
	public void aRequestStoredWithoutAReplyIsResubmittedFromItsDocumentView() {
		host.click("Samples");
		host.exec("click \"Sample Form\"");
		host.type("CUSTOMER_NAME", "Zoya Khan");
		host.select("PRODUCT_TYPE", "Cable TV");
		// With the network off the submit gets no reply, so the server holds nothing; the request
		// stays stored for Recent Requests.
		host.exec("network off");
		host.exec("click Submit");
		host.exec("network on");
		assertTrue(server.documents("ADT_SAMPLE_VISIT").isEmpty());
		host.exec("back");
		host.exec("back");
		host.click("Recent Requests");
		// Group 0 is the stored request. Its Doc Number child opens the document view, which
		// offers Resubmit while no reply is recorded.
		host.exec("item expand_list 0");
		assertHas(host.click("Doc Number"), "XMWButton [resubmit] \"Resubmit\"");
		host.click("resubmit");
		assertEquals("Zoya Khan", post("ADT_SAMPLE_VISIT", 0).get("CUSTOMER_NAME"));
		// the stored record now has the reply's status: no second resubmit
		host.exec("back");
		host.exec("item expand_list 0");
		assertFalse(host.click("Doc Number").contains("Resubmit"));
	}

	@Test
	public void recentRequestsListTheStoredRequestAndShowIt() {
		visit("Zoya Khan", "Wants HD box");
		assertHas(host.exec("click \"Recent Requests\""), "Request : Sample Visit");
		// The expanded group's child row starts at index 0.0, with label and value cells between
		// the pipes.
		assertHas(host.exec("item expand_list 0"), "[0.0] Request | Sample Visit | Doc Number | ");
		assertHas(host.exec("click \"Doc Number\""), "DocumentViewScreen", "[CUSTOMER_NAME]", "[PRODUCT_TYPE] \"TV\"");
	}
}
