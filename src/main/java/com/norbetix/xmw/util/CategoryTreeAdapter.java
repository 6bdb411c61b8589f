/*
 * Tree-view adapter whose nodes are JSON objects. Each row is inflated from the tree layout and
 * shows the node's CATAGORY_ID text at size 18. A node without that key shows an empty label. Leaf
 * clicks are passed to the optional CategoryTreeEventListener. Expand and collapse callbacks are
 * not called from this adapter.
 */
package com.norbetix.xmw.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selrator.mysiti.R;

import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

public class CategoryTreeAdapter extends AbstractTreeViewAdapter<JSONObject> {
	/**
	 * Stays null when the constructor gets null; leafClicked checks for this before calling it.
	 */
	CategoryTreeEventListener treeEventListener = null;

	public CategoryTreeAdapter(final Activity activity,
			TreeStateManager<JSONObject> treeStateManager,
			final int numberOfLevels ,CategoryTreeEventListener treeEventListener) {
		super(activity, treeStateManager, numberOfLevels);
		this.treeEventListener = treeEventListener;
	}

	@Override
	public View getNewChildView(final TreeNodeInfo<JSONObject> treeNodeInfo) {
		String categoryId = "";
		final JSONObject jsonObj = treeNodeInfo.getId();
		try {
			// A missing key throws JSONException, which is swallowed so the label stays empty.
			categoryId = jsonObj.getString("CATAGORY_ID");
		} catch (JSONException e) {
		}

		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View treeLayout = layoutInflater
				.inflate(R.layout.xmw_tree_layout, null);

		TextView text = (TextView) treeLayout.findViewById(R.id.txt_tree);
		text.setTextSize(18);
		text.setText(categoryId);
		return treeLayout;
	}

	@Override
	public View updateView(final View view,final TreeNodeInfo<JSONObject> treeNodeInfo) {
		final TextView text = (TextView) view.findViewById(R.id.txt_tree);
		String categoryId = "";
		final JSONObject jsonObj = treeNodeInfo.getId();
		try {
			categoryId = jsonObj.getString("CATAGORY_ID");
		} catch (JSONException e) {
		}

		text.setText(categoryId);
		text.setTextSize(18);
		return view;
	}

	@Override
	protected void leafClicked(final JSONObject jsonObj) {
		try {
			// If the node lacks CATAGORY_ID, getString throws here before the listener runs, so
			// the listener is not notified for that node.
			System.out.println("-------------click"+jsonObj.getString("CATAGORY_ID"));
			if (treeEventListener != null) {
				treeEventListener.leafNodeClicked(jsonObj);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public long getItemId(int position) {
		// Every position reports the same item id, 0.
		return 0;
	}

}
