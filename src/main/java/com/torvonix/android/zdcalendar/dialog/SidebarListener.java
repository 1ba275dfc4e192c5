/*
 * When the cover's visibility changes, the theme is applied with the opposite flag. Sounds are
 * enabled only while the cover is shown.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.view.CoverListener;

final class SidebarListener
    implements CoverListener
{
    final MonthlyCalendarFragment fragment;

    SidebarListener(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onCoverVisibilityChanged(boolean shown)
    {
        fragment.applyTheme(!shown);
        fragment.setSoundsEnabled(shown);
    }
}
