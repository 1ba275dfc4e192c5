/*
 * Edit text that paints horizontal ruled lines, one per text line, behind its text and following
 * its vertical scroll.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.EditText;

import com.torvonix.android.zdcalendarinter.R;

@Deprecated
public class TelEdit extends EditText{
    Context context;
    public TelEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public TelEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        
        // Lines span the screen width plus the horizontal scroll, so they still reach the right
        // edge when scrolled.
        int screenWidth = w.getDefaultDisplay().getWidth();
        
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.bk3));
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        
        int i = getScrollY();
        int width2 = screenWidth + getScrollX();
        //如果里边的textview有滚动条，此处要加上手机屏幕竖屏的宽度
        //实现画格子线的核心算法
        int j = getHeight() + i - paddingTop - paddingBottom;
        int k = getLineHeight();
        // The first line sits 5 pixels above the first line boundary below the scroll position;
        // line height 40 and scrollY 100 give 40 - 20 + 100 - 5 = 115.
        int m = k - i % k + i - 5;
        paint.setStrokeWidth(2);
        while(m<j){
            // Each line is offset by the top padding, with the canvas already carrying the view's
            // scroll.
            canvas.drawLine(0,m + paddingTop,width2,m + paddingTop,paint);
            m += k;
        }
        // Text is drawn after the lines, so it appears on top of them.
        super.onDraw(canvas);
    }

}
