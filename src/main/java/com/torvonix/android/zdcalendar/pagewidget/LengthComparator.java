/*
 * Sorts strings by length, shortest first; joinItems uses it to group short items before long
 * ones.
 */
package com.torvonix.android.zdcalendar.pagewidget;

import java.util.Comparator;

final class LengthComparator implements Comparator {
	final AlmanacPageWidget owner;
	
	LengthComparator(AlmanacPageWidget almanacpagewidget1) {
		owner = almanacpagewidget1;
	}

	@Override
	public final int compare(final Object obj1, final Object obj2) {
		String str1 = (String) obj1;
		String str2 = (String) obj2;
		return str1.length() - str2.length();
	}
}
