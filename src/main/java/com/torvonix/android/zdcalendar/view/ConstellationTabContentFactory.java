package com.torvonix.android.zdcalendar.view;

import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab of a ConstellationTabHost the content view set for its tag.
 */
final class ConstellationTabContentFactory implements TabHost.TabContentFactory {
	final ConstellationTabHost host;

	ConstellationTabContentFactory(ConstellationTabHost host) {
		this.host = host;
	}

	@Override
	public View createTabContent(String tag) {
		return host.tabViews[host.indexOfTag(tag)];
	}
}
