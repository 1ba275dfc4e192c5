/*
 * Animator listener holding the CalendarPager it was built with; its start and end callbacks take
 * no action on the pager.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class CalendarPagerAnimatorListener extends AnimatorListenerAdapter {
   final CalendarPager pager;

   CalendarPagerAnimatorListener(final CalendarPager pager) {
       this.pager = pager;
   }

   @Override
   public void onAnimationEnd(final Animator animation) {
   }

   @Override
   public void onAnimationStart(final Animator animation) {
   }
}
