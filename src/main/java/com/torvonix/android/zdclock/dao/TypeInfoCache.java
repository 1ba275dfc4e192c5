/*
 * Builds Step objects for record types and caches them in a static map shared by every instance.
 * getStep first returns a cached Step if its soft reference has not been cleared; otherwise it
 * creates one, sets a label looked up through a switch on the type, a special flag and an index
 * from a static type table, and caches it. Because the cache is static, a Step built through one
 * instance's Context is handed to later callers of any instance.
 */
package com.torvonix.android.zdclock.dao;

import android.content.Context;

import com.torvonix.android.zdclock.a.RecordDao;
import com.torvonix.android.zdclock.logic.LogicConstants;
import com.torvonix.android.zdclock.f.Step;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TypeInfoCache implements RecordDao {

    private Context context;
    /**
     * Type to SoftReference of Step; the collector may clear values under memory pressure, after
     * which getStep rebuilds them, and entries are only ever replaced, never removed.
     */
    private static final Map
        typeCache = new LinkedHashMap();
    /**
     * Type to the number passed to Step.setIndex; several types share a value, for example 5, 6, 9
     * and 10 all give 3.
     */
    private static final Map typeResIds = new LinkedHashMap();

    static {
        typeResIds.put(Integer.valueOf(11), Integer.valueOf(19));
        typeResIds.put(Integer.valueOf(22), Integer.valueOf(22));
        typeResIds.put(Integer.valueOf(2), Integer.valueOf(1));
        typeResIds.put(Integer.valueOf(1), Integer.valueOf(1));
        typeResIds.put(Integer.valueOf(13), Integer.valueOf(20));
        typeResIds.put(Integer.valueOf(28), Integer.valueOf(4));
        typeResIds.put(Integer.valueOf(26), Integer.valueOf(15));
        typeResIds.put(Integer.valueOf(6), Integer.valueOf(3));
        typeResIds.put(Integer.valueOf(0), Integer.valueOf(18));
        typeResIds.put(Integer.valueOf(7), Integer.valueOf(13));
        typeResIds.put(Integer.valueOf(5), Integer.valueOf(3));
        typeResIds.put(Integer.valueOf(14), Integer.valueOf(4));
        typeResIds.put(Integer.valueOf(16), Integer.valueOf(21));
        typeResIds.put(Integer.valueOf(17), Integer.valueOf(16));
        typeResIds.put(Integer.valueOf(4), Integer.valueOf(2));
        typeResIds.put(Integer.valueOf(10), Integer.valueOf(3));
        typeResIds.put(Integer.valueOf(1002), Integer.valueOf(12));
        typeResIds.put(Integer.valueOf(8), Integer.valueOf(14));
        typeResIds.put(Integer.valueOf(3), Integer.valueOf(2));
        typeResIds.put(Integer.valueOf(9), Integer.valueOf(3));
        typeResIds.put(Integer.valueOf(1001), Integer.valueOf(8));
        typeResIds.put(Integer.valueOf(20), Integer.valueOf(6));
        typeResIds.put(Integer.valueOf(19), Integer.valueOf(5));
        typeResIds.put(Integer.valueOf(21), Integer.valueOf(7));
        typeResIds.put(Integer.valueOf(23), Integer.valueOf(11));
        typeResIds.put(Integer.valueOf(25), Integer.valueOf(10));
        typeResIds.put(Integer.valueOf(27), Integer.valueOf(17));
        typeResIds.put(Integer.valueOf(24), Integer.valueOf(9));
        typeResIds.put(Integer.valueOf(29), Integer.valueOf(23));
    }

    public TypeInfoCache(Context ctx) {
        context = ctx;
    }

    @Override
    public final Step getStep(int type) {
        // A cached Step is returned as the same shared instance and skips the reset calls below,
        // so changes a caller makes to it are seen by later callers until it is collected.
        SoftReference reference = (SoftReference) typeCache.get(Integer.valueOf(type));
        if (reference != null) {
            Step step = (Step) reference.get();
            if (step != null) {
                return step;
            }
        }

        Step step1 = new Step(type);

        // Only type 22 sets the special flag to 1; every other type keeps 0.
        int specialFlag = 0;
        int typeLabel;
        switch (type) {
        // Unlisted types, including 0, which does have a table entry, take the default label.
        default:
            typeLabel = LogicConstants.TYPE_LABEL_DEFAULT;
            break;

        case 13:
            typeLabel = LogicConstants.TYPE_LABEL_13;
            break;

        case 11:
            typeLabel = LogicConstants.TYPE_LABEL_11;
            break;

        case 22:
            typeLabel = LogicConstants.TYPE_LABEL_22;
            specialFlag = 1;
            break;

        case 2:
            typeLabel = LogicConstants.TYPE_LABEL_2;
            break;

        case 1:
            typeLabel = LogicConstants.TYPE_LABEL_1;
            break;

        case 28:
            typeLabel = LogicConstants.TYPE_LABEL_28;
            break;

        case 26:
            typeLabel = LogicConstants.TYPE_LABEL_26;
            break;

        case 6:
            typeLabel = LogicConstants.TYPE_LABEL_6;
            break;

        case 7:
            typeLabel = LogicConstants.TYPE_LABEL_7;
            break;

        case 5:
            typeLabel = LogicConstants.TYPE_LABEL_5;
            break;

        case 14:
            typeLabel = LogicConstants.TYPE_LABEL_14;
            break;

        case 16:
            typeLabel = LogicConstants.TYPE_LABEL_16;
            break;

        case 17:
            typeLabel = LogicConstants.TYPE_LABEL_17;
            break;

        case 4:
            typeLabel = LogicConstants.TYPE_LABEL_4;
            break;

        case 10:
            typeLabel = LogicConstants.TYPE_LABEL_10;
            break;

        case 1002:
            typeLabel = LogicConstants.TYPE_LABEL_1002;
            break;

        case 8:
            typeLabel = LogicConstants.TYPE_LABEL_8;
            break;

        case 3:
            typeLabel = LogicConstants.TYPE_LABEL_3;
            break;

        case 9:
            typeLabel = LogicConstants.TYPE_LABEL_9;
            break;

        case 1001:
            typeLabel = LogicConstants.TYPE_LABEL_1001;
            break;

        case 20:
            typeLabel = LogicConstants.TYPE_LABEL_20;
            break;

        case 19:
            typeLabel = LogicConstants.TYPE_LABEL_19;
            break;

        case 21:
            typeLabel = LogicConstants.TYPE_LABEL_21;
            break;

        case 23:
            typeLabel = LogicConstants.TYPE_LABEL_23;
            break;

        case 25:
            typeLabel = LogicConstants.TYPE_LABEL_25;
            break;

        case 27:
            typeLabel = LogicConstants.TYPE_LABEL_27;
            break;

        case 24:
            typeLabel = LogicConstants.TYPE_LABEL_24;
            break;

        case 29:
            typeLabel = LogicConstants.TYPE_LABEL_29;
            break;

        case 30:
            typeLabel = LogicConstants.TYPE_LABEL_30;
            break;
        }
        // A label constant of 0 or less leaves the label unset and skips getString.
        if (typeLabel > 0) {
            step1.setLabel(context.getString(typeLabel));
        }
        // Error and failure counts are reset only on a newly built Step.
        step1.resetErrors();
        step1.resetFailures();
        step1.setSpecialFlag(specialFlag);
        // For example, type 30 has a label case but no table entry, so its index becomes -1, while
        // type 0 has no label case but gets index 18.
        Integer resId = (Integer) typeResIds.get(Integer.valueOf(type));
        if (resId == null) {
            resId = Integer.valueOf(-1);
        }
        step1.setIndex(resId.intValue());
        typeCache.put(Integer.valueOf(type), new SoftReference(step1));
        return step1;
    }
}
