/*
 * Dispatches every click on the share dialog by view id: send, back, a target button whose tag
 * holds its ShareItem, and the follow bubble. Send needs a connection, then either shares to the
 * selected non-action targets and closes, or picks a default target when none is selected.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;

/**
 * 分享页面点击事件处理器.
 */
final class ShareClickListener implements View.OnClickListener {
    final ShareDialogFragment fragment;

    ShareClickListener(ShareDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                if (!NetworkUtils.isConnected(fragment.context)) {
                    ViewUtils.showToast(fragment.context, fragment.context.getString(R.string.network_error));
                } else {
                    // Counts selected non-action targets; action targets never count because they
                    // share on tap.
                    int selected = 0;
                    for (ShareItem target : fragment.targets) {
                        if (!target.isAction && target.selected) {
                            selected++;
                        }
                    }
                    if (selected > 0) {
                        // Set before closing so ResolveImageTask.onPostExecute performs the share
                        // once the URL arrives, if it is still being fetched.
                        fragment.pendingShare = true;
                        if (fragment.resolvedImageUrl != null) {
                            fragment.shareToSelected();
                        } else {
                            // 图片地址仍在获取中时先关闭分享界面，
                            // 由异步任务的onPostExecute()进行实际分享操作
                            if (fragment.resolveTask != null && fragment.resolveTask.getStatus() == AsyncTask.Status.FINISHED) {
                                // 获取图片地址已结束并失败
                                fragment.showToast(fragment.context.getString(R.string.errcode_fail));
                            }
                        }
                        // The dialog closes with RESULT_OK whether the share ran now, waits on the
                        // task, or has already failed.
                        fragment.finishWithResult(Activity.RESULT_OK);
                    } else {
                        // 如果没有选中，就默认使用微信
                        boolean done = false;
                        // With nothing selected, an action target named "Weixin" shares at once
                        // and closes; otherwise the first non-action target is toggled, which for
                        // an unauthorized one starts authorization and leaves the dialog open.
                        for (ShareItem target : fragment.targets) {
                            if (target.isAction && "Weixin".equals(target.name)) {
                                fragment.shareToTarget(target);
                                done = true;
                                break;
                            }
                        }
                        if (!done) {
                            for (ShareItem target : fragment.targets) {
                                if (!target.isAction) {
                                    fragment.toggleTarget(target);
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.back:
                fragment.finishWithResult(Activity.RESULT_CANCELED);
                break;
            case R.id.share_button:
                // The tag is the ShareItem attached in onCreateView.
                ShareItem target = (ShareItem) v.getTag();
                if (target.isAction) {
                    fragment.shareToTarget(target);
                } else {
                    fragment.toggleTarget(target);
                }
                break;
            case R.id.follow_bubble:
                // Flips the follow choice and redraws the checkbox to match; shareToSelected reads
                // this flag.
                fragment.followBubbleChecked = !fragment.followBubbleChecked;
                fragment.setFollowChecked(fragment.followBubbleChecked);
                break;
            default:
                break;
        }
    }
}
