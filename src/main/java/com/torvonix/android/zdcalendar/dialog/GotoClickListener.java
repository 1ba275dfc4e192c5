/*
 * Handles the main guide's direct-entry button. It marks the calendar guide hidden in preferences,
 * removes the guide layout after the next layout pass, shows the upward finger guide when the
 * isShowFingerLeft preference is set, and logs the guide page that was current.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.stats.CalendarStats;
import com.torvonix.android.zdcalendarinter.R;

final class GotoClickListener implements View.OnClickListener {
    final GuideHelper owner;
    GotoClickListener(GuideHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        GlobalPrefs.hideCalendarGuide(owner.context);
        owner.hideGuideView(R.id.main_guide_layout);
        if (GlobalPrefs.isShowFingerLeft(owner.context)) {
            owner.showUpFingerGuide();
        }
        int currentItem = owner.guidePager.getCurrentItem();
        CalendarStats.logCoverGuideStep(currentItem, "直接体验");
    }
}
