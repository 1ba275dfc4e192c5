package com.torvonix.android.calendartable.view;

/**
 * Fills a DrawingCachePager's single page view with the content of a page.
 */
public interface PageSwitchListener {

    /**
     * The page view is about to show page; bind it now.
     */
    void onPageShown(int page);

    /**
     * A move was cancelled and page stays current.
     */
    void onPageSelected(int page);

    /**
     * State 0: the current page is being cached; 1: the pager settled on page; 2: page was
     * prepared as the target of a move; 3: the pager was laid out.
     */
    void onPageStateChanged(int page, int state);
}
