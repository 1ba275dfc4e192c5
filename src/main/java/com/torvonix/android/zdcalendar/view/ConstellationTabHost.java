/*
 * Wraps an inflated TabHost set up without an Activity and fills it from parallel arrays of tab
 * tags and content views. setTabs adds one tab per tag with a text indicator and a shared
 * ConstellationTabContentFactory, hooks a TabSelectionListener, then selects the first tag and
 * styles it through updateTabStyles. setTabs must run before updateTabStyles or indexOfTag, since
 * both read tabTags.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

// 星座运程模块中显示tabhots的组件, 内部封装TabHost,没有activity
public class ConstellationTabHost extends FrameLayout {
	/**
	 * Parallel to tabViews; set only by setTabs.
	 */
	private String[] tabTags; 
	// 标签对应的内容视图
	View[] tabViews;
	String currentTag;

	private TabHost tabHost;
	TabHost.OnTabChangeListener tabChangeListener = null;
	
	public ConstellationTabHost(Context context) {
		super(context);
		init();
	}

	public ConstellationTabHost(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ConstellationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public final String getCurrentTag() {
		return tabHost.getCurrentTabTag();
	}

	public final void setTabChangeListener(TabHost.OnTabChangeListener tabChangeListener) {
		this.tabChangeListener = tabChangeListener;
	}

	/**
	 * Colours each tab's text as selected or not, then picks the strip background by position:
	 * left, centre or right for indices 0 to 2. Any other index keeps the current background.
	 */
	void updateTabStyles(String tabTag) {
		for (String tmp : tabTags) {
			boolean selected = tabTag.equals(tmp);
			int idx = indexOfTag(tmp);
			TextView tv = ((TextView) tabHost.getTabWidget().getChildAt(idx));
			int colorResId = selected ? R.color.fortune_tab_activated : R.color.fortune_tab_no_activated;
			tv.setTextColor(getResources().getColor(colorResId));

		}
		View strip = tabHost.getTabWidget();
		switch(indexOfTag(tabTag)){
		case 0:
			strip.setBackgroundResource(R.drawable.fortune_tabs_left);break;
		case 1:
			strip.setBackgroundResource(R.drawable.fortune_tabs_center);break;
		case 2:
			strip.setBackgroundResource(R.drawable.fortune_tabs_right);break;
		}
	}

	/**
	 * Linear search returning the first matching index, or -1; with duplicate tags the later
	 * copies are never found.
	 */
	final int indexOfTag(String tag) {
		
		for(int i = 0 ; i < tabTags.length ; i++)
			if(tag.equals(tabTags[i]))
				return i;		
		return -1;
	}

	private void init() {
		LayoutInflater.from(getContext());
		LayoutInflater.from(getContext()).inflate(R.layout.constellation_tab_host, this);
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		// The no-argument setup() is the form for a TabHost that is not hosted by a TabActivity.
		tabHost.setup();
		
	}
	
	public final boolean setTabs(String[] tabTags, View[] tabViews) {
		// Returns false without changes when either array is null or their lengths differ; two
		// empty arrays pass this check and then fail at tabTags[0].
		if(tabTags == null || tabViews == null || tabTags.length != tabViews.length){
			return false;
		}
		this.tabTags = tabTags;
		this.tabViews = tabViews;
		
		ConstellationTabContentFactory contenFactory = new ConstellationTabContentFactory(this);
		
		for(int i = 0 ;i < tabTags.length ; i++){
			String tag = tabTags[i];
			TabHost th = tabHost;
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
			
	        TextView indicator = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.fortune_tab, null);
	        indicator.setText(tag);
	        tabSpec.setIndicator(indicator);
	        tabSpec.setContent(contenFactory);
	        th.addTab(tabSpec);
		}
		tabHost.setOnTabChangedListener(new TabSelectionListener(this));
		
		// The first tag is selected and styled right after the tabs are added.
		String activeTag = tabTags[0];
		int index = indexOfTag(activeTag);
		if (index >= 0) {
			currentTag = activeTag;
			tabHost.setCurrentTab(index);
			updateTabStyles(currentTag);
		}

		return true;
	}
}
