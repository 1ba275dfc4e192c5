/*
 * An Android view that hosts a single Viewlet tree through an internal CompositeRootGroup.
 * setRootViewlet swaps the group's one child. onLayout pushes the view's layout bounds into the
 * group, which passes them on to that child. onDraw draws the root viewlet onto the view's canvas.
 */
package com.torvonix.android.calendartable.viewlet;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The UI root of {@link Viewlet}s.
 * 
 */
public class CompositeView extends View {
	private final CompositeRootGroup rootGroup = new CompositeRootGroup(this);
	private Viewlet rootViewlet;
	
	public CompositeView(Context context) {
		super(context);
	}
	
	public CompositeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CompositeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Sets the only (direct) child of this view.
	 * @param viewlet the viewlet to set
	 */
	public final void setRootViewlet(Viewlet viewlet) {
		// The previous root is detached first because addChild throws when a viewlet already has a
		// parent; this also lets the same viewlet be set again.
		if (this.rootViewlet != null) {
			rootGroup.removeChild(rootViewlet);
		}
		this.rootViewlet = viewlet;
		rootGroup.addChild(rootViewlet);
	}
	
	public final Viewlet getRootViewlet() {
		return rootViewlet;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rootViewlet != null) {
			rootViewlet.draw(canvas);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		rootGroup.setBounds(left, top, right, bottom);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = false;
		if (rootViewlet != null) {
			Viewlet viewlet = rootViewlet;
		} else {
			b = super.onTouchEvent(event);
		}
		return b;
	}
}
