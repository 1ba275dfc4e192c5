/*
 * Root group inside a CompositeView. It reports that view as its owner, so findCompositeView stops
 * here, and it gives every child exactly its own bounds.
 */
package com.torvonix.android.calendartable.viewlet;

final class CompositeRootGroup extends ViewletGroup {
	final CompositeView owner;
	
	CompositeRootGroup(CompositeView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void layoutChildren(int left, int top, int right, int bottom) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			Viewlet child = getChild(i);
			child.setBounds(left, top, right, bottom);
		}
	}
	
	@Override
	protected final CompositeView getOwnerView() {
		return owner;
	}
}
