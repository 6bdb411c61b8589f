/*
 * Callbacks for category-tree leaf clicks and node expand or collapse, each given the node object.
 */
package com.norbetix.xmw.util;

public interface CategoryTreeEventListener {
	public abstract void leafNodeClicked(Object jsonObj);

	public abstract void nodeCollapsing(Object jsonObj);

	public abstract void nodeExpanding(Object jsonObj);

}
