package com.torvonix.android.calendartable.viewlet;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A lightweight view used for rendering within a root {@link CompositeView}.
 * 
 */
public abstract class Viewlet {
	/**
	 * Bits 2 and 3 (0xC). setVisible only ever sets bit 2 (value 4); a viewlet is drawn only when
	 * both bits are clear.
	 */
	static final int INVISIBLE_MASK = 0xC; // visibility bits
	int visibilityFlags;
	ViewletGroup parent;
	
	/**
	 * In the parent's coordinates. ViewletGroup.draw translates to bounds.left/top first, so
	 * drawContent draws from a local 0,0.
	 */
	final Rect bounds = new Rect();
	final Rect clipBounds = new Rect();
	
	public Viewlet() {
		// default visible
		visibilityFlags = 0;
	}
	
	/**
	 * Called upon changes in size or position.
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
	public void setBounds(int left, int top, int right, int bottom) {
		bounds.set(left, top, right, bottom);
	}
	
	/**
	 * Draws this object and its descendants.
	 * 
	 * @param canvas
	 *            to draw on
	 */
	public void draw(Canvas canvas) {
		drawContent(canvas);
	}
	
	/**
	 * Draws only this object without its descendants.
	 * 
	 * @param canvas
	 *            to draw on
	 */
	public abstract void drawContent(Canvas canvas);
	
	/**
	 * Returns the bounds.
	 * 
	 * @return the bounds
	 */
	public final Rect getBounds() {
		// The live Rect is returned, so changing it moves the viewlet without going through
		// setBounds.
		return bounds;
	}
	
	/**
	 * Gets the size of this instance.
	 * 
	 * @param out
	 *            a {@link Rect} to receive the size
	 */
	public final void getSize(Rect out) {
		// For example, bounds (10, 20, 110, 70) gives out = (0, 0, 100, 50).
		out.set(0, 0, bounds.width(), bounds.height());
	}
	
	/**
	 * Sets the visibility.
	 * 
	 * @param visible
	 *            true to be visible (false to be invisible)
	 */
	public final void setVisible(boolean visible) {
		// Both invisible bits are cleared before 4 is set for hiding; bits outside the mask are
		// kept.
		int mask = visible ? 0 : 4;
		int val = visibilityFlags;
		val &= ~INVISIBLE_MASK;
		val |= mask;
		visibilityFlags = val;
	}
	
	/**
	 * Null here; CompositeRootGroup overrides it to return its view.
	 */
	protected CompositeView getOwnerView() {
		return null;
	}
	
	/**
	 * Returns the nearest {@link CompositeView} or null. This looks up the
	 * layout hierarchy until it finds one or gets to the root.
	 * 
	 * @return the composite view or null
	 */
	public final CompositeView findCompositeView() {
		// Checks this instance first, then each parent in turn; a detached subtree yields null.
		CompositeView viewer = getOwnerView();
		if (viewer == null) {
			Viewlet v = this;
			while ((v = v.parent) != null) {
				viewer = v.getOwnerView();
				if (viewer != null) {
					return viewer;
				}
			}
		}
		return viewer;
	}
}
