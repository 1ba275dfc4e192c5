/*
 * Loads one day's almanac data off the UI thread and binds it on the UI thread. doInBackground
 * replaces the owner's currentPage and builds the data map, and onPostExecute passes it to
 * bindAlmanac. During a print run, each finished page is saved as a JPEG, and the next day is
 * handed to printCallback until the cursor passes printEnd.
 */
package com.torvonix.android.zdcalendar.pagewidget;

import android.os.AsyncTask;
import android.view.View;

import com.torvonix.android.common.utils.AssetUtils;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.android.zdcalendarinter.R;

import java.io.File;
import java.util.Locale;
import java.util.Map;

final class PageLoadTask extends AsyncTask {
	final AlmanacPageWidget owner;

	PageLoadTask(AlmanacPageWidget almanacpagewidget) {
		owner = almanacpagewidget;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		ChineseCalendar cd = (ChineseCalendar) (((ChineseCalendar[]) aobj)[0]);
		// currentPage is replaced here, before the result is bound, so the file name chosen in
		// onPostExecute comes from this date.
		owner.currentPage = new CalendarPage(cd);
		Map res = AlmanacUtils.getAlmanacInfo(owner.activity, cd);
		res.put("Calendar", cd);
		return res;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Map result = (Map) obj;
		owner.bindAlmanac(result);
		// At the end of a run, all print fields are cleared so a later load does not resume
		// printing.
		if (owner.printing) {
			if (owner.printCursor.after(owner.printEnd)) {
				owner.printing = false;
				ViewUtils.showToast(owner.activity,
						"Screen printing finished");
				owner.printCursor = null;
				owner.printEnd = null;
				owner.printCallback = null;
			} else {
				File f = new File(
						AssetUtils.getStoragePath("zdcalendar/almanac"));
				if (!f.isDirectory())
					f.mkdirs();
				// Name is "a", the date, "_" and a region code; country HK or TW gives "_HK", and
				// any other country, e.g. US, gives "_CN".
				String s = DateUtils.formatDate(
						owner.currentPage.date.getTime(), "yyyy-MM-dd");
				String locale = Locale.getDefault().getCountry();
				if (locale.equals("HK") || locale.equals("TW"))
					locale = "HK";
				else
					locale = "CN";
				File file = new File(f, (new StringBuilder("a")).append(s)
						.append("_").append(locale).append(".jpg").toString());
				View view = owner.activity.findViewById(R.id.layoutAlmanac);
				if (view != null)
					ViewUtils.saveViewAsJpeg(view, file);
				// Moves the cursor forward by one in Calendar field 6, DAY_OF_YEAR, then passes it
				// to the callback.
				owner.printCursor.add(6, 1);
				owner.printCallback.setDate(owner.printCursor);
			}
		}
	}
}
