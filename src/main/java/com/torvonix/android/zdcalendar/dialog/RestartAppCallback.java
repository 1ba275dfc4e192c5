/*
 * Runs when a dialog finishes. It finishes the fragment's activity and opens the default URL
 * through CalendarUtils. It then calls by reflection the static method named by
 * FlurryHelper.configPart1 and configPart2, with a single int argument of 0.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;

import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ReflectionUtils;

/**
 * 关闭当前页面后通过反射调用配置的静态方法
 */
final class RestartAppCallback implements ContextCallback {
    final MonthlyCalendarFragment fragment;
    RestartAppCallback(MonthlyCalendarFragment fragment) {this.fragment = fragment;}

    @Override
    public final void onDialogFinished(Context context) {
        this.fragment.getActivity().finish();
        CalendarUtils.openDefaultUrl(context);

        // The parameter type array and the argument array must match in length and order for the
        // reflective call.
        Class[] modeClass = {int.class};
        Object[] targetOpen = {Integer.valueOf(0)};
        ReflectionUtils.invokeStaticMethod(FlurryHelper.configPart1, FlurryHelper.configPart2,
                modeClass, targetOpen);
    }
}
