/*
 * Finds and lists the days in a chosen date range that AlmanacUtils.getEventsByYiJi returns for a
 * selected activity title and a yi or ji flag. onCreateView loads titles and descriptions from a
 * string array, defaults to the first title, yi, and a range from now to seven days later, then
 * wires the two date rows and the activity row to onClick. One DatePickerDialog serves both ends
 * of the range, with selectingStart telling its callback which end to replace. The select dialog
 * sets the title and flag, and every change ends in updateResults, which rebuilds the list
 * adapter.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.dialog.AuspiciousSelectDialog;
import com.torvonix.android.zdcalendar.dialog.OnOptionSelectedListener;
import com.torvonix.android.zdcalendar.notes.FlagNameList;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AuspiciousDayFragment extends BaseFragment implements
		View.OnClickListener {
	private View dateText;
	private TextView endDateText;
	private View endDateView;
	private TextView resultTitleText;
	private ListView resultList;
	private TextView startDateText;
	private View startDateView;

	private TextView titleDescText;
	private TextView whatText;
	private TextView yiOrJiText;

	public static String TAG = "AuspiciousApp";

	/**
	 * Each element is a HashMap with "title" and "desc" keys, filled in onCreateView and shared
	 * with the select dialog and with the description lookup in updateResults.
	 */
	private List auspiciousItems = new ArrayList();
	AuspiciousSelectDialog selectDialog;
	DatePickerDialog datePicker;
	ChineseCalendar startDate;
	ChineseCalendar endDate;
	boolean lunarMode;
	String selectedTitle;
	boolean yiSelected = true;
	/**
	 * Set by onClick before the shared picker is shown; the picker callback reads it to decide
	 * whether the picked date replaces startDate or endDate.
	 */
	boolean selectingStart = true;

	/**
	 * Returns false and shows a toast unless end is at least one day after start by
	 * DateUtils.daysBetween; a same-day range gives 0 and is rejected too, so the caller keeps its
	 * old date.
	 */
	private boolean checkRange(ChineseCalendar start,
			ChineseCalendar end) {
		boolean bool = true;
		if (DateUtils.daysBetween(start, end) <= 0) {
			String str = getString(R.string.error_start_latter_than_end);
			ViewUtils.showToast(getActivity().getApplicationContext(), str);
			bool = false;
		}
		return bool;
	}

	/**
	 * Both ends always use the same format, lunar or solar, chosen by lunarMode, which the picker
	 * callback sets before calling this.
	 */
	final void updateDateText() {
		if (lunarMode) {
			this.startDateText.setText(CalendarUtils.formatLunarYearMonthDay(
					this.getActivity(), this.startDate));
			this.endDateText.setText(CalendarUtils.formatLunarYearMonthDay(
					this.getActivity(), this.endDate));
			return;
		}
		this.startDateText.setText(CalendarUtils.formatSolarDate(this
				.getActivity(), this.startDate));
		this.endDateText.setText(CalendarUtils.formatSolarDate(this
				.getActivity(), this.endDate));
	}

	final void updateTitleText() {
		if (this.yiSelected)
			this.yiOrJiText.setText(this.getString(R.string.yichu));
		else
			this.yiOrJiText.setText(this.getString(R.string.jihui));
		this.whatText.setText(this.selectedTitle);
	}

	/**
	 * Dates go to the query as yyyy-MM-dd strings, so the time of day in startDate and endDate
	 * plays no part; the heading, the description and a fresh adapter are then set from the result
	 * list.
	 */
	final void updateResults() {
		final List results = AlmanacUtils.getEventsByYiJi(this.getActivity()
				.getApplicationContext(), this.selectedTitle, this.yiSelected,
				DateUtils.formatDate(this.startDate.getTime(), "yyyy-MM-dd"),
				DateUtils.formatDate(this.endDate.getTime(), "yyyy-MM-dd"));
		TextView titleView = this.resultTitleText;
		int i = results.size();
		String str1 = this.yiSelected ? this.getString(R.string.jiri_yi_template)
				: this.getString(R.string.jiri_ji_template);
		// The template is filled with the selected title and the number of results, so three
		// matches give a heading built from the title and "3".
		String str4 = CalendarUtils.formatPlaceholders(str1, this.selectedTitle,
				String.valueOf(i));
		titleView.setText(str4);
		// Only the first item whose title equals selectedTitle sets the description; if none
		// matches, the previous description text stays.
		for (Object item : this.auspiciousItems) {
			Map itemMap = (Map) item;
			if (((String) itemMap.get("title")).equals(this.selectedTitle)) {
				TextView descView = this.titleDescText;
				String str10 = this.selectedTitle + ":"
						+ (String) itemMap.get("desc") + "。";
				descView.setText(str10);
				break;
			}
		}
		// Rows are the query results cast to FlagNameList in getView; getItem returns null and
		// getItemId returns 0, so anything relying on those gets no row data.
		BaseAdapter adapter = new BaseAdapter() {
			private final LayoutInflater inflater = LayoutInflater.from(getActivity()
					.getApplicationContext());
			private final List items = results;

			@Override
			public final int getCount() {
				return this.items.size();
			}

			@Override
			public final Object getItem(int position) {
				return null;
			}

			@Override
			public final long getItemId(int position) {
				return 0;
			}

			@Override
			public final View getView(final int position, View convertView,
					ViewGroup parent) {
				// The note info supplies the row's "date" Calendar and the four display strings
				// used below.
				Map noteInfo = AlmanacUtils.getNoteDateInfo(
						(FlagNameList) this.items.get(position),
						getActivity());
				View view;
				// A recycled row view is reused as is; every field it shows is overwritten below.
				if (convertView == null) {
					view = this.inflater.inflate(
							R.layout.auspicious_resultlist_item, null);
				} else {
					view = convertView;
				}
				TextView resultText = (TextView) view
						.findViewById(R.id.tvResult);
				ImageView dividerImage = (ImageView) view
						.findViewById(R.id.ivDivider);
				ImageButton editButton = (ImageButton) view
						.findViewById(R.id.ibEdit);
				Calendar rowDate = (Calendar) noteInfo
						.get("date");
				Calendar now = Calendar.getInstance();

				// Rough day index used only to compare the result date with today
				int i = 366
						* rowDate.get(Calendar.YEAR)
						+ rowDate.get(Calendar.MONTH) * 31
						+ rowDate.get(Calendar.DATE);
				int j = 366 * now.get(Calendar.YEAR)
						+ now.get(Calendar.MONTH) * 31
						+ now.get(Calendar.DATE);
				// Example: year 2015, month index 2, day 5 gives 737490 + 62 + 5 = 737557;
				// month*31+day stays under 366, so a later year always gives a larger index. Days
				// before today hide the divider and edit button, today and later show them.
				if (i < j) {
					dividerImage.setVisibility(View.INVISIBLE);
					editButton.setVisibility(View.INVISIBLE);

				} else {
					dividerImage.setVisibility(View.VISIBLE);
					editButton.setVisibility(View.VISIBLE);

				}
				// The order of these four values must match the placeholders in
				// R.string.auspicious_result.
				Object[] arrayOfObject = new Object[4];
				arrayOfObject[0] = noteInfo.get("solarDate");
				arrayOfObject[1] = noteInfo.get("weekday");
				arrayOfObject[2] = noteInfo.get("daysFormToday");
				arrayOfObject[3] = noteInfo.get("lunarDate");
				String str7 = getString(R.string.auspicious_result,
						arrayOfObject);
				resultText.setText(str7);
				// A new listener is set on every bind, so a recycled row opens the editor for its
				// current position, not the one it first showed.
				editButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The row's date is looked up again at click time and cast to
								// ChineseCalendar, then EventEditorActivity is opened for that
								// moment with a null third argument.
								ChineseCalendar rowCalendar = (ChineseCalendar) AlmanacUtils
										.getNoteDateInfo(
												(FlagNameList) items
														.get(position),
												getActivity()).get(
												"date");
								Context context = getActivity();
								Date date = rowCalendar
										.getTime();
								Intent intent = EventEditorActivity
										.createIntentForDate(
												context,
												date,
												null);
								startActivity(intent);
							}
						});
				return view;
			}
		};
		this.resultList.setAdapter(adapter);
	}

	@Override
	public final void onClick(View view) {
		// Start and end rows share one picker; any other id is ignored.
		switch (view.getId()) {
		case R.id.startDate:
			this.selectingStart = true;
			// The picker is reset to the chosen end's current value and the current mode before it
			// is shown.
			this.datePicker.setDate(this.startDate, this.lunarMode);
			this.datePicker.show();
			break;
		case R.id.endDate:
			this.selectingStart = false;
			this.datePicker.setDate(this.endDate, this.lunarMode);
			this.datePicker.show();
			break;
		case R.id.queryWhat:
			this.selectDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_auspicious_day,
				container, false);
		BaseFragment.setTopbarTitle(view,
				getString(R.string.app_auspicious_date));
		setupBackButton(view);
		Resources resources = this.getActivity()
				.getApplicationContext().getResources();
		String[] arrayOfString = resources
				.getStringArray(R.array.auspicious_items);
		// Clearing first stops a repeated onCreateView from doubling the list.
		this.auspiciousItems.clear();
		int i = arrayOfString.length;
		for (int j = 0; j < i; j++) {
			HashMap entry = new HashMap(1);
			// Each entry must hold a colon: "title:desc" splits into two parts, an entry without
			// one throws ArrayIndexOutOfBoundsException at index 1, and text after a second colon
			// is dropped.
			String[] arrayOfString2 = arrayOfString[j].split(":");
			String str2 = arrayOfString2[0];
			entry.put("title", str2);
			String str3 = arrayOfString2[1];
			entry.put("desc", str3);
			this.auspiciousItems.add(entry);
		}

		yiSelected = true;
		// The first entry is the default selection, so an empty string array throws here.
		selectedTitle = (String) ((Map) this.auspiciousItems.get(0))
				.get("title");

		Date date = new Date();
		startDate = new ChineseCalendar(date);
		endDate = new ChineseCalendar(new Date());
		// The initial range is seven days, which passes checkRange.
		endDate.add(Calendar.DATE, 7);

		startDateText = (TextView) view.findViewById(R.id.tvStartDate);
		endDateText = (TextView) view.findViewById(R.id.tvEndDate);
		yiOrJiText = (TextView) view.findViewById(R.id.tvYiOrJi);
		whatText = (TextView) view.findViewById(R.id.tvWhat);
		resultTitleText = (TextView) view
				.findViewById(R.id.tvResultTtile);
		titleDescText = (TextView) view.findViewById(R.id.tvTitleDesc);
		resultList = (ListView) view.findViewById(R.id.listAusDays);

		startDateView = view.findViewById(R.id.startDate);
		startDateView.setOnClickListener(this);

		endDateView = view.findViewById(R.id.endDate);
		endDateView.setOnClickListener(this);

		dateText = view.findViewById(R.id.queryWhat);
		dateText.setOnClickListener(this);

		DatePickerOptions options = new DatePickerOptions();
		options.listener = new DatePickListener() {
			@Override
			public void onDateSet(final ChineseCalendar calender,
					final boolean lunarMode) {
				// When checkRange fails, the date is left unchanged, yet the mode is still stored
				// and the results are refreshed; a passing date is stored as the very object the
				// picker passed.
				if (selectingStart && checkRange(calender, endDate))
					startDate = calender;
				else if (!selectingStart && checkRange(startDate, calender))
					endDate = calender;

				AuspiciousDayFragment.this.lunarMode = lunarMode;
				updateDateText();
				updateResults();
				datePicker.dismiss();
			}

		};
		options.title = getString(R.string.set_date);
		options.lunarMode = lunarMode;
		// The picker offers only the years 2010 to 2018.
		options.minYear = 2010;
		options.maxYear = 2018;
		datePicker = new DatePickerDialog(getActivity(),
				options);

		selectDialog = new AuspiciousSelectDialog(getActivity(),
				auspiciousItems, new OnOptionSelectedListener() {
					@Override
					public void onOptionSelected(final String item,
							final boolean yes) {
						selectedTitle = item;
						yiSelected = yes;
						updateTitleText();
						selectDialog.dismiss();
						updateResults();
					}
				});
		// Solar mode is set before the first updateDateText, so the first text shown is a solar
		// date.
		lunarMode = false;
		updateDateText();
		updateTitleText();
		updateResults();

		return view;
	}
}
