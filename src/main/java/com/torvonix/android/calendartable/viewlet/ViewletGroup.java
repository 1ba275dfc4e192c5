package com.torvonix.android.calendartable.viewlet;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A {@link Viewlet} that contains other {@link Viewlet}s and draws nothing
 * itself.
 * 
 */
public abstract class ViewletGroup extends Viewlet {
	/**
	 * Holds only Viewlets. addChild and removeChild keep each child's parent field in step with
	 * membership.
	 */
	private ArrayList children = new ArrayList();
	
	public ViewletGroup() {
	}
	
	/**
	 * Adds a child.
	 * 
	 * @param child
	 *            the child to add
	 * @throws IllegalStateException
	 *             if the child already has a parent
	 */
	public final void addChild(Viewlet child) {
		// A viewlet has at most one parent, so it must be removed from its old group before being
		// added elsewhere.
		if (child.parent != null) {
			throw new IllegalStateException(
					"The specified child already has a parent.");
		} else {
			// Appended at the end; list order is draw order, so later children paint over earlier
			// ones.
			int index = children.size();
			children.add(index, child);
			child.parent = this;
		}
	}
	
	/**
	 * Removes a specific child.
	 * 
	 * @param child
	 *            the child to remove
	 */
	public final void removeChild(Viewlet child) {
		// Does nothing for a viewlet that is not in this group; its parent is cleared only when it
		// really was removed.
		boolean removed = children.remove(child);
		if (removed) {
			child.parent = null;
		}
	}
	
	/**
	 * Removes all children.
	 */
	public final void removeAllChildren() {
		// Walking from the end means each removal leaves the lower indices in place.
		for (int i = children.size() - 1; i >= 0; i--) {
			Viewlet child = (Viewlet) children.remove(i);
			if (child != null) {
				child.parent = null;
			}
		}
	}
	
	/**
	 * Adjusts all children. Called upon changes in size or position.
	 * 
	 * @param left
	 *            left, in pixels
	 * @param top
	 *            top, in pixels
	 * @param right
	 *            right, in pixels
	 * @param bottom
	 *            bottom, in pixels
	 */
	public abstract void layoutChildren(int left, int top, int right, int bottom);
	
	/**
	 * Returns the number of children.
	 * 
	 * @return the number of children
	 */
	public final int getChildCount() {
		return children.size();
	}
	
	/**
	 * Returns the n-th child.
	 * 
	 * @param i
	 *            index
	 * @return the child or null if not found
	 */
	public final Viewlet getChild(int i) {
		// An out-of-range index yields null rather than an exception.
		return (i < 0 || i >= children.size()) ? null : (Viewlet) children
				.get(i);
	}
	
	/**
	 * Final so a group always lays out its children straight after taking new bounds; subclasses
	 * customise layoutChildren instead.
	 */
	public final void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		layoutChildren(left, top, right, bottom);
	}
	
	/**
	 * Children are drawn in list order, each with the canvas shifted to its top-left; save/restore
	 * keeps one child's translation from reaching the next. No clip is applied.
	 */
	public final void draw(Canvas canvas) {
		super.draw(canvas);
		for (Iterator it = children.iterator(); it.hasNext();) {
			Viewlet child = (Viewlet) it.next();
			Rect bounds = child.bounds;
			// Either invisible bit hides the child and its whole subtree.
			boolean isVisible = (child.visibilityFlags & INVISIBLE_MASK) == 0;
			if (isVisible) {
				canvas.save();
				canvas.translate(bounds.left, bounds.top);
				child.draw(canvas);
				canvas.restore();
			}
			
		}
	}
	
	/**
	 * Handles no drawing.
	 */
	public final void drawContent(Canvas canvas) {
	}
}
