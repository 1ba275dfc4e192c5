/*
 * Sets the pager's swipeDirection from the list's scroll position: 0 when the first item sits
 * exactly at the list's top edge, 2 in every other case.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;
import android.widget.AbsListView;

final class CalendarPagerScrollListener implements AbsListView.OnScrollListener {
   final CalendarPager pager;

   CalendarPagerScrollListener(final CalendarPager pager) {
       this.pager = pager;
   }

   @Override
   public void onScroll(final AbsListView view, final int firstVisibleItem,
           final int visibleItemCount, final int totalItemCount) {

       if (firstVisibleItem != 0) {
           this.pager.swipeDirection = 2;
       } else {
           // With item 0 first, the list still counts as scrolled if its top child is offset from
           // the top edge; an empty list, with no child, gives 0.
           final View topView = view.getChildAt(0);
           if (topView != null && topView.getTop() != 0) {
               this.pager.swipeDirection = 2;
           } else {
               this.pager.swipeDirection = 0;
           }
       }
   }

   @Override
   public void onScrollStateChanged(final AbsListView view, final int scrollState) {
   }
}
