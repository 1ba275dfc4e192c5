package com.torvonix.android.calendartable.cell;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.LunarCalendar;
import com.torvonix.android.calendartable.util.LunarDate;
import com.torvonix.android.calendartable.util.SimpleDate;

import java.util.Calendar;
import java.util.List;
import java.util.SortedSet;

/**
 * Runs on the pool's worker thread. Message 1 builds or rebuilds cells for [arg1, arg2], 2 removes
 * them, and 3 recomputes extras. Jobs 1, 2 and 3 each reset their state to 0 and notify waiters.
 */
final class PoolMessageHandler implements Handler.Callback {
	
	final CellDataPool pool;
	
	PoolMessageHandler(CellDataPool pool) {
		this.pool = pool;
	}
	
	private void postResult(Message msg) {
		// Nothing is posted when there is no listener or no ui handler.
		if (msg.obj != null) {
			CellDataListener listener = (CellDataListener) msg.obj;
			Handler h = pool.uiHandler;
			if (h != null) {
				h.post(new CellDataRunnable(this, listener));
			}
		}
	}
	
	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
			// populate cells
			case 1: {
				SimpleDate from = new SimpleDate(msg.arg1);
				SimpleDate to = new SimpleDate(msg.arg2);
				CellDataPool pool = this.pool;
				final int defaultFlags = pool.defaultFlags;
				final boolean shouldCreateWeeks =
						(defaultFlags & 1) > 0;
				final boolean shouldCreateJunes =
						(defaultFlags & 2) > 0;
				final boolean shouldCreateFestivals =
						(defaultFlags & 4) > 0;
				final boolean shouldCreateHoliday =
						(defaultFlags & 8) > 0;
				Context ctx = pool.context;
				Calendar day = from.toCalendarInZone();
				Calendar endCal = to.toCalendarInZone();
				// A copy of the start day, not of the current date. The lunar calendar is seeded
				// from it and advances once per loop so it stays aligned with day.
				Calendar today = (Calendar) day.clone();
				SimpleDate todayRep = SimpleDate.today();
				LunarCalendar juneCal = null;
				if (shouldCreateJunes) {
					juneCal = new LunarCalendar();
					// Calendar months are 0-based, hence the + 1.
					juneCal.setDate(
							today.get(Calendar.YEAR),
							today.get(Calendar.MONTH) + 1,
							today.get(Calendar.DATE)
					);
					juneCal.compute();
					juneCal.prepare();
				}
				SortedSet holidays = null;
				SortedSet workdays = null;
				if (shouldCreateHoliday) {
					holidays = FestivalUtil.getHolidayDates(ctx).tailSet(from);
					workdays = FestivalUtil.getWorkdayDates(ctx).tailSet(from);
				}
				CellDataHolder h;
				CellDataHolder last = null;
				SimpleDate date = new SimpleDate();
				CellData data;
				long endMillis = endCal.getTimeInMillis();
				while (day.getTimeInMillis() <= endMillis) {
					date.setFromCalendar(day);
					// Existing holders are reused so their map entries stay valid. obtain is
					// called only for dates that are not cached. Flag 1 asks it for the date that
					// every cell is keyed by.
					h = (CellDataHolder) pool.cells.get(date);
					if (h == null) {
						h = CellDataHolder.obtain(defaultFlags | 1);
					}
					data = h.getData();
					data.cellType = defaultFlags;
					data.flags = 0; // reset
					data.extra = null;
					data.date.setFromCalendar(day);
					if (shouldCreateWeeks) {
						// Stores DAY_OF_WEEK (1-7) in bits 2-4, e.g. SATURDAY 7 becomes 28.
						// getWeekIndex reads it back.
						data.setFlags(day.get(Calendar.DAY_OF_WEEK) << 2, 28);
						if (data.date.equals(todayRep)) {
							data.setFlags(64, 64);
						}
					}
					if (shouldCreateJunes) {
						LunarDate juneData = data.juneData;
						juneData.year = juneCal.year - 2697;
						juneData.month = juneCal.month;
						juneData.day = juneCal.day;
						// Must advance exactly once per day to stay aligned with day.
						juneCal.next();
					}
					if (shouldCreateFestivals) {
						// The list is cleared rather than dropped, so a reused holder keeps its
						// list object.
						if (data.festivals != null) {
							data.festivals.clear();
						}
						// Precedence for the primary festival: a lunar name beats a calendar
						// festival, which beats a workday festival. Each displaced name moves into
						// festivals, and null names are skipped by addFestival.
						List fList = FestivalUtil.getSpecialFestivalNames(ctx, day);
						if (fList != null && !fList.isEmpty()) {
							if (fList.size() > 1) {
								data.festival = (String) fList.get(0);
								fList.remove(data.festival);
								data.addFestivals(fList);
							} else {
								data.festival = (String) fList.get(0);
							}
						} else {
							data.festival = null;
						}
						
						fList = FestivalUtil.getFestivalList(ctx, day);
						if (!fList.isEmpty()) {
							if (!fList.contains(data.festival)) {
								data.addFestival(data.festival);
							}
							data.festival = (String) fList.get(0);
							fList.remove(data.festival);
							data.addFestivals(fList);
						}
						
						if (shouldCreateJunes) {
							List juneList = FestivalUtil.
									getFestivalNames(ctx, data.juneData.year, data.juneData.month, data.juneData.day);
							if (!juneList.isEmpty()) {
								data.addFestival(data.festival);
								data.festival = (String) juneList.get(0);
								juneList.remove(data.festival);
								data.addFestivals(juneList);
							}
						}
					}
					if (shouldCreateHoliday) {
						if (holidays.contains(data.date)) {
							// Holiday (1) and workday (2) share bits 0-1 and leave the week bits
							// untouched.
							data.setFlags(1, 3);
						} else if (workdays.contains(data.date)) {
							data.setFlags(2, 3);
						}
					}
					
					if (last != null) {
						h.setPrevDay(last);
						last.setNextDay(h);
					}
					pool.cells.put(data.date, h);
					last = h;
					day.add(Calendar.DAY_OF_YEAR, 1);
				}
				
				// Links the new run to cached neighbours on both sides: the day before 'from' and
				// the day after 'to'.
				day = from.toCalendarInZone();
				day.add(Calendar.DAY_OF_YEAR, -1); // back a day
				SimpleDate d = SimpleDate.fromCalendar(day);
				h = (CellDataHolder) pool.cells.get(from);
				CellDataHolder b = (CellDataHolder) pool.cells.get(d);
				h.setPrevDay(b);
				if (b != null) {
					b.setNextDay(h);
				}
				endCal.add(Calendar.DAY_OF_YEAR, 1);
				h = (CellDataHolder) pool.cells.get(to);
				b = (CellDataHolder) pool.cells.get(SimpleDate.fromCalendar(endCal));
				h.setNextDay(b);
				if (b != null) {
					b.setPrevDay(h);
				}
				// Passes the day after 'to' because subMap excludes its upper bound.
				pool.loadFromLoader(from, SimpleDate.fromCalendar(endCal));
				// Reset before notifyAll so a woken waiter sees the idle state.
				pool.populateState.set(0);
				synchronized (pool.populateState) {
					pool.populateState.notifyAll();
				}
				postResult(msg);
				break;
			}
			
			// remove cells
			case 2: {
				SimpleDate from = new SimpleDate(msg.arg1);
				SimpleDate to = new SimpleDate(msg.arg2);
				pool.populateState.set(2);
				Calendar fday = from.toCalendarInZone();
				Calendar lday = to.toCalendarInZone();
				SimpleDate d = new SimpleDate();
				CellDataHolder h;
				long endMillis = lday.getTimeInMillis();
				while (fday.getTimeInMillis() <= endMillis) {
					d.setFromCalendar(fday);
					// Each removed holder goes back to the pool, and the loader is told about that
					// date afterwards.
					h = (CellDataHolder) pool.cells.remove(d);
					if (h != null) {
						Object o = h.getData().extra;
						h.release();
						if (pool.loader != null) {
							pool.loader.releaseCell(d);
						}
					}
					fday.add(Calendar.DAY_OF_YEAR, 1);
				}
				pool.populateState.set(0);
				synchronized (pool.populateState) {
					pool.populateState.notifyAll();
				}
				break;
			}
			
			// load extra data
			case 3: {
				SimpleDate from = new SimpleDate(msg.arg1);
				SimpleDate to = new SimpleDate(msg.arg2);
				// Passes the day after 'to', as job 1 does, so the cell at 'to' gets its extra.
				Calendar next = to.toCalendarInZone();
				next.add(Calendar.DAY_OF_YEAR, 1);
				pool.loadFromLoader(from, SimpleDate.fromCalendar(next));
				pool.loadState.set(0);
				synchronized (pool.loadState) {
					pool.loadState.notifyAll();
				}
				postResult(msg);
				break;
			}
		}
		return true;
	}
}
