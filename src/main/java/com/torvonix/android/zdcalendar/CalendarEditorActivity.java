/*
 * Edits one calendar passed in the "calendar" extra. It keeps a copy for comparison, shows a
 * common editor plus a settings fragment chosen by calendar type, and saves, deletes or discards
 * on request. Fragments are handed the same calendar object and friend set. Bus events update the
 * colour swatch and record local-calendar selection changes, but only between onResume and
 * onPause. Both the back key and the back button go through handleBackPress, which asks before
 * leaving when anything differs from the copy. A successful save writes through the settings
 * source, sends a local CALENDAR_CHANGED broadcast and finishes.
 */
package com.torvonix.android.zdcalendar;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.constants.BusProvider;
import com.torvonix.android.zdcalendar.constants.LocalCalendarChangedEvent;
import com.torvonix.android.zdcalendar.constants.Placeholder;
import com.torvonix.android.zdcalendar.dialog.BirthdayImportFragment;
import com.torvonix.android.zdcalendar.dialog.CalendarEditorFragment;
import com.torvonix.android.zdcalendar.dialog.CalendarSettingsFragment;
import com.torvonix.android.zdcalendar.dialog.DialogBuilders;
import com.torvonix.android.zdcalendar.dialog.GoogleAccountFragment;
import com.torvonix.android.zdcalendar.dialog.MenstrualSettingFragment;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.lib.common.util.JsonUtils;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;

public class CalendarEditorActivity extends FragmentActivity implements View.OnClickListener {
    private TextView title;

    /**
     * originalCalendar is the copy taken at start; calendar is the object being edited.
     */
    ZCalendar originalCalendar, calendar;
    /**
     * friendSet holds the bound friend ids being edited; originalFriendSet is the baseline
     * compared in handleBackPress.
     */
    Set<String> originalFriendSet, friendSet;
    
    private BroadcastReceiver calendarChangedReceiver, friendsJumpReceiver;

    private CalendarCache mCalendarManager;
    /**
     * Fixed in onCreate and not recomputed, even after saveCalendar forces status to 0.
     */
    boolean isRemote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments are built below from the intent each time, so none is restored.
        super.onCreate(null);
        setContentView(R.layout.calendar_editor);
        
        mCalendarManager = EventQueryFactory.getSettingsSource(getApplicationContext());
		
        Intent intent = getIntent();
		calendar = intent.getParcelableExtra("calendar");
		// Copied before any fragment is added, so it reflects the calendar as it was passed in.
		originalCalendar = calendar.copy();
		
		// A calendar with id 12 and status 0 counts as remote; a new calendar with id 0 never
		// does.
		isRemote = calendar.id > 0
                && calendar.status == 0;
		
        friendSet = CalendarUtils2.toStringSet((JSONArray) calendar.getExtra("bind_uid"));
        // Built by a second call from the same extra so it can serve as the comparison baseline.
        originalFriendSet = CalendarUtils2.toStringSet((JSONArray) calendar.getExtra("bind_uid"));

        // Type 4 shows the common editor at once only when status is 0; otherwise it waits behind
        // the show-all-settings button.
        if (calendar.type == 4) {
            if (calendar.status == 0) {
				addFragment(CalendarEditorFragment.newInstance(calendar), R.id.menstrual_common_container);
            } else {
            	View showSettingButton = findViewById(R.id.show_all_setting_layout);
            	showSettingButton.setVisibility(View.VISIBLE);
            	findViewById(R.id.show_all_setting).setOnClickListener(this);
            }
    	} else {
            CalendarEditorFragment fragment = CalendarEditorFragment.newInstance(calendar);
            addFragment(fragment, R.id.common_container);
        }
		
		// save modify
        View saveBtn = findViewById(R.id.save);
        saveBtn.setOnClickListener(this);
		
		// return
		View back = findViewById(R.id.back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		// An empty name means a new calendar, so a generic title is shown.
		if (TextUtils.isEmpty(calendar.name)) {
			title.setText(R.string.new_calendar);
		} else {
            title.setText(calendar.name);
		}
		title.requestFocus();
		title.requestFocusFromTouch();
		ViewUtils.ellipsizeText(title);

        // Delete is offered only for remote calendars other than the main one.
        final boolean canOperator = isRemote
                && CalendarUtils2.isNotMainCalendar(calendar);
		// The delete row is hidden in every case where canOperator is false.
		View deleteLayout = findViewById(R.id.delete_layout);
		if (canOperator) {
            deleteLayout.setVisibility(View.VISIBLE);
			// delete
			View deleteBtn = findViewById(R.id.delete);
			deleteBtn.setOnClickListener(this);

        } else {
        	deleteLayout.setVisibility(View.GONE);
        }

        updateColorView();

		Fragment fragment;
		// Types 1 to 4 each add a settings fragment; any other type has none.
		switch (calendar.type) {
			case 1:
                fragment = CalendarSettingsFragment.newInstance(calendar, friendSet);
                addFragment(fragment, R.id.setting_container);
				break;
			case 2:
                fragment = GoogleAccountFragment.newInstance(calendar);
                addFragment(fragment, R.id.setting_container);
				break;
			case 3:
                fragment = BirthdayImportFragment.newInstance(this, calendar);
                addFragment(fragment, R.id.setting_container);
				break;
			case 4:
				fragment = MenstrualSettingFragment.newInstance(calendar);
                addFragment(fragment, R.id.setting_container);
				break;
		}

        IntentFilter filter = new IntentFilter();
        // Listens for the friends-list jump action through FinishOnBroadcastReceiver.
        filter.addAction("com.torvonix.android.zdcalendar.action.FRIENDS_LIST_JUMP_TO_CALENDAR");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        friendsJumpReceiver = new FinishOnBroadcastReceiver(this);
        broadcastManager.registerReceiver(friendsJumpReceiver, filter);

		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        // Still registered when saveCalendar sends this same action, because unregistering waits
        // for onDestroy.
        calendarChangedReceiver = new ThirdPartyBindReceiver(this);
		broadcastManager.registerReceiver(calendarChangedReceiver, ifilter);
    }

    private void updateColorView() {
        View calendarColorView = findViewById(R.id.calendar_color);
        calendarColorView.setBackgroundColor(calendar.color);
    }

    @Subscribe
    public void onCalendarColorChanged(Placeholder p) {
        // Redraws the swatch from calendar.color whenever a Placeholder event arrives on the bus.
        updateColorView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is balanced by unregistering in onPause, so bus handlers run only
        // while resumed.
        BusProvider.getInstance().register(this);
    }

    /**
     * Makes the container visible before adding, since some containers start hidden; each add also
     * goes on the back stack.
     */
    private void addFragment(Fragment fragment, int id) {
        View commonContainer = findViewById(id);
        commonContainer.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(id, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    /**
     * Set from bus events and read by saveCalendar and handleBackPress.
     */
    private boolean localChanged;
    private String[] localCalendarIds;

    @Subscribe
    public void onLocalCalendarChanged(LocalCalendarChangedEvent e) {
        localChanged = e.changed;
        localCalendarIds = e.calendarIds;
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any action, including ones that finish the activity.
        CalendarUtils.hideSoftKeyboard(this.getApplicationContext(), getCurrentFocus());
        final int id = v.getId();
        switch(id) {
            case R.id.save:
                // Writes friendSet into the calendar's extras before saving, so the stored
                // calendar carries the current bindings.
                CalendarUtils2.updateBindUids(calendar, friendSet);
                saveCalendar(true);
                break;
            case R.id.back:
                handleBackPress();
                break;
            case R.id.delete:
                // 删除自己创建的日历
                CalendarUtils2.showDeleteCalendarDialog(this, calendar, true);
                break;

            case R.id.show_all_setting:
                // Swaps the button for the full editor; the button is gone, so this runs once.
                findViewById(R.id.show_all_setting_layout).setVisibility(View.GONE);
            	addFragment(CalendarEditorFragment.newInstance(calendar), R.id.menstrual_common_container);
                break;
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the default back from popping the added fragments off the
		// back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


    final void saveCalendar(boolean useTips) {
        // The selected local calendars are saved even when the name check below fails.
        if (localChanged) {
            CalendarUtils2.saveSelectedCalendars(
                    getApplicationContext(), localCalendarIds);
        }
        boolean exist = true;
        if (TextUtils.isEmpty(calendar.name)) {
            ViewUtils.showToast(getApplicationContext(),
                    R.string.empty_calendar_name_error);
			exist = false;
		} else {
            // Every successful save path writes status 0.
            calendar.status = 0;
			// A positive id updates an existing record; otherwise the calendar is added as new.
			if (calendar.id > 0) {
                if (!isRemote) {
                    calendar.updateTime = DateFormatUtil.now();
                }
                exist = mCalendarManager.updateCalendarRecord(calendar);
                // Local calendars also get a second time update with 0L, after the record update
                // succeeds.
                if (!isRemote && exist) {
                    mCalendarManager.updateTime(calendar.uid, 0L);
                }
			} else {
				exist = mCalendarManager.addCalendar(calendar);
			}
		}

		// On a failed write or an empty name the editor stays open with no broadcast.
		if (exist) {
			if (useTips) {
				ViewUtils.showToast(getApplicationContext(), getString(R.string.save_success));
            }

			Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
            // The action extra is 2 for remote calendars and 0 otherwise.
            intent.putExtra("CalendarHandleAction",
                    isRemote ? 2 : 0);
            intent.putExtra("calendar", calendar);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			this.finish();
		}
    }
    
    private void handleBackPress() {
    	// Brings the calendar's extras in line with friendSet before comparing.
    	CalendarUtils2.updateBindUids(calendar, friendSet);

    	// A difference in any one listed field marks the calendar as changed, and the slower
    	// checks below are skipped.
    	boolean hasChanged = (calendar.color != originalCalendar.color)
				|| (calendar.remindFlag != originalCalendar.remindFlag)
				|| (calendar.displayFlag != originalCalendar.displayFlag)
				|| (calendar.syncFlag != originalCalendar.syncFlag)
                || !TextUtils.equals(calendar.name, originalCalendar.name)
                || (calendar.origin != originalCalendar.origin)
                || !TextUtils.equals(calendar.description, originalCalendar.description);
		
		if (!hasChanged) {
            // Friend sets count only for the main calendar; elsewhere bindings are not compared on
            // their own.
            if (CalendarUtils2.isMainCalendar(calendar)) {
				boolean cb = !CalendarUtils.isSameSet(friendSet, originalFriendSet);
				hasChanged |= cb;
            }
            
            // compare the details without the bound friends
			Object o0 = calendar.getExtra("bind_uid");
			Object o1 = originalCalendar.getExtra("bind_uid");
			calendar.putExtra("bind_uid", null);
			originalCalendar.putExtra("bind_uid", null);
            String detail0 = calendar.getSetting();
            String detail1 = originalCalendar.getSetting();
			
			// Parsed maps are compared rather than raw strings; HashMap equality does not depend
			// on key order.
			HashMap m0 = JsonUtils.toMap(detail0);
			HashMap m1 = JsonUtils.toMap(detail1);
			boolean mb = !m0.equals(m1);
			hasChanged |= mb;
			
			// Restores both bind_uid values; without this, a later save would drop the bindings.
			calendar.putExtra("bind_uid", o0);
			originalCalendar.putExtra("bind_uid", o1);
		}
        
		// A changed local-calendar selection also counts as a change.
		hasChanged |= localChanged;
		
        if (hasChanged) {
		    SaveConfirmListener confirmListener = new SaveConfirmListener(this);

			CancelDialogListener cancelListener = new CancelDialogListener(this);

			DismissClickListener dismissListener = new DismissClickListener(this);

			// Offers save, not save and cancel; what each does is up to its listener object.
			Dialog dialog = DialogBuilders.newBuilder(this)
					.setCancelable(true)
					.setMessage(R.string.is_save_calendar)
					.setPositiveButton(R.string.baocun, confirmListener)
					.setNeutralButton(R.string.not_save, cancelListener)
                    .setNegativeButton(R.string.cancel, dismissListener).create();

			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		// Each receiver is unregistered only if set, then cleared so it cannot be released twice.
		if (friendsJumpReceiver != null) {
		    manager.unregisterReceiver(friendsJumpReceiver);
		    friendsJumpReceiver = null;
        }
		if (calendarChangedReceiver != null) {
		    manager.unregisterReceiver(calendarChangedReceiver);
		    calendarChangedReceiver = null;
        }
		
		super.onDestroy();
	}

}
