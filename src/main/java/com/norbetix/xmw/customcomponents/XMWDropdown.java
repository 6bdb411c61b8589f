package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.selrator.mysiti.R;

/**
 * Dropdown field: a label beside a spinner, built in code because the layout
 * xmw_custom_dropdown_control holds only this view. Index 0 of the list is the prompt
 * "<select_one> <displayName>", so the given items start at index 1; getSelectedIndex() is 0 while
 * the prompt shows and negative when the list is empty. getValueItems() is indexed the same way.
 */
public class XMWDropdown extends XMWLinearLayout {

	public interface OnItemSelectedListener {
		public void onItemSelected(XMWDropdown dropdown, int selectedIndex);
	}

	XMWLabel label;
	XMWSpinner spinner;
	String displayName;
	String[] displayItems;
	String[] valueItems;
	int selectedItemsIndex = 0;
	/**
	 * The position last reported, so the spinner's own call for the starting position (made on
	 * layout) does not reach the listener.
	 */
	int lastNotifiedIndex = 0;
	private OnItemSelectedListener mOnItemSelectedListener;

	public XMWDropdown(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setPadding(5, 10, 5, 10);

		LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		label = new XMWLabel(context);
		label.setLayoutParams(elementParams);
		spinner = new XMWSpinner(context);
		spinner.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(label);
		addView(spinner);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position != lastNotifiedIndex) {
					lastNotifiedIndex = position;
					if (mOnItemSelectedListener != null) {
						mOnItemSelectedListener.onItemSelected(XMWDropdown.this, position);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * displayText and childElements (the values submitted) are matched by position; a null
	 * childElements submits the display texts. With retrieveAppend each row shows its value too,
	 * as "value - display text".
	 */
	public void configure(String displayName, String[] displayText, String[] childElements, boolean retrieveAppend) {
		this.displayName = displayName;
		if (childElements == null) {
			childElements = displayText;
		}
		String prompt = getResources().getString(R.string.select_one) + " " + displayName;
		displayItems = new String[displayText.length + 1];
		valueItems = new String[displayText.length + 1];
		displayItems[0] = prompt;
		valueItems[0] = prompt;
		for (int i = 0; i < displayText.length; i++) {
			displayItems[i + 1] = retrieveAppend ? childElements[i] + " - " + displayText[i] : displayText[i];
			valueItems[i + 1] = childElements[i];
		}
		label.setText(displayName);
		spinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.contact_list_item, R.id.contact_list_item, displayItems));
	}

	/**
	 * Sets the index that configureSelectedItem shows.
	 */
	public void setSelectedItemsIndex(int index) {
		selectedItemsIndex = index;
	}

	/**
	 * Shows the index set by setSelectedItemsIndex; an index outside the list shows the prompt.
	 */
	public void configureSelectedItem() {
		int index = (selectedItemsIndex >= 0 && selectedItemsIndex < displayItems.length) ? selectedItemsIndex : 0;
		lastNotifiedIndex = index;
		spinner.setSelection(index);
	}

	/**
	 * Back to the prompt, without telling the listener.
	 */
	public void unsetSelectedItemsIndex() {
		selectedItemsIndex = 0;
		configureSelectedItem();
	}

	public int getSelectedIndex() {
		return spinner.getSelectedItemPosition();
	}

	public String getSelectedDisplayText() {
		return displayItems[getSelectedIndex()];
	}

	public String getSelectedValue() {
		return valueItems[getSelectedIndex()];
	}

	public String[] getValueItems() {
		return valueItems;
	}

	public void setDisable(boolean isDisabled) {
		spinner.setEnabled(!isDisabled);
	}

	public void setEnableDisableColor(int color) {
		spinner.setBackgroundColor(color);
	}

	/**
	 * A shake and a toast on the spinner. error must be non-null.
	 */
	public void setError(CharSequence error) {
		spinner.setError(error);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}
}
