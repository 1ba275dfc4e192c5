/*
 * Renders the dialog's content layout to a bitmap, trims a padding border and saves it as a JPEG
 * at filePath in the background. Back on the UI thread, it either uploads the file with
 * dialog.shareText through the dialog's share provider or shows a failure message.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

import com.torvonix.android.common.share.provider.sinaweibo.WeiboShareData;
import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.zdcalendarinter.R;

import java.io.FileNotFoundException;
import java.io.IOException;

final class SaveImageTask extends AsyncTask<Void, Object, Boolean> {
    final HolidayRemindDialog dialog;
    final String filePath;

    SaveImageTask(HolidayRemindDialog dialog, String filePath) {
        this.dialog = dialog;
        this.filePath = filePath;
    }

    private Boolean compressToFile() {
        try {
            final View view = dialog.findViewById(R.id.content_layout);
            // The view must already be laid out; createBitmap throws for a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            final int w = bitmap.getWidth();
            final int h = bitmap.getHeight();
            final int padding = dialog.getContext().getResources().getDimensionPixelSize(R.dimen.holiday_remind_bg_padding);
            // Crops the padding from every side, e.g. a 600x400 view with padding 20 gives a
            // 560x360 bitmap starting at (20, 20).
            final Bitmap tmp = Bitmap
                    .createBitmap(bitmap, padding, padding, w - 2 * padding, h - 2 * padding);
            // createBitmap can return the source itself when the crop covers all of it, as with
            // padding 0; recycling it then would destroy the bitmap about to be saved.
            if (tmp != bitmap) {
                bitmap.recycle();
                bitmap = tmp;
            }
            return HolidayRemindDialog.saveBitmap(bitmap, filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // null marks an I/O failure, as opposed to false for a failed compression; onPostExecute
        // treats both as failure.
        return null;
    }

    @Override
    protected final Boolean doInBackground(Void... v) {
        return compressToFile();
    }

    @Override
    protected final void onPostExecute(Boolean succ) {
        if (succ == null || !succ) {
            dialog.loadingHelper.showMessageRes(R.string.errcode_fail);
        } else {
            final WeiboShareData data = new WeiboShareData();
            SplashManager.getInstance();
            data.mediaType = 0;
            data.text = dialog.shareText;
            // The saved file's path travels in extraText, alongside the status text.
            data.extraText = filePath;
            dialog.shareApi.uploadStatus(data);
        }

    }
}
