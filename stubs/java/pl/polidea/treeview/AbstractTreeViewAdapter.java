// Stand-in for Polidea's tree-view-list AbstractTreeViewAdapter (library not served): a list
// adapter over a TreeStateManager's shown nodes. Each row is the subclass's view for the node,
// indented by its level, after a "+" / "-" expand indicator for nodes with children. A click on a
// node with children expands it (or collapses it when expanded and collapsible); a click on a
// leaf goes to leafClicked.
package pl.polidea.treeview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {

	private final Activity activity;
	private final TreeStateManager<T> treeStateManager;
	private final int numberOfLevels;
	private boolean collapsible = true;

	public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
		this.activity = activity;
		this.treeStateManager = treeStateManager;
		this.numberOfLevels = numberOfLevels;
	}

	public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

	public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

	/** Called with the id of a clicked node that has no children. */
	protected void leafClicked(T id) {
	}

	public Activity getActivity() {
		return activity;
	}

	void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
	}

	@Override
	public int getCount() {
		return treeStateManager.getVisibleList().size();
	}

	@Override
	public T getItem(int position) {
		return treeStateManager.getVisibleList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNodeInfo<T> info = treeStateManager.getNodeInfo(getItem(position));
		LinearLayout row;
		TextView indicator;
		if (convertView == null) {
			row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			indicator = new TextView(activity);
			row.addView(indicator, new LinearLayout.LayoutParams(indentWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
			row.addView(getNewChildView(info),
					new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		} else {
			row = (LinearLayout) convertView;
			indicator = (TextView) row.getChildAt(0);
			View child = row.getChildAt(1);
			View updated = updateView(child, info);
			if (updated != child) {
				row.removeViewAt(1);
				row.addView(updated, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		indicator.setText(info.isWithChildren() ? (info.isExpanded() ? "-" : "+") : "");
		row.setPadding(indentWidth() * Math.min(info.getLevel(), numberOfLevels), 0, 0, 0);
		return row;
	}

	/** What a click on the row at position does; TreeViewList calls it. */
	void handleItemClick(int position) {
		T id = getItem(position);
		TreeNodeInfo<T> info = treeStateManager.getNodeInfo(id);
		if (!info.isWithChildren()) {
			leafClicked(id);
			return;
		}
		if (!info.isExpanded()) {
			treeStateManager.expandDirectChildren(id);
		} else if (collapsible) {
			treeStateManager.collapseChildren(id);
		} else {
			return;
		}
		notifyDataSetChanged();
	}

	private int indentWidth() {
		return (int) (20 * activity.getResources().getDisplayMetrics().density);
	}
}
