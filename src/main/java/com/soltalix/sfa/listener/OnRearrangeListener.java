/*
 * Callback reporting that an item moved from oldIndex to newIndex.
 */
package com.soltalix.sfa.listener;

public interface OnRearrangeListener {
	public abstract void onRearrange(int oldIndex, int newIndex);
}
