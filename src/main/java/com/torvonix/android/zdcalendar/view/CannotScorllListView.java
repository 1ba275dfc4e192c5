/*
 * A ListView that measures itself tall enough for all its rows, so it never has to scroll them
 * itself.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CannotScorllListView extends ListView {

    public CannotScorllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CannotScorllListView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
        // can carry; AT_MOST with it lets the list take its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
