/*
 * Copies each animated value into the pager's transitionAngle and invalidates the pager, so every
 * frame redraws at the new angle; values must be Floats.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.ValueAnimator;

final class CalendarPagerAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   final CalendarPager pager;

   CalendarPagerAnimatorUpdateListener(final CalendarPager view) {
       this.pager = view;
   }

   @Override
   public void onAnimationUpdate(final ValueAnimator animation) {
       this.pager.transitionAngle = (Float) animation.getAnimatedValue();
       this.pager.invalidate();
   }
}
