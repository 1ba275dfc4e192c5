/*
 * Brackets the cross-fade between background bitmaps. At the start it sets fading and redraws. At
 * the end it clears fading, recycles the old bitmap, promotes nextBitmap to currentBitmap and
 * refreshes the background.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

// 透明渐变完成后,进行背景图切换的动作
final class BackgroundSwapListener extends AnimatorListenerAdapter {
    final MonthlyCalendarBackground background;

    BackgroundSwapListener(MonthlyCalendarBackground background) {
        this.background = background;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        background.fading = false;
        background.currentBitmap.recycle();
        background.currentBitmap = background.nextBitmap;
        background.refreshBackground();
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Setting fading before the redraw lets the next draw see the fade state at once.
        background.fading = true;
        background.invalidate();
    }
}
