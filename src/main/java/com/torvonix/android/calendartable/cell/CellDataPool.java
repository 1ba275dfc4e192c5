package com.torvonix.android.calendartable.cell;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.torvonix.android.calendartable.util.SimpleDate;

import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Per-date cache of CellDataHolders. The sorted keys mean the first and last key bound the cached
 * range. Cells are built, removed and filled on a single HandlerThread, and callers may block
 * until that thread signals the state object.
 */
public final class CellDataPool {
	// week | lunar | festival | holiday data
	int defaultFlags = 15;
	
	/** Populate state: 0 idle, 1 adding cells, 2 removing cells. */
	final AtomicInteger populateState = new AtomicInteger();
	/** Load state: 0 idle, 3 loading extra data. */
	final AtomicInteger loadState = new AtomicInteger();
	
	final SortedMap cells/*<SimpleDate, CellDataHolder>*/;
	CellDataLoader loader;
	Context context;
	Handler uiHandler;

	private Handler.Callback messageCallback =
			new PoolMessageHandler(this);

	private int threshold;
	private int margin;

	private HandlerThread handlerThread;
	private Handler workerHandler;
	
	public CellDataPool(Context ctx, int margin, int threshold) {
		this.context = ctx;
		// Refills extend margin days beyond the requested range, and a date within threshold days
		// of an edge counts as near it. Keeping margin >= threshold stops a fresh refill from
		// being near the edge straight away.
		if (threshold > margin) {
			throw new IllegalArgumentException();
		}
		this.margin = margin;
		this.threshold = threshold;
		// Synchronized because the worker thread writes while callers read the first and last
		// keys.
		cells = Collections.synchronizedSortedMap(new TreeMap());
	}
	
	/**
	 * The state is marked busy before posting so that a blocking wait afterwards sees it. Target
	 * states other than 1 and 3 are ignored.
	 */
	private void enqueue(int what, int targetState,
						 SimpleDate start, SimpleDate end,
						 boolean blocking, CellDataListener listener) {
		AtomicInteger state;
		if (targetState == 1) {
			state = populateState;
		} else if (targetState == 3) {
			state = loadState;
		} else {
			return;
		}
		
		state.set(targetState);
		if (listener != null) {
			Handler h = uiHandler;
			// The listener's result is posted to a Handler on the calling thread. The Handler is
			// recreated whenever the caller is on a different thread, and new Handler() requires a
			// Looper on that thread.
			if (h == null || h.getLooper().getThread() != Thread.currentThread()) {
				h = uiHandler = new Handler();
			}
		}
		ensureThread();
		Message msg = workerHandler.obtainMessage(
				what,
				start.getPacked(), end.getPacked());
		msg.obj = listener;
		workerHandler.sendMessage(msg);
		if (blocking) {
			awaitState(state, targetState);
		}
	}
	
	/**
	 * Waits only while the state still equals targetState. The worker sets the state to 0 and then
	 * notifies. Returns false if interrupted.
	 */
	private static boolean awaitState(AtomicInteger state, int targetState) {
		synchronized (state) {
			while (state.get() == targetState) {
				try {
					state.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * prepareRange runs before any createExtra, as the loader contract requires.
	 */
	final void loadFromLoader(SimpleDate from, SimpleDate to) {
		CellDataLoader loader = this.loader;
		if (loader != null) {
			Context ctx = context;
			loader.prepareRange(ctx, from, to);
			// subMap is half-open, so the cell at 'to' is not given an extra.
			SortedMap subCells = cells.subMap(from, to);
			for (Iterator i = subCells.keySet().iterator(); i.hasNext();) {
				SimpleDate date = (SimpleDate) i.next();
				CellDataHolder h = (CellDataHolder)
						subCells.get(date);
				if (h != null) {
					h.getData().extra = loader.createExtra(date);
				}
			}
		}
	}
	
	/**
	 * An empty cache is never covered. In that case from and to are not dereferenced, so nulls are
	 * accepted.
	 */
	private boolean isCovered(SimpleDate from, SimpleDate to) {
		SimpleDate first = firstDate();
		SimpleDate last = lastDate();
		return first != null && last != null &&
				!from.isBefore(first) && !to.isAfter(last);
	}
	
	/** @return 0 if well inside the cache, 1 if near its edge, 2 if outside of it. */
	private int cacheStatus(SimpleDate date) {
		final SimpleDate last = lastDate();
		final SimpleDate first = firstDate();
		if (last != null && first != null
				&& date.compare(last) <= 0
				&& date.compare(first) >= 0) {
			int thres = threshold;
			// Returns 0 only when the date is at least threshold approximate days away from both
			// ends.
			return approxDays(last, date) >= thres
					&& approxDays(date, first) >= thres ? 0 : 1;
		}
		return 2;
	}
	
	/**
	 * Rough day difference b - a using 365-day years and 30-day months, e.g. 2024-03-01 minus
	 * 2024-01-31 = 2*30 + (1-31) = 30.
	 */
	private static int approxDays(SimpleDate b, SimpleDate a) {
		return (b.getYear() - a.getYear()) * 365
				+ (b.getMonth() - a.getMonth()) * 30
				+ (b.getDay() - a.getDay());
	}
	
	private void ensureThread() {
		if (handlerThread == null
				|| !handlerThread.isAlive() || handlerThread.getLooper() == null) {
			// getLooper() blocks until the new thread's looper exists, so the Handler below can be
			// built right away.
			handlerThread = new HandlerThread("CellDataPool");
			handlerThread.start();
			workerHandler = new Handler(handlerThread.getLooper(), messageCallback);
		}
	}
	
	/**
	 * Widens [from, to] by margin days on each side and posts up to two jobs: add the uncached
	 * part, then remove cached days outside it. Example with margin 10, a cache of Mar 1-31 and a
	 * request for Feb 1-5: add Jan 22-Feb 15 and remove Mar 1-31.
	 */
	private void requestRange(SimpleDate from, SimpleDate to) {
		if (from.isAfter(to)) {
			throw new IllegalArgumentException();
		}
		// Set before posting so that the wait in load() blocks until the worker has finished.
		populateState.set(1);
		ensureThread();
		
		Calendar date = from.toCalendarInZone();
		date.add(Calendar.DAY_OF_YEAR, -margin);
		SimpleDate start = SimpleDate.fromCalendar(date);
		
		date = to.toCalendarInZone();
		date.add(Calendar.DAY_OF_YEAR, margin);
		SimpleDate end = SimpleDate.fromCalendar(date);
		
		// range to remove from the cache
		SimpleDate remFrom = firstDate();
		SimpleDate remTo = lastDate();
		// range to add to the cache
		SimpleDate addFrom;
		SimpleDate addTo = end;
		if (remTo != null && remFrom != null) {
			if (start.compare(remFrom) < 0) {
				addTo = end.isInRange(remFrom, remTo) ?
						remFrom : end;
				if (!end.isBefore(remFrom)) {
					remFrom = end;
				}
				addFrom = start;
			} else if (start.isInRange(remFrom, remTo)) {
				addFrom = remTo;
				remTo = start;
			} else {
				addFrom = start;
			}
		} else {
			remTo = null;
			remFrom = null;
			addFrom = start;
		}
		
		Message m;
		// The add job is posted before the remove job, and the single worker runs them in that
		// order.
		if (!addFrom.isAfter(addTo)) {
			m = workerHandler.obtainMessage(1, addFrom.getPacked(), addTo.getPacked());
			workerHandler.sendMessage(m);
		}
		if (remFrom != null && remTo != null && !remFrom.isAfter(remTo)) {
			m = workerHandler.obtainMessage(2, remFrom.getPacked(), remTo.getPacked());
			workerHandler.sendMessage(m);
		}
	}
	
	// Public methods.
	
	/** Ends the worker thread once the pool's owner is destroyed. */
	public final void quit() {
		if (handlerThread != null) {
			handlerThread.quit();
		}
	}
	
	/** Reload cell data for the current cached range. */
	public final int load(CellDataListener listener) {
		// With an empty cache both dates are null, and the result is 2 without dereferencing them.
		return load(firstDate(), lastDate(), listener);
	}
	
	/** @see #load(com.torvonix.android.calendartable.util.SimpleDate, com.torvonix.android.calendartable.util.SimpleDate) */
	public final int load(SimpleDate date) {
		return load(date, date);
	}

	/**
	 * Populate cells if not present in the cache.
	 *
	 * @return Load state of this operation.
	 * @throws java.lang.IllegalArgumentException if from is after to.
	 */
	public final int load(SimpleDate from, SimpleDate to) {
		// Status 1 or 2 triggers a refill and a blocking wait, after which 0 is returned (the
		// status itself if the wait is interrupted).
		// IllegalArgumentException can arise only when a refill is needed.
		int state = Math.max(cacheStatus(from), cacheStatus(to));
		switch (state) {
			case 1:
			case 2:
				requestRange(from, to);
				state = awaitState(populateState, 1) ? 0 : state;
				break;
		}
		return state;
	}
	
	/**
	 * Load cell data for cells present in the cache.
	 *
	 * @param listener A listener notified when load completes
	 *                 That is to say the data are ready from any {@link com.torvonix.android.calendartable.cell.CellDataPool#getHolder(com.torvonix.android.calendartable.util.SimpleDate)}.
	 * @return Load code of this operation. See {@link #load(com.torvonix.android.calendartable.util.SimpleDate, com.torvonix.android.calendartable.util.SimpleDate)}.
	 * @see #load(com.torvonix.android.calendartable.util.SimpleDate)
	 */
	public final int load(SimpleDate from, SimpleDate to,
						  CellDataListener listener) {
		int state;
		// Posts job 1, which rebuilds every cell in [from, to] and then assigns extras. The call
		// blocks until that is done, and the listener runs later on the calling thread's handler.
		if (!isCovered(from, to)) {
			state = 2;
		} else {
			enqueue(1, 1, from, to, true, listener);
			state = 0;
		}
		return state;
	}
	
	/** Set a loader providing custom extra data for cells. */
	public final void setLoader(CellDataLoader loader) {
		this.loader = loader;
	}
	
	public final CellDataHolder getHolder(SimpleDate date) {
		return (CellDataHolder) cells.get(date);
	}

	/**
	 * Returns null instead of throwing when the cache is empty.
	 */
	public final SimpleDate firstDate() {
		try {
			return (SimpleDate) cells.firstKey();
		} catch (NoSuchElementException e) {
			return null;
		}
	}

	public final SimpleDate lastDate() {
		try {
			return (SimpleDate) cells.lastKey();
		} catch (NoSuchElementException e) {
			return null;
		}
	}
	
	/**
	 * Update data for cells in current range.
	 *
	 * This won't populate any cells but refresh data for current cells.
	 *
	 * @return Whether the operation has been performed.
	 */
	public final boolean refresh(CellDataListener listener) {
		SimpleDate from = firstDate();
		SimpleDate to = lastDate();
		if (isCovered(from, to)) {
			// Job 3 only recomputes extras and does not block. Returns false when the cache is
			// empty.
			enqueue(3, 3, from, to, false, listener);
			return true;
		} else {
			return false;
		}
	}
}
