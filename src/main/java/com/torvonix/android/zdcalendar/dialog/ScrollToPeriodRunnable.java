/*
 * Posted by ShowAllClickListener after the full 15 to 100 list is set; it scrolls to the stored
 * period, for example period 30 at position 15.
 */
package com.torvonix.android.zdcalendar.dialog;

/**
 * 生理周期,展示全部后滑动到对应item位置
 */
final class ScrollToPeriodRunnable implements Runnable {
    final ShowAllClickListener parent;
    ScrollToPeriodRunnable(ShowAllClickListener context) {this.parent = context;}

    @Override
    public final void run() {
        Integer period = (Integer) this.parent.fragment.calendar.getProperty("menstrual_period");
        int position = period - 15;
        this.parent.listView.setSelection(position);
    }
}
