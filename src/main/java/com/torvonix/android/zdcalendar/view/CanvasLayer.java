package com.torvonix.android.zdcalendar.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A bitmap snapshot and the canvas that draws into it, one per area the CalendarSwitcher blends.
 */
final class CanvasLayer {
    Bitmap bitmap;
    Canvas canvas;
}
