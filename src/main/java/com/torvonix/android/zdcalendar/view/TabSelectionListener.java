package com.torvonix.android.zdcalendar.view;

import android.widget.TabHost;

/**
 * Restyles the tabs for the selected one and passes the change on to the host's listener.
 */
final class TabSelectionListener implements TabHost.OnTabChangeListener {
	final ConstellationTabHost host;

	TabSelectionListener(ConstellationTabHost host) {
		this.host = host;
	}

	@Override
	public void onTabChanged(String tabId) {
		host.currentTag = tabId;
		host.updateTabStyles(tabId);
		if (host.tabChangeListener != null) {
			host.tabChangeListener.onTabChanged(tabId);
		}
	}
}
