package com.torvonix.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Decoding, saving and drawing helpers for bitmaps and single-line text layouts.
 */
public final class BitmapUtils {

    /**
     * Sorted ascending, as obtainStyledAttributes requires: textSize, textStyle, textColor.
     */
    private static final int[] TEXT_ATTRS = { android.R.attr.textSize,
            android.R.attr.textStyle, android.R.attr.textColor };

    private BitmapUtils() {
    }

    /**
     * The largest power of two that keeps the decoded image at least reqWidth by reqHeight.
     */
    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (options.outWidth / (sample * 2) >= reqWidth
                && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * As decodeResource, but null when memory runs out.
     */
    public static Bitmap decodeSampledResourceSafe(Resources res, int resId, int reqWidth,
            int reqHeight) {
        try {
            return decodeResource(res, resId, reqWidth, reqHeight);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the picture behind a content or file uri, sampled down towards the size; null when
     * it cannot be read.
     */
    private static Bitmap decodeUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A picture to fill the screen: kept at least the screen's size.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return decodeUri(context, uri, dm.widthPixels, dm.heightPixels);
    }

    /**
     * A picture to crop: its shorter edge is kept at least the screen's width.
     */
    public static Bitmap loadCropBitmap(Uri uri, Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        return decodeUri(activity, uri, width, width);
    }

    public static Bitmap loadBitmapFile(String path) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return decodeFile(path, dm.widthPixels, dm.heightPixels);
    }

    public static Bitmap loadCropBitmapFile(String path, Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        return decodeFile(path, width, width);
    }

    /**
     * Downloads and decodes the image at the url; null when that fails.
     */
    public static Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes the bitmap as JPEG of quality 100, the encoding ImageUtils names images after; false
     * when there is no bitmap or the file cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * JPEG bytes of the bitmap, which is recycled afterwards when asked.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * The avatar shown when the user has none: a plain grey disc, as wide as the screen's shorter
     * edge.
     */
    public static Bitmap createDefaultIcon(Resources res, int width, int height) {
        int size = Math.min(width, height);
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFB0B0B0);
        new Canvas(icon).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return icon;
    }

    /**
     * A darkened copy of a banner picture, so that the text laid over it stays readable.
     */
    public static Bitmap process(Bitmap bitmap) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawColor(0x40000000);
        return out;
    }

    public static Bitmap processBitmap(Bitmap bitmap) {
        return process(bitmap);
    }

    public static Typeface loadTypeface(Context context, String assetPath) {
        return Typeface.createFromAsset(context.getAssets(), assetPath);
    }

    /**
     * A paint with the text size, style and colour of a style resource.
     */
    public static TextPaint createTextPaintFromStyle(Context context, int styleId) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        TypedArray a = context.obtainStyledAttributes(styleId, TEXT_ATTRS);
        paint.setTextSize(a.getDimension(0, paint.getTextSize()));
        int style = a.getInt(1, Typeface.NORMAL);
        if (style != Typeface.NORMAL) {
            paint.setTypeface(Typeface.defaultFromStyle(style));
        }
        paint.setColor(a.getColor(2, 0xFF000000));
        a.recycle();
        return paint;
    }

    /**
     * Lays the text out on one line as wide as it measures. The metrics hold the paint's font
     * metrics; their width is set here.
     */
    public static BoringLayout createOrReplaceBoringLayout(BoringLayout layout, String text,
            TextPaint paint, BoringLayout.Metrics metrics) {
        metrics.width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        if (layout == null) {
            return BoringLayout.make(text, paint, metrics.width, Layout.Alignment.ALIGN_NORMAL,
                    1f, 0f, metrics, false);
        }
        return layout.replaceOrMake(text, paint, metrics.width, Layout.Alignment.ALIGN_NORMAL,
                1f, 0f, metrics, false);
    }

    /**
     * Draws the layout placed in the rectangle by the gravity (Gravity.CENTER, TOP...).
     */
    public static void drawLayoutInRect(Canvas canvas, BoringLayout layout, Rect rect,
            int gravity) {
        Rect out = new Rect();
        Gravity.apply(gravity, layout.getWidth(), layout.getHeight(), rect, out);
        canvas.save();
        canvas.translate(out.left, out.top);
        layout.draw(canvas);
        canvas.restore();
    }
}
