/*
 * Shows a list of strings as checkbox rows in a dialog and reports the ticked rows as index
 * strings when OK is pressed. showMultiSelectPopup seeds checkedList with the preselected indices,
 * builds the list and the OK button, and shows the dialog. The row adapter reads and writes that
 * same map as boxes are toggled, and the OK handler hands the map's keys to the registered
 * listener.
 */
package com.norbetix.xmw.customcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norbetix.xmw.constants.ClientConstants;
import com.selrator.mysiti.R;

import java.util.HashMap;
import java.util.List;

public class XMWMultiSelectPopup extends XMWDialog {

	HashMap<String,String> checkedList = new HashMap<String,String>();
	List<String> itemsList;
	private OnOkCLickListener mOnOkClickListener;

	public XMWMultiSelectPopup(Activity _activity, int theme) {
		super(_activity,theme);
	}

	protected XMWMultiSelectPopup(Context context,int theme) {
		super(context,theme);
	}
	public XMWMultiSelectPopup(Context context) {
		super(context);
	}

	public void setOnOkChangeListener( OnOkCLickListener _onOkClickListener ) {
		mOnOkClickListener = _onOkClickListener;
	}
	/**
	 * Each entry of selectItems must parse as an int and be a valid index into _itemsList, or
	 * parseInt or get throws before the dialog is built; null or empty preselects nothing.
	 * Example: items ["A","B","C"] with ["2","2"] stores one entry, "2" mapped to "C".
	 */
	public void showMultiSelectPopup(List<String> _itemsList, String[] selectItems) {
		itemsList = _itemsList;
		checkedList.clear();
		if( selectItems != null && selectItems.length > 0 ){
			for( int i=0; i< selectItems.length; i++ ){
				int n = Integer.parseInt(selectItems[i]);
				checkedList.put(n+"", itemsList.get(n));
			}
		}
		ArrayAdapter<String> arrayAdapter = new CustomArrayAdapter(getContext(),R.layout.custom_row_search_list_item,itemsList);
		XMWLinearLayout mainLayout = new XMWLinearLayout(this.getContext());
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT ) );
		mainLayout.setOrientation(LinearLayout.VERTICAL );

		ListView listView = new ListView(this.getContext());
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setAdapter(arrayAdapter);
		listView.setDividerHeight(5);
		mainLayout.addView(listView);
		this.setView(mainLayout);

		DialogInterface.OnClickListener onOkClickListener =  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if( mOnOkClickListener != null ){
					// Keys come out in HashMap order, not row order, so ticking rows 0 and 2 may
					// deliver ["2","0"]; with nothing ticked the array is empty.
					String []  items = new String[checkedList.keySet().size()];
					String [] arr = checkedList.keySet().toArray(items);
					mOnOkClickListener.onOkClick(arr);
				}
			}
		};
		setButton(DialogInterface.BUTTON_POSITIVE, getContext().getResources().getString(R.string.ok), onOkClickListener );
		show();
	}

	public interface OnOkCLickListener {
		void onOkClick( String[] items );
	}

	private class CustomArrayAdapter extends ArrayAdapter<String>{

		List<String> list;
		public CustomArrayAdapter( Context context,int resource, List<String> _list ) {
			super(context,resource,_list );
			list = _list;
		}
		@Override
		public View getView(int position, View _convertView, ViewGroup parent) {
			View convertView = super.getView(position, _convertView, parent );
			// The row layout must inflate to an XMWCheckBox, since the ArrayAdapter view is cast
			// directly.
			XMWCheckBox chkbox = (XMWCheckBox)convertView;
			String item = list.get(position);

			chkbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT );		
			chkbox.setTextColor(Color.BLACK);
			chkbox.setText(item);
			// The tag is set before setChecked so that a listener left on a recycled view, which
			// fires during setChecked, reads the new position and writes the state being applied.
			chkbox.setTag(position+"");

			if( checkedList.containsKey(position+"") ){
				chkbox.setChecked(true);
			}
			else {
				chkbox.setChecked(false);
			}
			chkbox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// The index comes from the tag rather than the enclosing position because the
					// view may since have been rebound to another row.
					String position = (String)buttonView.getTag();
					if( isChecked ){					
						checkedList.put(position, list.get(Integer.parseInt(position)));
					}
					else{
						checkedList.remove(position);
					}
				}
			});

			return convertView;
		}
	}

}
