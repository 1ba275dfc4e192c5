/*
 * Keeps the alarm clocks in the clock store and keeps their scheduling in step with it, on top of
 * the BaseScheduler it extends. addClock first normalises a clock with addClock2 and then inserts
 * or updates it. checkClock stores a clock as given. Both then call applySchedule with an
 * operation code. updateClock and updateAll recompute times and handle clocks whose time has
 * passed, by rescheduling them, resetting them, setting status 1 or removing them. One shared
 * instance carries a mode value that many branches read, and mode 1 changes how expiry, removal
 * and naming are handled.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdclock.defaults.ClockResetter;
import com.torvonix.android.zdclock.a.CategoryDao;
import com.torvonix.android.zdclock.a.ClockDao;
import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.a.RecordDao;
import com.torvonix.android.zdclock.logic.AlarmService;
import com.torvonix.android.zdclock.logic.ClockPredicate;
import com.torvonix.android.zdclock.logic.MediaSettingsProvider;
import com.torvonix.android.zdclock.logic.impl.errors.ClockCheckException;
import com.torvonix.android.zdclock.logic.impl.errors.ClockSaveException;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.Step;
import com.torvonix.android.zdclock.alarm.AlarmExpiredException;
import com.torvonix.android.zdclock.alarm.AlarmStartException;
import com.torvonix.android.zdclock.alarm.BaseScheduler;
import com.torvonix.android.zdclock.alarm.ClockDataException;
import com.torvonix.android.zdclock.prefs.SettingsStore;
import com.torvonix.android.zdclock.util.AlarmRecordSaver;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.android.zdclock.util.ZdLog;
import com.torvonix.common.util.NetworkException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class ClockManager extends BaseScheduler implements AlarmService {
	/**
	 * The shared instance, created on first use by getInstanceForMode.
	 */
	private static AlarmService instance;
	/**
	 * Static, so it is shared. deleteByUid adds each key at most once, and nothing in this class
	 * removes keys.
	 */
	private static List pendingLabels;
	/**
	 * Application context passed in by getInstanceForMode. CacheFilesTask reads this field
	 * directly to reach local storage.
	 */
	Context context2;
	private CategoryDao alarmDao;
	private ClockPredicate detailManager;
	private MediaSettingsProvider groupManager;
	private RecordDao clockDao;
	private SettingsStore statsManager;
	private ClockDao clockStore;
	/**
	 * Starts at 0 here and is otherwise written only by cancel. countClocks returns it, and the
	 * value 1 switches branches in the scheduling, expiry and naming code.
	 */
	private int mode;

	static {
		pendingLabels = new ArrayList();
	}

	private ClockManager(Context context) {
		super(context);
		mode = 0;
		context2 = context;
		clockDao = DaoFactory.getRecordDao(context2);
		clockStore = DaoFactory.getClockDao(context2);
		alarmDao = DaoFactory.getCategoryDao(context2);
		groupManager = ClockLogicImpl.getInstance(context);
		statsManager = SettingsStore.getInstance(context2);
		detailManager = LogicFactory.getHistoryLogic(context);
	}

	/*package*/ static AlarmService getInstance(Context context) {
		// Passes the current mode back in, or 0 before the instance exists, so getInstance never
		// changes the mode. countClocks simply returns the mode.
		int i;
		if(instance == null) {
			i = 0;
		}else {
			i = instance.countClocks();
		}
		return getInstanceForMode(context, i);
	}

	/*package*/ static AlarmService getInstanceForMode(
			Context context, int mode) {
		// Creates the shared instance from the application context on first use. It then always
		// overwrites the mode with the given value, so a call with mode 1 affects every later user
		// until another mode is set.
		if (instance == null) {
			instance = new ClockManager(context
					.getApplicationContext());
		}
		instance.cancel(mode);
		return instance;
	}

	/**
	 * Returns true only for a non-null alarm with repeat mode 7 or 8. addClock uses the result to
	 * choose the status a new clock gets.
	 */
	public static boolean isSpecialType(Alarm alarm) {
		boolean flag = false;
		if (alarm != null) {
			int k = alarm.getRepeatMode();
			if (k == 7 || k == 8) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Changes a clock's stored enabled flag. It returns false only for a null alarm. When
	 * isVisible already equals the requested value, it does nothing and returns true. It also
	 * returns true in every other case, including when scheduling fails and the flag is left as it
	 * was.
	 */
	private boolean updateClockState(Alarm alarm, boolean enabled) {
		
		boolean flag = true;
		if(alarm == null) {
			flag = false;
		} else if  (alarm.isVisible() != enabled) {
		
		long id = alarm.getId();
		if(enabled) {
			// 判断类型是否有效
			if(isEnabled(alarm)) {
				// 尝试排程闹钟
				if(alarm.getNextTime() < DateFormatUtil.currentTime()) {
					// The enabled flag is stored only after scheduleAlarm succeeds. An expired
					// alarm is removed through exists unless mode is 1, in which case it is
					// enabled anyway. The other failures leave the store untouched.
					try {
						super.scheduleAlarm(alarm);
						// 如果排程成功，则设置为有效
						clockStore.setEnabled(id, enabled);
					} catch (ClockDataException e1) {
					} catch (AlarmExpiredException e) {
						if (mode != 1) {
							exists(alarm.getId());
						} else {
							clockStore.setEnabled(id, enabled);
						}
					} catch (NetworkException e1) {
					} catch (AlarmStartException e1) {
					}
				
				}else {
				// 未到时间的闹钟直接修改有效性
					clockStore.setEnabled(id, enabled);
				}	
			} else {
				// 先将闹钟排程
				if(alarm.getNextTime() < DateFormatUtil.currentTime() && mode != 1) {
					// This scheduling attempt is best effort and its failures are only printed.
					// The check below reads the next time again to decide what happens.
					try {
						super.scheduleAlarm(alarm);
					} catch (ClockDataException e) {
						e.printStackTrace();
					} catch (AlarmExpiredException e) {
						e.printStackTrace();
					} catch (NetworkException e) {
						e.printStackTrace();
					} catch (AlarmStartException e) {
						e.printStackTrace();
					}
				}
				
				// The clock is kept and enabled when its next time lies before its last alarm
				// time, when the next time is not yet past, or when mode is 1. Otherwise the clock
				// is removed.
				if(alarm.getNextTime() < alarm.getLastAlarmTime() || alarm.getNextTime() >= DateFormatUtil.currentTime() || mode == 1) {
					// 下次时间小于最后时间，或者尚未到时间，则按有效处理
					clockStore.setEnabled(id, enabled);
				}else {
					// 如果排程未成功，则删除该闹钟
					exists(alarm.getId());
				}
			}
		}else {
			clockStore.setEnabled(id, enabled);
		}
		// Reached for every non-null clock whose visibility differed from the request. It
		// reschedules with code 4 and records clock use.
		applySchedule(4);
		statsManager.markClockUsed();
		}
		return flag;
	}

	/**
	 * Fills a missing ringtone from the media settings for the clock's repeat mode. A ringtone
	 * that is already set is kept.
	 */
	private void fillIcon(Alarm a) {
		if(a.getRingtone() == null) {
			a.setRingtone(groupManager.getMediaSettings(a.getRepeatMode()));
		}
	}

	/**
	 * Writes the clock with saveClock and then calls refreshClock on the same object. applyAlarm
	 * and updateAll use this after they change times.
	 */
	private void persistClock(Alarm a) {
		clockStore.saveClock(a);
		clockStore.refreshClock(a);
	}

	/**
	 * Lists clocks for an id: by category when mode is 1, and by group otherwise.
	 */
	@Override
	public final List createAlarmIntent(long id) {
		List list;
		if (mode == 1) {
			list = clockStore.listByCategory(id);
		}else {
			list = clockStore.listByGroup(id);
		}
		return list;
	}

	/**
	 * Only records the key in pendingLabels. A key that is already present is not added again.
	 */
	@Override
	public final void deleteByUid(String key) {
		if(!pendingLabels.contains(key)) {
			pendingLabels.add(key);
		}
	}
	
	/**
	 * Loads the clock by id and hands it to updateClockState. If the store returns null, the
	 * result is false.
	 */
	@Override
	public final boolean setEnabled(long alarmId, boolean enabled) {
		Alarm alarm = clockStore.getClock(alarmId);
		return updateClockState(alarm, enabled);
	}

	/**
	 * Saves a clock. An id above 0 means update (code 2), and any other id means insert (code 3).
	 * Exceptions from addClock2 propagate before anything is written. The method returns the
	 * store's result, and applySchedule runs only when that result is true. A null alarm returns
	 * false.
	 */
	@Override
	public final boolean addClock(Alarm alarm) throws NetworkException,
			AlarmStartException, ClockDataException, AlarmExpiredException,
			ClockCheckException, ClockSaveException {
		boolean flag = false;
		if (alarm != null) {
			// 表示更新
			int flags = 0;// 1表示删除 2表示更新 3表示新建 4重排
			if (alarm.getId() > 0) {
				flags = 2;
			} else {
				flags = 3;
			}
			if (flags == 2) {
				if (alarm != null) {
					// The next time is zeroed before normalising. For a clock whose status is not
					// 1, addClock2 then sets it again from computeInterval.
					alarm.setNextTime(0);
					addClock2(alarm);
					// fillIcon is still needed here because addClock2 skips its ringtone step for
					// status 1 clocks.
					fillIcon(alarm);
					deleteByUid(alarm.getKey());
					flag = clockStore.updateClock(alarm);
					if (flag) {
						statsManager.markClockUsed();
					}
				}
			} else if (flags == 3) {
				if (alarm != null) {
					addClock2(alarm);

					if (isSpecialType(alarm)) {
						alarm.setStatus(DateFormatUtil.specialStatus());
					} else {
						alarm.setStatus(DateFormatUtil.normalStatus());
					}
					fillIcon(alarm);
					deleteByUid(alarm.getKey());
					flag = clockStore.insertClock(alarm);

					// The file copy runs on a separate thread after the insert and starts whether
					// or not the insert succeeded.
					new Thread(new CacheFilesTask(this, alarm)).start();
					// Unlike the update branch, clock use is recorded here even if the insert
					// failed.
					statsManager.markClockUsed();
				}

				AlarmRecordSaver.recordAlarm(alarm, context2);
			}
			if (flag) {
				applySchedule(flags);
			}
		}
		return flag;
	}

	/**
	 * Deletes all the given ids in one store call. scheduleAll runs only when the store reports
	 * success.
	 */
	@Override
	public final boolean deleteByIds(int... ids) {
		boolean flag = clockStore.deleteByIds(ids);
		if (flag) {
			scheduleAll();
		}
		return flag;
	}

	/**
	 * Only sets the mode field. Nothing is cancelled here.
	 */
	@Override
	public final void cancel(int mode) {
		this.mode = mode;
	}

	@Override
	protected final List loadAlarms() {
		return clockStore.listAllClocks();
	}
	
	/**
	 * Passes the time value on as the id for createAlarmIntent, so the lookup is by category or by
	 * group depending on the mode.
	 */
	@Override
	public final List listByTime(long time) {
		return createAlarmIntent(time);
	}

	/**
	 * The cast requires the scheduler's object to be an f.Alarm. Any other object would throw
	 * ClassCastException.
	 */
	@Override
	protected final void applyAlarm(com.torvonix.android.zdclock.alarm.Alarm schedulable) {
		persistClock((Alarm) schedulable);
	}

	/**
	 * Normalises a clock before it is updated: it fills the key, dates, times, name, duration and
	 * priority. A clock with status 1 gets only the key. This throws ClockCheckException when the
	 * clock has expired and either isEnabled accepts it or mode is 1.
	 */
	@Override
	public final void updateClock(Alarm alarm) throws NetworkException,
			AlarmStartException, ClockDataException, AlarmExpiredException,
			ClockCheckException {
		// 为key设置默认值
		IdListUtil.fillDefaultValue(alarm);

		if (alarm.getStatus() != 1) {
			// A clock with repeat mode 30 and repeat type 17 is reset before its dates are worked
			// out.
			if (alarm.getRepeatMode() == 30 && alarm.getRepeatType() == 17) {
				ClockResetter.resetClock(alarm);
			}

			List weekDays = alarm.getWeekDays();
			// A clock with no week days gets a single date from fillSingleDate instead.
			if (weekDays == null || weekDays.isEmpty()) {
				fillSingleDate(alarm);
			}

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(alarm.getBaseTime());
			// A base time whose year is below 1000 keeps its other fields but takes the current
			// year.
			if (calendar.get(Calendar.YEAR) < 1000) {
				calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
				alarm.setBaseTime(calendar.getTimeInMillis());
			}

			alarm.setStartTime(System.currentTimeMillis());
			long time = computeNextTime(alarm);
			// 已经过期的闹钟
			if (time <= DateFormatUtil.currentTime() && alarm.getNextTime() <= DateFormatUtil.currentTime()) {
				// Here both the newly computed time and the stored next time are past. If
				// isEnabled accepts the clock or mode is 1, this is an error. Otherwise the
				// expired time is recorded through detailManager before the clock is reset or
				// given status 1.
				if (isEnabled(alarm) || mode == 1) {
					throw new ClockCheckException();
				}
				if (alarm.getRepeatMode() == 30 && alarm.isActive()) {
					alarm.setLastAlarmTime(time);
					alarm.setNextTime(time);
					detailManager.accept(alarm);
					ClockResetter.resetClock(alarm);
				} else {
					alarm.setLastAlarmTime(time);
					alarm.setNextTime(time);
					detailManager.accept(alarm);
					alarm.setStatus(1);
				}
			} else {
				// The clock is still live. A missing last alarm time is filled in. If the next
				// time is past, it moves on with computeInterval, and the last time is updated too
				// when it is also past.
				if (alarm.getLastAlarmTime() == 0) {
					alarm.setLastAlarmTime(time);
				}
				if (alarm.getNextTime() < System.currentTimeMillis()) {
					if (alarm.getLastAlarmTime() < System.currentTimeMillis()) {
						alarm.setLastAlarmTime(time);
					}
					alarm.setNextTime(computeInterval(alarm));
				}
			}

			// A clock with repeat mode 1003 never takes a step label as its name.
			if (!ApiParams.isNonEmpty(alarm.getName()) && alarm.getRepeatMode() != 1003) {
				Step step = clockDao.getStep(alarm.getRepeatMode());
				if (step != null) {
					alarm.setName(step.getLabel());
				}
			}

			int repeatMode = alarm.getRepeatMode();
			// A duration of zero or less defaults to 300000 for repeat mode 11 and to 600000 for
			// every other mode. addClock2 uses 600000 for all modes.
			if (alarm.getTime() <= 0) {
				if (repeatMode == 11) {
					alarm.setTime(300000L);
				} else {
					alarm.setTime(600000L);
				}
			}
			alarm.getRingtone();

			// Priority by repeat mode: 0 for modes 1, 2, 9, 10, 26 and 28, and 5 for mode 16. Mode
			// 22 keeps its current priority, and every other mode gets 2.
			switch (repeatMode) {
				case 1:
				case 2:
				case 9:
				case 10:
				case 26:
				case 28:
					alarm.setPriority(0);
					break;
				case 11:
					// getTime was made positive above, so this test depends only on a nonzero
					// interval. With an interval of 0, mode 11 keeps its old priority.
					if (alarm.getInterval() != 0 && alarm.getTime() != 0) {
						alarm.setPriority(5);
					}
					break;
				case 16:
					alarm.setPriority(5);
					break;
				case 22:
					break;
				default:
					alarm.setPriority(2);
					break;
			}
		}
	}

	/**
	 * Processes clocks one at a time, and each is first recorded through detailManager. If a
	 * clock's next time lies before a last time that is not yet past, the next time moves to that
	 * last time. Otherwise the clock is scheduled when isEnabled accepts it, and removed or reset
	 * when it does not. Mode 1 skips removal in both cases.
	 */
	@Override
	public final void updateAll(List alarms) {
		if (alarms != null) {
			Iterator iterator = alarms.iterator();
			while (iterator.hasNext()) {
				Alarm alarm = (Alarm) iterator.next();
				if (alarm != null) {
					try {
						detailManager.accept(alarm);

						// 下次时间早于最后时间，且最后时间还未过去
						if (alarm.getNextTime() < alarm.getLastAlarmTime()
								&& alarm.getLastAlarmTime() >= System.currentTimeMillis()) {
							alarm.setNextTime(alarm.getLastAlarmTime());
							persistClock(alarm);
						} else if (isEnabled(alarm)) {
							try {
								super.scheduleAlarm(alarm);
							} catch (AlarmExpiredException e) {
								// An expired schedule removes the clock unless mode is 1. Network
								// and start failures are only printed.
								if (mode != 1) {
									exists(alarm.getId());
								}
							} catch (NetworkException e) {
								e.printStackTrace();
							} catch (AlarmStartException e) {
								e.printStackTrace();
							}
						} else {
							// 激活状态的类型30闹钟不删除，而是重置
							if (mode != 1) {
								if (alarm.getRepeatMode() == 30
										&& alarm.isActive()) {
									ClockResetter.resetClock(alarm);
									persistClock(alarm);
								} else {
									exists(alarm.getId());
								}
							}
						}
						// Runs after each clock rather than once per batch. A ClockDataException
						// skips it for that clock, and the loop continues with the next one.
						applySchedule(4);
					} catch (ClockDataException e) {
						ZdLog.logErrorWithCause("finishClock", e);
					}
				}
			}
		}
	}

	/**
	 * Gives the base scheduler the nearest alarm time held in the store.
	 */
	@Override
	protected final long getNextTriggerTime() {
		return clockStore.getNearestAlarmTime();
	}

	@Override
	public final Alarm getById(long id) {
		return clockStore.getClock(id);
	}

	/**
	 * Stores a clock as given, without addClock2, fillIcon or the file copy thread. An id above 0
	 * updates (code 2), any other id inserts (code 3), and applySchedule runs only when the store
	 * reports success.
	 */
	@Override
	public final boolean checkClock(Alarm alarm) {
		boolean flag = false;
		if (alarm != null) {
			// 表示更新
			int flags = 0;// 1表示删除 2表示更新 3表示新建 4重排
			if (alarm.getId() > 0) {
				flags = 2;
			} else {
				flags = 3;
			}
			if (flags == 2) {
				deleteByUid(alarm.getKey());
				flag = clockStore.updateClock(alarm);
				if (flag) {
					statsManager.markClockUsed();
				}
			} else if (flags == 3) {
				if (alarm != null) {
					flag = clockStore.insertClock(alarm);
					statsManager.markClockUsed();
				}
				AlarmRecordSaver.recordAlarm(alarm, context2);
			}
			if (flag) {
				applySchedule(flags);
			}
		}
		return flag;
	}

	@Override
	public final List getAlarmManager() {
		return clockStore.listAllClocks();
	}

	/**
	 * Removes the clock by id. On success it reschedules with code 1 and records clock use.
	 * updateClockState and updateAll call it to drop expired clocks.
	 */
	@Override
	public final boolean exists(long id) {
		boolean flag = clockStore.removeClock(id);
		if (flag) {
			applySchedule(1);
			statsManager.markClockUsed();
		}
		return flag;
	}

	/**
	 * Only schedules the clock through the base scheduler. The store is not changed, and scheduler
	 * exceptions propagate.
	 */
	public final void removeClock(Alarm alarm) throws NetworkException,
			AlarmStartException, ClockDataException, AlarmExpiredException {
		super.scheduleAlarm(alarm);
	}
	
	@Override
	public final List getClockItems(long id) {
		return alarmDao.listByClockId(id);
	}

	@Override
	public final List getEnabledClocks() {
		return clockStore.listAll();
	}

	/**
	 * Returns the mode field, which getInstance feeds back in so the mode stays unchanged.
	 */
	@Override
	public final int countClocks() {
		return mode;
	}
	

	/**
	 * Normalises a clock before addClock saves it, and may throw to stop the save. Both new and
	 * existing clocks go through here. A clock with status 1 gets only a key.
	 */
	public final void addClock2(Alarm alarm) throws NetworkException,
			AlarmStartException, ClockDataException, AlarmExpiredException,
			ClockCheckException, ClockSaveException {
		// 为key设置默认值
		IdListUtil.fillDefaultValue(alarm);

		if (alarm.getStatus() != 1) {
			// 类型22的闹钟只能有一个，已存在其他的则抛出异常
			if (alarm.getRepeatMode() == 22) {
				// Repeat mode 22 is limited to one clock. When the store returns a latest clock,
				// only a save with that same id passes. A new clock (id 0) or any other id throws
				// ClockSaveException.
				Alarm latestAlarm = clockStore.getLatest();
				if (latestAlarm != null) {
					if (alarm.getId() == 0
							|| alarm.getId() != latestAlarm.getId()) {
						throw new ClockSaveException();
					}
				}
			}

			List weekDays = alarm.getWeekDays();
			if (weekDays == null || weekDays.isEmpty()) {
				fillSingleDate(alarm);
			}
			// Week days are sorted in place into ascending order.
			IdListUtil.sortIds(alarm.getWeekDays());

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(alarm.getBaseTime());
			if (calendar.get(Calendar.YEAR) < 1000) {
				Calendar calendar2 = Calendar.getInstance();
				calendar.set(Calendar.YEAR, calendar2.get(Calendar.YEAR));
				alarm.setBaseTime(calendar.getTimeInMillis());
			}

			alarm.setStartTime(System.currentTimeMillis());
			long time = computeNextTime(alarm);
			// Outside mode 1, a clock whose first computed time is not in the future is rejected.
			if (mode != 1 && time <= DateFormatUtil.currentTime()) {
				throw new ClockCheckException();
			}
			// Unlike updateClock, this always overwrites both the last time and the next time.
			alarm.setLastAlarmTime(time);
			alarm.setNextTime(computeInterval(alarm));

			if (alarm.getTime() <= 0) {
				alarm.setTime(600000L);
			}

			if (mode != 1 && !ApiParams.isNonEmpty(alarm.getName())) {
				Step step = clockDao.getStep(alarm.getRepeatMode());
				if (step != null) {
					alarm.setName(step.getLabel());
				}
			}
			if (alarm.getRingtone() == null) {
				alarm.setRingtone(groupManager.getMediaSettings(alarm
						.getRepeatMode()));
			}

			if (mode != 1) {
				String name = alarm.getName();
				String des = alarm.getLabel();
				// Outside mode 1, the name is cut to its first 24 characters and the label to its
				// first 500. For example, a 30-character name keeps characters 0 to 23.
				if (ApiParams.isNonEmpty(name) && name.length() > 24) {
					name = name.substring(0, 24);
				}
				if (ApiParams.isNonEmpty(des) && des.length() > 500) {
					des = des.substring(0, 500);
				}
				alarm.setName(name);
				alarm.setLabel(des);
			}
		}
	}
}
