/*
 * Spreads the visible views out while expanding: each view after the first moves to
 * i*value*itemHeight, and the list's other children shift by the last view's step so they stay
 * below the group.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

// 展开时的动画
final class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final InfoNoteGroup group;

    ExpandUpdateListener(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = ((Float) animation.getAnimatedValue()).floatValue();
        int count = group.visibleViews.size();
        for (int i = 1; i < count; i++) {
            View view = (View) group.visibleViews.get(i);
            // For example, itemHeight 60, i 2 and value 0.5 give 60; at value 1 the view reaches
            // its full slot at 120.
            int targetY = (int) (i * value * group.itemHeight);
            int amount = (int) (targetY - view.getTop());
            view.offsetTopAndBottom(amount);
            // 0 is the value of View.VISIBLE.
            if (view.getVisibility() != 0)
                view.setVisibility(View.VISIBLE);
            view.invalidate();
            if (i == count - 1)
                group.listView.offsetChildrenExcept(amount, group);
        }

    }
}
