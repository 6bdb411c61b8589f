// Stand-in for Polidea's tree-view-list TreeBuilder (library not served): fills a
// TreeStateManager, either node after node in depth-first order with each node's level, or by
// parent-child relations.
package pl.polidea.treeview;

public class TreeBuilder<T> {

	private final TreeStateManager<T> manager;
	private T lastAdded;
	private int lastLevel = -1;

	public TreeBuilder(TreeStateManager<T> manager) {
		this.manager = manager;
	}

	/**
	 * Adds id after the last added node: at level 0 as a top-level node, one level deeper as
	 * that node's child, otherwise as a child of that node's ancestor one level above level.
	 */
	public void sequentiallyAddNextNode(T id, int level) {
		if (level > lastLevel + 1) {
			throw new IllegalArgumentException("Level " + level + " is more than one below the last node's level "
					+ lastLevel);
		}
		T parent = lastAdded;
		for (int l = lastLevel; l >= level; l--) {
			parent = manager.getParent(parent);
		}
		manager.addLastChild(parent, id);
		lastAdded = id;
		lastLevel = level;
	}

	/** Adds child as the last child of parent, which must already be in the tree. */
	public void addRelation(T parent, T child) {
		manager.addLastChild(parent, child);
		lastAdded = child;
		lastLevel = manager.getLevel(child);
	}
}
