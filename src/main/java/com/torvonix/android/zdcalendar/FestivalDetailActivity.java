/*
 * Shows one festival's image, name, summary and description from the FestivalInfo passed in the
 * intent, with listeners on the back button, the image and the share button. loadExtras reads the
 * intent into festivalInfo and logs the launch source. onCreate keeps the first jumpFrom, so
 * returnToHome can reopen the main screen for notification launches. onCreate also shows a holiday
 * reminder dialog when today has an alarm festival and the preference calls for it. The decoded
 * image is given to ShareHelper when sharing and recycled in onDestroy.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.device.DeviceTypes;
import com.torvonix.android.calendartable.util.Festival;
import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.dialog.HolidayRemindDialog;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ShareHelper;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.android.zdcalendarinter.R;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class FestivalDetailActivity extends Activity {
    /**
     * Decoded from the splash file or the default drawable; shown in the image view, used for
     * sharing and recycled in onDestroy.
     */
    Bitmap festivalImage;
    FestivalInfo festivalInfo;
    /**
     * jumpFrom of the first launch intent only; onNewIntent leaves it unchanged.
     */
    private String jumpFrom;

    /**
     * Reopens the main calendar only when the first launch had a jumpFrom and the current intent's
     * jumpFrom is OverallNotif or FestivalNotif, then finishes. After onNewIntent, getIntent()
     * returns the newer intent, so both intents take part.
     */
    final void returnToHome() {
        String fromIntent = getIntent().getStringExtra("jumpFrom");
        if (jumpFrom != null && ("OverallNotif".equals(fromIntent) || "FestivalNotif".equals(fromIntent))) {
            Intent intent = new Intent(this, ZDCalendarActivity.class);
            intent.putExtra("showSplash", false);
            intent.putExtra("jumpFrom", "LogAlready");
            startActivity(intent);
        }
        finish();
    }

    /**
     * Needs the intent to carry extras, since getExtras() is used without a null check. Any
     * non-null jumpFrom is logged: OverallNotif gets one label and every other value gets the
     * festival-reminder label.
     */
    private void loadExtras(boolean saveJumpFrom) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        festivalInfo = (FestivalInfo) bundle.get("com.torvonix.android.zdcalendar.EXTRA_FESTIVAL_INFO");
        String jumpFrom = bundle.getString("jumpFrom");
        if (saveJumpFrom) {
            this.jumpFrom = jumpFrom;
        }
        if (jumpFrom != null) {
            StatsReporter.logEvent("日历启动方式", "行为", "OverallNotif".equals(jumpFrom) ? "综合通知" : "节日提醒");
        }
    }

    /**
     * Flips the title and details layouts separately, each by whether it is shown now, and plays
     * the matching slide-out or slide-in animation.
     */
    final void toggleChromeVisibility() {
        int titleTopFrom = R.anim.default_top_out;
        View titleLayout = findViewById(R.id.title_layout);
        boolean isVisible = titleLayout.isShown();
        int i = isVisible ? 8 : 0;
        titleLayout.setVisibility(i);
        titleLayout.startAnimation(AnimationUtils.loadAnimation(this, isVisible ? titleTopFrom : R.anim.default_top_in));
        View detailsLayout = findViewById(R.id.fest_detail_layout);
        boolean bool = detailsLayout.isShown();
        int detailsVisibility = bool ? 8 : 0;
        detailsLayout.setVisibility(detailsVisibility);
        int detailsAnimation = bool ? R.anim.default_bottom_out : R.anim.default_bottom_in;
        detailsLayout.startAnimation(AnimationUtils.loadAnimation(this, detailsAnimation));
    }

    /**
     * The share text fills in the festival name and description, with a null description replaced
     * by an empty string; the date and splash URL also come from festivalInfo.
     */
    static void shareFestival(FestivalDetailActivity activity) {
        String description = activity.festivalInfo.description;
        String content = activity.getString(R.string.festival_share_content, activity.festivalInfo.name, description == null ? "" : description);
        Date date = activity.festivalInfo.date.toDate();
        ShareHelper.share(activity, 1, content, activity.festivalImage, true, date,
                CalendarUtils.getFestivalSplashUrl(activity, activity.festivalInfo.imageName));
    }

    public void onCreate(Bundle bundle) {
        String splashPath = null;
        super.onCreate(bundle);
        setContentView(R.layout.festival_detail);
        loadExtras(true);
        // A missing file leaves splashPath null, which skips the file decode.
        File file = CalendarUtils.getFestivalSplashFile(getApplicationContext(), festivalInfo.imageName);
        if (file != null) {
            splashPath = file.getPath();
        }
        if (ApiParams.isNonEmpty(splashPath)) {
            festivalImage = BitmapFactory.decodeFile(splashPath);
        }
        // decodeFile returns null for an unreadable file, so the default drawable covers both a
        // missing and an undecodable image.
        if (festivalImage == null) {
            festivalImage = BitmapFactory.decodeResource(getResources(), R.drawable.default_festival);
        }
        TextView festName = (TextView) findViewById(R.id.fest_name);
        String text = festivalInfo.name;
        if (text == null) {
            text = "";
        } else {
            // Names over 12 characters are cut to 12 plus the blabla suffix; for example, a
            // 15-character name keeps its first 12.
            if (text.length() > 12) {
                text = text.substring(0, 12) + getString(R.string.blabla);
            }
        }
        festName.setText(text);
        TextView summary = (TextView) findViewById(R.id.summary);
        // Users in the Chinese region see the summary; others see the name again in this field.
        if (GlobalPrefs.isChineseRegion(getApplicationContext())) {
            summary.setText(festivalInfo.summary);
        } else {
            summary.setText(festivalInfo.name);
        }
        TextView description = (TextView) findViewById(R.id.description);
        description.setText(festivalInfo.description);
        ImageView festImage = (ImageView) findViewById(R.id.fest_image);
        festImage.setImageBitmap(festivalImage);
        ViewUtils.repeatBackgroundTile((View) findViewById(R.id.detail_scroll_view));
        View backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new FestivalDetailFirstClickListener(this));
        festImage.setOnClickListener(new FestivalDetailSecondClickListener(this));
        View shareBtn = findViewById(R.id.topbar_share_btn);
        // The share button is shown and given its listener only where sharing is supported;
        // otherwise it is GONE.
        if (DeviceTypes.isShareSupported()) {
            shareBtn.setOnClickListener(new FestivalDetailThirdClickListener(this));
            shareBtn.setVisibility(0);
        } else {
            shareBtn.setVisibility(8);
        }
        // The dialog is shown, then the preference is cleared and the status notification
        // cancelled, so later openings skip it until the preference is set again.
        Festival todayFestival = FestivalUtil.getAlarmDay(this, SimpleDate.fromCalendar(Calendar.getInstance()));
        if ((todayFestival != null) && GlobalPrefs.isHolidayNeedRemind(this)) {
            HolidayRemindDialog holidayDialog = new HolidayRemindDialog(this, todayFestival);
            holidayDialog.setOwnerActivity(this);
            holidayDialog.setCanceledOnTouchOutside(false);
            holidayDialog.show();
            GlobalPrefs.setHolidayNeedRemind(this, false);
            StatusNotifManager.cancelNotification(this);
        }
        ReminderNotifier.cancelNotificationFromIntent(getApplicationContext(), getIntent());
    }

    protected void onDestroy() {
        super.onDestroy();
        if (festivalImage != null) {
            festivalImage.recycle();
            festivalImage = null;
        }
    }

    /**
     * When the title bar is hidden, back first restores the bars and reports the key as not
     * handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            View titleLayout = findViewById(R.id.title_layout);
            // Back brings the hidden title and details back first
            if (titleLayout != null && !titleLayout.isShown()) {
                toggleChromeVisibility();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back on key-up always leaves through returnToHome, even after onKeyDown restored the bars
     * for the same press.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == 4) {
            returnToHome();
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * setIntent makes later getIntent() calls return this intent. loadExtras(false) replaces
     * festivalInfo but keeps the first jumpFrom.
     */
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        loadExtras(false);
        ReminderNotifier.cancelNotificationFromIntent(getApplicationContext(), getIntent());
    }

    protected void onPause() {
        super.onPause();
        StatsReporter.stopActivityTracking(this);
    }

    protected void onResume() {
        super.onResume();
        StatsReporter.startActivityTracking(this);
    }

    /**
     * The analytics session starts here and ends in onStop; each start also logs a page view.
     */
    protected void onStart() {
        super.onStart();
        FlurryHelper.startFlurrySession(this);
        StatsReporter.logEvent("页面展示", "行为", "节日节气");
    }

    protected void onStop() {
        super.onStop();
        FlurryHelper.endFlurrySession(this);
    }
}
