/*
 * Shows a pop-up reminder for due calendar events and plays an alarm tone while it is open.
 * onCreate reads the event list from the launching intent, shows today's date, the current time
 * and the first event's title, holds the keyguard through WakeLockManager and starts the default
 * ringtone through AlarmPlayer. The content view and the done button get listener objects that are
 * handed this activity. The tone stops in onStop or on a back press, and a back press also
 * releases the keyguard before finishing.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.logic.impl.AlarmPlayer;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.WakeLockManager;
import com.torvonix.android.zdclock.logic.impl.errors.ClockDeleteException;
import com.torvonix.android.zdclock.f.Ringtone2;

import java.util.ArrayList;
import java.util.Date;

public class ClockPopActivity extends Activity {
    private String datePattern;
    private TextView dateView;
    private TextView timeView;
    TextView contentView;
    private Button doneButton;
    ArrayList events;
    /**
     * Index of the next event to show; onCreate shows events[0] and leaves this at 1.
     */
    int eventIndex;
    WakeLockManager clockManager;

    AlarmPlayer clockPlayer;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature id 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView
        // or the call throws.
        requestWindowFeature(1);
        setContentView(R.layout.clock_popup1);
        dateView = (TextView) findViewById(R.id.clock_popup_tvDate);
        timeView = (TextView) findViewById(R.id.clock_popup_tvTime);
        contentView = (TextView) findViewById(R.id.clock_popup_tvContent);
        doneButton = (Button) findViewById(R.id.clock_popup_btnDone);
        clockManager = new WakeLockManager(this);
        clockManager.acquireKeyguard(this);

        contentView.setOnClickListener(new ClockPopOpenClickListener(this));
        doneButton.setOnClickListener(new ClockPopNextClickListener(this));
        doneButton.setOnTouchListener(new ClockPopTouchListener(this));

        Bundle extras = getIntent().getExtras();
        // The intent must carry a non-empty "events" list, or the get(eventIndex) below throws.
        events = extras.getParcelableArrayList("events");

        eventIndex = 0;
        Date date = new Date();
        // Month and day are not zero-padded and each is followed by its localized unit string, so
        // March 7 gives 3, the month string, 7, the day string.
        datePattern = "M" + getString(R.string.month) + "d" + getString(R.string.day);
        String dateStr = DateUtils.formatDate(date, datePattern);
        dateView.setText(dateStr);
        // 24-hour clock, so 9:05 pm shows as 21:05.
        String timeStr = DateUtils.formatDate(date, "HH:mm");
        timeView.setText(timeStr);
        Resources resources = getResources();
        Event currentEvent = (Event) events.get(eventIndex);
        String contentStr = currentEvent.title;

        // An untitled event falls back to the generic reminder text.
        if (TextUtils.isEmpty(contentStr)) {
            contentStr = resources.getString(R.string.remind_event);
        }

        ++eventIndex;
        contentView.setText(contentStr);

        clockPlayer = (AlarmPlayer) LogicFactory.getAlarmFileLogic(this);
        Ringtone2 ringtone = LogicFactory.getClockLogic(this).getDefaultMedia();
        // The tone plays for 15000 ms, which is 15 seconds, with vibration.
        ringtone.setDuration(15000L);
        ringtone.setVibrate(true);
        try {
            clockPlayer.onMediaChanged(ringtone);
        } catch (ClockDeleteException e) {
            //ignore
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        // Only the first key-down of a back press runs the cleanup, and held-key repeats skip it;
        // super still receives every key.
        if (i == KeyEvent.KEYCODE_BACK && keyevent.getRepeatCount() == 0) {
            clockManager.releaseKeyguard();
            if (clockPlayer != null) {
                clockPlayer.stopPlayback();
            }

            finish();
        }
        return super.onKeyDown(i, keyevent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen by any route stops the tone, not only the back key.
        if (clockPlayer != null) {
            clockPlayer.stopPlayback();
        }
    }
}
