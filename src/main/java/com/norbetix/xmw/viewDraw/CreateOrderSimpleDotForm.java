/*
 * Builds an order-entry form screen from the DotForm found under the FORM_ID in buttonAttachData.
 * It draws BUTTON elements through the shared component drawer and DROPDOWN elements as labelled
 * spinners. Picking a real spinner entry builds a web address from the chosen key and the
 * logged-in user name, then asks whether to open it in WebviewActivity. While the view exists, a
 * non-exported receiver for the "skip action" broadcast submits the form with the screen's current
 * post data. The receiver is registered in inflateScreen and released in onDestroyView.
 */
package com.norbetix.xmw.viewDraw;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.ClientUserLogin;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWSpinner;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CreateOrderSimpleDotForm extends SimpleDotForm {

	/**
	 * Holds the data type of the most recent BUTTON element drawn.
	 */
	String dataType = null;
	/**
	 * The last element handled by drawElementsLinearly. After drawing, this is the final element
	 * in sorted order, and MyReceiver passes it to the submit.
	 */
	DotFormElement dotFormElement = null;
	/**
	 * Null whenever no receiver is registered; unregisterSkipReceiver resets it together with
	 * receiverContext.
	 */
	private MyReceiver receiver = null;
	/**
	 * Kept with the receiver because unregisterReceiver must be called on the same context that
	 * registered it.
	 */
	private Context receiverContext = null;

	@Override
	public void inflateScreen(View v) {

		// Any exception during lookup, drawing or registration is printed and swallowed, which can
		// leave a partly built screen and no receiver.
		try {
			XMWLinearLayout headerLayout = (XMWLinearLayout) v
					.findViewById(R.id.headerLayout);
			mainLayout = (XMWLinearLayout) v.findViewById(R.id.mainLayout);

			// Debug logging only; it does not affect what is drawn.
			for (String key : dataForNextScreenPost.keySet())
				Log.v("CreateOrderSimDotForm", "dataForNextScreenPost:  key = "
						+ key + "  value = "
						+ dataForNextScreenPost.get(key));

			// Guarantees a non-null display map on the post before the form is drawn.
			if (dotFormPost.getDisplayData() == null)
				dotFormPost.setDisplayData(new HashMap<String, Object>());

			// If the id is missing or not in the form map, dotForm is null, and drawDotForm throws
			// on getFormHeader; the catch below handles it.
			dotFormId = (String) buttonAttachData.get("FORM_ID".toString());
			Log.v("CreateOrderSimDotForm", "dotFormId = " + dotFormId);
			dotForm = (DotForm) ClientVariable.getInstance(
					ClientVariable.currentModuleContext()).getDOT_FORM_MAP()
					.get(dotFormId);

			// Must exist before drawDotForm, which uses it to sort the form's components.
			dotFormDraw = new DotFormDraw(activity, this, mainLayout);
			drawDotForm(headerLayout, mainLayout, activity, dotForm,
					dotFormPost, dataForNextScreenDisplay,
					dataForNextScreenPost, 0);

			// Register broadcast receiver
			unregisterSkipReceiver();
			// The call just before this releases any receiver left by an earlier inflateScreen, so
			// re-inflating never leaves two receivers registered.
			receiver = new MyReceiver();
			receiverContext = activity;
			IntentFilter intentFilter = new IntentFilter("skip action"); 
			// From Android 13 a runtime receiver takes an export flag; RECEIVER_NOT_EXPORTED
			// limits delivery to broadcasts sent from within this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				activity.registerReceiver(receiver, intentFilter,
						Context.RECEIVER_NOT_EXPORTED);
			else
				activity.registerReceiver(receiver, intentFilter);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds the form header, mirrors it into txt_header on single-pane layouts, then draws each
	 * element in the order returned by sortFormComponents. basePos is only passed through to
	 * addButton.
	 */
	public void drawDotForm(XMWLinearLayout headerLayout,
			XMWLinearLayout mainLayout, XMWActivity activity, DotForm dotForm,
			DotFormPost dotFormPost, HashMap dataForDisplay,
			HashMap dataForPost, int basePos) {
		ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout,
				dotForm.getFormHeader());
		// When has_two_panes is false, the activity's own txt_header also gets the form header; a
		// null header leaves that text unchanged.
		boolean flag = activity.getResources().getBoolean(
				R.bool.has_two_panes);
		if (!flag) {
			TextView textView = (TextView) activity
					.findViewById(R.id.txt_header);
			if (textView != null) {
				if (dotForm.getFormHeader() != null) {
					textView.setText(dotForm.getFormHeader());
				}
			}
		}

		HashMap<String, DotFormElement> componentsMap = dotForm
				.getFormElements();
		for (Object index : dotFormDraw.sortFormComponents(componentsMap)) {
			drawElementsLinearly(index, componentsMap, activity, mainLayout,
					dotForm, dotFormPost, dataForDisplay, dataForPost, basePos);
		}
	}

	/**
	 * Draws one element by its sorted key: BUTTON goes through addButton and DROPDOWN through
	 * addDropDownField. Any other component type is skipped without drawing anything. The element
	 * is stored in the field, so the receiver sees it later.
	 */
	private void drawElementsLinearly(Object index,
			HashMap<String, DotFormElement> componentsMap,
			XMWActivity activity, XMWLinearLayout mainLayout, DotForm dotForm,
			DotFormPost dotFormPost, HashMap dataForDisplay,
			HashMap dataForPost, int basePos) {

		dotFormElement = componentsMap.get(index);
		String propertyName = dotFormElement.getElementId();
		String propertyDisplayName = dotFormElement.getDisplayText();
		// The value of isOptional() is kept as is; addSpinner prefixes the label with an asterisk
		// when it is false.
		boolean isMandatory = (dotFormElement.isOptional());
		Log.v("Debug",
				"dotFormElement.getComponentType().:  "
						+ dotFormElement.getComponentType().toString()
						+ "   ismandatory==  " +isMandatory+
						"    dotFormElement.getDataType():  "
						+ dotFormElement.getDataType());
		String componentType = dotFormElement.getComponentType().toString();
		Log.v("CreateOrderSimDotForm", "componentType = " + componentType);

		if (componentType.equals("BUTTON")) {
			dataType = dotFormElement.getDataType();
			ClientConstants.COMPONET_DRAW.addButton(activity, mainLayout,
					propertyName, propertyDisplayName,
					dotFormElement.getDataType(), dotForm, dotFormPost,
					dataForDisplay, dataForPost, basePos, dotFormElement);
		} else if (componentType.equals("DROPDOWN")) {
			addDropDownField(dotFormElement, activity, mainLayout, dotForm,
					propertyName, propertyDisplayName, isMandatory);

		}

	}

	/**
	 * getMasterValueForComponent returns a list with the key array at index 0 and the display
	 * array at index 1. When it returns null, no spinner is drawn.
	 */
	public void addDropDownField(final DotFormElement dotFormElement,
			XMWActivity activity, XMWLinearLayout mainLayout,
			final DotForm dotForm, final String propertyName,
			String propertyDisplayName, boolean isMandatory) {

		ArrayList<Object> selectOptionsList = DotFormDraw
				.getMasterValueForComponent(dotFormElement.getElementId(),
						dotFormElement.getMasterValueMapping());

		if (selectOptionsList != null) {
			String[] selectOptionsValue = (String[]) selectOptionsList
					.get(1);
			String[] selectOptionsKey = (String[]) selectOptionsList
					.get(0);

			// first entry of both arrays is the "select one" prompt
			String[] stringArray = new String[selectOptionsValue.length + 1];
			String[] keyStringArray = new String[selectOptionsKey.length + 1];
			stringArray[0] = activity.getResources().getString(
					R.string.select_one)
					+ " "
					+ propertyDisplayName;
			keyStringArray[0] = activity.getResources().getString(
					R.string.select_one)
					+ " "
					+ propertyDisplayName;

			/*
			 * String array created for the Forms Spinners (stringArray) and
			 * (keyStringArray)
			 */

			for (int i = 0, j = 1; i < selectOptionsValue.length; i++, j++) {
				// j runs one ahead of i, so option i lands in slot i+1, after the prompt.
				stringArray[j] = selectOptionsValue[i];
				keyStringArray[j] = selectOptionsKey[i];
			}

			/*
			 * For the Division dropdown, the entries are taken from the
			 * master data, sorted by key.
			 */

			if (dotFormElement.getMasterValueMapping() != null) {
				// For the DIVISION mapping, slots from 1 on are overwritten with the master data
				// entries in the order given by sortHashtableKey. The map must hold no more
				// entries than the first option list, or the writes run past the arrays' end.
				if (dotFormElement.getMasterValueMapping().equalsIgnoreCase(
						"DIVISION")) {
					String colName = dotFormElement.getMasterValueMapping();
					HashMap<String, String> map = (HashMap<String, String>) ClientVariable
							.getInstance(
									ClientVariable.currentModuleContext())
							.getCLIENT_APP_MASTER_DATA().get(colName);
					ArrayList<?> keyList = ClientConstants.XMW_UTIL
							.sortHashtableKey(map, 2);

					int i = 1;

					for (int a = 0; a < keyList.size(); a++) {

						stringArray[i] = map.get((String) keyList.get(a));

						keyStringArray[i] = (String) keyList.get(a);

						i++;

					}

				}

			}

			// stringArray is the visible list, and keyStringArray goes in both as attach data and
			// as the lookup for the selection listener. No value is preselected.
			addSpinner(activity, mainLayout, keyStringArray,
					propertyName, propertyDisplayName, stringArray,
					null, isMandatory, null, keyStringArray);

		}

	}

	/**
	 * Builds one horizontal row in which the label and the spinner share the width equally, each
	 * with zero width and weight 1. The spinner always gets the listener defined here.
	 */
	public void addSpinner(XMWActivity activity, XMWLinearLayout mainLayout,
			Object attachedData, String propertyName,
			String propertyDisplayName, String[] selectOptionsValue,
			AdapterView.OnItemSelectedListener clickEvent, boolean isMandatory,
			String selectedValue, String[] keyStringArray) {

		LinearLayout newLayout = new LinearLayout(activity);

		newLayout.setPadding(5, 10, 5, 10);
		newLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams weightedTextLayoutParamsParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				R.layout.contact_list_item, R.id.contact_list_item,
				selectOptionsValue);
		XMWSpinner spinner = new XMWSpinner(activity);
		spinner.setAdapter(adapter);

		spinner.setTag(propertyName);
		spinner.setAttachData(attachedData);
		spinner.setLayoutParams(weightedTextLayoutParamsParams);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Position 0 is the prompt, so it triggers nothing. Android also reports the
				// initial selection of 0 when the spinner is laid out, so this guard keeps the
				// dialog from appearing on open.
				if(pos != 0) {
					Log.v("CreateOrderSimDotForm", "position = "+pos);
					// pos indexes keyStringArray the same way as the display list, since both have
					// the prompt at 0. For example, picking Beta at pos 2 gives key B.
					String division = keyStringArray[pos];
					ClientUserLogin userLogin = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN();
					Log.v("CreateorderSimDotForm", "userLogin = "+userLogin.getUserName());
					Log.v("CreateorderSimDotForm", "division = "+division);
					
					// The address carries the selected division key and the user name as
					// parameters after the fragment marker.
					String url = "http://apps.portal.example/xmwapp/deal/home.html#division="+division
							+"&username="+userLogin.getUserName()+"&distributionChannel=NA&Source=mobile";
					Log.v("CreateorderSimDotForm", "url = "+url);
					showAlertToLaunchUrl(url);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		XMWLabel label = new XMWLabel(activity);
		// An asterisk is shown only when isMandatory, which holds isOptional(), is false.
		if (!isMandatory)
			label.setText("*" + propertyDisplayName);
		else
			label.setText(propertyDisplayName);
		label.setLayoutParams(weightedTextLayoutParamsParams);

		newLayout.addView(label);
		newLayout.addView(spinner);

		newLayout.setLayoutParams(layoutParams);
		mainLayout.addView(newLayout);
		
	}

	@Override
	public void onDestroyView() {
		// Releases the receiver before the view goes away, so a late broadcast cannot submit
		// against the destroyed mainLayout.
		unregisterSkipReceiver();
		super.onDestroyView();
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * that is caught here. Both fields are cleared in every case, so a second call does nothing.
	 */
	private void unregisterSkipReceiver() {
		if (receiver != null && receiverContext != null) {
			try {
				receiverContext.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		receiver = null;
		receiverContext = null;
	}

	/**
	 * Each "skip action" broadcast submits the form with the screen's current form, layout, post
	 * and next-screen maps, the flag false, and the last drawn element.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("CreateOrderSimDotForm", "onReceive");
			ClientConstants.DOT_FORM_POST_UTIL.checkTypeOfFormAndSubmit(dotForm, activity, mainLayout, dotFormPost,
					dataForNextScreenDisplay, dataForNextScreenPost, false,
					dotFormElement);

		}

	}
	
	/**
	 * Asks before leaving the screen. Yes starts WebviewActivity with the address in the "url"
	 * extra, while No or a back press only dismisses the dialog. On Lollipop and later the
	 * Material alert theme is used.
	 */
	public void showAlertToLaunchUrl(final String url) {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			 builder = new AlertDialog.Builder(activity,
			            android.R.style.Theme_Material_Dialog_Alert);
		else
			 builder = new AlertDialog.Builder(activity);
		builder.setMessage("Do you want to check special price store?");
		builder.setCancelable(true);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(getActivity(),WebviewActivity.class);
				Log.v("CreateOrderSimDotForm", "url.........= "+url);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
 
		AlertDialog alert = builder.create();
		alert.show();
	}
}
