/*
 * Robolectric tests of the server-defined forms under the Samples menu: a visit form with many
 * kinds of element, two add-row forms, and a barcode scan. The tests check the rendered elements,
 * the validation toasts and the values posted to the server. setUp signs in as L1001 and opens
 * Samples before every test, so each test starts from that list. Posted values are the option
 * codes, not their display texts, and rows are posted under keys of the form NAME:n.
 */
package com.selrator.mysiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.selrator.mysiti.host.Host;

/** Server-defined forms drawn by DotFormDraw, add-row forms, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest extends AppTestBase {

	private Host host;

	@Before
	public void setUp() {
		// JUnit runs this before each test, so each test signs in again and starts from the
		// Samples list.
		host = signIn("L1001", "pass1");
		host.click("Samples");
	}

	@Test
	public void sampleFormPostsItsElementsAndShowsTheTrackerNumber() {
		assertHas(host.exec("click \"Sample Form\""), "[PIN]", "[REMARKS]", "[NOTE]", "[PRODUCT_TYPE]", "[CONSENT]", "[INTERESTS_SPORTS]",
				"[VISIT_DATE]", "[VISIT_TIME]", "[PURPOSE]", "[LEAD_NATURE]", "[FSE]", "[AREA]", "[STB_SERIAL_BARCODE]");
		host.type("CUSTOMER_NAME", "Asha Rao");
		host.select("PRODUCT_TYPE", "Cable TV");
		host.exec("check INTERESTS_SPORTS on");
		host.exec("check CONSENT on");
		String reply = host.exec("click Submit");
		List<Map<String, Object>> docs = server.documents("ADT_SAMPLE_VISIT");
		assertEquals(1, docs.size());
		assertHas(reply, "Doc Number : " + docs.get(0).get("TRACKER_NO"), "Visit for Asha Rao recorded.");
		// The option chosen as "Cable TV" is posted as its value "TV".
		assertEquals("TV", post("ADT_SAMPLE_VISIT", 0).get("PRODUCT_TYPE"));
		assertEquals("true", post("ADT_SAMPLE_VISIT", 0).get("CONSENT"));
		// The INTERESTS checkbox group is posted as one value that lists every option with true or
		// false, including the unticked MOVIES.
		assertHas(String.valueOf(post("ADT_SAMPLE_VISIT", 0).get("INTERESTS")), "\"SPORTS\":true", "\"MOVIES\":false");
	}

	@Test
	public void addRowFormAddsRowsAndPostsThem() {
		host.exec("click \"Sample Add Row\"");
		host.select("ITEM", "Broadband");
		host.type("QTY", "2");
		host.exec("click \"Add Row\"");
		host.select("ITEM", "Set-Top Box");
		host.type("QTY", "1");
		// This form numbers its rows from 1, so the second Add Row creates row [2].
		assertHas(host.exec("click \"Add Row\""), "XMWTableRow [2]", "\"Set-Top Box\"");
		assertHas(host.exec("click Submit"), "Doc Number :");
		Map<String, Object> posted = post("ADT_SAMPLE_STOCK", 0);
		// Row values are keyed NAME:n, with n the row number from 1 in this form.
		assertEquals("BB", posted.get("ITEM:1"));
		assertEquals("STB", posted.get("ITEM:2"));
		assertEquals("1", posted.get("QTY:2"));
	}

	@Test
	public void barcodeScanFillsItsFieldAndIsPosted() {
		host.exec("click \"Sample Form\"");
		host.type("CUSTOMER_NAME", "Asha Rao");
		host.select("PRODUCT_TYPE", "Broadband");
		// Scan sends the ZXing SCAN intent and waits for its result, which the next command
		// supplies.
		assertHas(host.click("Scan"), "[intent out] CaptureActivity action=com.google.zxing.client.android.SCAN  (awaits result)");
		String filled = host.exec("result OK SCAN_RESULT=8901234567890 SCAN_RESULT_FORMAT=EAN_13");
		assertHas(filled, "[STB_SERIAL_BARCODE] \"8901234567890\"");
		// Filling the field from the scan result must not crash the form.
		assertFalse(filled, filled.contains("[crash]"));
		host.click("Submit");
		assertEquals("8901234567890", post("ADT_SAMPLE_VISIT", 0).get("STB_SERIAL"));
	}

	@Test
	public void simpleAddRowFormAddsRowsToItsTable() {
		host.exec("click \"Sample Rows\"");
		host.select("ITEM", "Broadband");
		host.type("QTY", "2");
		host.exec("click \"Add Item\"");
		host.select("ITEM", "Set-Top Box");
		host.type("QTY", "1");
		assertHas(host.exec("click \"Add Item\""), "tableLayout XMWTableLayout", "\"Set-Top Box\"\n");
		assertHas(host.exec("click Submit"), "Doc Number :");
		Map<String, Object> posted = post("ADT_SAMPLE_STOCK", 0);
		// This form's table keys start at 0, unlike Sample Add Row, which starts at 1.
		assertEquals("BB", posted.get("ITEM:0"));
		assertEquals("1", posted.get("QTY:1"));
	}

	@Test
	public void emptyMandatoryFieldsStopTheSubmitAndTheRow() {
		host.exec("click \"Sample Form\"");
		// Mandatory fields are checked in order, one toast at a time, and the form is not posted
		// until all are filled.
		assertHas(host.exec("click Submit"), "toast: \"Please enter Customer Name\"");
		host.type("CUSTOMER_NAME", "Asha Rao");
		assertHas(host.exec("click Submit"), "toast: \"Please enter Product\"");
		assertTrue(server.documents("ADT_SAMPLE_VISIT").isEmpty());
		host.exec("back");
		host.exec("click \"Sample Add Row\"");
		host.type("QTY", "3");
		String row = host.exec("click \"Add Row\"");
		// With only QTY filled and no ITEM, Add Row must not create a row.
		assertFalse(row, row.contains("XMWTableRow [1]"));
	}
}
