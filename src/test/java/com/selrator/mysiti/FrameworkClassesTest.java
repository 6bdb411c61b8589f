/*
 * Robolectric tests of framework and app classes used directly, without the Host harness or
 * AppTestBase. They cover JSON decoding of report definitions, the dropdown and multi-select
 * widgets, the date field and its picker bounds, what the preferences singleton keeps when it
 * clears, and a sweep that inflates every layout file. Widgets are built inside a SplashScreen
 * activity set up by Robolectric, which gives them a themed context.
 */
package com.selrator.mysiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.devsmart.android.ui.HorizontalListView;
import com.norbetix.selrator.sitisfa.activities.SplashScreen;
import com.norbetix.selrator.sitisfa.utilsiti.SharedPrefMedi;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.customcomponents.XMWDateField;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWMultiSelect;
import com.norbetix.xmw.customcomponents.XMWMultiSelectPopup;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

/** Rules of the framework and app classes that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkClassesTest {

	@Test
	public void reportElementsDecodeFromTheServerEnvelope() throws Exception {
		// Registering the structures lets convertFromJsonObject pick a class for each
		// JSON_STRUCTURE_ID; here "105" decodes to the DotReport and "106" to its element.
		NetworkHelperImpl.registerJsonStructures();
		String element = "{\"OBJECT_ID\":7,\"JSON_STRUCTURE_ID\":\"106\",\"OBJECT_DATA\":{\"elementId\":\"AMOUNT\","
				+ "\"elementPosition\":\"2\",\"displayText\":\"Amount\",\"dataType\":\"AMOUNT\",\"place\":\"TABLE\","
				+ "\"isUseForward\":\"true\",\"isElementDisplay\":\"1\",\"valueDependOn\":\"QTY\"}}";
		// reportElement is itself an envelope whose OBJECT_DATA maps each element id to that
		// element's envelope.
		String report = "{\"OBJECT_ID\":7,\"JSON_STRUCTURE_ID\":\"105\",\"OBJECT_DATA\":{\"reportId\":\"R1\","
				+ "\"reportElement\":{\"OBJECT_ID\":3,\"OBJECT_DATA\":{\"AMOUNT\":" + element + "}}}}";
		DotReport dotReport = (DotReport) JSONDataExchange.convertFromJsonObject(new JSONObject(report));
		DotReportElement amount = dotReport.getReportElements().get("AMOUNT");
		assertEquals("R1", dotReport.getReportId());
		assertEquals("2", amount.getElementPosition());
		assertEquals("TABLE", amount.getPlace());
		assertEquals("QTY", amount.getValueDependOn());
		// isElementDisplay "1" makes the element displayed.
		assertTrue(amount.isComponentDisplay());
		// isUseForward is given as "true", which is not "1", so it decodes as false.
		assertFalse("only \"1\" forwards", amount.isUseForward());
	}

	@Test
	public void dropdownKeepsItsPromptAtIndexZeroAndSubmitsValues() {
		Activity activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
		XMWDropdown dropdown = (XMWDropdown) activity.getLayoutInflater().inflate(R.layout.xmw_custom_dropdown_control, null);
		// Index 0 holds the "City" prompt, so the options sit at 1..n, and index 2 is the second
		// option, Mumbai with value BOM.
		dropdown.configure("City", new String[]{"Pune", "Mumbai"}, new String[]{"PNQ", "BOM"}, false);
		assertEquals(0, dropdown.getSelectedIndex());
		dropdown.setSelectedItemsIndex(2);
		dropdown.configureSelectedItem();
		assertEquals("Mumbai", dropdown.getSelectedDisplayText());
		assertEquals("BOM", dropdown.getSelectedValue());
		// Unsetting the selection goes back to the prompt at index 0, not to the first option.
		dropdown.unsetSelectedItemsIndex();
		assertEquals(0, dropdown.getSelectedIndex());
	}

	@Test
	public void multiSelectOpensItsChoicesOnATap() {
		SplashScreen activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
		XMWMultiSelect field = new XMWMultiSelect(activity);
		// The field is built in code, so its two child views with the firstLine and secondLine ids
		// are added by hand before configure.
		LinearLayout firstLine = new LinearLayout(activity);
		firstLine.setId(R.id.firstLine);
		field.addView(firstLine);
		HorizontalListView secondLine = new HorizontalListView(activity);
		secondLine.setId(R.id.secondLine);
		field.addView(secondLine);
		field.configure("Packs", new String[]{"Basic", "HD"}, new String[]{"B", "H"}, new String[0], true);
		activity.setContentView(field);
		// A down and an up at the same point, 50 ms apart, form a tap; the main looper is then
		// idled so that the posted click runs and shows the popup.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof XMWMultiSelectPopup);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dateFieldShowsDayMonthYearAndBoundsItsPicker() {
		SplashScreen activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Calendar min = Calendar.getInstance();
		min.set(2024, Calendar.JANUARY, 10);
		Calendar max = Calendar.getInstance();
		max.set(2024, Calendar.MARCH, 5);
		Calendar current = Calendar.getInstance();
		current.set(2024, Calendar.FEBRUARY, 7);
		// The constructor takes max, min and the current date in that order.
		XMWDateField field = new XMWDateField(activity, max, min, current, false);
		// The current date is shown as dd/MM/yyyy; Calendar.FEBRUARY gives month 02.
		assertEquals("07/02/2024", field.getText().toString());
		field.performClick();
		DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		// The picker's bounds must equal the given calendars' times in milliseconds.
		assertEquals(min.getTimeInMillis(), picker.getMinDate());
		assertEquals(max.getTimeInMillis(), picker.getMaxDate());
	}

	@Test
	public void checkOutClearsTheDayStatusButKeepsTheSignIn() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPrefMedi prefs = SharedPrefMedi.getInstance();
		prefs.saveAuthToken(context, "token-1");
		prefs.saveCustomerProfileData(context, "{\"status\":\"SUCCESS\"}");
		prefs.saveCheckInOutStatus(context, true, "L1001-CHECK_IN");
		// Clearing removes the check-in status but keeps the auth token and the customer profile,
		// as the three checks below show.
		prefs.clearPreferences(context);
		assertFalse(prefs.getCheckInOutStatus(context, "L1001-CHECK_IN"));
		assertEquals("token-1", prefs.getAuthToken(context));
		assertEquals("{\"status\":\"SUCCESS\"}", prefs.getCustomerProfileData(context));
	}

	/** Every app layout inflates under the app theme, and the ids the screens look up are in theirs. */
	@Test
	public void everyLayoutInflatesWithTheIdsItsScreensLookUp() throws Exception {
		Activity activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		// The path is relative to the working directory; the count check makes a wrong or almost
		// empty folder fail.
		File[] files = new File("src/main/res/layout").listFiles();
		assertTrue(files.length > 60);
		for (File file : files) {
			String name = file.getName().replace(".xml", "");
			// Each file name is resolved to its R.layout field by reflection, so a file without a
			// matching field throws NoSuchFieldException.
			int id = R.layout.class.getField(name).getInt(null);
			// A layout with a merge root can only be inflated into a parent with attachToRoot set
			// to true, so each one gets a fresh FrameLayout of its own.
			boolean merge = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").contains("<merge");
			assertNotNull(name, activity.getLayoutInflater().inflate(id, merge ? new FrameLayout(activity) : parent, merge));
		}
		// Each row lists a layout name followed by the view ids that its screens look up in it.
		String[][] lookedUp = {
				{"main_layout", "drawer_layout", "mainLayout", "menu_detail_container", "txt_header"},
				{"login_layout", "editText2", "editText3", "kepSignin", "button_login", "bt_home"},
				{"xmw_simple_report_screen_listview", "headerLayout", "mainLayoutUp", "mainLayoutDown", "reportListView"},
				{"xmw_simple_form_screen", "headerLayout", "mainLayout"},
				{"lead_report", "layout_closed_uncheck", "layout_follow_up_uncheck", "layout_not_interested_uncheck"},
				{"radio_group_lead_nature", "radio_button_cold", "radio_button_warm", "radio_button_hot"},
				{"activity_customer_login", "et_user_email", "et_user_password", "img_eye", "bt_channel_choice"}};
		for (String[] layout : lookedUp) {
			// The layout is inflated without attaching, so findViewById searches only that
			// layout's own views.
			View root = activity.getLayoutInflater().inflate(R.layout.class.getField(layout[0]).getInt(null), parent, false);
			for (int i = 1; i < layout.length; i++) {
				assertNotNull(layout[0] + "/" + layout[i], root.findViewById(R.id.class.getField(layout[i]).getInt(null)));
			}
		}
	}
}
