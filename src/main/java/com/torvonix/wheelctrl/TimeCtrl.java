package com.torvonix.wheelctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of the wheel controls: a horizontal row that a subclass fills with its wheels in
 * initView. The constructors do not call initView, so a subclass can load what initView reads
 * first.
 */
public abstract class TimeCtrl extends LinearLayout {
	/** The context the wheels and their adapters are built with. */
	Context viewContext;
	/** The inflated layout, for controls that add it themselves. */
	View contentView;
	/** Item each wheel starts on and marks. */
	int initialItem = 0;

	public TimeCtrl(Context context) {
		super(context);
		viewContext = context;
	}

	public TimeCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewContext = context;
	}

	protected abstract void initView();
}
