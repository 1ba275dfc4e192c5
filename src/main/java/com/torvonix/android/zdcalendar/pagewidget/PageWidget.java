/*
 * Draws a page-curl turn over this LinearLayout. While a turn runs, its children are hidden and
 * onDraw paints the two bitmaps given to setPages: the front one folded along a line set by
 * touchPoint and the bottom-right corner, with the page beneath showing through and gradient
 * shadows along the fold. A turn starts from a touch or from turnPage, and either way the
 * listener's onPageTurn comes first so it can supply the bitmaps. After that a Scroller moves
 * touchPoint, and computeScroll feeds each step into it. Once a release or programmatic animation
 * ends, finishTurn reports flipDirection and flipDistance to the listener and clears busy.
 */
package com.torvonix.android.zdcalendar.pagewidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Scroller;
import com.torvonix.android.zdcalendar.settings.AppConstants;

public class PageWidget extends LinearLayout {


    /**
     * Outcome of the current turn for finishTurn to report: 1 when a page went forward, -1 when
     * one came back, 0 when a released drag fell back. It is static, so every PageWidget shares
     * it, as it shares the flipDistance mode.
     */
    static int flipDirection;

    /**
     * Mode flags handed to the listener with a turn (see PageTurnListener); a swipe or a drag
     * steps one page with 0.
     */
    static int flipDistance;

    /** From the start of a turn until the page lies flat again. */
    boolean busy;

    private boolean fromBottom = true; //是否从下角开始滑动

    private boolean isFlipping = false; //是否正在flip
    private boolean isScrolling = false; //是否正在scroll

    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Corner the page is lifted from. Each turn and each touch-down set it to (viewWidth,
     * viewHeight), the bottom-right, and onDraw measures every fold point from it.
     */
    private int cornerX = 0; //A点
    private int cornerY = 0; //A点

    Bitmap frontBitmap = null; //前页的Bitmap，
    Bitmap backBitmap = null; //后页的Bitmap

    /**
     * Where the lifted corner is now. Drags, Scroller steps and the corrections in onDraw all
     * write it, and onDraw derives every other point from it.
     */
    PointF touchPoint = new PointF(); //F点
    PointF bottomPoint = new PointF(); //E点
    /**
     * Control point of the curve along the bottom edge, where the fold line meets that edge;
     * controlPointB is its partner on the right edge.
     */
    PointF controlPoint = new PointF();
    PointF midPointA = new PointF(); //L点
    PointF edgePointA = new PointF(); //O点
    PointF edgePointB = new PointF(); //G点
    PointF controlPointB = new PointF(); //I点
    PointF midPointB = new PointF(); //H点
    PointF edgePointC = new PointF(); //J点

    PageTurnListener pageTurnListener;

    /**
     * Nine values of a 3x3 graphics Matrix, not a colour matrix. The last stays 1 and entries 2,
     * 5, 6 and 7 stay 0, while onDraw fills 0, 1, 3 and 4 with the reflection across the fold.
     */
    float[] colorMatrixValues = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 1};
    float midX; //L点的x坐标
    float midY; //L点的y坐标
    float touchDistance; //FE距离
    /**
     * Computed here while viewWidth and viewHeight are still 0, so it is 0 until onSizeChanged
     * sets it; shadow strip lengths are multiples of it.
     */
    float diagonal = (float) Math.hypot(viewWidth, viewHeight); //矩形对角线长度
    float angle; //翻转角度

    /**
     * frontPath outlines the lifted corner each frame. backPath is reused in turn for the strip of
     * the page beneath, the two edge-shadow shapes and the back face.
     */
    private Path frontPath;
    private Path backPath;

    GradientDrawable leftShadow;
    GradientDrawable rightShadow;
    int[] lightShadowColors;
    GradientDrawable leftShadowAlt;
    GradientDrawable rightShadowAlt;
    int[] darkShadowColors;

    GradientDrawable edgeShadowLeft;
    GradientDrawable edgeShadowRight;
    GradientDrawable edgeShadowBottom;
    GradientDrawable edgeShadowTop;

    /**
     * Used by every bitmap draw; onDraw sets colorFilter on it only for the back face and removes
     * it right after.
     */
    Paint paint;
    ColorMatrixColorFilter colorFilter;
    Matrix matrix;
    boolean isForward; //是否处于左右翻转状态
    /**
     * A new Scroller is made for each animation so each can have its own interpolator and
     * duration; computeScroll reads whichever one is current.
     */
    Scroller scroller;

    public PageWidget(final Context context, AttributeSet attrs) {
        super(context, attrs);

        if (AppConstants.sdkVersion >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        frontPath = new Path();
        backPath = new Path();

        // Goes from fully transparent grey to grey at alpha 0xB0; leftShadow and rightShadow shade
        // the back face of the curled page.
        final int[] shadowColors = new int[]{0x333333, 0xB0333333};
        leftShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
        leftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rightShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
        rightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Goes from opaque to transparent dark grey; the Alt drawables shade the page beneath,
        // next to the fold.
        darkShadowColors = new int[]{0xff111111, 0x00111111};
        leftShadowAlt = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, darkShadowColors);
        leftShadowAlt.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rightShadowAlt = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, darkShadowColors);
        rightShadowAlt.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Goes from half alpha to transparent; the four edge shadows are strips about 10 pixels
        // wide along the curled page's two edges.
        lightShadowColors = new int[]{0x80111111, 0x00111111};
        edgeShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightShadowColors);
        edgeShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightShadowColors);
        edgeShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeShadowBottom = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, lightShadowColors);
        edgeShadowBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeShadowTop = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, lightShadowColors);
        edgeShadowTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);


        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        ColorMatrix cm = new ColorMatrix();
        float scale = 0.55f;
        float offset = 80.0f;
        // Each colour channel becomes 0.55 times itself plus 80, and alpha is scaled by 0.2. On
        // the back face, white 255 becomes 220, black becomes 80 and an opaque pixel keeps alpha
        // 51, which gives a faded, see-through look.
        cm.set(new float[]{scale, 0, 0, 0, offset, 0, scale, 0, 0, offset, 0, 0, scale, 0, offset, 0, 0, 0, 0.2f, 0});
        colorFilter = new ColorMatrixColorFilter(cm);

        matrix = new Matrix();
        // Gives computeScroll a Scroller to query before the first turn replaces it.
        scroller = new Scroller(getContext(), AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
        touchPoint.x = 0.01f;
        touchPoint.y = 0.01f;

        // 设置透明背景
        setBackgroundResource(android.R.color.transparent);
    }


    //求解直线P1P2和直线P3P4的交点坐标
    private static PointF computeIntersection(PointF P1, PointF P2, PointF P3, PointF P4) {
        // Intersects two lines by writing each as y = a*x + b. Example: (0,0)-(2,2) gives a1 = 1,
        // b1 = 0; (0,2)-(2,0) gives a2 = -1, b2 = 2; so x = (2 - 0) / (1 + 1) = 1 and y = 1. A
        // vertical line divides by zero, so the float results can be infinite or NaN; onDraw
        // replaces NaN coordinates with the corner's.
        PointF CrossP = new PointF();

        // 二元函数通式： y=ax+b
        float a1 = (P2.y - P1.y) / (P2.x - P1.x);
        float b1 = ((P1.x * P2.y) - (P2.x * P1.y)) / (P1.x - P2.x);

        float a2 = (P4.y - P3.y) / (P4.x - P3.x);
        float b2 = ((P3.x * P4.y) - (P4.x * P3.y)) / (P3.x - P4.x);

        CrossP.x = (b2 - b1) / (a1 - a2);
        CrossP.y = a1 * CrossP.x + b1;
        return CrossP;
    }

    /**
     * Animates touchPoint from where it is to one pixel past the bottom-right corner, so the curl
     * shrinks to nothing and the page lies flat. Example: width 1000, height 1600, touch at (400,
     * 900) gives dx = 601 and dy = 701, ending at (1001, 1601). Setting isScrolling makes
     * computeScroll call finishTurn once the animation ends.
     */
    private void startScrollAnimation(int duration) {
        scroller = new Scroller(getContext(), AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
        int dx = (int) (viewWidth - touchPoint.x + 1); //dx 水平方向滑动的距离，负值会使滚动向左滚动
        int dy = (int) (viewHeight - touchPoint.y + 1); //dy 垂直方向滑动的距离，负值会使滚动向上滚动
        scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy, duration);
        isScrolling = true;
    }

    /**
     * Decides whether a release counts as a full turn. From the bottom, the finger must be more
     * than a sixth of the height above the bottom edge; from the top, more than a tenth of the
     * height below the top. With height 1200, a bottom-started y = 900 is 300 above and passes
     * (300 > 200), while a top-started y = 100 fails (100 > 120 is false).
     */
    private boolean isPastThreshold() {
        if (fromBottom) {
            return viewHeight - touchPoint.y > viewHeight / 6;
        } else {
            return touchPoint.y > viewHeight / 10;
        }
    }

    /**
     * Animates touchPoint over 700 ms to just left of the right edge and above the top of the
     * view, so the curled page is carried off the screen. From (400, 900) with width 1000 and
     * height 1600: dx = 599 and dy = -2501, ending at (999, -1601). isScrolling makes
     * computeScroll call finishTurn at the end.
     */
    private void completeFlip() {
        scroller = new Scroller(getContext(), AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
        int dx;
        int dy;
        dx = (int) (viewWidth - touchPoint.x - 1);
        dy = -(int) (viewHeight + touchPoint.y + 1);
        scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy, 700);
        isScrolling = true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // While the Scroller runs, each frame copies its position into touchPoint and redraws.
        // After it stops, finishTurn runs only if isScrolling was set, which the release and
        // programmatic animations do but the touch-down catch-up does not; finishTurn clears
        // isScrolling, so it runs once per animation.
        if (scroller.computeScrollOffset()) {
            float x = scroller.getCurrX();
            float y = scroller.getCurrY();
            touchPoint.x = x;
            touchPoint.y = y;
            postInvalidate();
        } else if (isScrolling && pageTurnListener != null) {
            finishTurn();
        }
    }

    /**
     * The page lies flat again: the listener settles on the page turned to (flipDirection 0 keeps
     * the page it had).
     */
    private void finishTurn() {
        isFlipping = false;
        isScrolling = false;
        busy = false;
        // onPageResize gets the direction and mode before flipDistance is cleared, then
        // onPageReset follows. busy is already false, so turnPage would accept a new turn from
        // inside these calls.
        pageTurnListener.onPageResize(flipDirection, flipDistance);
        pageTurnListener.onPageReset();
        // The mode lasts one turn; the next touch-down passes 0 unless turnPage sets it again.
        flipDistance = 0;
    }

    /**
     * Without a listener, turnPage refuses to start and computeScroll never finishes a turn.
     */
    public final void setPageTurnListener(PageTurnListener listener) {
        this.pageTurnListener = listener;
    }

    /**
     * The page that curls and the page beneath it, for the turn the listener was just told of.
     */
    public final void setPages(Bitmap front, Bitmap back) {
        this.frontBitmap = front;
        this.backBitmap = back;
    }

    /**
     * True while no turn runs, so a new one may start.
     */
    public final boolean isActive() {
        return !busy;
    }

    /**
     * Turns one page forward (direction 1) or back (-1) with the curl animation. The listener gets
     * onPageTurn first, to hand the pages over. Returns false while another turn runs.
     */
    public final boolean turnPage(int direction, int mode) {
        if (busy || pageTurnListener == null) {
            return false;
        }
        // Stored before onPageTurn runs so that finishTurn later reports the same direction and
        // mode.
        flipDirection = direction;
        flipDistance = mode;
        pageTurnListener.onPageTurn(direction, mode);
        if (direction > 0) {
            turnPageForward();
        } else {
            turnPageBackward();
        }
        return true;
    }

    /**
     * The page curls away from the bottom-right corner, showing the one beneath.
     */
    final void turnPageForward() {
        busy = true;
        isFlipping = true;
        fromBottom = true;
        // The touch point starts one pixel inside the bottom-right corner, so the curl grows from
        // that corner as completeFlip carries it up and off the top.
        cornerX = viewWidth;
        cornerY = viewHeight;
        touchPoint.x = viewWidth - 1;
        touchPoint.y = viewHeight - 1;
        completeFlip();
        postInvalidate();
    }

    /**
     * The curling page comes down from above and lies flat over the one beneath.
     */
    final void turnPageBackward() {
        busy = true;
        isFlipping = true;
        fromBottom = false;
        cornerX = viewWidth;
        cornerY = viewHeight;
        // Starts one pixel left of the right edge and above the top of the view, as a page curled
        // fully away; the 700 ms startScrollAnimation then brings it down to just past the corner.
        touchPoint.x = viewWidth - 1;
        touchPoint.y = -viewHeight - 1;
        startScrollAnimation(700);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outside a turn, or before both bitmaps arrive, the children show and this method paints
        // nothing; during a turn they are hidden so the bitmaps take their place.
        if (frontBitmap == null || backBitmap == null || !isFlipping) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(View.VISIBLE);
            }
            return;
        } else {
            Log.d("test1", "draw1");
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }

        // Grey fill under everything, seen wherever neither bitmap covers the view.
        canvas.drawColor(0xffaaaaaa);

        // 求解线段(touchPoint, corner)的中点及两条贝塞尔曲线的控制点
        midX = (touchPoint.x + cornerX) / 2;
        midY = (touchPoint.y + cornerY) / 2;
        // controlPoint is where the perpendicular bisector of the segment from touch point to
        // corner meets the bottom edge, and controlPointB is where it meets the right edge; the
        // fold runs through both. Example: corner (1000, 1000), touch (600, 800), so mid is (800,
        // 900), controlPoint.x = 800 - 100*100/200 = 750 and controlPointB.y = 900 - 200*200/100 =
        // 500.
        controlPoint.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
        controlPoint.y = cornerY;
        controlPointB.x = cornerX;
        controlPointB.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);

        edgePointB.x = cornerX;
        // G lies on the right edge, half again as far from the corner as controlPointB. With
        // controlPointB.y = 500 and corner y 1000, G is at y = 250; E is placed the same way from
        // controlPoint, at x = 625.
        edgePointB.y = controlPointB.y - (cornerY - controlPointB.y) / 2;

        // G点超出画布上下范围时修正触摸点并重新计算
        if ((touchPoint.y > 0) && (touchPoint.y < viewHeight)) {
            // When the touch is inside the view but G would fall off the right edge, the touch
            // point's y distance from the corner is scaled by viewHeight / G.y and all fold points
            // are recomputed. A negative G.y is first turned into viewHeight - G.y, so the factor
            // is below 1; the x steps leave x unchanged when it lies left of the corner.
            if ((edgePointB.y < 0) || (edgePointB.y > viewHeight)){
                if (edgePointB.y < 0)
                    edgePointB.y = viewHeight - edgePointB.y;
                float f1 = Math.abs(cornerY - touchPoint.y);
                float f2 = viewHeight * f1 / edgePointB.y;
                touchPoint.y = Math.abs(cornerY - f2);
                float f3 = Math.abs(cornerX - touchPoint.x);
                touchPoint.x = Math.abs(cornerX - f3);

                midX = (touchPoint.x + cornerX) / 2;
                midY = (touchPoint.y + cornerY) / 2;

                controlPoint.x = midX - (cornerY - midY) * (cornerY - midY)
                        / (cornerX - midX);
                controlPoint.y = cornerY;

                controlPointB.x = cornerX;
                controlPointB.y = midY - (cornerX - midX) * (cornerX - midX)
                        / (cornerY - midY);

                edgePointB.y = controlPointB.y - (cornerY - controlPointB.y) / 2;
                // If G is still above the top, touch.y becomes one of the two heights where a
                // circle of radius 2h/3 centred at (viewWidth, h/3) crosses x = touch.x, whichever
                // is nearer the current y. When the square root's argument is negative, Math.sqrt
                // gives NaN and both int casts give 0.
                if (edgePointB.y < 0) {
                    int ct1 = (int) (viewHeight / 3 + Math.sqrt(viewHeight * 4 * viewHeight / 9
                            - (viewWidth - touchPoint.x) * (viewWidth - touchPoint.x)));
                    int ct2 = (int) (viewHeight / 3 - Math.sqrt(viewHeight * 4 * viewHeight / 9
                            - (viewWidth - touchPoint.x) * (viewWidth - touchPoint.x)));
                    if (Math.abs(touchPoint.y - ct1) > Math.abs(touchPoint.y - ct2)) {
                        touchPoint.y = ct2;
                    } else {
                        touchPoint.y = ct1;
                    }
                    midX = (touchPoint.x + cornerX) / 2;
                    midY = (touchPoint.y + cornerY) / 2;

                    controlPoint.x = midX - (cornerY - midY) * (cornerY - midY)
                            / (cornerX - midX);
                    controlPoint.y = cornerY;

                    controlPointB.x = cornerX;
                    controlPointB.y = midY - (cornerX - midX) * (cornerX - midX)
                            / (cornerY - midY);

                    edgePointB.y = controlPointB.y - (cornerY - controlPointB.y)
                            / 2;
                }
            }
        }

        // 求解点E坐标
        bottomPoint.x = controlPoint.x - (cornerX - controlPoint.x) / 2;
        bottomPoint.y = cornerY;

        // Length from the touch point to the corner; a quarter of it is the width of the shadow on
        // the page beneath.
        touchDistance = (float) Math.hypot((touchPoint.x - cornerX), (touchPoint.y - cornerY));

        // A and C are where the lines from the touch point through each control point cross the
        // line from E to G.
        edgePointA = computeIntersection(touchPoint, controlPoint, bottomPoint, edgePointB); 
        edgePointC = computeIntersection(touchPoint, controlPointB, bottomPoint, edgePointB); 

        // 如果点A或者点C坐标值NaN的情况
        if (Float.isNaN(edgePointA.x)) {
            edgePointA.x = cornerX;
        }
        if (Float.isNaN(edgePointA.y)) {
            edgePointA.y = cornerY;
        }
        if (Float.isNaN(edgePointC.x)) {
            edgePointC.x = cornerX;
        }
        if (Float.isNaN(edgePointC.y)) {
            edgePointC.y = cornerY;
        }

        // 计算两条贝塞尔曲线的中点
        midPointA.x = (bottomPoint.x + 2 * controlPoint.x + edgePointA.x) / 4;
        // Each is the point at t = 0.5 on its quadratic curve, (start + 2*control + end) / 4; the
        // strip of the page beneath and the back face both meet along the line between these two
        // points.
        midPointA.y = (2 * controlPoint.y + bottomPoint.y + edgePointA.y) / 4;

        midPointB.x = (edgePointB.x + 2 * controlPointB.x + edgePointC.x) / 4;
        midPointB.y = (2 * controlPointB.y + edgePointB.y + edgePointC.y) / 4;

        Bitmap background = frontBitmap;
        Path path0 = frontPath;
        path0.reset();
        // Outline of the lifted corner: curve from E to A, straight to the touch point and on to
        // C, curve to G, then to the corner.
        path0.moveTo(bottomPoint.x, bottomPoint.y); 
        path0.quadTo(controlPoint.x, controlPoint.y, edgePointA.x, edgePointA.y);
        path0.lineTo(touchPoint.x, touchPoint.y);
        path0.lineTo(edgePointC.x, edgePointC.y);
        path0.quadTo(controlPointB.x, controlPointB.y, edgePointB.x, edgePointB.y); // G点
        path0.lineTo(cornerX, cornerY);
        path0.close();

        canvas.save();
        // With XOR against the full-view clip, the front page is drawn everywhere except inside
        // that outline.
        canvas.clipPath(path0, Region.Op.XOR);
        canvas.drawBitmap(background, 0, 0, paint);
        canvas.restore();

        //绘制翻转页效果
        background = backBitmap;
        path0 = backPath;
        path0.reset();
        path0.moveTo(bottomPoint.x, bottomPoint.y);
        // Strip between the curves' midpoints and the corner, where the page beneath shows; it is
        // drawn only where it also lies inside frontPath.
        path0.lineTo(midPointA.x, midPointA.y);  
        path0.lineTo(midPointB.x, midPointB.y); 
        path0.lineTo(edgePointB.x, edgePointB.y); //G点
        path0.lineTo(cornerX, cornerY);
        path0.close();

        // Angle taken from the corner's offsets to controlPoint and controlPointB; both shadows
        // drawn at E are rotated by it about E to lie along the fold.
        angle = (float) Math.toDegrees(Math.atan2(controlPoint.x - cornerX, controlPointB.y - cornerY));
        int leftx;
        int rightx;
        GradientDrawable mBackShadowDrawable;
        if (isForward) {
            leftx = (int) (bottomPoint.x);
            // The shadow is a quarter of touchDistance wide, on the right of E when isForward is
            // set and on the left otherwise.
            rightx = (int) (bottomPoint.x + touchDistance / 4);
            mBackShadowDrawable = rightShadowAlt;
        } else {
            leftx = (int) (bottomPoint.x - touchDistance / 4);
            rightx = (int) bottomPoint.x;
            mBackShadowDrawable = leftShadowAlt;
        }

        canvas.save();
        canvas.clipPath(frontPath);
        canvas.clipPath(backPath, Region.Op.INTERSECT);
        
        // 绘制后页
        canvas.drawBitmap(background, 0, 0, paint);

        // 绘制后页的阴影
        canvas.rotate(angle, bottomPoint.x, bottomPoint.y);
        // The strip length is |tan(angle)|, cut to an int and raised to at least 10, times the
        // diagonal. In a 1000x1000 view (diagonal about 1414), a small angle still gives a strip
        // about 14140 long, and the back-face shadow reuses this length.
        int offsetX = (int) Math.abs(Math.tan(Math.toRadians(angle)));
        int offsetY = offsetX < 10 ? 10 : offsetX;
        mBackShadowDrawable.setBounds(leftx, (int) bottomPoint.y, rightx, (int) (offsetY * diagonal + bottomPoint.y));
        mBackShadowDrawable.draw(canvas);
        canvas.restore();

        double degreeSin45;
        if (!isForward) {
            // k45 lies a fixed distance from the touch point, in a direction turned from the
            // controlPoint-to-touch line by a fixed angle, with the sign of its y offset set by
            // isForward; it closes the two shapes that bound the edge shadows.
            degreeSin45 = 0.7853981633974483 - Math.atan2(touchPoint.y - controlPoint.y, touchPoint.x - controlPoint.x);
        } else {
            degreeSin45 = 0.7853981633974483 - Math.atan2(controlPoint.y - touchPoint.y, touchPoint.x - controlPoint.x);
        }
        double offsetCos = 14.139999999999999 * Math.cos(degreeSin45);
        double offsetSin = Math.sin(degreeSin45) * 14.139999999999999;
        float k45x = (float) (offsetCos + touchPoint.x);
        float k45y;
        if (isForward) {
            k45y = (float) (offsetSin + touchPoint.y);
        } else {
            k45y = (float) (touchPoint.y - offsetSin);
        }
        // The shape k45, touch point, controlPoint, E bounds the shadow along the curled page's
        // edge toward the bottom; the XOR clip keeps it outside the lifted corner.
        backPath.reset();
        backPath.moveTo(k45x, k45y);
        backPath.lineTo(touchPoint.x, touchPoint.y);
        backPath.lineTo(controlPoint.x, controlPoint.y);
        backPath.lineTo(bottomPoint.x, bottomPoint.y);
        backPath.close();
        canvas.save(); 
        canvas.clipPath(frontPath, Region.Op.XOR);
        canvas.clipPath(backPath, Region.Op.INTERSECT);

        GradientDrawable backShadowDrawable;
        if (isForward) {
            leftx = (int) (controlPoint.x);
            rightx = (int) controlPoint.x + 10;
            backShadowDrawable = edgeShadowLeft; 
        } else {
            leftx = (int) (controlPoint.x - 10); 
            rightx = (int) controlPoint.x + 1;
            backShadowDrawable = edgeShadowRight; 
        } 
        float faceSDegree = (float) Math.toDegrees(Math.atan2(touchPoint.x - controlPoint.x, controlPoint.y - touchPoint.y));
        // The strip, about 10 pixels wide and ending at controlPoint, is vertical before this
        // rotation turns it about controlPoint to lie along the edge toward the touch point; its
        // length is at least 10 diagonals.
        canvas.rotate(faceSDegree, controlPoint.x, controlPoint.y);
        int height = (int) Math.abs(Math.tan(Math.toRadians(faceSDegree)));
        height = height < 10 ? 10 : height;
        backShadowDrawable.setBounds(leftx, (int) (controlPoint.y - height * diagonal), rightx, (int) (controlPoint.y));
        backShadowDrawable.draw(canvas);
        canvas.restore();

        // Same construction along the other edge, from the touch point through controlPointB to G.
        backPath.reset();
        backPath.moveTo(k45x, k45y);
        backPath.lineTo(touchPoint.x, touchPoint.y);
        backPath.lineTo(controlPointB.x, controlPointB.y);
        backPath.lineTo(edgePointB.x, edgePointB.y);
        backPath.close();
        canvas.save();
        canvas.clipPath(frontPath, Region.Op.XOR);
        canvas.clipPath(backPath, Region.Op.INTERSECT);

        if (isForward) {
            leftx = (int) (controlPointB.y);
            rightx = (int) (controlPointB.y + 10);
            backShadowDrawable = edgeShadowBottom;
        } else {
            leftx = (int) (controlPointB.y - 10);
            rightx = (int) (controlPointB.y + 1);
            backShadowDrawable = edgeShadowTop;
        }
        // The strip is horizontal around y = controlPointB.y until this rotation about
        // controlPointB lines it up with the direction from the touch point to controlPointB.
        canvas.rotate((float) Math.toDegrees(Math.atan2(controlPointB.y - touchPoint.y, controlPointB.x - touchPoint.x)), controlPointB.x, controlPointB.y);
        // The strip is about one diagonal long. When controlPointB lies farther than that from the
        // origin, its y first lowered by viewHeight if above the top, the strip is shifted left by
        // that distance.
        float controlY = controlPointB.y < 0 ? controlPointB.y - viewHeight : controlPointB.y;
        int maxLength = (int) Math.hypot(controlPointB.x, controlY);
        if (maxLength > diagonal) {
            backShadowDrawable.setBounds((int) (controlPointB.x - 10) - maxLength, leftx, (int) (controlPointB.x + diagonal) - maxLength, rightx);
        } else {
            backShadowDrawable.setBounds((int) (controlPointB.x - diagonal), leftx, (int) (controlPointB.x), rightx);
        }

        // 绘制翻转页边缘的阴影
        if (touchPoint.y >= 0) {
            backShadowDrawable.draw(canvas);
        }
        canvas.restore();

        // 绘制翻转页的背面
        background = frontBitmap;
        // Width of the back-face shadow: the smaller distance from each control point to the
        // midpoint of it and its curve end, after an int cast and integer halving. With E at 625,
        // controlPoint at 750, G at 250 and controlPointB at 500: 1375/2 = 687 gives 63, 750/2 =
        // 375 gives 125, so the width is 63.
        float shadowWidth = Math.min(Math.abs((int) (bottomPoint.x + controlPoint.x) / 2 - controlPoint.x), Math.abs((int) (edgePointB.y + controlPointB.y) / 2 - controlPointB.y));
        path0 = backPath;
        path0.reset();
        // Back face: the part of the lifted corner beyond the line between the curve midpoints,
        // bounded by A, the touch point and C.
        path0.moveTo(midPointB.x, midPointB.y); 
        path0.lineTo(midPointA.x, midPointA.y); 
        path0.lineTo(edgePointA.x, edgePointA.y); 
        path0.lineTo(touchPoint.x, touchPoint.y);
        path0.lineTo(edgePointC.x, edgePointC.y);
        path0.close();

        // 选择翻转页背面的阴影
        if (isForward) {
            leftx = (int) (bottomPoint.x - 1);
            rightx = (int) (shadowWidth + bottomPoint.x + 1);
            mBackShadowDrawable = rightShadow;
        } else {
            leftx = (int) (bottomPoint.x - shadowWidth - 1);
            rightx = (int) (bottomPoint.x + 1);
            mBackShadowDrawable = leftShadow;
        }
        canvas.save();
        canvas.clipPath(frontPath);
        canvas.clipPath(backPath, Region.Op.INTERSECT);

        // The faded filter applies only to the back face and is removed right after the draw, so
        // the next frame's front page is drawn unfiltered.
        paint.setColorFilter(colorFilter);

        // 以折线为轴的镜像变换：sin 和 cos 为折线方向的单位向量分量
        float foldLength = (float) Math.hypot(cornerX - controlPoint.x, controlPointB.y - cornerY);
        float foldCos = (cornerX - controlPoint.x) / foldLength;
        float foldSin = (controlPointB.y - cornerY) / foldLength;
        colorMatrixValues[0] = 1 - 2 * foldSin * foldSin;
        colorMatrixValues[1] = foldSin * (2 * foldCos);
        colorMatrixValues[3] = colorMatrixValues[1];
        colorMatrixValues[4] = 1 - foldCos * (2 * foldCos);

        Matrix matrix = this.matrix; 
        matrix.reset();
        matrix.setValues(colorMatrixValues);

        // 以 controlPoint 为中心进行变换
        matrix.preTranslate(-controlPoint.x, -controlPoint.y);
        // preTranslate moves controlPoint to the origin before the reflection and postTranslate
        // moves it back, so the mirror line passes through controlPoint.
        matrix.postTranslate(controlPoint.x, controlPoint.y);
        
        canvas.drawBitmap(background, matrix, paint);
        paint.setColorFilter(null);
        
        // The canvas is still clipped to the back face, so this shadow, rotated and sized like the
        // one on the page beneath, appears only on the curled part.
        canvas.rotate(angle, bottomPoint.x, bottomPoint.y);
        mBackShadowDrawable.setBounds(leftx, (int) bottomPoint.y, rightx, (int) (offsetY * diagonal + bottomPoint.y));
        mBackShadowDrawable.draw(canvas);
        canvas.restore();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each turn and touch-down takes its corner from these sizes, and isPastThreshold takes
        // its limits from the height.
        viewWidth = w; 
        viewHeight = h;
        
        // Recomputed so shadow strip lengths follow the new size.
        diagonal = (float) Math.hypot(viewWidth, viewHeight);

        Log.d("PageWidget", "onSizeChanged:" + w + " " + h + " " + oldw + " " + oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A drag moves the corner but is held inside the view bounds.
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
            if (touchPoint.x < 0) {
                touchPoint.x = 0;
            }
            if (touchPoint.x > viewWidth) {
                touchPoint.x = viewWidth;
            }
            if (touchPoint.y < 0) {
                touchPoint.y = 0;
            }
            if (touchPoint.y > viewHeight) {
                touchPoint.y = viewHeight;
            }

            postInvalidate();
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // 按下位置在左侧 1/7 内时交给父类处理
            if (event.getX() < getWidth() / 7) {
                // A press in the left seventh of the width, for example under 100 px on a 700 px
                // view, starts no turn and is left to LinearLayout's handling.
                return super.onTouchEvent(event);
            }

            // Stops any running animation. If it was a release or programmatic one, finishTurn
            // settles it first, so the listener is told before the new turn begins.
            scroller.abortAnimation();

            if (isScrolling && pageTurnListener != null) {
                finishTurn();
            }

            cornerX = viewWidth;
            cornerY = viewHeight;

            isForward = false;

            touchPoint.x = event.getX();
            touchPoint.y = event.getY();

            // A press in the lower half means a forward turn from the bottom; one in the upper
            // half means a backward turn from the top.
            if (touchPoint.y >= viewHeight / 2) {
                fromBottom = true;
            } else {
                fromBottom = false;
            }

            isFlipping = true;
            // The listener hands over the pages: the current one curls away forward from the
            // bottom, the previous one comes down from the top.
            if (pageTurnListener != null) {
                // busy is set only when there is a listener, since only then can finishTurn clear
                // it.
                busy = true;
                pageTurnListener.onPageTurn(fromBottom ? 1 : -1, flipDistance);
            }

            if (fromBottom) {
                // A 50 ms linear catch-up moves the curl from the corner to the finger; it does
                // not set isScrolling, so its end finishes nothing.
                scroller = new Scroller(getContext(), AnimationUtils.loadInterpolator(getContext(), android.R.anim.linear_interpolator));
                int dx = (int) (-viewWidth + touchPoint.x);
                int dy = (int) (-viewHeight + touchPoint.y);
                scroller.startScroll(viewWidth, viewHeight, dx, dy, 50);
            } else {
                // From the top, the curled-away page comes down over 400 ms from above the view to
                // about the finger. Starting at y = -viewHeight - 1 with dy = viewHeight + y, it
                // ends at y - 1.
                scroller = new Scroller(getContext(), AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator));
                int dx = (int) (-viewWidth + touchPoint.x);
                int dy = (int) (viewHeight + touchPoint.y);
                scroller.startScroll(viewWidth - 1, -viewHeight - 1, dx, dy, 400);
            }
        }        
        // On release, the animation and result depend on where the turn began and whether
        // isPastThreshold holds. From the bottom, past it the page goes off (1), otherwise it
        // falls back flat (0). From the top, past it the page comes down (-1), otherwise it goes
        // back up (0).
        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) { //可能没有UP的情况
            int direction = 0;
            if (fromBottom) {
                if (isPastThreshold()) {
                    completeFlip();
                    direction = 1;
                } else {
                    startScrollAnimation(200);
                }
            } else {
                if (isPastThreshold()) {
                    startScrollAnimation(400);
                    direction = -1;
                } else {
                    completeFlip();
                }
            }
            postInvalidate();
            // Stored now but reported only when the animation ends, through computeScroll and
            // finishTurn.
            flipDirection = direction;
        }
        // Every event except a press in the left strip is consumed here.
        return true;
    }
}
