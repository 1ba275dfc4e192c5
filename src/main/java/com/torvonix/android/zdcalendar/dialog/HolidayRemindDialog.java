/*
 * Shows a reminder for a Festival whose type (0, 1 or 2) picks the wording, with today's date, a
 * styled description naming tomorrow, and buttons to close, share through the WeiboProvider or
 * open a clock app. onCreate builds all text, including shareText, and onClick routes each button.
 * Sharing either requests authorization, after which ShareListener calls shareHoliday, or calls
 * shareHoliday directly. shareHoliday renders the content view to a JPEG in the cache dir through
 * SaveImageTask, which then uploads it. onStart and onStop register and unregister a package-added
 * receiver while the dialog is started.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.Festival;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.provider.sinaweibo.WeiboProvider;
import com.torvonix.android.common.splash.SplashEntry;
import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.CustomAuthorizeActivity;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.common.MarketUtils;
import com.torvonix.android.zdcalendar.util.NotificationHelper;
import com.torvonix.android.zdcalendar.util.ShareHelper;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

public final class HolidayRemindDialog extends Dialog implements View.OnClickListener {
    // Clock apps tried in order when the zdclock app is not installed
    public static final String[] CLOCK_PACKAGES = new String[] {
            "com.google.android.deskclock",
            "com.android.deskclock",
            "com.android.alarmclock",
            "com.vp.alarmClockPlusDock",
            "com.vp.alarmClockPlusV2"
    };

    /**
     * Looked up on each share click and read later by SaveImageTask.onPostExecute to upload; it is
     * null when no provider is registered under "SinaWeibo".
     */
    WeiboProvider shareApi;
    /**
     * Created lazily on the first share click and reused; shareHoliday, SaveImageTask and
     * ShareListener all dereference it, so none of them may run before that click.
     */
    NotificationHelper loadingHelper;
    private Festival holidayInfo;
    /**
     * Non-null only between onStart and onStop; onStop uses the null check so it does not
     * unregister twice.
     */
    private BroadcastReceiver clockReceiver;
    /**
     * Built once in onCreate as the formatted share string followed by the share URL;
     * SaveImageTask posts it as the status text.
     */
    String shareText;

    public HolidayRemindDialog(final Context context, final Festival holidayInfo) {
        super(context, R.style.HolidayRemindDialogTheme);
        this.holidayInfo = holidayInfo;
    }

    private String loadString(final int stringId) {
        return getContext().getString(stringId);
    }

    private String loadFormattedString(final int resId, final Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    /**
     * Re-checks on every call whether the com.torvonix.android.zdclock package is installed, and
     * swaps the tip text and background icon between the zdclock and system-clock variants.
     */
    void updateClockTip() {
        final TextView clockTipView = (TextView) findViewById(R.id.clock_tip);
        if (CalendarUtils.isPackageInstalled(getContext(), "com.torvonix.android.zdclock")) {
            clockTipView.setText(R.string.enter_zdclock);
            clockTipView.setBackgroundResource(R.drawable.dialog_zdclock_icon);
        } else {
            clockTipView.setText(R.string.enter_sysclock);
            clockTipView.setBackgroundResource(R.drawable.dialog_sysclock_icon);
        }
    }

    /**
     * Precondition: loadingHelper and shareApi are set, which the share branch of onClick does
     * before this can be reached. It shows a sharing message, then saves the screenshot off the UI
     * thread.
     */
    final void shareHoliday() {
        final Context context = loadingHelper.getContext();
        loadingHelper.showMessageRes(R.string.sharing);
        // A fixed file name in the cache directory, so each share overwrites the previous image.
        final String filePath = new File(context.getCacheDir(), "holiday").getPath();
        final AsyncTask<Void, ?, ?> asyncTask = new SaveImageTask(this, filePath);
        // executeOnExecutor exists only from API 11; the thread pool keeps this task from queuing
        // behind others on the serial executor that execute() uses there, while older versions
        // fall back to execute().
        if (AppConstants.sdkVersion >= 11) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncTask.execute();
        }
    }


    /**
     * Writes the bitmap as JPEG at quality 80 through an 8 KiB buffer and returns what compress
     * returns. The bitmap is recycled only when compression succeeds, so callers must not touch it
     * after a true result. The stream is closed in finally even if compress throws, and
     * IOExceptions from opening or closing propagate to the caller.
     */
    static boolean saveBitmap(final Bitmap bitmap, final String filePath) throws IOException {
        boolean flag = false;
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(filePath), 8 * 1024);
            flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            if (flag) {
                bitmap.recycle();
            }
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return flag;
    }

    @Override
    public final void onClick(final View source) {
        // Set only by the close, share and enter_clock branches; a non-empty label is what makes
        // the dialog dismiss after the click.
        String lable = null;
        switch (source.getId()) {
            case R.id.cancel:
                lable = "关闭";
                break;

            case R.id.share:
                // Null when no provider is registered under that key; the branch then only sets
                // the label, so the dialog still closes.
                shareApi = (WeiboProvider) ShareProvider.getProvider(getContext(), "SinaWeibo");
                if (shareApi != null) {
                    shareApi.setActivityClass(CustomAuthorizeActivity.class);
                    StatsReporter.logEvent("分享点击", "功能模块", "补班放假");

                    // Reused across clicks, so shareHoliday, SaveImageTask and ShareListener all
                    // report through the same helper.
                    if (loadingHelper == null) {
                        loadingHelper = new NotificationHelper(getContext(), R.layout.holiday_remind_layout);
                    }

                    final ShareListener shareListener = new ShareListener(this);
                    shareApi.setListener(shareListener);

                    // Not available means not yet authorized: authorize() runs, and
                    // ShareListener.onSuccess with state 1 then calls shareHoliday, so the picture
                    // is taken only after authorization succeeds.
                    if (!shareApi.isAvailable()) {
                        shareApi.authorize();
                        StatsReporter.logEvent("分享情况", "授权请求", "新浪微博");
                    } else {
                        shareHoliday();
                    }
                }
                lable = "分享";

                break;

            // This branch sets no label, so the dialog stays open after launching the app or
            // opening a store or download page.
            case R.id.handle_zdclock:
                if (CalendarUtils.isPackageInstalled(getContext(), "com.torvonix.android.zdclock")) {
                    CalendarUtils.launchAppByPackage(getContext(), "com.torvonix.android.zdclock");
                    // The transition assumes getOwnerActivity() returns a non-null activity.
                    if (AppConstants.sdkVersion >= 5) {
                        getOwnerActivity().overridePendingTransition(R.anim.default_bottom_in, R.anim.default_top_out);
                    }
                } else {
                    // The Play Store route needs API 5 or later, an installed store and a Google
                    // account; if any of the three is missing, the download page opens instead.
                    if (AppConstants.sdkVersion >= 5 && MarketUtils.isPlayStoreInstalled(getContext())
                            && CalendarShareUtils.hasGoogleAccount(getContext())) {
                        MarketUtils.openInPlayStore(getContext(), getContext().getString(R.string.market_zdclock_url));
                    } else {
                        CalendarUtils.openDownloadPage(getContext(), "https://download.example/clock/clock_latest_calendar.apk");
                    }
                }
                break;

            case R.id.enter_clock:
                boolean showTip = false;
                String packageName = null;
                // zdclock wins whenever it is installed; otherwise CLOCK_PACKAGES is scanned in
                // array order and the first installed package is launched, e.g. with only
                // com.android.deskclock and com.android.alarmclock present, com.android.deskclock
                // is chosen.
                if (!CalendarUtils.isPackageInstalled(getContext(), "com.torvonix.android.zdclock")) {
                    for (final String pkgName : CLOCK_PACKAGES) {
                        if (CalendarUtils.isPackageInstalled(getContext(), pkgName)) {
                            packageName = pkgName;
                            break;
                        }
                    }

                    // No clock app found: a toast is shown, and showTip skips the transition below
                    // because no activity was launched.
                    if (TextUtils.isEmpty(packageName)) {
                        showTip = true;
                        ViewUtils.showToast(getContext(), loadString(R.string.no_sysclock));
                    } else {
                        CalendarUtils.launchAppByPackage(getContext(), packageName);
                    }
                } else {
                    CalendarUtils.launchAppByPackage(getContext(), "com.torvonix.android.zdclock");
                }

                if (AppConstants.sdkVersion >= 5 && !showTip) {
                    getOwnerActivity().overridePendingTransition(R.anim.default_bottom_in, R.anim.default_top_out);
                }

                // Installation is checked again to pick the label; both labels are non-empty, so
                // this branch always dismisses the dialog.
                lable = (CalendarUtils.isPackageInstalled(getContext(), "com.torvonix.android.zdclock")) ? "打开正点闹钟" : "打开手机闹钟";

                break;
        }

        if (!TextUtils.isEmpty(lable)) {
            dismiss();
        }
    }


    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holiday_remind_layout);

        // One Calendar snapshot serves both today's date label and tomorrow's date below.
        final Calendar cal = Calendar.getInstance();

        // 节假日结束时间
        String dateStr = DateFormatUtil.format(cal.getTimeInMillis(), loadString(R.string.holiday_remind_end_time_format));
        // The weekday name for DAY_OF_WEEK is appended directly after the formatted date, with no
        // separator.
        dateStr += DateFormatUtil.getWeekdayName(getContext(), cal.get(Calendar.DAY_OF_WEEK));
        ((TextView) findViewById(R.id.time)).setText(dateStr);

        updateClockTip();

        // 显示内部通知内容
        final String name = holidayInfo.getName();
        String weekStr = DateUtils.getTomorrowWeekday(getContext());
        // Adds 24 * 3600 * 1000 = 86,400,000 ms to reach the same time tomorrow; the product fits
        // in an int. dateStr now holds tomorrow's date, and together with weekStr it fills both
        // the dialog and share templates.
        dateStr = DateFormatUtil.format(cal.getTimeInMillis() + 24 * 3600 * 1000, loadString(R.string.holiday_remind_content_time_format));
        String content = null;
        // Hold string resource ids chosen by the type switch below.
        int title = -1;
        int share = -1;
        final SpannableStringBuilder description = new SpannableStringBuilder();
        final int firstTextSize = getContext().getResources().getDimensionPixelOffset(R.dimen.holiday_remind_first_size);
        final int secondTextSize = getContext().getResources().getDimensionPixelOffset(R.dimen.holiday_remind_second_size);
        final int thirdTextSize = getContext().getResources().getDimensionPixelOffset(R.dimen.holiday_remind_third_size);
        final int forthTextSize = getContext().getResources().getDimensionPixelOffset(R.dimen.holiday_remind_fourth_size);
        final int red = getContext().getResources().getColor(R.color.holiday_remind_dialog_text_red);
        // Each type formats its own template with the holiday name and tomorrow's date and splits
        // it on "--"; the template must yield at least five pieces, since parts 0 to 4 are read.
        // Each piece gets its own size, bold or red spans.
        switch (holidayInfo.type) {
            case 0:
                title = R.string.transfer_on_dialog_title;
                share = R.string.transfer_on_share_content;
                // Type 0 styles the pieces in order as bold, second-size bold, fourth-size red,
                // third-size red and first-size bold.
                content = loadFormattedString(R.string.transfer_on_dialog, name, dateStr + weekStr);
                final String[] part1 = content.split("--");

                SpannableString stringPart = new SpannableString(part1[0]);
                // Each piece is its own SpannableString spanned over its full length, so after
                // appending, its spans cover only that piece.
                stringPart.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, stringPart.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Five spaces go before some pieces but not others, which decides which pieces run
                // on with no gap.
                description.append("     ");
                description.append(stringPart);

                stringPart = new SpannableString(part1[1]);
                stringPart.setSpan(new AbsoluteSizeSpan(secondTextSize), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringPart.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, stringPart.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.append("     ");
                description.append(stringPart);

                stringPart = new SpannableString(part1[2]);
                stringPart.setSpan(new AbsoluteSizeSpan(forthTextSize), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringPart.setSpan(new ForegroundColorSpan(red), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.append(stringPart);

                stringPart = new SpannableString(part1[3]);
                stringPart.setSpan(new AbsoluteSizeSpan(thirdTextSize), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringPart.setSpan(new ForegroundColorSpan(red), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.append("     ");
                description.append(stringPart);

                stringPart = new SpannableString(part1[4]);
                stringPart.setSpan(new AbsoluteSizeSpan(firstTextSize), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringPart.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, stringPart.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.append(stringPart);

                break;

            case 1:
                title = R.string.transfer_off_dialog_title;
                share = R.string.transfer_off_share_content;
                // Type 1 styles the pieces as bold, fourth-size red, first-size bold, third-size
                // red and first-size bold, with spaces before the first three.
                content = loadFormattedString(R.string.transfer_off_dialog, name, dateStr + weekStr);
                final String[] part2 = content.split("--");

                stringPart = new SpannableString(part2[0]);
                stringPart.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, stringPart.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.append("     ");
                description.append(stringPart);

                stringPart = new SpannableString(part2[1]);
                stringPart.setSpan(new AbsoluteSizeSpan(forthTextSize), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringPart.setSpan(new ForegroundColorSpan(red), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.append("     ");
                description.append(stringPart);

                stringPart = new SpannableString(part2[2]);
                stringPart.setSpan(new AbsoluteSizeSpan(firstTextSize), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringPart.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, stringPart.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.append("     ");
                description.append(stringPart);

                stringPart = new SpannableString(part2[3]);
                stringPart.setSpan(new AbsoluteSizeSpan(thirdTextSize), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringPart.setSpan(new ForegroundColorSpan(red), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.append(stringPart);

                stringPart = new SpannableString(part2[4]);
                stringPart.setSpan(new AbsoluteSizeSpan(firstTextSize), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringPart.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, stringPart.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.append(stringPart);

                break;

            case 2:
                title = R.string.work_dialog_title;
                share = R.string.work_share_content;
                // Styled exactly like type 0; only the title, share and dialog templates differ.
                content = loadFormattedString(R.string.work_dialog, name, dateStr + weekStr);
                final String[] part3 = content.split("--");

                stringPart = new SpannableString(part3[0]);
                stringPart.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, stringPart.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.append("     ");
                description.append(stringPart);

                stringPart = new SpannableString(part3[1]);
                stringPart.setSpan(new AbsoluteSizeSpan(secondTextSize), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringPart.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, stringPart.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.append("     ");
                description.append(stringPart);

                stringPart = new SpannableString(part3[2]);
                stringPart.setSpan(new AbsoluteSizeSpan(forthTextSize), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringPart.setSpan(new ForegroundColorSpan(red), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.append(stringPart);

                stringPart = new SpannableString(part3[3]);
                stringPart.setSpan(new AbsoluteSizeSpan(thirdTextSize), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringPart.setSpan(new ForegroundColorSpan(red), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.append("     ");
                description.append(stringPart);

                stringPart = new SpannableString(part3[4]);
                stringPart.setSpan(new AbsoluteSizeSpan(firstTextSize), 0, stringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringPart.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, stringPart.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.append(stringPart);

                break;
        }

        String imageUrl = null;
        // An active splash, if any, adds its image URL to the share link; otherwise null is
        // passed.
        final SplashEntry splashInfo = SplashManager.getInstance().pickActiveSplash();
        if (splashInfo != null) {
            imageUrl = splashInfo.image.url;
        }
        final String shareUrl = ShareHelper.getShareUri(getContext(), 0, new Date(), imageUrl).toString();
        // The share template gets the same name and date arguments as the dialog text, and the URL
        // is appended with no separator.
        shareText = loadFormattedString(share, name, dateStr + weekStr) + shareUrl;

        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.description)).setText(description);

        // All four buttons route to onClick, which dispatches on the view id.
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.enter_clock).setOnClickListener(this);
        findViewById(R.id.handle_zdclock).setOnClickListener(this);
    }

    @Override
    public final boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected final void onStart() {
        super.onStart();

        // Listen for package added broadcasts.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs the "package"
        // data scheme to match them.
        filter.addDataScheme("package");
        clockReceiver = new PackageAddedReceiver(this);
        // Registered on every onStart and released in onStop, so the receiver lives only while the
        // dialog is started.
        getContext().registerReceiver(clockReceiver, filter);
    }

    @Override
    protected final void onStop() {
        super.onStop();

        if (clockReceiver != null) {
            getContext().unregisterReceiver(clockReceiver);
            clockReceiver = null;
        }
    }
}
