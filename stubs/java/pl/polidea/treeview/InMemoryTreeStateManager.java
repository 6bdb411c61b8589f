// Stand-in for Polidea's tree-view-list InMemoryTreeStateManager (library not served): a tree
// state kept in memory. Top-level nodes are always shown; a node added below another is shown
// when visible-by-default is set, otherwise once its parent is expanded.
package pl.polidea.treeview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

	private static class Node<T> {
		final T id;
		final Node<T> parent;
		final int level;
		final List<Node<T>> children = new ArrayList<Node<T>>();
		boolean visible;

		Node(T id, Node<T> parent, boolean visible) {
			this.id = id;
			this.parent = parent;
			this.level = parent == null ? 0 : parent.level + 1;
			this.visible = visible;
		}
	}

	private final Map<T, Node<T>> nodes = new HashMap<T, Node<T>>();
	private final List<Node<T>> topNodes = new ArrayList<Node<T>>();
	private boolean visibleByDefault = true;

	public void setVisibleByDefault(boolean visibleByDefault) {
		this.visibleByDefault = visibleByDefault;
	}

	@Override
	public void addLastChild(T parent, T child) {
		// An unknown parent id gives null here, so the child silently becomes a top-level node.
		// Polidea's manager throws NodeNotInTreeException instead. A repeated child id is not
		// rejected here either, where the library throws NodeAlreadyInTreeException.
		Node<T> parentNode = parent == null ? null : nodes.get(parent);
		Node<T> node = new Node<T>(child, parentNode, parentNode == null || visibleByDefault);
		nodes.put(child, node);
		if (parentNode == null) {
			topNodes.add(node);
		} else {
			parentNode.children.add(node);
		}
	}

	@Override
	public T getParent(T id) {
		Node<T> parent = nodes.get(id).parent;
		return parent == null ? null : parent.id;
	}

	@Override
	public int getLevel(T id) {
		return nodes.get(id).level;
	}

	@Override
	public TreeNodeInfo<T> getNodeInfo(T id) {
		Node<T> node = nodes.get(id);
		boolean withChildren = !node.children.isEmpty();
		return new TreeNodeInfo<T>(id, node.level, withChildren, withChildren && node.children.get(0).visible);
	}

	@Override
	public List<T> getVisibleList() {
		List<T> visible = new ArrayList<T>();
		addVisible(topNodes, visible);
		return visible;
	}

	private void addVisible(List<Node<T>> list, List<T> visible) {
		for (Node<T> node : list) {
			if (node.visible) {
				visible.add(node.id);
				addVisible(node.children, visible);
			}
		}
	}

	@Override
	public void expandDirectChildren(T id) {
		for (Node<T> child : nodes.get(id).children) {
			child.visible = true;
		}
	}

	@Override
	public void collapseChildren(T id) {
		hide(nodes.get(id).children);
	}

	private void hide(List<Node<T>> list) {
		for (Node<T> node : list) {
			node.visible = false;
			hide(node.children);
		}
	}
}
