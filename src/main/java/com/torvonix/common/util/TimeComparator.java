/*
 * Orders spans ascending by timeline time, using startTime in the BEGIN phase and endTime
 * otherwise, and compares without subtraction.
 */
package com.torvonix.common.util;

import java.util.Comparator;

final class TimeComparator implements Comparator {

	@Override
	public final int compare(Object lhs, Object rhs) {
		Span o1 = (Span) lhs;
		Span o2 = (Span) rhs;

		long t1 = 0;
		if (o1.phase == Span.BEGIN) {
			t1 = o1.startTime;
		} else {
			t1 = o1.endTime;
		}

		long t2 = 0;
		if (o2.phase == Span.BEGIN) {
			t2 = o2.startTime;
		} else {
			t2 = o2.endTime;
		}

		return t1 > t2 ? 1 : (t1 < t2 ? -1 : 0);

	}
}
