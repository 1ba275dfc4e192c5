/*
 * On each collapse frame, moves every visible view after the first from its slot at i*itemHeight
 * up toward the top as the animated fraction goes to 1. It also shifts the list's other children
 * by the last view's step so they follow the group.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

final class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final InfoNoteGroup group;

    CollapseUpdateListener(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = ((Float) animation.getAnimatedValue()).floatValue();
        int count = group.visibleViews.size();
        // Index 0 is skipped because it stays at the top.
        for (int i = 1; i < count; i++) {
            View view = (View) group.visibleViews.get(i);

            // At value 0 the view sits at i*itemHeight and at 1 it reaches 0; for example,
            // itemHeight 60, i 2 and value 0.25 give 120-30=90.
            int targetY = group.itemHeight * i - (int) (group.itemHeight * i * value);
            int amount = targetY - view.getTop();
            view.offsetTopAndBottom(amount);
            if (view.getVisibility() != View.VISIBLE)
                view.setVisibility(View.VISIBLE);
            view.invalidate();

            if (i == count - 1)
                group.listView.offsetChildrenExcept(amount, group);
        }

    }
}
