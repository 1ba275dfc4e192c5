/*
 * Presents a list of calendar kinds to add, and opens CalendarEditorActivity with a newly built
 * calendar for the kind the user picks. onCreate reads the settings store to decide whether the
 * birthday and menstrual options are shown. It also registers a local broadcast receiver for the
 * calendar-changed action, which onDestroy unregisters. onClick builds each calendar through
 * CalendarUtils2. For the two fixed-uid kinds it copies in the id of any stored record, so the
 * editor works on that record rather than a new one.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendarinter.R;

public class CalendarSelectActivity extends FragmentActivity
        implements View.OnClickListener {

    /**
     * Fetched once in onCreate; onClick looks up stored calendars through it, so clicks depend on
     * onCreate having run first.
     */
    private CalendarCache calendarStore;
    /**
     * Kept so onDestroy can unregister this same instance; it is nulled afterwards, so a repeated
     * onDestroy does nothing.
     */
    private BroadcastReceiver calendarChangedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_selector);
        ((TextView) findViewById(R.id.topbarTitle)).setText(R.string.new_calendar_category);
        findViewById(R.id.topbarBackBtn).setOnClickListener(this);

        findViewById(R.id.select_google_cal).setOnClickListener(this);
        findViewById(R.id.select_birthday_cal).setOnClickListener(this);
        findViewById(R.id.select_custom_cal).setOnClickListener(this);

        calendarStore = EventQueryFactory.getSettingsSource(getApplicationContext());

        // 设置生日历默认状态
        ZCalendar birthdayCal = calendarStore.findByUid("000000000000000000000000000000c04");
        final View birthOpt = findViewById(R.id.select_birthday_cal);
        final View birthDivider = findViewById(R.id.select_birthday_cal_divider);

        // The option is hidden only when a stored record exists and its status is 0. A missing
        // record (null) or any other status leaves it visible and clickable, so a store with no
        // such record shows the option.
        if (birthdayCal != null && birthdayCal.status == 0) {
            birthDivider.setVisibility(View.GONE);
            birthOpt.setVisibility(View.GONE);
        } else {
            birthDivider.setVisibility(View.VISIBLE);
            birthOpt.setVisibility(View.VISIBLE);
            birthOpt.setOnClickListener(this);
        }

        ZCalendar menstrualCal = calendarStore.findByUid("000000000000000000000000000000c05");
        final View menstrualOpt = findViewById(R.id.select_menstrual_cal);
        final View menstrualDivider = findViewById(R.id.select_menstrual_cal_divider);

        // Same visibility rule as the birthday option, applied to the second fixed uid.
        if (menstrualCal != null && menstrualCal.status == 0) {
            menstrualDivider.setVisibility(View.GONE);
            menstrualOpt.setVisibility(View.GONE);
        } else {
            menstrualDivider.setVisibility(View.VISIBLE);
            menstrualOpt.setVisibility(View.VISIBLE);
            menstrualOpt.setOnClickListener(this);
        }

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        calendarChangedReceiver = new FinishOnBroadcastReceiver(this);
        // Registered through LocalBroadcastManager, so only in-process broadcasts sent with this
        // action reach the receiver, not system-wide ones.
        IntentFilter filter = new IntentFilter("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        broadcastManager.registerReceiver(calendarChangedReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check and the reset below make unregistering happen at most once per
        // registration.
        if (calendarChangedReceiver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            broadcastManager.unregisterReceiver(calendarChangedReceiver);
            calendarChangedReceiver = null;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.topbarBackBtn:
                finish();
                break;
            case R.id.select_google_cal:
                CalendarUtils2.showGoogleAccountChooser(this, null);
                break;
            case R.id.select_birthday_cal:
                intent = new Intent(this, CalendarEditorActivity.class);
                ZCalendar birthday = CalendarUtils2.createBirthdayCalendar(this);
                // If a stored record with this uid exists, its id replaces the template's id.
                // Otherwise the template keeps the id createBirthdayCalendar gave it.
                ZCalendar calendar = calendarStore.findByUid("000000000000000000000000000000c04");
                if (calendar != null) {
                    birthday.id = calendar.id;
                }
                // updateTime is reset to 0 whether or not a stored record was found, before the
                // calendar goes out as the "calendar" extra.
                birthday.updateTime = 0L;
                intent.putExtra("calendar", birthday);
                startActivity(intent);
                break;
            case R.id.select_menstrual_cal:
                intent = new Intent(this, CalendarEditorActivity.class);
                ZCalendar menstrual = CalendarUtils2.createMenstrualCalendar(this);
                ZCalendar storedMenstrual = calendarStore.findByUid("000000000000000000000000000000c05");
                if (storedMenstrual != null) {
                    menstrual.id = storedMenstrual.id;
                }
                // Same reset as the birthday branch, applied to the menstrual template.
                menstrual.updateTime = 0L;
                intent.putExtra("calendar", menstrual);
                startActivity(intent);
                break;
            // The custom kind never looks up a stored record; each click passes a fresh template.
            case R.id.select_custom_cal:
                intent = new Intent(this, CalendarEditorActivity.class);
                ZCalendar custom = CalendarUtils2.createCustomCalendar(this);
                intent.putExtra("calendar", custom);
                startActivity(intent);
                break;
        }
    }
}
