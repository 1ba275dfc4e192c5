/*
 * Shake handler for AlmanacFragment. When the page's current date is not today, a shake jumps back
 * to a new ChineseCalendar and plays the shake sound; on today it does nothing. Shakes count only
 * while the page widget reports itself active.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendar.util.ShakeListener;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.util.Calendar;

final class ShakeResetListener implements ShakeListener {
    final AlmanacFragment owner;

    ShakeResetListener(AlmanacFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onShake() {
        Calendar c = owner.pageController.getDate();
        if (!DateUtils.isSameDay(c, Calendar.getInstance())) {
            owner.setDate(new ChineseCalendar());
            owner.soundPlayer.play(R.raw.shake);
        }
    }

    @Override
    public boolean isShakeEnabled() {
        return owner.pageWidget.isActive();
    }
}
