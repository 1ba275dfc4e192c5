/*
 * Finishes an indicator animation. When the animator stopped exactly on the target index, the
 * indicator selects that position. If a listener is set, it then reports the calendar at that
 * index.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class IndicatorAnimationEndListener extends AnimatorListenerAdapter {
    final MonthlyCalendarIndicator indicator;

    final int index;

    final boolean notifyListener;

    IndicatorAnimationEndListener(MonthlyCalendarIndicator indicator, int index) {
        this.indicator = indicator;
        this.index = index;
        // This constructor always enables the listener notification.
        this.notifyListener = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Comparing the final animated value with index skips selection when the animation stopped
        // anywhere else.
        if (((Float) ((ValueAnimator) animation).getAnimatedValue()).floatValue() == index) {
            indicator.selectPosition(index);

            if (notifyListener && indicator.listener != null) {
                indicator.listener.onCalendarSelected((ZCalendar) indicator.calendars.get(index));
            }
        }
    }
}
