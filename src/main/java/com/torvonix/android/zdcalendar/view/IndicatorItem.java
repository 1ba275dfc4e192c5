/*
 * Holds one indicator entry's index, text, horizontal start and extent, and a BoringLayout with
 * its metrics object, which the constructor creates.
 */
package com.torvonix.android.zdcalendar.view;

import android.text.BoringLayout;

final class IndicatorItem {
    
    final MonthlyCalendarIndicator indicator;
    
    int index;
    
    String text;
    
    int startX;
    
    int endX;
    
    BoringLayout.Metrics metrics;
    
    BoringLayout layout;

    IndicatorItem(MonthlyCalendarIndicator indicator) {
    	this.indicator = indicator;
        this.metrics = new BoringLayout.Metrics();
	}

    IndicatorItem(MonthlyCalendarIndicator indicator, byte b) {
        this(indicator);
    }
}
