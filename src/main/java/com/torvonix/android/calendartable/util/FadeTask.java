/*
 * Counts elapsed time in 10 ms sleeps until it reaches the indicator's fadeDelay. Then, on the UI
 * thread, it loads a fade-out animation into the indicator, attaches the indicator's listener and
 * starts it. running tells the indicator whether this task is still live.
 */
package com.torvonix.android.calendartable.util;

import android.os.AsyncTask;
import android.view.animation.AnimationUtils;

/**
 * Waits fadeDelay milliseconds on a worker thread, then fades the indicator out. resetTimer
 * restarts the wait while the task runs.
 */
final class FadeTask extends AsyncTask<Void, Void, Void> {
    private static final int STEP = 10;

    final CircleFlowIndicator indicator;
    boolean running;
    /**
     * Volatile because resetTimer runs on another thread while doInBackground reads the value.
     * Example: with fadeDelay 1000 and a reset at 600 ms, the fade starts near 1600 ms.
     */
    private volatile int elapsed;

    FadeTask(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        running = true;
    }

    final void resetTimer() {
        elapsed = 0;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        while (elapsed < indicator.fadeDelay) {
            try {
                Thread.sleep(STEP);
            } catch (InterruptedException e) {
                break;
            }
            elapsed += STEP;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        running = false;
        indicator.fadeAnimation = AnimationUtils.loadAnimation(indicator.getContext(),
                android.R.anim.fade_out);
        indicator.fadeAnimation.setAnimationListener(indicator.animationListener);
        indicator.startAnimation(indicator.fadeAnimation);
    }
}
