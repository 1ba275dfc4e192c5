/*
 * IntMapper that doubles each index, so 3 maps to 6.
 */
package com.torvonix.android.calendartable.util;

final class DoubleIndexMapper implements IntMapper {
    final ViewFlow flow;

    DoubleIndexMapper(final ViewFlow view) {
        flow = view;
    }

    @Override
    public final int map(final int idx) {
        return idx * 2;
    }
}
