/*
 * Splits clicks on the monthly background into two targets. A box the size of the year and month
 * text layouts, centred in the view, sends the click to leftClickListener. Any other point, or
 * missing layouts or a missing left listener, sends it to rightClickListener when one is set.
 */
package com.torvonix.android.zdcalendar.view;

import android.graphics.Rect;
import android.view.View;

// 背景的点击事件: 点在居中的文字区域内时触发leftClickListener
final class BackgroundClickListener implements View.OnClickListener {
    final MonthlyCalendarBackground background;

    BackgroundClickListener(MonthlyCalendarBackground background) {
        this.background = background;
    }

    @Override
    public final void onClick(View view) {
        if (background.leftClickListener != null && background.yearLayout != null && background.monthLayout != null) {
            // The box is as wide as the wider layout and as tall as both stacked. For example, a
            // 400x300 view with layouts 120x40 and 100x30 gives left 140 and top 115, so the box
            // spans 140..260 by 115..185.
            int width = Math.max(background.yearLayout.getWidth(), background.monthLayout.getWidth());
            int height = background.yearLayout.getHeight() + background.monthLayout.getHeight();
            int left = (background.getWidth() - width) / 2;
            int top = (background.getHeight() - height) / 2;
            // destRect is reused rather than allocated per click; touchPoint holds the last touch
            // the background recorded.
            Rect rect = background.destRect;
            rect.set(left, top, left + width, top + height);
            if (rect.contains(background.touchPoint.x, background.touchPoint.y)) {
                background.leftClickListener.onClick(background);
                return;
            }
        }

        // 否则触发rightClickListener
        if (background.rightClickListener != null) {
            background.rightClickListener.onClick(background);
        }
    }
}
