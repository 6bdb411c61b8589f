// Stand-in for Polidea's tree-view-list TreeStateManager (library not served): holds a tree of
// node ids and which nodes are shown, for TreeBuilder to fill and AbstractTreeViewAdapter to list.
package pl.polidea.treeview;

import java.util.List;

public interface TreeStateManager<T> {

	/** Adds child as the last child of parent; a null parent makes it a top-level node. */
	void addLastChild(T parent, T child);

	/** The parent's id, null for a top-level node. */
	T getParent(T id);

	/** 0 for a top-level node. */
	int getLevel(T id);

	TreeNodeInfo<T> getNodeInfo(T id);

	/** The shown nodes, in display (depth-first) order. */
	List<T> getVisibleList();

	/** Shows the node's direct children. */
	void expandDirectChildren(T id);

	/** Hides all the node's descendants. */
	void collapseChildren(T id);
}
