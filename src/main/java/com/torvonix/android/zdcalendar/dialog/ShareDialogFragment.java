/*
 * Runs the share dialog: newInstance copies the Bundle arguments and share targets, and onCreate
 * drops targets without a provider (or unavailable action targets), attaches one ShareCallback to
 * each remaining provider and, unless isUploadImage, starts ResolveImageTask to fetch the image
 * URL. onCreateView inflates one button per target, action targets into one list and selectable
 * ones into another, with ShareClickListener handling taps. Selectable targets are toggled or
 * authorized through toggleTarget and shared together by shareToSelected, while action targets
 * share at once through shareToTarget. resolvedImageUrl and pendingShare are shared with
 * ResolveImageTask so that a send tapped before the URL arrives is completed by the task.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.torvonix.android.common.share.ShareContent;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.UserInfo;
import com.torvonix.android.common.share.provider.ShareIntentContent;
import com.torvonix.android.common.share.provider.ShareIntentProvider;
import com.torvonix.android.common.share.provider.WeixinProvider;
import com.torvonix.android.common.share.provider.WeixinShareParams;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.common.share.provider.facebook.FacebookShareItem;
import com.torvonix.android.common.share.provider.qzone.QZoneProvider;
import com.torvonix.android.common.share.provider.qzone.QZoneShareParams;
import com.torvonix.android.common.share.provider.renren.RenrenProvider;
import com.torvonix.android.common.share.provider.renren.RenrenShareParams;
import com.torvonix.android.common.share.provider.sinaweibo.WeiboProvider;
import com.torvonix.android.common.share.provider.sinaweibo.WeiboShareData;
import com.torvonix.android.common.share.provider.tencentweibo.TencentShareContent;
import com.torvonix.android.common.share.provider.tencentweibo.TencentWeiboProvider;
import com.torvonix.android.zdcalendar.CustomAuthorizeActivity;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.NotificationHelper;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分享弹窗页面逻辑。
 */
public final class ShareDialogFragment extends Fragment {

    /**
     * Application context set in onCreate; ShareCallback, ShareClickListener and ResolveImageTask
     * read it, so it must be set before any of them runs.
     */
    Context context;
    private View rootView;  // 根布局
    private EditText contentEdit;  // 分享内容布局
    private Bitmap previewBitmap;  // 供预览的图片
    private String siteUrl;
    private String secondTitle;
    /**
     * 供分享的图片URL.
     */
    String imageUrl;
    /**
     * 编辑框中初始显示的分享文本。
     */
    private String shareText;
    /**
     * 分享情况统计用的类型。
     */
    String typeForLog;
    /**
     * 附加在分享文本后的内容。
     */
    private String extraText;
    /**
     * 为true时直接使用imageUrl，不经resolveTask处理。
     */
    private boolean isUploadImage;
    /**
     * Created in onCreate; showToast depends on it, so toasts work only after onCreate.
     */
    private NotificationHelper messageHelper;
    /**
     * 经resolveTask处理后实际用于分享的图片URL。
     */
    String resolvedImageUrl;
    /**
     * 当用户要分享到微博而选择关注关注页面时，此为关注页面中“确认关注”的复选框是否为选中状态。
     */
    boolean followBubbleChecked = false;
    /**
     * 当异步任务resolveTask获取图片地址时，用户进行分享操作。
     */
    boolean pendingShare = false;
    /**
     * task resolving the actual image url.
     */
    AsyncTask resolveTask;

    /**
     * Private copy of the caller's list, pruned in onCreate to targets with a usable provider; its
     * order is the order in which buttons are added.
     */
    List<ShareItem> targets;
    /**
     * click action handler.
     */
    private View.OnClickListener clickListener = new ShareClickListener(this);

    /**
     * This single instance is attached to every provider in onCreate, so all provider results
     * arrive through the same ShareCallback.
     */
    private ShareListener shareCallback = new ShareCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Collects the target names so providers are looked up in one call; the next loop reads
        // providers by the same index as these names.
        String[] targetArray = new String[targets.size()];
        for (int i = 0; i < targetArray.length; i++) {
            targetArray[i] = targets.get(i).name;
        }
        List<ShareProvider> providers = ShareProvider.getProviders(getActivity().getApplicationContext(), targetArray);
        for (int i = 0; i < targetArray.length; i++) {
            ShareProvider provider = providers.get(i);
            // Drops targets with no provider, and action targets whose provider is not available;
            // non-action targets stay even when unavailable, because tapping them starts
            // authorization. Entries are nulled rather than removed so indexes stay aligned with
            // providers until the loop ends.
            if (provider == null || targets.get(i).isAction && !provider.isAvailable()) {
                targets.set(i, null);
            } else {
                provider.setListener(shareCallback);
                provider.setActivityClass(CustomAuthorizeActivity.class);
            }
        }
        // remove null items
        Iterator<ShareItem> it = targets.iterator();
        while (it.hasNext()) {
            if (it.next() == null) {
                it.remove();
            }
        }
        // 以下为基础数据初始化。
        context = getActivity().getApplicationContext();
        // Built before the task starts because onPostExecute may show a toast through it.
        messageHelper = new NotificationHelper(context, R.layout.share_dialog);
        // 获取实际分享用的图片地址
        if (imageUrl != null) {
            resolveTask = new ResolveImageTask(this);
            // With isUploadImage the task object exists but never runs, and resolvedImageUrl is
            // the original URL, so send shares at once.
            if (isUploadImage) {
                // 直接使用原图片URL。
                resolvedImageUrl = imageUrl;
            } else {
                // From version 11 on, the thread pool executor lets this task run alongside other
                // AsyncTasks instead of queuing serially.
                if (AppConstants.sdkVersion >= 11) { // Honeycomb
                    resolveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    resolveTask.execute(new Void[0]);
                }
            }
        }
        // Default result when the user leaves without sending; finishWithResult overwrites it.
        getActivity().setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.share_dialog, container, false);
        // 初始化编辑框内容和显示图片
        contentEdit = (EditText) rootView.findViewById(R.id.share_content);
        contentEdit.setText(shareText);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.share_image);
        imageView.setImageBitmap(previewBitmap);
        // 初始化事件绑定
        rootView.findViewById(R.id.send).setOnClickListener(clickListener);
        rootView.findViewById(R.id.back).setOnClickListener(clickListener);
        // 初始化分享目标项
        ViewGroup normalButtonList = (ViewGroup) rootView.findViewById(R.id.normal_button_list);
        ViewGroup actionButtonList = (ViewGroup) rootView.findViewById(R.id.action_button_list);
        LayoutInflater inflater2 = getActivity().getLayoutInflater();
        // Action targets go to the action list with a fixed background; others go to the normal
        // list and start selected exactly when their provider is already available.
        for (ShareItem target : targets) {
            // 目标项数据源准备
            ViewGroup targetLayout = target.isAction ? actionButtonList : normalButtonList;
            ImageView targetView = (ImageView) inflater2.inflate(R.layout.share_dialog_btn, targetLayout, false);
            target.view = targetView;
            targetView.setTag(target);
            targetView.setOnClickListener(clickListener);
            // 目标项UI设置
            if (target.isAction) {
                targetView.setBackgroundResource(target.normalBg);
            } else {
                target.selected = ShareProvider.getProvider(getActivity(), target.name).isAvailable();
                updateTargetBackground(target);
            }
            targetLayout.addView(targetView);
        }
        // 新浪关注
        showFollowBubble();
        return rootView;
    }

    /**
     * 分享内容的构造器。
     *
     * @param provider instance
     * @param text     内容
     * @param extra    附加内容
     * @param image    图片URL
     * @return ShareContent instance
     */
    private ShareContent buildShareItem(ShareProvider provider, String text, String extra, String image) {
        ShareContent item;
        // Each provider gets its own content type. Example: text "Hi" and extra " #tag" give "Hi
        // #tag" for the branches that append extra, while the WeixinProvider branch ignores extra
        // and image and sends the site URL with the preview bitmap as thumbnail.
        if (provider instanceof WeiboProvider) {
            WeiboShareData wa = new WeiboShareData();
            item = wa;
            wa.text = text + extra;
            wa.extraText = image;
            // The media mode is 0 with isUploadImage and 1 otherwise; the Tencent and Facebook
            // branches follow the same rule.
            if (isUploadImage) {
                wa.mediaType = 0;
            } else {
                wa.mediaType = 1;
            }
        } else if (provider instanceof WeixinProvider) {
            WeixinShareParams wa = new WeixinShareParams();
            item = wa;
            wa.title = text;
            wa.text = text;
            wa.webpageUrl = siteUrl;
            wa.thumbnail = previewBitmap;
            wa.mediaType = 2;
            wa.sendToTimeline = true;
            wa.compressThumbnail = true;
        } else if (provider instanceof TencentWeiboProvider) {
            TencentShareContent item1 = new TencentShareContent();
            item = item1;
            item1.text = text + extra;
            item1.imageUrl = image;
            if (isUploadImage) {
                item1.imageMode = 0;
            } else {
                item1.imageMode = 1;
            }
        } else if (provider instanceof QZoneProvider) {
            QZoneShareParams item2 = new QZoneShareParams();
            item = item2;
            item2.title = text;
            item2.comment = secondTitle;
            item2.fromUrl = siteUrl;
            item2.text = secondTitle;
            item2.url = siteUrl;
            item2.extraText = image;
        } else if (provider instanceof ShareIntentProvider) {
            ShareIntentContent item3 = new ShareIntentContent();
            item = item3;
            item3.text = text + extra;
        } else if (provider instanceof FacebookProvider) {
            FacebookShareItem item4 = new FacebookShareItem();
            item = item4;
            item4.text = text;
            item4.extraText = image;
            item4.message = siteUrl;
            if (isUploadImage) {
                item4.mode = 0;
            } else {
                item4.mode = 1;
            }
        } else if (provider instanceof RenrenProvider) {
            RenrenShareParams item5 = new RenrenShareParams();
            item = item5;
            item5.title = text;
            item5.comment = secondTitle;
            item5.link = siteUrl;
            item5.text = text;
            item5.source = getString(R.string.app_name);
            item5.extraText = image;
        } else {
            ShareContent item6 = new ShareContent();
            item = item6;
            item6.text = text + extra;
            item6.extraText = image;
        }
        return item;
    }

    /**
     * 设置分享的内容相关.
     */
    public static ShareDialogFragment newInstance(Bundle param, List<ShareItem> shareItems) {
        // Strings default to empty, but imageUrl and typeForLog may stay null; a null imageUrl
        // means onCreate starts no resolve task.
        ShareDialogFragment instance = new ShareDialogFragment();
        instance.shareText = getStringOrDefault(param, "text", "");
        instance.extraText = getStringOrDefault(param, "extraText", "");
        instance.imageUrl = param.getString("imageUrl");
        instance.previewBitmap = param.getParcelable("preview");
        instance.secondTitle = getStringOrDefault(param, "secondTitle", "");
        instance.siteUrl = getStringOrDefault(param, "siteUrl", "");
        instance.typeForLog = param.getString("typeForLog");
        // Copied so the removals in onCreate leave the caller's list untouched.
        instance.targets = new ArrayList<ShareItem>();
        instance.targets.addAll(shareItems);
        instance.isUploadImage = param.getBoolean("isUploadImage", false);
        return instance;
    }

    /**
     * @param param        原始参数
     * @param key          key to lookup
     * @param defaultValue default value
     * @return 若参数中未指定数据，则返回默认值
     */
    private static String getStringOrDefault(Bundle param, String key, String defaultValue) {
        // Only a missing or null value is replaced; a stored empty string is returned as is.
        String value = param.getString(key);
        return value != null ? value : defaultValue;
    }

    /**
     * 分享至选择的目标。
     */
    final void shareToSelected() {
        // Both callers invoke this only once resolvedImageUrl is set; the fallback to imageUrl
        // covers any other call.
        String image = (resolvedImageUrl != null ? resolvedImageUrl : imageUrl);
        // Uses the stored application context rather than getActivity(), since ResolveImageTask
        // may call this after finishWithResult has finished the activity.
        Context context = ShareDialogFragment.this.context;
        // Reads the text as the user edited it, not the initial shareText.
        String text = contentEdit.getText().toString();
        String extra = extraText;
        ShareContent item;
        // Each selected non-action target gets freshly built content; action targets are skipped
        // because they share through shareToTarget.
        for (ShareItem target : targets) {
            if (!target.isAction && target.selected) {
                ShareProvider provider = ShareProvider.getProvider(context, target.name);
                item = buildShareItem(provider, text, extra, image);
                provider.share(item);
                // Following is sent only through the WeiboProvider and only while the follow
                // bubble is checked; the account is built from the fixed uid and the app name.
                if (followBubbleChecked && provider instanceof WeiboProvider) {
                    // 下面是关注官方微博代码
                    WeiboProvider weiboProvider = (WeiboProvider) provider;
                    final UserInfo officalAccount = new UserInfo();
                    officalAccount.uid = String.valueOf(2727469733L);
                    officalAccount.screenName = context.getString(R.string.app_name);
                    weiboProvider.follow(officalAccount);
                }
            }
        }
        // One toast covers the whole batch and is shown even when no target was selected.
        showToast(context.getString(R.string.sharing));
    }

    void finishWithResult(int code) {
        Activity activity = getActivity();
        // A detached fragment has no activity; then nothing is set or finished.
        if (activity != null) {
            activity.setResult(code);
            activity.finish();
        }
    }

    /**
     * Find ShareItem by name.
     *
     * @param name of item to search
     * @return found item or null
     */
    ShareItem findTarget(String name) {
        // Returns the first target whose name equals the given one; TextUtils.equals treats two
        // nulls as equal, and no match gives null.
        ShareItem item = null;
        for (ShareItem target : targets) {
            if (TextUtils.equals(target.name, name)) {
                item = target;
                break;
            }
        }
        return item;
    }

    /**
     * 显示“关注”提示气泡（用户选择分享至微博时弹出）.
     */
    final void showFollowBubble() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Needs rootView, so this only works once onCreateView has run.
            View bubble = rootView.findViewById(R.id.follow_bubble);
            if (bubble != null) {
                // 仅在选中新浪微博时显示气泡
                boolean needShow = false;
                // The bubble is wanted only when some selected target is named "SinaWeibo".
                for (ShareItem target : targets) {
                    if (target.selected) {
                        if (target.name.equals("SinaWeibo")) {
                            needShow = true;
                        }
                    }
                }
                if (!needShow) {
                    bubble.setVisibility(View.INVISIBLE);
                    bubble.setOnClickListener(null);
                } else {
                    SharedPreferences p = GlobalPrefs.getPreferences(activity);
                    // The preference is cleared after the first showing, so the bubble appears,
                    // pre-checked, only once; later calls leave it as it is. Example: select,
                    // deselect, reselect shows it, hides it, then keeps it hidden.
                    if (p.getBoolean("ShowFollowBubble", true)) {
                        bubble.setVisibility(View.VISIBLE);
                        bubble.setOnClickListener(clickListener);
                        followBubbleChecked = true;
                        setFollowChecked(followBubbleChecked);
                        p.edit().putBoolean("ShowFollowBubble", false).commit();
                    }
                }
            }
        }
    }

    /**
     * @param checked whether to check the button
     */
    void setFollowChecked(boolean checked) {
        if (getActivity() != null) {
            // Only redraws the checkbox image; the state itself lives in followBubbleChecked.
            ImageView checkBox = (ImageView) rootView.findViewById(R.id.follow_bubble_checkbox);
            if (checkBox != null) {
                checkBox.setImageResource(checked ? R.drawable.share_dialog_checked : R.drawable.share_dialog_unchecked);
            }
        }
    }

    /**
     * 按选中状态更新非动作目标的背景。
     *
     * @param target to check status
     */
    static void updateTargetBackground(ShareItem target) {
        // Action targets keep the background set in onCreateView; target.view must exist, so this
        // runs only after onCreateView.
        if (!target.isAction) {
            target.view.setBackgroundResource(target.selected ? target.selectedBg : target.normalBg);
        }
    }

    /**
     * 切换目标的选中状态，未授权时发起授权。
     */
    void toggleTarget(ShareItem target) {
        Context context = getActivity().getApplicationContext();
        ShareProvider client = ShareProvider.getProvider(context, target.name);
        // Three cases: a selected target is deselected; an unselected one with an available
        // provider is selected; otherwise authorization starts and the target stays unselected
        // until ShareCallback.onSuccess reports action 1.
        if (target.selected) {
            target.selected = false;
            updateTargetBackground(target);
            // Deselecting the WeiboProvider target re-runs showFollowBubble, which hides the
            // bubble when no selected target is named "SinaWeibo".
            if (client instanceof WeiboProvider) {
                showFollowBubble();
            }
        } else if (client.isAvailable()) {
            target.selected = true;
            updateTargetBackground(target);
        } else {
            // 授权
            client.authorize();
            // The auth-mode event is logged as SSO when the matching app package is installed and
            // WebView otherwise; providers outside the three branches leave channel empty and skip
            // it.
            String channel = "";
            String authType = "";
            if (client instanceof WeiboProvider) {
                channel = "新浪微博";
                authType = CalendarUtils.isPackageInstalled(context, "com.sina.weibo") ? "SSO" : "WebView";
            } else if (client instanceof FacebookProvider) {
                channel = "Facebook";
                authType = CalendarUtils.isPackageInstalled(context, "com.facebook.katana") ? "SSO" : "WebView";
            } else if (client instanceof TencentWeiboProvider) {
                channel = "腾讯微博";
                authType = CalendarUtils.isPackageInstalled(context, "com.tencent.WBlog") ? "SSO" : "WebView";
            }
            if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(authType)) {
                StatsReporter.logEvent("授权方式", channel, authType);
            }
            // The authorization request event is logged for every provider.
            StatsReporter.logEvent("分享情况", "授权请求", getShareChannelName(client.getName()));
        }
    }

    void showToast(String message) {
        // Requires onCreate to have created messageHelper.
        messageHelper.showMessage(message);
    }

    /**
     * 根据分享目标名称返回统计用的分享渠道名。
     */
    static String getShareChannelName(String key) {
        // Maps a target name to its stats channel label; unknown names give null.
        String eventValue = null;

        if ("SinaWeibo".equals(key)) {
            eventValue = "新浪微博";
        } else if ("Weixin".equals(key)) {
            eventValue = "朋友圈";
        } else if ("TencentWeibo".equals(key)) {
            eventValue = "腾讯微博";
        } else if ("Facebook".equals(key)) {
            eventValue = "Facebook";
        } else if ("QZone".equals(key)) {
            eventValue = "QQ空间";
        } else if ("Renren".equals(key)) {
            eventValue = "人人网";
        }
        return eventValue;
    }

    /**
     * 分享到指定目标项.
     */
    void shareToTarget(ShareItem target) {
        Context context = getActivity().getApplicationContext();
        ShareProvider provider = ShareProvider.getProvider(context, target.name);
        String text = contentEdit.getText().toString();
        // Uses the raw imageUrl, not resolvedImageUrl, so an action share never waits for
        // ResolveImageTask.
        String image = imageUrl;
        String extra = extraText;
        // An unavailable provider shares nothing, yet the dialog still closes with RESULT_OK.
        if (provider.isAvailable()) {
            if (provider instanceof WeixinProvider) {
                // The success event for a WeixinProvider share is stored up front with
                // storeDeferredEvent, before the share call, under the same label
                // getShareChannelName gives "Weixin".
                StatsReporter.storeDeferredEvent(this.context, "分享成功", typeForLog, "朋友圈");
            }
            ShareContent item = buildShareItem(provider, text, extra, image);
            provider.share(item);
        }
        finishWithResult(Activity.RESULT_OK);
    }
}
