/*
 * Posted by PreTimeItemClickListener to call the panel's notifyResult after the delay.
 */
package com.torvonix.android.zdcalendar.dialog;

final class PreTimeDismissRunnable implements Runnable {
    final PreTimeItemClickListener listener;

    PreTimeDismissRunnable(PreTimeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.panel.notifyResult();
    }
}
