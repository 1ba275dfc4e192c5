/*
 * Shows one calendar event instance, passed in the launching intent, as a detail screen and lets
 * the user edit or delete it. onCreate reads the Instance and resolves its ZCalendar, either from
 * the settings source or as a locally built calendar for one fixed uid. It then fills the header,
 * date, relative-day label, title and subtitle, and registers a local receiver for the
 * event-changed action. Delete goes through a confirmation dialog whose listener is built with
 * this activity. deleteEvent removes the event, broadcasts the change and leaves through
 * navigateBack, which the back key and top-bar button also use. The header bitmap and the receiver
 * belong to this activity and are released in onDestroy.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.dialog.DialogBuilders;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.EventDetailHeader;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Calendar;

public class EventDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Set from the intent in onCreate; when it is null there, the activity finishes before
     * anything else is set up.
     */
    Instance instance;
    /**
     * Calendar that owns the instance; its type picks the header background and its color tints
     * the event icon.
     */
    ZCalendar calendar;
    /**
     * Decoded in onCreate for the header view and recycled in onDestroy, so it must not be used
     * after the activity is destroyed.
     */
    private Bitmap headerBitmap;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy; it stays null when onCreate
     * returned early.
     */
    private BroadcastReceiver receiver;

    /**
     * Leaves the screen. It first reopens the main calendar, focused on the event's start time,
     * unless ZDCalendarActivity started this activity for a result. getCallingActivity() is
     * non-null only for a startActivityForResult launch, so any other launch takes the homescreen
     * path.
     */
    final void navigateBack() {
        boolean homescreen = true;
        ComponentName component = getCallingActivity();
        if (component != null && component.getClassName().equals(ZDCalendarActivity.class.getName())) {
            homescreen = false;
        }
        if (homescreen) {
            Intent intent = new Intent(this, ZDCalendarActivity.class);
            intent.putExtra("showSplash", false);
            intent.putExtra("ExtraFocusTime", instance.begin);
            intent.putExtra("jumpFrom", "LogAlready");
            startActivity(intent);
        }
        finish();
    }

    /**
     * Deletes the shown event and closes the screen. For Google calendars the deletion is recorded
     * and the alarm source marks the uid changed before the row is removed, while the Event object
     * is still in hand. The EVENT_CHANGED broadcast carries the calendar uid. EventListActivity's
     * receiver listens for that action, and so does the receiver this activity registers.
     */
    static void deleteEvent(EventDetailActivity activity) {
        Event event = activity.instance.event;
        if (CalendarUtils2.isGoogleCalendar(activity.calendar)) {
            Context applicationContext = activity.getApplicationContext();
            EventUtils.recordDeletedEvent(applicationContext, event, activity.calendar);
            EventQueryFactory.getAlarmSource(applicationContext).updateEventState(event.uid, "changed");
        }
        // The source is picked by event.type and is given only the event id.
        EventQueryFactory.getSource(activity, event.type).deleteEvent(event.id);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        intent.putExtra("CalendarUid", event.calendarUid);
        broadcastManager.sendBroadcast(intent);
        activity.navigateBack();
    }

    /**
     * Logs a launch-source stat for three known jumpFrom values; any other value, including null,
     * logs nothing.
     */
    private static void reportJumpSource(String jumpFrom) {
        String jumpFromType = null;
        if ("AllDayEvent".equals(jumpFrom)) {
            jumpFromType = "全天事件";
        } else if ("RemindEvent".equals(jumpFrom)) {
            jumpFromType = "提醒事件";
        } else if ("OverallNotif".equals(jumpFrom)) {
            jumpFromType = "综合通知";
        }
        if (jumpFromType != null) {
            StatsReporter.logBehaviorEvent("日历启动方式", jumpFromType);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbarBackBtn:
                navigateBack();
                break;
            case R.id.delete:
                // The confirmation text quotes the title shown on screen, cut to 10 characters
                // plus the blabla suffix. For example, a 14-character title keeps its first 10
                // characters followed by the suffix.
                String string = ((TextView) findViewById(R.id.event_info)).getText().toString();
                if (string.length() > 10) {
                    string = string.substring(0, 10) + getString(R.string.blabla);
                }
                int titleRes = R.string.prompt;
                string = getString(R.string.delete_event_tip, new Object[]{string});
                // A recurring event (non-null rrule) replaces both the dialog title and the
                // message with the recurrence texts, so the quoted title is dropped.
                if (!(instance.event.rrule == null)) {
                    titleRes = R.string.remove_recurrence_title;
                    string = getString(R.string.remove_recurrence_alert);
                }
                // Cancel only dismisses the dialog; the delete button's listener is built with
                // this activity.
                Dialog dialog = DialogBuilders.newBuilder(this).setTitle(titleRes).setMessage(string).setPositiveButton(R.string.delete, new EventDetailDialogListener(this)).setNegativeButton(R.string.cancel, null).create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            case R.id.edit:
                // The editor gets the event, its calendar and the exact instance; update_widget is
                // forwarded only when the caller set it to true.
                Intent intent = EventEditorActivity.createIntent(this, instance.event, calendar);
                intent.putExtra("instance", instance);
                intent.putExtra("from_detail", true);
                if (getIntent().getBooleanExtra("update_widget", false)) {
                    intent.putExtra("update_widget", true);
                }
                startActivity(intent);
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        int showButtons = 1;
        int showSafeWarning = 0;
        super.onCreate(savedInstanceState);
        // Clears any reminder notification tied to the launching intent before the instance check,
        // so it goes away even when the screen closes at once.
        ReminderNotifier.cancelNotificationFromIntent(getApplicationContext(), getIntent());
        setContentView(R.layout.event_detail);
        Intent intent = getIntent();
        instance = (Instance) intent.getParcelableExtra("instance");
        // Finishing here leaves receiver and headerBitmap null, which the null checks in onDestroy
        // allow for.
        if (instance == null) {
            finish();
            return;
        } else {
            String uid = instance.event.calendarUid;
            // One fixed uid gets a locally built calendar instead of a lookup in the settings
            // source.
            if (TextUtils.equals(uid, "000000000000000000000000000000c06")) {
                calendar = CalendarUtils2.createLocalCalendar(this);
            } else {
                calendar = EventQueryFactory.getSettingsSource(this).findByUid(uid);
            }
            // Google calendars take their color from the calendar passed by the caller
            if (CalendarUtils2.isGoogleCalendar(calendar)) {
                // This local variable shadows the field; only the color is copied from the
                // intent's calendar onto the looked-up one.
                ZCalendar calendar= (ZCalendar) intent.getParcelableExtra("calendar");
                if (calendar!=null) {
                    this.calendar.color = calendar.color;
                }
            }
            reportJumpSource(intent.getStringExtra("jumpFrom"));
        }
        EventDetailHeader eventDetailHeader = (EventDetailHeader) findViewById(R.id.header);
        int backgroundRes = R.drawable.detail_bg_def;
        // Types 3, 4 and 6 pick their own header drawables; any other type keeps the default.
        switch (calendar.type) {
            case 3:
                backgroundRes = R.drawable.detail_bg_birthday;
                break;
            case 4:
                backgroundRes = R.drawable.detail_bg_menstrual;
                break;
            case 6:
                backgroundRes = R.drawable.detail_bg_google;
                break;
        }
        int screenWidth = ViewUtils.getScreenWidth(this);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.event_detail_header_height);
        // The bitmap is requested at the screen width and the header height dimension.
        headerBitmap = BitmapUtils.decodeSampledResourceSafe(getResources(), backgroundRes, screenWidth, dimensionPixelSize);
        eventDetailHeader.setImage(headerBitmap);
        findViewById(R.id.event_icon).setBackgroundDrawable(EventUtils.createEventIcon(getApplicationContext(), instance.event.icon, calendar.color));
        TextView textView = (TextView) findViewById(R.id.date);
        Typeface typeface = CalendarUtils.loadTypeface(getApplicationContext(), "fonts/AvenirLTLight.ttf");
        textView.setTypeface(typeface);
        textView.setText(DateFormatUtil.format(instance.begin, "yyyy.MM.dd"));
        TextView textView2 = (TextView) findViewById(R.id.weekday);
        // Calendar set to the instance start; it is reused for the weekday name and the day
        // difference.
        Calendar instance2 = Calendar.getInstance();
        instance2.setTimeInMillis(instance.begin);
        textView2.setText(CalendarUtils.getWeekNameOfDay(this, instance2));
        TextView textView3 = (TextView) findViewById(R.id.left_day);
        TextView textView4 = (TextView) findViewById(R.id.left_day_info);
        TextView textView5 = (TextView) findViewById(R.id.left_day_tip);
        // All three relative-day views start hidden (GONE). The switch then shows either a single
        // word label or a count with its before/after tip.
        textView4.setVisibility(8);
        textView3.setVisibility(8);
        textView5.setVisibility(8);
        TextView textView6 = textView4;
        int dayDiff = (int) CalendarUtils.dayDifferenceFromNow(instance2);
        int textRes;
        // For example, dayDiff 1 shows only "tomorrow" in left_day_info. dayDiff -3 shows "3" in
        // left_day and the "before" text in left_day_tip. In the default case textView6 is
        // repointed to left_day_tip, so the shared setText after the switch fills the right view.
        switch (dayDiff) {
            case -1:
                textView6.setVisibility(0);
                textRes = R.string.yesterday;
                break;
            case 0:
                textView6.setVisibility(0);
                textRes = R.string.today;
                break;
            case 1:
                textView6.setVisibility(0);
                textRes = R.string.tomorrow;
                break;
            default:
                textView6.setVisibility(8);
                textView3.setVisibility(0);
                textView3.setText(Math.abs(dayDiff) + "");
                textView3.setTypeface(typeface);
                textView6 = textView5;
                textView6.setVisibility(0);
                if (dayDiff > 0) {
                    textRes = R.string.after;
                    break;
                }
                textRes = R.string.before;
                break;
        }
        textView6.setText(textRes);
        ((TextView) findViewById(R.id.topbarTitle)).setText(R.string.detail);
        TextView textView7 = (TextView) findViewById(R.id.event_info);
        String title = instance.event.title;
        if (TextUtils.isEmpty(title)) {
            textView7.setText(R.string.no_title_event);
        } else {
            textView7.setText(title);
        }
        // The edit/delete button row is shown only when accessLevel is 2.
        if (instance.event.accessLevel != 2) {
            showButtons = 0;
        }
        findViewById(R.id.button_layout).setVisibility(showButtons != 0 ? 0 : 8);
        ((TextView) findViewById(R.id.loop_info)).setText(EventUtils.getEventSubtitle(getApplicationContext(), instance.event));
        // Type 4 events hide the loop info row. The safe warning appears when the numeric extra
        // masked with 28 equals 8 or 16: extra "8" gives 8 and shows it, while "12" gives 12 and
        // does not. extra must parse as a decimal integer here, or Integer.valueOf throws.
        if (instance.event.type == 4) {
            if (instance.event.type == 4 && instance.event.extra != null && ((Integer.valueOf(instance.event.extra).intValue() & 28) == 8 || (Integer.valueOf(instance.event.extra).intValue() & 28) == 16)) {
                showSafeWarning = 1;
            }
            if (showSafeWarning != 0) {
                findViewById(R.id.safe_warning).setVisibility(0);
            }
            findViewById(R.id.loop_info_layout).setVisibility(8);
        }
        View editButton = findViewById(R.id.edit);
        // Read-only events lose the edit button unless LanguageFlags.allowEditReadOnly is set;
        // only a visible button gets the click listener.
        if (!LanguageFlags.allowEditReadOnly && instance.event.readOnly) {
            editButton.setVisibility(8);
        } else {
            editButton.setVisibility(0);
            editButton.setOnClickListener(this);
        }
        findViewById(R.id.topbarBackBtn).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        // The receiver is registered last, after every view is set up.
        LocalBroadcastManager instance3 = LocalBroadcastManager.getInstance(this);
        receiver = new EventDetailFinishReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        instance3.registerReceiver(receiver, intentFilter);
    }

    /**
     * Both the receiver and the bitmap are set to null after release, so a second pass does
     * nothing.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
        if (headerBitmap != null) {
            headerBitmap.recycle();
            headerBitmap = null;
        }
    }

    /**
     * The back key (code 4) goes through navigateBack, so a launch from outside the main screen
     * returns there instead of just closing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the notification for the new intent and logs its source. setIntent is not called, so
     * getIntent() and the shown instance still come from the first launch.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ReminderNotifier.cancelNotificationFromIntent(getApplicationContext(), intent);
        reportJumpSource(intent.getStringExtra("jumpFrom"));
    }

    protected void onPause() {
        super.onPause();
        StatsReporter.stopActivityTracking(this);
    }

    /**
     * startActivityTracking here pairs with stopActivityTracking in onPause.
     */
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
        StatsReporter.logEvent("页面展示", "行为", "事件详情");
    }

    protected void onStop() {
        super.onStop();
        FlurryHelper.endFlurrySession(this);
    }
}
