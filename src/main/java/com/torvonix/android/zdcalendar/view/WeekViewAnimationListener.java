/*
 * Copies each animated Integer into the week view's focusOffset and redraws, so the view's focus
 * follows the animator.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.ValueAnimator;

final class WeekViewAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    
    final WeekView view;
	
	WeekViewAnimationListener(WeekView view) {
		this.view = view;
	}
	
    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        view.focusOffset = (Integer) animation.getAnimatedValue();
        view.invalidate();
    }
    
}
