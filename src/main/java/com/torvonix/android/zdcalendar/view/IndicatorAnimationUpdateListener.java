/*
 * Drives the indicator on each animation frame. The indicator is redrawn at the animated value's
 * distance from fromValue. When followScroll is set, its horizontal scroll moves in proportion
 * between startScroll and endScroll, so the strip scrolls in step with the indicator.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.ValueAnimator;

final class IndicatorAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MonthlyCalendarIndicator indicator;

    final int fromValue;

    final int toValue;

    final boolean followScroll;

    final int startScroll;

    final int endScroll;

    IndicatorAnimationUpdateListener(MonthlyCalendarIndicator indicator, int fromValue, int toValue, boolean followScroll, int startScroll, int endScroll) {
        this.indicator = indicator;
        this.fromValue = fromValue;
        this.toValue = toValue;
        this.followScroll = followScroll;
        this.startScroll = startScroll;
        this.endScroll = endScroll;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = ((Float) animation.getAnimatedValue()).floatValue();
        indicator.updateIndicator(fromValue, toValue, value - fromValue, false);

        if (followScroll) {
            // fromValue 1, toValue 3 and value 2 give fraction 0.5. With scroll running from 0 to
            // 200, the indicator scrolls to 100.
            float fraction = (value - fromValue) / (toValue - fromValue);
            int scrollX = startScroll + (int) (fraction * (endScroll - startScroll));
            indicator.scrollTo(scrollX, indicator.getScrollY());
        }
    }
}
