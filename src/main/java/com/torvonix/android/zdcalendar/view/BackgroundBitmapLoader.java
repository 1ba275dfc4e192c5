package com.torvonix.android.zdcalendar.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.torvonix.android.calendartable.v2.CalendarConfig;
import com.torvonix.android.common.utils.storage.LocalStorage;
import com.torvonix.android.common.utils.storage.StorageType;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.util.ViewUtils;

import java.io.File;

/**
 * Decodes a background bitmap off the UI thread. params[0] is a path string and params[1] a
 * Boolean that says whether the result fades in over the owner's current bitmap. Without a
 * picture it gives a small bitmap of the plain background colour.
 */
final class BackgroundBitmapLoader extends AsyncTask {
    final MonthlyCalendarBackground owner;

    private boolean shouldApply = false;

    BackgroundBitmapLoader(MonthlyCalendarBackground background) {
        super();
        owner = background;
    }

    BackgroundBitmapLoader(MonthlyCalendarBackground background, byte b) {
        this(background);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadBitmap(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap b = (Bitmap) result;
        // The decoded bitmap is discarded unless the caller asked for it to be applied; then it
        // fades in over the current one.
        if (shouldApply && b != owner.currentBitmap) {
            owner.nextBitmap = b;
            owner.fading = true;
            owner.startFadeAnimation();
        }
    }

    private Bitmap loadBitmap(Object... params) {
        String path = (String) params[0];
        shouldApply = (Boolean) params[1];
        int screenWidth = ViewUtils.getScreenWidth(owner.getContext());
        final CalendarConfig config = owner.calendarView.getConfig();
        int screenHeight = ViewUtils.getScreenHeight(owner.getContext());
        int headerHeight = config.headerHeight;
        int cellsHeight = config.rowHeight * 4;
        // The target height leaves out the header and four rows. For example, a 1280 screen with a
        // 100 header and 4 rows of 150 gives 580.
        int height = screenHeight - (headerHeight + cellsHeight);
        Bitmap bitmap = null;
        try {
            // A path that parses as an integer is treated as a festival icon id. Any other string
            // falls through to a file lookup.
            int res = Integer.parseInt(path);
            owner.getContext();
            int drawableId = CalendarUtils2.getFestivalIcon(res);
            bitmap = MonthlyCalendarBackground.decodeSampledResource(owner.getResources(),
                    drawableId, screenWidth, height);
        } catch (NumberFormatException e) {
            LocalStorage storage = LocalStorage.getInstance(owner.getContext());
            // Local storage is checked before user data. A calendar without a background has no
            // path.
            File file = path == null ? null : storage.getFile(StorageType.Local, path);
            if (file == null && path != null) {
                file = storage.getFile(StorageType.UserData, path);
            }

            if (file != null) {
                bitmap = MonthlyCalendarBackground.decodeSampledFile(file.getAbsolutePath(), screenWidth, height);
            }
        }

        // Without a picture the plain background colour is drawn.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xfff1f7fa);
        }
        return bitmap;
    }
}
