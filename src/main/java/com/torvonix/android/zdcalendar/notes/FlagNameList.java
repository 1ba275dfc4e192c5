package com.torvonix.android.zdcalendar.notes;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two 128-bit flag sets, each split into a low and a high long. Bit n of the low word maps
 * to labels[n], and bit n of the high word maps to labels[n + 64].
 */
public final class FlagNameList {

    public long lowBits;
    public long highBits;
    public long lowBitsExt;
    public long highBitsExt;
    public int colorIndex;
    public int sortOrder;
    public String label;
    public String title;

    /**
     * Returns the lowest set bit at or above fromIndex, or -1 if there is none. A negative
     * fromIndex throws; a fromIndex above 63 gives -1.
     */
    private static int nextSetBit(long bits, int fromIndex) {
        if (fromIndex < 0)
            throw new IndexOutOfBoundsException();
        if (fromIndex > 63)
            return -1;

        long mask = 0xffffffffffffffffL << fromIndex;
        if ((bits & mask) != 0) {
            return Long.numberOfTrailingZeros(mask & bits);
        }
        return -1;
    }

    public final List collectNames(String[] labels) {
        final List list = new ArrayList();
        for (int i = nextSetBit(lowBits, 0); i >= 0; i = nextSetBit(lowBits, i + 1)) {
            list.add(labels[i]);
        }
        for (int i = nextSetBit(highBits, 0); i >= 0; i = nextSetBit(highBits, i + 1)) {
            // High bit 37, which is labels[101], is never listed.
            if (i != 37) {
                // 64 is the offset of high bit
                list.add(labels[i + 64]);
            }
        }
        return list;
    }

    public final List collectNamesOrDefault(String[] labels) {
        final List list = new ArrayList();
        for (int i = nextSetBit(lowBitsExt, 0); i >= 0; i = nextSetBit(lowBitsExt, i + 1)) {
            list.add(labels[i]);
        }
        for (int i = nextSetBit(highBitsExt, 0); i >= 0; i = nextSetBit(highBitsExt, i + 1)) {
            if (i != 37) {
                // 64 is the offset of high bit
                list.add(labels[i + 64]);
            }
        }
        // In this case labels must hold at least 119 entries.
        if (list.isEmpty()) {
            // 没有任何名称时使用 labels[118]
            list.add(labels[118]);
        }
        return list;
    }
}
