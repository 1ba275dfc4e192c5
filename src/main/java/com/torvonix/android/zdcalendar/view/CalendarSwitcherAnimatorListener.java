package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class CalendarSwitcherAnimatorListener extends AnimatorListenerAdapter {
    final CalendarSwitcher switcher;

    CalendarSwitcherAnimatorListener(final CalendarSwitcher view) {
        this.switcher = view;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // animating stays true after the end; only the hide task clears it, or finishSwitch when
        // the switch ends where it began.
        this.switcher.animating = true;
        CalendarSwitcher.finishSwitch(this.switcher);
        this.switcher.invalidate();
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        // Made visible before the first frame so the animation shows.
        this.switcher.setVisibility(View.VISIBLE);
        this.switcher.invalidate();
    }
}
