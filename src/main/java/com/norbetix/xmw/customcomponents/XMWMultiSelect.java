/*
 * A form field that lets the user pick several options in a popup and shows the picks as bordered
 * labels in a horizontal list. configure must run first: it stores the option arrays, adds the
 * title label and wires the click that opens the popup. When the popup's OK fires, the chosen
 * index strings replace the stored indices, configureSelectedItems maps them to value and display
 * lists, and any selection listener is notified. displayItems and valueItems are parallel arrays,
 * both indexed by those strings.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.devsmart.android.ui.HorizontalListView;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.constants.ClientConstants;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.List;

public class XMWMultiSelect extends XMWLinearLayout {
	String title;
	String[] displayItems;
	String[] valueItems;
	String[] selectedItemsIndices;
	/**
	 * Called after each OK in the popup, once the selected lists have been rebuilt.
	 */
	public interface OnSelectionListener{
		public void onSelection(XMWMultiSelect view);
	}
	DotForm dotForm;

	private OnSelectionListener mOnSelectionListener;
	
	public XMWMultiSelect(Context context) {
		super(context);
		selectedValueItems = new ArrayList<String>();
		selectedDisplayItems = new ArrayList<String>();
		
	}

	public XMWMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectedValueItems = new ArrayList<String>();
		selectedDisplayItems = new ArrayList<String>();
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle(){
		return title;
	}

	public void setDisplayItems(String[] displayItems) {
		this.displayItems = displayItems;
	}
	public String[] getDisplayItems(){
		return displayItems;
	}

	public void setSelectValueItems(String[] valueItems) {
		this.valueItems = valueItems;
	}
	public String[] getValueItems(){
		return valueItems;
	}

	public void setSelectedItemsIndices(String[] selectedIndices) {
		this.selectedItemsIndices = selectedIndices;
	}
	public String[] getSelectedItemsIndices(){
		return selectedItemsIndices;
	}
	/**
	 * Rebuilt from selectedItemsIndices on each OK and empty until the first one.
	 */
	ArrayList<String> selectedValueItems = null;
	ArrayList<String> selectedDisplayItems = null;
	/**
	 * Builds a new array from the list on every call.
	 */
	public String[] getSelectedValueItems(){
		return selectedValueItems.toArray(new String[selectedValueItems.size()]);
	}
	public String[] getSelectedDisplayItems(){
		return selectedDisplayItems.toArray(new String[selectedDisplayItems.size()]);
	}
	/**
	 * Expects child views with the ids firstLine and secondLine to be present in this layout
	 * already; if firstLine is missing, findViewById returns null.
	 */
	public void configure(String title, String[] displayItems, String[] valueItems, String[] selectedItemIndices, boolean optional) {
		this.title = title;
		this.displayItems = displayItems;
		this.valueItems = valueItems;
		this.selectedItemsIndices = selectedItemIndices;
		final List<String> options = new ArrayList<String>();
		for(int i=0;i<displayItems.length;i++){
			options.add(displayItems[i]);
		}
		final XMWMultiSelectPopup popup = new XMWMultiSelectPopup(getContext());
		// The listener reads the selectedItemsIndices field rather than the parameter, so each
		// click reopens the popup with the latest choice.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.showMultiSelectPopup(options, selectedItemsIndices);
			}
		});
		popup.setOnOkChangeListener(new XMWMultiSelectPopup.OnOkCLickListener(){
			public void onOkClick(String[] selectedItemsIndices) {
				setSelectedItemsIndices(selectedItemsIndices);
				configureSelectedItems();
				if(mOnSelectionListener!=null){
					mOnSelectionListener.onSelection(XMWMultiSelect.this);
				}
			}});
		XMWLabel label = new XMWLabel(getContext());
		// A leading asterisk marks a required field.
		if(!optional)
			label.setText("*"+this.title);
		else
			label.setText(this.title);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(params);
		LinearLayout firstLine = (LinearLayout) findViewById(R.id.firstLine);
		firstLine.addView(label);
		HorizontalListView secondLine = (HorizontalListView) findViewById(R.id.secondLine);
	}
	/**
	 * Reuses or creates both lists, then keeps only indices below valueItems.length; with three
	 * values and indices {"0","3"}, only item 0 is added. Each string must parse as an integer.
	 */
	void configureSelectedItems(){
			if(selectedValueItems==null)
				selectedValueItems = new ArrayList<String>();
			else
				selectedValueItems.clear();
			if(selectedDisplayItems==null){
				selectedDisplayItems = new ArrayList<String>();
			}else
				selectedDisplayItems.clear();
			for(String index:selectedItemsIndices){
				int selectedIndex = Integer.parseInt(index);
				if(selectedIndex<valueItems.length){
					selectedValueItems.add(valueItems[selectedIndex]);
					selectedDisplayItems.add(displayItems[selectedIndex]);
				}
			}
			HorizontalListView secondLine = (HorizontalListView) findViewById(R.id.secondLine);
			// A new adapter is set on every update so the row shows the current picks.
			secondLine.setAdapter(new SelectedItemListAdapter());
	}
	public void setDotForm(DotForm dotForm) {
		this.dotForm = dotForm;
	}
	public DotForm getDotForm() {
		return dotForm;
	}
	public void setOnSelectionListener(OnSelectionListener onSelectionListener){
		mOnSelectionListener = onSelectionListener;
	}
	/**
	 * A read-only adapter over selectedDisplayItems: every item is disabled and observers are not
	 * kept, so the row is refreshed by setting a new adapter.
	 */
	class SelectedItemListAdapter implements ListAdapter{

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public int getCount() {
			if(selectedDisplayItems!=null)
				return selectedDisplayItems.size();
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return selectedItemsIndices[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			XMWLabel label = new XMWLabel(XMWMultiSelect.this.getContext());
			// Builds a new bordered label for each position without reusing convertView.
			label.setText(selectedDisplayItems.get(position));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, LayoutParams.WRAP_CONTENT);
			label.setPadding(5, 5, 5, 5);
			label.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.multi_select_item_border));
			label.setLayoutParams(params);
			return label;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 0;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

	}
}
