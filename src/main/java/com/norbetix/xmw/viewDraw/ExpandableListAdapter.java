/*
 * Supplies an ExpandableListView from a list of MenuObject groups, where each group's children are
 * its getChildMenus list. A group row shows the menu name and an icon. The icon's drawable name is
 * the first entry of that name's array in menuJsonObject, looked up at runtime through
 * getIdentifier. Group and child ids are simply their positions.
 */
package com.norbetix.xmw.viewDraw;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetix.xmw.componentDraw.MenuObject;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.selrator.mysiti.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private XMWActivity activity;
	private ArrayList<MenuObject> menuList; // header titles
	// menu name -> array whose first entry is the drawable name of its icon
	JSONObject menuJsonObject;

	public ExpandableListAdapter(XMWActivity activity,
			ArrayList<MenuObject> menuList, JSONObject menuJsonObject) {
		this.activity = activity;
		this.menuList = menuList;
		this.menuJsonObject = menuJsonObject;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// A group whose child list is null yields a null child here and a count of 0 in
		// getChildrenCount, so no child view is requested for it.
		MenuObject menuObjectList = menuList.get(groupPosition);
		ArrayList<MenuObject> menuList = menuObjectList.getChildMenus();
		if (menuList != null) {
			return menuList.get(childPosititon);
		} else {
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled convertView is reused as is, so only the text is reset.
		MenuObject menuObject = (MenuObject) getChild(groupPosition,
				childPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater
					.inflate(R.layout.xmw_list_item, null);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblListItem);

		txtListChild.setText((menuObject.getMenuName()));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		MenuObject menuObject = menuList.get(groupPosition);
		ArrayList<MenuObject> menuList = menuObject.getChildMenus();
		if (menuList != null) {
			return menuList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return menuList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.menuList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater
					.inflate(R.layout.xmw_list_group, null);
		}
		ImageView buttonImage = (ImageView)convertView
				  			.findViewById(R.id.img);
		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		
		try {
			MenuObject menuObject = menuList.get(groupPosition);
			lblListHeader.setText((menuObject.getMenuName()));
			// A menu name missing from menuJsonObject raises a JSONException, which is caught. A
			// recycled row then keeps its previous icon.
			JSONArray jsonArray = (JSONArray) menuJsonObject.get(menuObject.getMenuName());
			// The name is resolved as package:drawable/name. For example, an array starting with
			// "home" looks up the drawable named home in this app's package.
			int drawableImageId = activity.getResources().getIdentifier(
					activity.getApplicationContext().getPackageName()+":drawable/" +jsonArray.getString(0), null, null);
			buttonImage.setImageBitmap(BitmapFactory
					.decodeResource(activity.getResources(), drawableImageId));
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
