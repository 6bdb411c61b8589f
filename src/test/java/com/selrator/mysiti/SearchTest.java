/*
 * Checks the two search paths of the forms through the Host. Picking Search in a spinner opens a
 * search box whose pick fills the spinner, and the posted document carries the picked code. The
 * product catalogue's add-row opens a category tree that narrows to the products of one leaf.
 */
package com.selrator.mysiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.selrator.mysiti.host.Host;

/** FOR_SEARCH from the form's search fields, and the product catalogue reached through its add-row search field. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

	private Host host;

	@Before
	public void setUp() {
		host = signIn("L1001", "pass1");
	}

	@Test
	public void searchFieldsPostTheTypedTextAndFillTheFieldWithThePick() {
		host.click("Samples");
		host.exec("click \"Sample Form\"");
		// Picking the Search row of the FSE spinner brings up a search dialog with its own Search
		// button.
		assertHas(host.select("FSE", "Search"), "XMWButton \"Search\"");
		host.exec("check Name");
		host.type("SEARCH_TEXT_FIELD_ID", "kumar");
		String found = host.exec("click \"Search\"");
		// With Name ticked, "kumar" matches one employee: the other code must not appear.
		assertTrue(found, found.contains("[0] L1001 Ravi Kumar FSE L2001") && !found.contains("L1002 "));
		// The pick fills the spinner, which then shows the picked name at row 2.
		assertHas(host.exec("dialogitem 0"), "selected: [2] Ravi Kumar");
		// The @ form finds the second search field by its drawable resource name.
		host.click("@xmw_search1");
		host.type("SEARCH_TEXT_FIELD_ID", "aun");
		found = host.exec("click \"Search\"");
		assertTrue(found, found.contains("[0] AUN Aundh") && !found.contains("Kothrud"));
		host.exec("dialogitem 0");
		host.type("CUSTOMER_NAME", "Asha Rao");
		host.select("PRODUCT_TYPE", "Broadband");
		host.click("Submit");
		// The spinner shows a name but the posted FSE field holds the employee code.
		assertEquals("L1001", post("ADT_SAMPLE_VISIT", 0).get("FSE"));
		assertHas(String.valueOf(post("ADT_SAMPLE_VISIT", 0).get("AREA")), "Aundh");
	}

	@Test
	public void productCatalogueListsCategoriesThenTheProductsOfALeaf() {
		host.exec("click \"Product Catalogue\"");
		host.click("@button_plus");
		// PRODUCT:1 is found as a view tag, as no id or drawable carries that name.
		assertHas(host.click("PRODUCT:1"), "ProductSearchFragment", "[0] + | Broadband Plans", "[1] + | Cable TV");
		assertHas(host.click("Broadband Plans"), "[1] Unlimited", "[2] Data Capped");
		String products = host.click("Unlimited");
		assertHas(products, "BB-U50 Unlimited 50 Mbps (MON)", "BB-U100");
		assertFalse(products, products.contains("BB-C200") || products.contains("[crash]"));
	}
}
