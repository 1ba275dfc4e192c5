/*
 * Posted by PeriodItemClickListener after a pick; when run, it dismisses the fragment's cached
 * period dialog.
 */
package com.torvonix.android.zdcalendar.dialog;

/**
 * 关闭生理周期设置对话框
 */
final class DismissPeriodDialogRunnable implements Runnable {
    final PeriodItemClickListener parent;
    DismissPeriodDialogRunnable(PeriodItemClickListener context) {this.parent = context;}

    @Override
    public final void run() {
        this.parent.fragment.menstrualPeriodDialog.dismiss();
    }
}
