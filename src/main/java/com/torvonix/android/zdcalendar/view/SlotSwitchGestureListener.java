/*
 * Turns touches on a slot switch into selection. A press near the content row selects the item
 * under the finger with animation. A horizontal drag moves the slot's offset between its first and
 * last item centers and updates the selected index as it crosses items. finishScroll snaps to the
 * nearest item only after a drag, then clears that state.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SlotSwitchGestureListener extends GestureDetector.SimpleOnGestureListener {
    private boolean tracking;

    private boolean moved;

    private int startX;
    
    final SlotSwitch slot;

    SlotSwitchGestureListener(SlotSwitch slot) {
    	this.slot = slot;
	}    

    SlotSwitchGestureListener(SlotSwitch slot, byte b) {
        this(slot);
    }

    public final boolean finishScroll() {
        if (moved) {
            slot.snapToNearestItem();
            moved = false;
        }
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        boolean consumed = false;
        int y = (int) event.getY();
        // Touches up to 15 units above or below the content row still count as hits.
        if (y >= slot.contentRect.top - 15 && y <= slot.contentRect.bottom + 15) {
            consumed = true;
            this.startX = (int) event.getX();
            tracking = true;
            int oldIndex = slot.selectedIndex;
            int newIndex = slot.getIndexAt(startX);
            slot.selectAnimated(oldIndex, newIndex);
        } else {
            consumed = false;
        }
        return consumed;
    }

    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2,
            float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent event1, MotionEvent event2,
            float distanceX, float distanceY) {
        boolean consumed = false;

        // moved is set even when the drag is not tracked, so finishScroll snaps after any scroll.
        moved = true;
        if (tracking) {
            int newOffsetX = slot.currentOffset
                    - (int) distanceX;
            // Reaching either end clamps the offset and stops tracking, so the rest of this drag
            // has no effect until the next press.
            if (newOffsetX < slot.firstCenter) {
                slot.currentOffset = slot.firstCenter;
                tracking = false;
            } else if (newOffsetX >= slot.lastCenter) {
                slot.currentOffset = slot.lastCenter;
                tracking = false;
            } else {
                slot.currentOffset = newOffsetX;
            }

            int index = slot.getIndexAt(slot.currentOffset);
            // The slot is notified only when the index changes, not on every move.
            if (index != slot.selectedIndex) {
                slot.selectedIndex = index;
                slot.notifyDragFinished();
            }
            slot.invalidate();
            consumed = true;
        }

        return consumed;
    }
}
