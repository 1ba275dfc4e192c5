/*
 * Turns provider results into toasts, selection changes and stats events for ShareDialogFragment.
 * Only actions 1 and 2 are handled, which getShareVerb documents as authorize and share; any other
 * action is ignored. A successful authorization selects the matching target and, for a
 * WeiboProvider, offers the follow bubble.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.provider.sinaweibo.WeiboProvider;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Map;

final class ShareCallback implements ShareListener {
    final ShareDialogFragment fragment;

    ShareCallback(ShareDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Cancellation produces no toast and changes no state.
     */
    @Override
    public void onCancel() {
    }

    /**
     * @param type 类型（1 授权，2 分享）
     * @return 授权或分享
     */
    private String getShareVerb(int type) {
        // Any type other than 1 or 2 gives null; both callers pass only those two.
        String verb = null;
        if (type == 1) {
            verb = fragment.context.getString(R.string.authorize);
        } else if (type == 2) {
            verb = fragment.context.getString(R.string.share);
        }
        return verb;
    }

    @Override
    public void onError(ShareProvider provider, int action) {
        if (action == 1 || action == 2) {
            // The target is looked up by provider name; when none matches, name stays null and is
            // formatted into the message as is.
            ShareItem target = fragment.findTarget(provider.getName());
            Object name = target != null ? fragment.context.getString(target.titleRes) : null;
            String toast = fragment.context.getString(R.string.share_failed, name, getShareVerb(action));
            fragment.showToast(toast);
        }
    }

    @Override
    public void onSuccess(ShareProvider provider, int action, Map param) {
        if (action == 1 || action == 2) {
            ShareItem target = fragment.findTarget(provider.getName());
            Object name = target != null ? fragment.context.getString(target.titleRes) : null;
            String toast = fragment.context.getString(R.string.share_success, name, getShareVerb(action));
            fragment.showToast(toast);
            // Authorization succeeded: the target becomes selected so the next send includes it,
            // and its button switches to the selected background.
            if (action == 1) {
                target.selected = true;
                ShareDialogFragment.updateTargetBackground(target);
                if (provider instanceof WeiboProvider) {
                    fragment.showFollowBubble();
                }
                StatsReporter.logEvent("分享情况", "授权成功", ShareDialogFragment.getShareChannelName(provider.getName()));
            } else if (action == 2) {
                StatsReporter.logEvent("分享成功", fragment.typeForLog,
                        ShareDialogFragment.getShareChannelName(provider.getName()));
            }
        }
    }
}
