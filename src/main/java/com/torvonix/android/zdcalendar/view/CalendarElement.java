/*
 * Draws one calendar day cell: a bold primary text and a smaller secondary text, stacked and
 * centred, plus border lines chosen by flags. When showMarkers is on, markerFlags add coloured
 * bars with corner triangles along the bottom, a tag in the top-left corner with optional label
 * text, and a holiday or workday bitmap in the bottom-right corner. Sizes, colours, paints,
 * bitmaps and text baselines are static, so every element shares them. The first constructor call
 * loads them from its context and attributes, onSizeChanged computes the baselines, and onDraw
 * reads this shared state together with the instance fields.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdcalendarinter.StyleableIds;

public class CalendarElement extends View {
    public static int STYLE_LIGHT;
    public static int STYLE_DEFAULT;
    public static int STYLE_WARM;
    public static int STYLE_DARK;

    /**
     * Shared scratch objects reused by onDraw and drawTriangle, so drawing allocates no Rect or
     * Path.
     */
    private static final Rect drawingRect = new Rect();
    private static final Path markerPath = new Path();
    
    private static int primaryTextSize;
    private static int secondaryTextSize;
    private static int smallTextSize;
    /**
     * NaN until the first onSizeChanged of any element computes it.
     */
    private static float primaryTextBaseline = Float.NaN;
    private static float secondaryTextBaseline = Float.NaN;
    private static float labelBaseline = Float.NaN;
    private static int safeColor;
    private static int dangerColor;
    private static int periodColor;
    private static int indicatorHeight;
    private static int triangleSize;
    private static int lightTextColor;
    private static int markerTextSize;
    private static int labelSize;
    private static int labelBackgroundColor;
    
    private static Paint strokePaint;
    private static Paint fillPaint;
    private static Paint textPaint;
    private static Paint boldTextPaint;
    private static Bitmap holidayMarker;
    private static Bitmap workdayMarker;
    
    /**
     * Maps the STYLE_ constants to TextStyle colour sets; the constructor starts every element on
     * the STYLE_DEFAULT entry.
     */
    private static SparseArray styles = new SparseArray(4);
    static {
        STYLE_LIGHT = 1;
        STYLE_DEFAULT = 2;
        STYLE_WARM = 3;
        STYLE_DARK = 4;
        styles.put(STYLE_LIGHT, new TextStyle(-2434606, -2434606, -2434606));
        styles.put(STYLE_DEFAULT, new TextStyle(-11579569, -8355712, -14379552));
        styles.put(STYLE_WARM, new TextStyle(-1169346, -8355712, -14379552));
        styles.put(STYLE_DARK, new TextStyle(-15562282, -15562282, -15562282));
    }
    
    private String primaryText;
    private String secondaryText;
    private TextStyle style;
    private int flags;
    private int secondaryColor;
    private String label;
    private boolean showMarkers;
    private int markerFlags;
    private boolean compact;
    public boolean highlighted;
    
    public CalendarElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        style = (TextStyle)styles.get(STYLE_DEFAULT);
        flags = 0;
        highlighted = false;
        secondaryColor = -1;
        showMarkers = true;
        markerFlags = 0;
        compact = false;
        // Each static is loaded only while it still holds its zero or null default, so the first
        // element constructed decides it for all later ones. If a size resolves to 0, the next
        // element reads the attributes again.
        if (primaryTextSize <= 0 || secondaryTextSize <= 0) {
            // Indices 0 to 3 give the primary, secondary, small and marker text sizes, each 0 when
            // the attribute is absent.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrsQuadC);
            primaryTextSize = a.getDimensionPixelSize(0, 0);
            secondaryTextSize = a.getDimensionPixelSize(1, 0);
            smallTextSize = a.getDimensionPixelSize(2, 0);
            markerTextSize = a.getDimensionPixelSize(3, 0);
            a.recycle();
        }

        if (lightTextColor == 0) {
            lightTextColor = this.getContext().getResources().getColor(R.color.white);
        }

        if (labelSize == 0) {
            labelSize = CalendarUtils.dpToPx(getContext(), 10.0F);
        }

        if (labelBackgroundColor == 0) {
            labelBackgroundColor = this.getContext().getResources().getColor(R.color.event_marker_bg);
        }

        if (safeColor == 0) {
            safeColor = getContext().getResources().getColor(R.color.menses_line_safe);
        }

        if (dangerColor == 0) {
            dangerColor = getContext().getResources().getColor(R.color.menses_line_danger);
        }

        if (periodColor == 0) {
            periodColor = getContext().getResources().getColor(R.color.menses_line_period);
        }

        if (indicatorHeight == 0) {
            indicatorHeight = CalendarUtils.dpToPx(getContext(), 2.0F);
        }

        if (triangleSize == 0) {
            triangleSize = CalendarUtils.dpToPx(getContext(), 4.6F);
        }

        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(1.0F);
            strokePaint.setColor(getResources().getColor(R.color.bk5));
        }

        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setDither(true);
            fillPaint.setStrokeWidth(3.0F);
            fillPaint.setStrokeCap(Paint.Cap.ROUND);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setTypeface(Typeface.DEFAULT);
            // The corner label text is drawn with this marker text size.
            fillPaint.setTextSize((float)markerTextSize);
        }

        if (holidayMarker == null) {
            holidayMarker = BitmapFactory.decodeResource(getResources(), R.drawable.marker_holiday);
        }

        if (workdayMarker == null) {
            workdayMarker = BitmapFactory.decodeResource(getResources(), R.drawable.marker_workday);
        }

        if (boldTextPaint == null) {
            boldTextPaint = new Paint();
            boldTextPaint.setStyle(Paint.Style.FILL);
            boldTextPaint.setStrokeWidth(3.0F);
            boldTextPaint.setStrokeCap(Paint.Cap.ROUND);
            boldTextPaint.setAntiAlias(true);
            boldTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            boldTextPaint.setTextSize(primaryTextSize);
        }

        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setStrokeWidth(3.0F);
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextSize(secondaryTextSize);
        }

    }
    
    /**
     * Does nothing until some element has loaded the workday bitmap. After that, the old bitmap is
     * recycled and decoded again, so later draws use the current resource.
     */
    public static void refreshWorkdayMarker(Context context) {
        if (workdayMarker != null) {
            workdayMarker.recycle();
            workdayMarker = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_workday);
        }
    }
    
    /**
     * Draws a right triangle whose legs are triangleSize long. x and y are the cell width and
     * height, moved in by one pixel so the shape ends on the last row and column. With topLeft set
     * the right angle sits at x 0, otherwise at x - 1. For w 100, h 80 and size 12, the second
     * case gives points (99, 79), (99, 67) and (87, 79).
     */
    private static void drawTriangle(Canvas canvas, Paint paint, float x, float y, boolean topLeft) {
        int s = triangleSize;
        Path p = markerPath;
        p.reset();
        x -= 1;
        y -= 1;
        if (topLeft) {
            p.moveTo(0, y);
            p.lineTo(0, y - s);
            p.lineTo(s, y);
            p.lineTo(0, y);
        } else {
            p.moveTo(x, y);
            p.lineTo(x, y - s);
            p.lineTo(x - s, y);
            p.lineTo(x, y);
        }

        p.close();
        canvas.drawPath(p, paint);
    }
    
    /**
     * True when any bit of the mask is set in markerFlags.
     */
    private boolean hasFlag(int mask) {
        return (markerFlags & mask) > 0;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = drawingRect;
        super.getDrawingRect(bounds);
        int w = bounds.width();
        int h = bounds.height();
        int b = bounds.bottom;
        int r = bounds.right;
        // Bits 1, 16 and 256 of flags draw the top, right and bottom border lines. The right and
        // bottom lines sit one pixel inside, so they stay within the cell.
        if ((flags & 1) > 0) {
            canvas.drawLine(0, 0, w, 0, strokePaint);
        }

        if ((flags & 16) > 0) {
            canvas.drawLine(w - 1, 0, w - 1, h, strokePaint);
        }

        if ((flags & 256) > 0) {
            canvas.drawLine(0, h - 1, w, h - 1, strokePaint);
        }

        if (primaryText != null) {
            boldTextPaint.setColor(style.primaryColor);
            // boldTextPaint is shared by every element, so compact mode switches it to regular
            // small text for this call only and afterwards restores bold at the primary size.
            if (compact) {
                boldTextPaint.setTypeface(Typeface.DEFAULT);
                boldTextPaint.setTextSize((float)smallTextSize);
            }

            // Centred horizontally: with w 100 and text 20 px wide, x is 50 - 10 = 40.
            canvas.drawText(primaryText, (float)(w / 2) - boldTextPaint.measureText(primaryText) / 2.0F, primaryTextBaseline, boldTextPaint);
            if (compact) {
                boldTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
                boldTextPaint.setTextSize((float)primaryTextSize);
            }
        }

        if (secondaryText != null) {
            // The colour comes from secondaryColor, not from the style.
            textPaint.setColor(secondaryColor);
            canvas.drawText(secondaryText, (float)(w / 2) - textPaint.measureText(secondaryText) / 2.0F, secondaryTextBaseline, textPaint);
        }

        if (showMarkers) {
            Rect r1;
            // Bits 32, 16 and 64 draw danger, safe and period bars of indicatorHeight along the
            // bottom, in that order, so a later bar covers an earlier one. Each bar's paired bits
            // (256 or 2048, 128 or 1024, 512 or 4096) add a triangle at the left or right edge.
            if (this.hasFlag(32)) {
                fillPaint.setColor(dangerColor);
                r1 = bounds;
                // This overwrites the shared scratch Rect; b and r were saved earlier, so the
                // later steps still get the cell edges.
                bounds.set(0, b - indicatorHeight, r - 1, b);
                canvas.drawRect(r1, fillPaint);
                if (this.hasFlag(256)) {
                    drawTriangle(canvas, fillPaint, (float)w, (float)h, true);
                } else if (this.hasFlag(2048)) {
                    drawTriangle(canvas, fillPaint, (float)w, (float)h, false);
                }
            }

            if (this.hasFlag(16)) {
                fillPaint.setColor(safeColor);
                r1 = bounds;
                bounds.set(0, b - indicatorHeight, r - 1, b);
                canvas.drawRect(r1, fillPaint);
                if (this.hasFlag(128)) {
                    drawTriangle(canvas, fillPaint, (float)w, (float)h, true);
                } else if (this.hasFlag(1024)) {
                    drawTriangle(canvas, fillPaint, (float)w, (float)h, false);
                }
            }

            if (this.hasFlag(64)) {
                fillPaint.setColor(periodColor);
                r1 = bounds;
                bounds.set(0, b - indicatorHeight, r - 1, b);
                canvas.drawRect(r1, fillPaint);
                if (this.hasFlag(512)) {
                    drawTriangle(canvas, fillPaint, (float)w, (float)h, true);
                } else if (this.hasFlag(4096)) {
                    drawTriangle(canvas, fillPaint, (float)w, (float)h, false);
                }
            }

            // Without a label the tag is a right triangle with legs of labelSize. With a label the
            // size doubles and the shape is cut at half height: for labelSize 10 the points are
            // (0,0), (20,0), (10,10) and (0,10).
            if (this.hasFlag(1)) {
                boolean showLabelText = label != null;
                int s = showLabelText ? labelSize * 2 : labelSize;
                Paint p = fillPaint;
                Path path = markerPath;
                path.reset();
                path.moveTo(0.0F, 0.0F);
                path.lineTo((float)s, 0.0F);
                if (showLabelText) {
                    float d = (float)s / 2.0F;
                    path.lineTo(d, d);
                    path.lineTo(0.0F, d);
                } else {
                    path.lineTo(0.0F, (float)s);
                }

                path.close();
                p.setColor(labelBackgroundColor);
                canvas.drawPath(path, p);
                if (label != null) {
                    p.setColor(lightTextColor);
                    // The text starts one sixth of s from the left; labelBaseline makes the text
                    // ascent reach exactly the top of the cell.
                    canvas.drawText(label, (float)s / 6.0F, labelBaseline, p);
                }
            }

            // Holiday wins when both bits are set. The bitmap keeps its own size and is anchored
            // to the bottom-right corner.
            if (this.hasFlag(2)) {
                bounds.set(r - holidayMarker.getWidth(), b - holidayMarker.getHeight(), r, b);
                canvas.drawBitmap(holidayMarker, (Rect)null, bounds, fillPaint);
            } else if (this.hasFlag(4)) {
                bounds.set(r - workdayMarker.getWidth(), b - workdayMarker.getHeight(), r, b);
                canvas.drawBitmap(workdayMarker, (Rect)null, bounds, fillPaint);
            }
        }

    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stacks the two lines and centres the pair vertically, with negative ascents. For h 100,
        // bold ascent -20 and descent 5, and regular ascent -15 and descent 4: textHeight is 44,
        // the primary baseline is 28 + 20 = 48, and the secondary baseline is 48 + 5 + 15 = 68.
        Paint.FontMetrics bfm = boldTextPaint.getFontMetrics();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = bfm.descent - bfm.ascent + fm.descent - fm.ascent;
        // The baselines are static, so the last element to change size sets them for all. The
        // measurement uses the primary text size, not the compact one.
        primaryTextBaseline = ((float)h - textHeight) / 2.0F - bfm.ascent;
        secondaryTextBaseline = primaryTextBaseline + bfm.descent - fm.ascent;
        labelBaseline = -fillPaint.getFontMetrics().ascent;
    }
}
