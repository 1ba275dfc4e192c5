/*
 * Posted by DaysItemClickListener after a pick; when run, it dismisses the fragment's cached days
 * dialog.
 */
package com.torvonix.android.zdcalendar.dialog;

/**
 * 关闭生理日子设置对话框
 */
final class DismissDaysDialogRunnable implements Runnable {
    final DaysItemClickListener parent;
    DismissDaysDialogRunnable(DaysItemClickListener context) {this.parent = context;}

    @Override
    public final void run() {
        parent.fragment.menstrualDaysDialog.dismiss();
    }
}
