/*
 * Runs just before the guide layout is drawn, when view positions are known. It sizes two guide
 * spacer views from the measured tops of the pager and the note area. It stores the sum of those
 * tops in GuideHelper.currentPage, the value VerticalSwipeListener compares touch-down y against.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torvonix.android.zdcalendarinter.R;

/**
 * 完成layout后处理
 */
final class GuideLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final GuideHelper context;
    final View contentView;

    GuideLayoutPreDrawListener(GuideHelper context, View contentView) {
        this.context = context;
        this.contentView = contentView;
    }

    @Override
    public final boolean onPreDraw() {
        ViewTreeObserver ob = contentView.getViewTreeObserver();
        if (ob.isAlive()) {
            // Removing itself first makes the sizing run once; otherwise every frame would reset
            // the layout params, and setLayoutParams requests a new layout each time.
            ob.removeOnPreDrawListener(this);
        }

        View pager = this.context.window.findViewById(R.id.pager);
        View noteArea = this.context.window.findViewById(R.id.note_area);

        View head = context.window.findViewById(R.id.finger_guide_up_head);
        ViewGroup.LayoutParams headLayoutParams = head.getLayoutParams();
        headLayoutParams.height = pager.getTop();
        head.setLayoutParams(headLayoutParams);

        View middle = context.window.findViewById(R.id.finger_guide_up_middle);
        ViewGroup.LayoutParams middleLayoutParams = middle.getLayoutParams();
        middleLayoutParams.height = noteArea.getTop() + 15;
        middle.setLayoutParams(middleLayoutParams);

        // Example: a pager top of 120 and a note area top of 300 give currentPage 420. Returning
        // true lets this frame draw.
        context.currentPage = pager.getTop() + noteArea.getTop();
        return true;
    }
}
