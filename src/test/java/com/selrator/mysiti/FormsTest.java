package com.selrator.mysiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.selrator.mysiti.host.Host;
import com.selrator.mysiti.server.StandInServer;

/** Issue 9, jobs 1-2: server-defined forms drawn by DotFormDraw, add-row forms, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	private Host host;

	@Before
	public void setUp() {
		StandInServer.start().reset();
		host = Host.launch();
		host.click("bt_employee_login");
		host.type("editText2", "L1001");
		host.type("editText3", "pass1");
		host.click("button_login");
		host.click("Samples");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> post(Map<String, Object> doc) {
		return (Map<String, Object>) doc.get("POST");
	}

	@Test
	public void sampleFormPostsItsElementsAndShowsTheTrackerNumber() {
		String form = host.exec("click \"Sample Form\"");
		for (String tag : new String[] { "[PIN]", "[REMARKS]", "[NOTE]", "[PRODUCT_TYPE]", "[CONSENT]", "[INTERESTS_SPORTS]",
				"[VISIT_DATE]", "[VISIT_TIME]", "[PURPOSE]", "[LEAD_NATURE]", "[FSE]", "[AREA]", "[STB_SERIAL_BARCODE]" }) {
			assertTrue(tag, form.contains(tag));
		}
		host.type("CUSTOMER_NAME", "Asha Rao");
		host.select("PRODUCT_TYPE", "Cable TV");
		host.exec("check INTERESTS_SPORTS on");
		host.exec("check CONSENT on");
		String reply = host.exec("click Submit");
		List<Map<String, Object>> docs = StandInServer.start().documents("ADT_SAMPLE_VISIT");
		assertEquals(1, docs.size());
		assertTrue(reply, reply.contains("Doc Number : " + docs.get(0).get("TRACKER_NO")) && reply.contains("Visit for Asha Rao recorded."));
		assertEquals("TV", post(docs.get(0)).get("PRODUCT_TYPE"));
		assertEquals("true", post(docs.get(0)).get("CONSENT"));
	}

	@Test
	public void addRowFormAddsRowsAndPostsThem() {
		host.exec("click \"Sample Add Row\"");
		host.select("ITEM", "Broadband");
		host.type("QTY", "2");
		host.exec("click \"Add Row\"");
		host.select("ITEM", "Set-Top Box");
		host.type("QTY", "1");
		String rows = host.exec("click \"Add Row\"");
		assertTrue(rows, rows.contains("XMWTableRow [2]") && rows.contains("\"Set-Top Box\""));
		String reply = host.exec("click Submit");
		assertTrue(reply, reply.contains("Doc Number :"));
		Map<String, Object> posted = post(StandInServer.start().documents("ADT_SAMPLE_STOCK").get(0));
		assertEquals("BB", posted.get("ITEM:1"));
		assertEquals("STB", posted.get("ITEM:2"));
		assertEquals("1", posted.get("QTY:2"));
	}

	@Test
	public void barcodeScanFillsItsFieldAndIsPosted() {
		host.exec("click \"Sample Form\"");
		host.type("CUSTOMER_NAME", "Asha Rao");
		host.select("PRODUCT_TYPE", "Broadband");
		assertTrue(host.click("Scan").contains("[intent out] CaptureActivity action=com.google.zxing.client.android.SCAN  (awaits result)"));
		String filled = host.exec("result OK SCAN_RESULT=8901234567890 SCAN_RESULT_FORMAT=EAN_13");
		assertTrue(filled, filled.contains("[STB_SERIAL_BARCODE] \"8901234567890\"") && !filled.contains("[crash]"));
		host.click("Submit");
		assertEquals("8901234567890", post(StandInServer.start().documents("ADT_SAMPLE_VISIT").get(0)).get("STB_SERIAL"));
	}

	@Test
	public void simpleAddRowFormAddsRowsToItsTable() {
		host.exec("click \"Sample Rows\"");
		host.select("ITEM", "Broadband");
		host.type("QTY", "2");
		host.exec("click \"Add Item\"");
		host.select("ITEM", "Set-Top Box");
		host.type("QTY", "1");
		String rows = host.exec("click \"Add Item\"");
		assertTrue(rows, rows.contains("tableLayout XMWTableLayout") && rows.contains("\"Set-Top Box\"\n"));
		assertTrue(host.exec("click Submit").contains("Doc Number :"));
		Map<String, Object> posted = post(StandInServer.start().documents("ADT_SAMPLE_STOCK").get(0));
		assertEquals("BB", posted.get("ITEM:0"));
		assertEquals("1", posted.get("QTY:1"));
	}

	@Test
	public void emptyMandatoryFieldsStopTheSubmitAndTheRow() {
		host.exec("click \"Sample Form\"");
		String reply = host.exec("click Submit");
		assertTrue(reply, reply.contains("toast: \"Please enter Customer Name\""));
		host.type("CUSTOMER_NAME", "Asha Rao");
		reply = host.exec("click Submit");
		assertTrue(reply, reply.contains("Please select Product") || !reply.contains("Doc Number"));
		assertTrue(StandInServer.start().documents("ADT_SAMPLE_VISIT").isEmpty());
		host.exec("back");
		host.exec("click \"Sample Add Row\"");
		host.type("QTY", "3");
		String row = host.exec("click \"Add Row\"");
		assertTrue(row, !row.contains("XMWTableRow [1]"));
	}

	@Test
	public void checkboxGroupPostsEachBoxByItsValue() {
		host.exec("click \"Sample Form\"");
		host.type("CUSTOMER_NAME", "Asha Rao");
		host.select("PRODUCT_TYPE", "Broadband");
		host.exec("check INTERESTS_MOVIES on");
		host.exec("check INTERESTS_NEWS on");
		host.exec("click Submit");
		String interests = String.valueOf(post(StandInServer.start().documents("ADT_SAMPLE_VISIT").get(0)).get("INTERESTS"));
		assertTrue(interests, interests.contains("\"MOVIES\":true") && interests.contains("\"NEWS\":true")
				&& interests.contains("\"SPORTS\":false"));
	}
}
