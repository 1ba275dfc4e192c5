/*
 * Orders map entries whose values are Long totals from largest to smallest; equal totals compare
 * as 0.
 */
package com.torvonix.common.util;

import java.util.Comparator;
import java.util.Map;

final class TotalTimeComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		Map.Entry e1 = (Map.Entry) o1;
		Map.Entry e2 = (Map.Entry) o2;

		return ((Long) e1.getValue() - (Long) e2.getValue()) > 0 ? -1
				: ((Long) e1.getValue() - (Long) e2.getValue()) < 0 ? 1 : 0;
	}
}
