/*
 * Shows zodiac information for one date: the date text, an animal line and seven text sections
 * taken from a ZodiacInfo built for the date's Chinese calendar year. onCreateView binds the
 * views, builds ChineseZodiacResources, starts at the current moment in solar mode and fills
 * everything. Clicking the date row opens a DatePickerDialog built on first use, whose callback
 * copies the picked moment, stores the mode and refreshes the date text and zodiac info in that
 * order.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ChineseZodiacResources;
import com.torvonix.android.zdcalendar.util.ZodiacInfo;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

public final class ChineseZodiacFragment extends BaseFragment implements View.OnClickListener {
	private TextView adviceText;
	private TextView animalText;
	private TextView bestMateText;
	private TextView characterText;

	DatePickerDialog dateDialog;
	private View dateView;
	private TextView dateText;
	private TextView loveText;
	private TextView luckText;
	private TextView professionText;
	private TextView summaryText;

	private ChineseZodiacResources zodiacResources;
	ChineseCalendar calendar;
	boolean lunarMode;

	/**
	 * The date is shown as a lunar year-month-day in lunar mode, otherwise as a solar date.
	 */
	final void updateDateText() {
		Context applicationContext = getActivity()
				.getApplicationContext();
		String str;
		if (lunarMode)
			str = CalendarUtils.formatLunarYearMonthDay(applicationContext,
					calendar);
		else
			str = CalendarUtils.formatSolarDate(applicationContext,
					calendar);
		dateText.setText(str);
	}

	/**
	 * In lunar mode only the animal goes into R.string.shu; in solar mode zodiac_lunar_date gets
	 * the year number, its GanZhi, the lunar month-day from formatLunarMonthDayWithRun and the
	 * animal.
	 */
	final void updateZodiacInfo() {
		ChineseCalendar date = calendar;
		ChineseZodiacResources resources = zodiacResources;
		// 801 is the Chinese calendar year field
		int year = date.get(801);
		ZodiacInfo info = new ZodiacInfo(resources, year);
		if (lunarMode)
			animalText.setText(getString(R.string.shu,
					new Object[] { info.getAnimal() }));
		else {
			String str1 = CalendarUtils.formatLunarMonthDayWithRun(getActivity().getApplicationContext(),
					date);
			String str2 = AlmanacUtils.getGanZhi(date.get(801));
			Object[] arrayOfObject = new Object[4];
			Integer yearValue = Integer.valueOf(date.get(801));
			arrayOfObject[0] = yearValue;
			arrayOfObject[1] = str2;
			arrayOfObject[2] = str1;
			String animal = info.getAnimal();
			arrayOfObject[3] = animal;
			String str3 = getString(R.string.zodiac_lunar_date, arrayOfObject);
			animalText.setText(str3);
		}
		// The seven sections are set the same way in both modes.
		summaryText.setText(info.getSummary());
		characterText.setText(info.getCharacter());
		loveText.setText(info.getLove());
		bestMateText.setText(info.getBestMate());
		luckText.setText(info.getLuck());
		adviceText.setText(info.getAdvice());
		professionText.setText(info.getProfession());
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.date:
			// The dialog is built on the first click and reused, so its lunarMode option is the
			// value at that moment; later clicks show it in its own state.
			if (dateDialog == null) {
				DatePickerOptions dateOption = new DatePickerOptions();
				dateOption.listener = new DatePickListener() {
					@Override
					public void onDateSet(final ChineseCalendar calender,
							final boolean lunarMode) {
						// Building a new ChineseCalendar from the picked time keeps calendar a
						// separate object from the one the picker passed.
						calendar = new ChineseCalendar(calender
								.getTime());
						ChineseZodiacFragment.this.lunarMode = lunarMode;
						updateDateText();
						updateZodiacInfo();
						dateDialog.dismiss();
					}
				};
				dateOption.title = getString(R.string.set_date);
				dateOption.lunarMode = lunarMode;
				dateDialog = new DatePickerDialog(getActivity(),
						dateOption);
			}
			dateDialog.show();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view;
		// With a null inflater, a null view is returned and no field is bound.
		if (inflater == null) {
			view = null;
		} else {
			view = inflater.inflate(
					R.layout.app_chinesezodiac, container, false);
			BaseFragment.setTopbarTitle(view,
					getString(R.string.app_zodiac_query));
			setupBackButton(view);
			this.dateView = view.findViewById(R.id.date);
			this.dateView.setOnClickListener(this);
			TextView dateText = (TextView) view
					.findViewById(R.id.date_text);
			this.dateText = dateText;
			TextView animalText = (TextView) view
					.findViewById(R.id.tvAnimal);
			this.animalText = animalText;
			TextView summaryText = (TextView) view
					.findViewById(R.id.tvSummary);
			this.summaryText = summaryText;
			TextView characterText = (TextView) view
					.findViewById(R.id.tvCharacter);
			this.characterText = characterText;
			TextView loveText = (TextView) view
					.findViewById(R.id.tvLove);
			this.loveText = loveText;
			TextView bestMateText = (TextView) view
					.findViewById(R.id.tvBestmate);
			this.bestMateText = bestMateText;
			TextView luckText = (TextView) view
					.findViewById(R.id.tvLuck);
			this.luckText = luckText;
			TextView adviceText = (TextView) view
					.findViewById(R.id.tvAdvice);
			this.adviceText = adviceText;
			TextView professionText = (TextView) view
					.findViewById(R.id.tvProfession);
			this.professionText = professionText;
			// zodiacResources must exist before updateZodiacInfo, which passes it to ZodiacInfo.
			ChineseZodiacResources zodiacResources = new ChineseZodiacResources(
					getActivity().getApplicationContext());
			this.zodiacResources = zodiacResources;
			// The page starts at the current moment.
			ChineseCalendar today = new ChineseCalendar();
			this.calendar = today;
			this.lunarMode = false;
			updateDateText();
			updateZodiacInfo();
		}
		return view;
	}
}
