package com.selrator.mysiti;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.selrator.mysiti.host.Host;
import com.selrator.mysiti.server.StandInServer;

/** Issue 9, job 4: FOR_SEARCH from the search dialogs and the product catalogue reached through its add-row search field. */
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
	public void productCatalogueOpensTheCategoryTreeFromTheRowSearchField() {
		host.exec("click \"Product Catalogue\"");
		ViewGroup main = (ViewGroup) host.find("mainLayout");
		TableLayout table = null;
		for (int i = 0; i < main.getChildCount(); i++) {
			if (main.getChildAt(i) instanceof TableLayout) {
				table = (TableLayout) main.getChildAt(i);
			}
		}
		TableRow header = (TableRow) table.getChildAt(0);
		header.getChildAt(header.getChildCount() - 1).performClick();
		TableRow row = (TableRow) table.getChildAt(1);
		row.getChildAt(0).performClick();
		String tree = host.exec("screen");
		assertTrue(tree, tree.contains("ProductSearchFragment") && tree.contains("Broadband Plans") && tree.contains("Cable TV"));
	}
}
