package com.torvonix.android.zdcalendar.dialog;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.HttpUploader;

/**
 * AsyncTask resolving the actual image url to share.
 */
final class ResolveImageTask extends AsyncTask<Void, Void, Void> {
    final ShareDialogFragment fragment;

    ResolveImageTask(ShareDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Fetches the actual image URL off the main thread. An empty result becomes null, so null alone marks failure for
     * the send button and onPostExecute.
     */
    @Override
    protected Void doInBackground(Void... Signals) {
        // 图片所对应的实际URL
        fragment.resolvedImageUrl = HttpUploader.doGet(fragment.imageUrl);
        if (TextUtils.isEmpty(fragment.resolvedImageUrl)) {
            fragment.resolvedImageUrl = null;
        }
        Log.d("ShareDialogFragment", "actual image url: " + fragment.resolvedImageUrl);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Acts only if send was pressed while the upload was running; otherwise the URL just waits
        // in resolvedImageUrl.
        if (fragment.pendingShare) {
            // 直接进行分享操作
            if (fragment.resolvedImageUrl != null) {
                fragment.shareToSelected();
            } else {
                fragment.showToast(fragment.context.getString(R.string.errcode_fail));
            }
        }
    }
}
