/*
 * Inflates the tab host layout into this frame and prepares the TabHost and slide container found
 * in it.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.torvonix.android.zdcalendarinter.R;

public class FestivalTabHost extends FrameLayout {

	Context context;

	TabHost tabHost;
	LinearLayout slideContainer;

	LayoutInflater inflater;

	TabHost.OnTabChangeListener tabChangeListener = null;
	
	public FestivalTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public FestivalTabHost(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.tab_host, this);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found by id, rather than one managed by a TabActivity, must have setup()
		// called before any tabs are added.
		tabHost.setup();

		// The slide container is looked up from the layout just inflated, so it must carry this id
		// there.
		slideContainer = (LinearLayout) findViewById(R.id.slideContainer);
	}

}
