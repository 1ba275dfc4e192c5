/*
 * Tracks a form-switch animation for UserCentreFragment: pendingFlag is raised while the animation
 * runs, and when it ends every form is hidden and then the target view is shown.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.view.animation.Animation;

final class FadeAnimationListener implements Animation.AnimationListener {

    final UserCentreFragment fragment;
    final View view;

    FadeAnimationListener(UserCentreFragment usercentredialog, View view2) {
        fragment = usercentredialog;
        view = view2;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        fragment.hideForms();
        view.setVisibility(View.VISIBLE);
        // Clearing pendingFlag re-enables UserCentreClickListener2, which ignores every click
        // while the flag is true.
        fragment.pendingFlag = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        fragment.pendingFlag = true;
    }
}
