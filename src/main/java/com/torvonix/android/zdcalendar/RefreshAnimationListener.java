/*
 * Drives the weather screen's refresh icon: the spinning image is set when the animation starts.
 * On each repeat, once the activity's loading flag is false, the animation is cleared and the
 * normal icon restored, so the spin ends at the first repeat after loading finishes.
 */
package com.torvonix.android.zdcalendar;

import android.view.animation.Animation;

import com.torvonix.android.zdcalendarinter.R;

final class RefreshAnimationListener implements Animation.AnimationListener {
	final WeatherActivity activity;

	RefreshAnimationListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {

	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		if (!activity.loading) {
			activity.refreshView.clearAnimation();
			activity.refreshView.setImageResource(R.drawable.refresh_normal);
		}
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		activity.refreshView.setImageResource(R.drawable.refresh);
	}
}
