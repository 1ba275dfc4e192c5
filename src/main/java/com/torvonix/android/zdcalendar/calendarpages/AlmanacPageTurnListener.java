/*
 * Keeps the almanac page widget, its page controller and the fragment's date label in step as
 * pages are turned. It reads and writes the fragment's fields directly: pageController,
 * pageWidget, bitmaps, selectedDate, currentDate, soundPlayer and animationEnabled. In both turn
 * callbacks, bit 0x1 of mode means a jump to selectedDate and otherwise a one-page move in
 * direction. In onPageTurn, bit 0x2 set means no sound is played.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.util.Log;

import com.torvonix.android.zdcalendar.pagewidget.PageTurnListener;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;

/**
 * Holds no state of its own; every callback acts on the AlmanacFragment passed in.
 */
final class AlmanacPageTurnListener implements PageTurnListener {
    private final AlmanacFragment activity;

    AlmanacPageTurnListener(AlmanacFragment fragment) {
        this.activity = fragment;
    }

    @Override
    public final void onPageReset() {
        Log.d("AlmanacApp", "onAnimationEnd");
        // The shake hint is shown only while animation is enabled, and the flag and the
        // preference are then cleared, so it shows once.
        if (this.activity.animationEnabled) {
            ViewUtils.showShakeToast(this.activity.getActivity());
            this.activity.animationEnabled = false;
            GlobalPrefs.hideAlmanacShakeToast(this.activity.getActivity());
        }
    }

    @Override
    public final void onPageResize(int direction, int mode) {
        if ((mode & 0x1) > 0) {
            // In jump mode the controller is moved to selectedDate, and currentDate is read back
            // from the controller rather than copied from selectedDate, so the label shows the
            // date the controller reports.
            this.activity.pageController.setDate(this.activity.selectedDate);
            this.activity.currentDate = this.activity.pageController.getDate();
            this.activity.updateDateView();
        } else {
            // Without bit 0x1 the controller steps by direction exactly as the widget reported it;
            // currentDate is again taken from the controller afterwards.
            this.activity.pageController.movePage(direction);
            this.activity.currentDate = this.activity.pageController.getDate();
            this.activity.updateDateView();
        }
    }

    @Override
    public final void onPageTurn(int direction, int mode) {
        int pageTurnSoundId;
        if ((mode & 0x1) > 0) {
            // In jump mode the pair of pages comes from rendering selectedDate, and the sound is
            // always s3 whatever the direction.
            this.activity.bitmaps = this.activity.pageController.renderDate(this.activity.selectedDate);
            pageTurnSoundId = R.raw.s3;
            // Direction 1 passes bitmaps[0] then bitmaps[1] to the widget; any other direction
            // passes them in reverse order.
            if (direction == 1) {
                this.activity.pageWidget.setPages(this.activity.bitmaps[0], this.activity.bitmaps[1]);
            } else {
                this.activity.pageWidget.setPages(this.activity.bitmaps[1], this.activity.bitmaps[0]);
            }
        } else {
            // For a one-page move the pair comes from getPage(direction), and the sound depends on
            // direction: s1 for 1, s2 for any other value.
            this.activity.bitmaps = this.activity.pageController.getPage(direction);
            if (direction == 1) {
                this.activity.pageWidget.setPages(this.activity.bitmaps[0], this.activity.bitmaps[1]);
                pageTurnSoundId = R.raw.s1;
            } else {
                this.activity.pageWidget.setPages(this.activity.bitmaps[1], this.activity.bitmaps[0]);
                pageTurnSoundId = R.raw.s2;
            }
        }
        // Only bit 0x2 is tested here, so a mode of 0x3 jumps without sound and 0x2 moves one page
        // silently.
        if ((mode & 0x2) == 0) {
            this.activity.soundPlayer.play(pageTurnSoundId);
        }
    }
}
