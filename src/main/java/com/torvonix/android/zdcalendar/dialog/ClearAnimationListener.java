/*
 * Stops the login dialog's loading animation only when a repeat cycle ends and the dialog's
 * loggingIn flag has been cleared, so the animation finishes its current cycle rather than
 * stopping partway.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.animation.Animation;

final class ClearAnimationListener implements Animation.AnimationListener {

    final RegisterOrLoginDialog fragment;

    ClearAnimationListener(RegisterOrLoginDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // While loggingIn stays true, the animation keeps repeating.
        if(!this.fragment.loggingIn) {
            this.fragment.loadingView.clearAnimation();
        }

    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
