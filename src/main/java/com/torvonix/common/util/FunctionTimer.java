/*
 * Records named time spans and appends a text report of them to a storage file. After init reads
 * the on/off preference and sets started, begin stores a Span stamped with its start time and end
 * stamps the matching open span. Both do nothing unless enabled. flush renders a timeline and
 * per-key totals from the shared span list, appends them to the file, then clears the list and
 * resets started, so init must run again before more spans are recorded.
 */
package com.torvonix.common.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torvonix.android.common.utils.AssetUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 统计函数的耗时。 
 */
public final class FunctionTimer {

	/**
	 * Spans in begin order, read and changed from the synchronized begin, end and flush.
	 */
	private static List spans = new ArrayList();

	private static boolean enabled = false;

	private static boolean started = false;

	private static String label = "";

	static String formatTime(long time) {
		// Groups digits in thousands: 1005 first gives "005", then the loop prepends "1," for
		// "1,005". 1234567 becomes "1,234,567", and values under 1000 stay unpadded.
		String result = time >= 1000 ? String.format("%03d", time % 1000) : String.valueOf(time % 1000);
		time /= 1000;
		while (time > 0) {
			result = (time >= 1000 ? String.format("%03d", time % 1000) : String.valueOf(time % 1000)) + "," + result;
			time /= 1000;
		}

		return result;
	}

	public static synchronized void flush() {// 将缓存的东西写入文件系统。

		if (!isEnabled()) {
			return;
		}

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String age = fmt.format(new Date());
		String timeline = buildTimeline();
		String totals = buildTotals();

		String SPACE = "\n";
		String line = "";

		try {
			line += label + SPACE;
			line += age + SPACE;
			line += timeline + SPACE;
			line += totals;

			String path = AssetUtils.getStoragePath("a_fun_zdclock.txt");
			File f = new File(path);
			// Once the file reaches 100000 bytes it is deleted, so the append below starts a new
			// file.
			if (f.length() >= 100000l)// 清零机制
			{
				// write one new file
				f.delete();
			}

			FileWriter writer = new FileWriter(path, true);
			try {
				writer.append(SPACE);
				writer.append(SPACE);
				writer.append(SPACE);
				writer.append(SPACE);
				writer.append("begin@@@@@@@@@@@@@@@@@");
				writer.append(SPACE);
				writer.append(line);
				writer.append("end@@@@@@@@@@@@@@@@@");
				writer.append(SPACE);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("FunctionTimeStatistics", e.getMessage());
		} finally {
			// Runs even when writing fails, so cached spans are dropped and recording stays off
			// until init is called again.
			spans.clear();
			started = false;
			label = "";
		}

	}

	/**
	 * 程序启动时需要重置开关状态。 因为 enabled 是静态的， 所以程序必须显示的设置一次开关。
	 */
	public static void init(Context context, String label) {
		boolean enabled = PreferenceManager.getDefaultSharedPreferences(
				context).getBoolean("function_time_statistics_switch", false);
		FunctionTimer.enabled = enabled;
		started = true;
		FunctionTimer.label = label;
	}

	/**
	 * 记录一个开始记录的时间。
	 */
	public static synchronized void begin(String name, String... args) {
		if (!isEnabled()) {
			return;
		}

		Span span = new Span(name, args);
		span.markStart();
		spans.add(span);
	}

	/**
	 * 记录一个结束记录的时间。
	 */
	public static synchronized void end(String name, String... args) {
		if (!isEnabled()) {
			return;
		}

		Span span = new Span(name, args);
		// Matches by Span.equals, which needs the same name String instance plus equal args. The
		// earliest-begun unfinished match is closed, and an end with no open match is ignored.
		for (Iterator it = spans.iterator(); it.hasNext();) {
			Span s = (Span) it.next();
			if (s.equals(span)) {
				if (!s.isFinished()) {
					s.markEnd();
					return;
				}
			}
		}

	}

	private static boolean isEnabled() {
		return started && enabled;
	}

	private static String buildTimeline() {
		/**
		 * 构建方法时间线。
		 * 
		 * <pre>
		 * 
		 * 构建形如：
		 * 
		 * 700	BEGIN1 
		 * 726	BEGIN2 
		 * 745	END1 
		 * 
		 * </pre>
		 * 
		 */
		String SPACE = "\n";

		List clones = new ArrayList();
		for (Iterator it = spans.iterator(); it.hasNext();) {
			Span fromSpan = (Span) it.next();
			// Each span appears twice: a clone marked END, keyed by endTime, and the original in
			// the BEGIN phase, keyed by startTime. Sorting interleaves them, so begins at 700 and
			// 726 and an end at 745 print in that order.
			Span span = (Span) fromSpan.clone();
			span.phase = Span.END;
			clones.add(span);
		}

		clones.addAll(spans);
		Collections.sort(clones, new TimeComparator());

		StringBuilder result = new StringBuilder();
		result.append("方法时间线如下:");
		result.append(SPACE);
		for (Iterator it = clones.iterator(); it.hasNext();) {
			Span s = (Span) it.next();
			if (s.phase == Span.BEGIN) {
				result.append(s.beginLine());
			} else {
				result.append(s.endLine());
			}

			result.append(SPACE);
		}

		return result.toString();
	}

	private static String buildTotals() {
		/** 统计总计 */
		String SPACE = "\n";
		// totals of function.

		Map totals = new HashMap();
		Map counts = new HashMap();
		
		
		
		try {
		for (Iterator it = spans.iterator(); it.hasNext();) {
			Span span = (Span) it.next();

			// Equal spans share one map entry, summing endTime - startTime and counting calls.
			Long total = 0l;
			if (totals.containsKey(span)) {
				total = (Long) totals.get(span);
			}
			total += span.endTime - span.startTime;
			totals.put(span, total);// put

			Integer count = 0;
			if (counts.containsKey(span)) {
				count = (Integer) counts.get(span);
			}
			count += 1;
			counts.put(span, count);
		}
	   }catch (Exception e) {
		   
	    }

		List entries = new ArrayList(totals.entrySet());
		// Sorted by total time, largest first; the average below is the total divided by the count
		// in integer division.
		Collections.sort(entries, new TotalTimeComparator());

		StringBuilder result =

		new StringBuilder();
		result.append("耗时统计如下:");
		result.append(SPACE);
		for (Iterator it = entries.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Span span = (Span) entry.getKey();
			Long time = (Long) entry.getValue();
			Integer count = (Integer) counts.get(span);
			result.append(span.getName() + "  totalTime:" + formatTime(time)
					+ "  count:" + count + "  average:" + (time / count));// 加入平均时间的统计
			result.append(SPACE);
			result.append("-------------------");
			result.append(SPACE);
		}
		return result.toString();
	}

}
