/*
 * Static helpers for views and screens: one-shot pre-draw hooks, ellipsizing, dialog theme choice,
 * display size, ancestor-relative coordinates, background tiling, view capture to a bitmap or
 * JPEG, and toasts. tempLocation and currentToast are static and carry state between calls, so the
 * methods that use them must run on one thread, normally the UI thread.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendarinter.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ViewUtils {
    public static Rect tempRect = new Rect();
    /**
     * Scratch buffer reused by getLocationRelativeTo so that no array is allocated per call; its
     * contents mean nothing between calls.
     */
    private static float[] tempLocation = new float[2];

    /**
     * The last toast made by showToast(Context, String). It is only ever assigned from
     * Toast.makeText, which is what allows setText to be called on it later.
     */
    private static Toast currentToast;

    /**
     * The view is stored on the task before the task is registered, because
     * PreDrawAction.onPreDraw reads that field to unregister itself after the next pre-draw pass.
     */
    public static void attachPreDrawAction(View view, PreDrawAction task) {
        task.view = view;
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnPreDrawListener(task);
    }

    public static void ellipsizeText(TextView textView) {
        CharSequence text = textView.getText();
        if (text != null) {
            // The width limit is the measured width of a fixed sample string in the view's own
            // paint. The cut point therefore follows the text size, not the view width.
            float maxWidth = textView.getPaint().measureText("Google日历");
            CharSequence ellipsized = TextUtils.ellipsize(
                    text,
                    textView.getPaint(),
                    maxWidth,
                    TextUtils.TruncateAt.END);
            // It is set back as a plain String, so any spans in the original text are dropped.
            textView.setText(ellipsized.toString());
        }
    }

    public static int getDialogTheme() {
        // SDK 11 and above get the Holo light min-width dialog theme. Older versions fall back to
        // the base dialog theme.
        return AppConstants.sdkVersion >= 11 ?
                android.R.style.Theme_Holo_Light_Dialog_MinWidth : android.R.style.Theme_Dialog;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // This is the full height of the default display in pixels, with no system decorations
        // subtracted.
        return display.getHeight();
    }

    public static int getScreenWidth(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * How far from the left screen edge a swipe may start to open the side bar.
     */
    public static int getSidebarEdgeWidth(Activity activity) {
        return activity.getResources().getDimensionPixelSize(R.dimen.sidebar_edge_width);
    }

    /**
     * It subtracts the status_bar_height dimension resource from the display height. For example,
     * 800 pixels minus a 38 pixel dimension gives 762. Nothing is measured from the window.
     */
    public static int getUsableHeight(Context context) {
        return getScreenHeight(context) -
                context.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
    }

    /**
     * It walks up from start until it reaches end or a parent that is not a View, adding each left
     * and top offset and subtracting each ancestor's scroll. For example, start at left 10 in a
     * parent at left 20 scrolled by 5, whose parent is end, gives 10 - 5 + 20 = 25. If end is not
     * an ancestor, the result is relative to the top of the view tree.
     */
    public static void getLocationRelativeTo(View start, ViewParent end, int[] location) {
        if (location == null || location.length < 2) {
            throw new IllegalArgumentException("location must be an array of two integers");
        } else {
            float[] point = tempLocation;

            point[0] = point[1] = 0.0f;

            point[0] += start.getLeft();
            point[1] += start.getTop();

            ViewParent viewParent = start.getParent();
            while (viewParent != end && viewParent instanceof View) {
                final View view = (View) viewParent;

                point[0] -= view.getScrollX();
                point[1] -= view.getScrollY();

                point[0] += view.getLeft();
                point[1] += view.getTop();

                viewParent = viewParent.getParent();
            }

            // All the summed values are whole numbers, so adding 0.5 and casting only converts
            // them back to int.
            location[0] = (int) (point[0] + 0.5F);
            location[1] = (int) (point[1] + 0.5F);
        }
    }

    public static void repeatBackgroundTile(View view) {
        Shader.TileMode tmx = Shader.TileMode.REPEAT;
        Shader.TileMode tmy = Shader.TileMode.REPEAT;

        final Drawable background = view.getBackground();
        // Only a BitmapDrawable background is switched to repeat on both axes. Any other
        // background, or none, is left unchanged.
        if (background instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) background;
            bitmapDrawable.mutate(); // Make sure we don't modify the original drawable
            bitmapDrawable.setTileModeXY(tmx, tmy);
        }
    }

    /**
     * Draws the view into a new bitmap and writes it as a JPEG at quality 95 through an 8 KiB
     * buffer. Returns false if the file cannot be opened or written.
     */
    public static boolean saveViewAsJpeg(View rootView, File file) {
        boolean saved = false;
        // The capture runs before the file is opened, so a zero-size view throws here instead of
        // returning false.
        Bitmap bitmap = captureView(rootView);
        OutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file), 1024 * 8);
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    // Closing flushes the buffered bytes. A failure here can leave the file
                    // incomplete, so the result is forced to false even when compress succeeded.
                    bos.close();
                } catch (IOException e) {
                    saved = false;
                    e.printStackTrace();
                }
            }
        }
        return saved;
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. The view must already be
     * laid out, because a zero width or height makes createBitmap throw.
     */
    public static Bitmap captureView(View rootView) {
        Bitmap screenshot = Bitmap.createBitmap(rootView.getWidth(),
                rootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        rootView.draw(canvas);
        return screenshot;
    }

    /**
     * Builds a fresh centered toast from the shake_toast layout on every call. It is not stored in
     * currentToast, so showToast never reuses it.
     */
    public static void showShakeToast(Context context) {
        Toast toast = new Toast(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View layout = layoutInflater.inflate(R.layout.shake_toast, null);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 显示Toast，同一上下文下复用已有的Toast
     * @param context 上下文环境
     * @param resId Toast内容资源id
     * @see #showToast(android.content.Context, String)
     */
    public static void showToast(final Context context, final int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * 显示Toast，同一上下文下复用已有的Toast
     * @param context 上下文环境
     * @param message Toast内容字符串
     * @see #showToast(android.content.Context, int)
     */
    public static void showToast(final Context context, final String message) {
        // The toast is reused only when the previous one was made with an equal context; its text
        // is then replaced. Otherwise a new toast takes over the reference, and the old one is not
        // cancelled.
        if (currentToast != null && currentToast.getView().getContext().equals(context)) {
            currentToast.setText(message);
        } else {
            currentToast = Toast.makeText(
                    context,
                    message,
                    Toast.LENGTH_SHORT);
        }
        currentToast.show();
    }
}
