/*
 * Closes the colour picker's AlertDialog, which is held by the ColorItemClickListener that posted
 * it.
 */
package com.torvonix.android.zdcalendar.dialog;

final class DismissRunnable implements Runnable {
    final ColorItemClickListener itemListener;

    DismissRunnable(ColorItemClickListener colorItemClickListener) {
        itemListener = colorItemClickListener;
    }

    @Override
    public final void run() {
        itemListener.alertDialog.dismiss();
    }
}
