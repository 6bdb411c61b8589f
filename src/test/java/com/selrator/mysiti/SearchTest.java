package com.selrator.mysiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.selrator.mysiti.host.Host;
import com.selrator.mysiti.server.StandInServer;

/** Issue 9, job 4: FOR_SEARCH from the form's search fields, and the product catalogue reached through its add-row search field. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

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

	@Test
	public void searchFieldsPostTheTypedTextAndFillTheFieldWithThePick() {
		host.click("Samples");
		host.exec("click \"Sample Form\"");
		assertTrue(host.select("FSE", "Search").contains("XMWButton \"Search\""));
		host.exec("check Name");
		host.type("SEARCH_TEXT_FIELD_ID", "kumar");
		String found = host.exec("click \"Search\"");
		assertTrue(found, found.contains("[0] L1001 Ravi Kumar FSE L2001") && !found.contains("L1002 "));
		assertTrue(host.exec("dialogitem 0").contains("selected: [2] Ravi Kumar"));
		host.click("@xmw_search1");
		host.type("SEARCH_TEXT_FIELD_ID", "aun");
		found = host.exec("click \"Search\"");
		assertTrue(found, found.contains("[0] AUN Aundh") && !found.contains("Kothrud"));
		host.exec("dialogitem 0");
		host.type("CUSTOMER_NAME", "Asha Rao");
		host.select("PRODUCT_TYPE", "Broadband");
		host.click("Submit");
		@SuppressWarnings("unchecked")
		Map<String, Object> post = (Map<String, Object>) StandInServer.start().documents("ADT_SAMPLE_VISIT").get(0).get("POST");
		assertEquals("L1001", post.get("FSE"));
		assertTrue(String.valueOf(post.get("AREA")), String.valueOf(post.get("AREA")).contains("Aundh"));
	}

	@Test
	public void productCatalogueListsCategoriesThenTheProductsOfALeaf() {
		host.exec("click \"Product Catalogue\"");
		host.click("@button_plus");
		String tree = host.click("PRODUCT:1");
		assertTrue(tree, tree.contains("ProductSearchFragment") && tree.contains("[0] + | Broadband Plans") && tree.contains("[1] + | Cable TV"));
		tree = host.click("Broadband Plans");
		assertTrue(tree, tree.contains("[1] Unlimited") && tree.contains("[2] Data Capped"));
		String products = host.click("Unlimited");
		assertTrue(products, products.contains("BB-U50 Unlimited 50 Mbps (MON)") && products.contains("BB-U100")
				&& !products.contains("BB-C200"));
		assertFalse(products, products.contains("[crash]"));
	}
}
