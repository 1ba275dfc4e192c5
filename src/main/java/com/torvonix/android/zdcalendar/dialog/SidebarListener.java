package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.view.ShadeStateListener;

final class SidebarListener
    implements ShadeStateListener
{
    final MonthlyCalendarFragment fragment;

    SidebarListener(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onStateChanged(boolean shown)
    {
        // The theme takes the inverse of the shade flag, while sounds follow the flag directly.
        fragment.applyTheme(!shown);
        fragment.setSoundsEnabled(shown);
    }
}
