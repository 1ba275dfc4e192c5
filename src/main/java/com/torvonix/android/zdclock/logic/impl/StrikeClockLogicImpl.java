/*
 * Maintains one hidden hourly strike clock built on template 22 and lets callers switch it on or
 * off. createDefaultClock scans the enabled clocks, keeps the first with status 0 and deletes
 * every other one. If none is kept, it builds and saves a new clock set for the hours 8 to 12 and
 * 14 to 18. The constructor runs it once, and setEnabled and toggle run it again before acting, so
 * a clock is in place before its state changes. Saving goes through the alarm service, and its
 * errors are logged and reported as false.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.util.Log;

import com.torvonix.common.util.NetworkException;
import com.torvonix.android.zdclock.a.ClockDao;
import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.alarm.AlarmExpiredException;
import com.torvonix.android.zdclock.alarm.AlarmStartException;
import com.torvonix.android.zdclock.alarm.ClockDataException;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.Step;
import com.torvonix.android.zdclock.logic.AlarmService;
import com.torvonix.android.zdclock.logic.MediaSettingsProvider;
import com.torvonix.android.zdclock.logic.TemplateProvider;
import com.torvonix.android.zdclock.logic.Toggleable;
import com.torvonix.android.zdclock.logic.impl.errors.ClockCheckException;
import com.torvonix.android.zdclock.logic.impl.errors.ClockOperationException;
import com.torvonix.android.zdclock.logic.impl.errors.ClockSaveException;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.android.zdclock.util.SoundResources;
import com.torvonix.android.zdclock.util.ZdLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class StrikeClockLogicImpl implements Toggleable {
	
	private Context context;
	private AlarmService clockLogic;
	private MediaSettingsProvider generalLogic;
	private TemplateProvider alarmLogic;
	
	private ClockDao clockQuery;
	
	private static Toggleable instance;
	
	private StrikeClockLogicImpl(Context context) {
		this.context = context;
		
		clockLogic = ClockManager.getInstance(context);
		generalLogic = ClockLogicImpl.getInstance(context);
		alarmLogic = StrikeManagerImpl.getInstance(context);
		
		clockQuery = DaoFactory.getClockDao(context);
		Log.d("StrikeLogicImpl", "initStrikeClock");
		// 初始化默认鸣钟闹钟
		createDefaultClock();
	}

	/**
	 * The first call builds the instance and so creates or cleans up the strike clock; later calls
	 * reuse it.
	 */
	static Toggleable getInstance(Context context) {
		Log.d("StrikeLogicImpl", "getInstance");
		if (instance == null) {
			Log.d("StrikeLogicImpl", "new StrikeLogicImpl");
			instance = new StrikeClockLogicImpl(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Returns true only when addClock reports success; each caught exception is logged and turns
	 * into false.
	 */
	private boolean saveClock(Alarm clock) {
		try {
			Log.d("StrikeLogicImpl", "save a new clock");
			return clockLogic.addClock(clock);
		} catch (ClockOperationException e) {
			ZdLog.logError(e);
		} catch (NetworkException e) {
			ZdLog.logError(e);
		} catch (ClockCheckException e) {
			ZdLog.logError(e);
		} catch (ClockDataException e) {
			ZdLog.logError(e);
		} catch (ClockSaveException e) {
			ZdLog.logError(e);
		} catch (AlarmExpiredException e) {
			ZdLog.logErrorWithCause("saveClock", e);
		} catch (AlarmStartException e) {
			ZdLog.logErrorWithCause("saveClock", e);
		}
		return false;
	}
	
	private Alarm createDefaultClock() {
		Alarm clock = null;
		List<Alarm> list = clockQuery.listEnabled();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Only the first status-0 clock is kept; enabled clocks before it with another
				// status, and all clocks after it, are deleted.
				if (clock == null && list.get(i).getStatus() == 0) {
					clock = list.get(i);
				} else {
					clockQuery.deleteClock(list.get(i).getId());
				}
			}
		}
		if (clock == null) {
			clock = new Alarm();
			clock.setProgress(1);
			// 22 is the strike clock template
			clock.setRepeatMode(22);
			
			// The name comes from the step stored for template 22; if there is none, the name
			// stays unset.
			Step strikeStep = DaoFactory.getRecordDao(context)
			.getStep(clock.getRepeatMode());
			
			if (strikeStep != null) {
				clock.setName(strikeStep.getLabel());
			}
			
			clock.setVisible(false);
			clock.setLastModified(1L);

			// A clock with no ringtone gets the strike template's media settings from
			// getCurrentMedia.
			if (clock.getRingtone() == null) {
				clock.setRingtone(generalLogic.getCurrentMedia());
			}
			clock.getRingtone().setSilentRing(false);
			// Falls back to the default sound URI when the media settings carry no path.
			if (!ApiParams.isNonEmpty(clock.getRingtone().getRingtonePath())) {
				clock.getRingtone().setRingtonePath(SoundResources.getDefaultSoundUri(context));
			}
			
			// Base time is midnight today, with seconds and milliseconds cleared.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.clear(Calendar.SECOND);
			cal.clear(Calendar.MILLISECOND);
            clock.setBaseTime(cal.getTimeInMillis());
			
            clock.setRepeatType(3);
            // 设置时间段是从8点~12点 14点~18点
            boolean[] times = new boolean[24];
            for (int i = 0; i < times.length; i++) {
            	// Hours 8 to 12 and 14 to 18 inclusive are marked, ten hours in all.
            	if ((i >= 8 && i <= 12) || (i >= 14 && i <= 18)) {
            		times[i] = true;
            	} else {
            		times[i] = false;
            	}
            }
            List<Long> timesList = null;
            if (times.length == 24) {
            	timesList = new ArrayList<Long>();
            	for (int i = 0; i < times.length; i++) {
            		if (times[i]) {
                        // Each marked hour is stored as an offset from midnight, so hour 14 gives
                        // 50400000.
                        timesList.add(i * 3600000L);
            		}
            	}
            }
			clock.setWeekDays(timesList);
			clock.setRepeatInterval(24);
			clock.setSound(false);
			saveClock(clock);
		}
		return clock;
	}

	public void setEnabled(boolean enabled) {
		// Makes sure the clock exists, creating and saving it if needed, before its enabled flag
		// is written by id.
		Alarm alarm = createDefaultClock();
		clockQuery.setEnabled(alarm.getId(), enabled);
	}

	public boolean isEnabled() {
		// The enabled state is read from the latest clock's visible flag; with no clock at all it
		// counts as off.
		final Alarm latest = clockQuery.getLatest();
		return latest == null ? false : latest.isVisible();
	}

	public void toggle() {
		// Re-saves the default clock only while it is on; when it is off, nothing happens.
		if (isEnabled()) {
			saveClock(createDefaultClock());
		}
	}

}
