/*
 * Forwards a click on the group to the click listener of the item at selectedIndex, but only when
 * the group has no animator or its animator is not running, so taps during an animation are
 * dropped.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;

// 动画未运行时, 把点击转给当前选中项的点击监听
    final class CurrentItemClickListener implements View.OnClickListener {
        final InfoNoteGroup group;

        CurrentItemClickListener(InfoNoteGroup group) {
            this.group = group;
        }

        @Override
        public final void onClick(View view) {
            if (group.animator == null || !group.animator.isRunning()) {
                NoteItem item = group.items[group.selectedIndex];
                if (item.clickListener != null) {
                    item.clickListener.onClick(view);
                }
            }
        }
    }
