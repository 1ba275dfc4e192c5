/*
 * Shows the settings screen for one ZCalendar. It has toggles for weather, almanac and
 * constellation info, a row summarizing which local calendars are selected, and a list of other
 * calendars that can be bound to this one. Option values are stored as integer settings on the
 * calendar through setBooleanSetting and read through isEnabled. Clicks are handled by
 * SettingsOptionClickListener, CalendarBindClickListener and OpenSelectionClickListener, which
 * reach back into this fragment's package-private fields. The local summary is refreshed when a
 * LocalCalendarChangedEvent arrives, and the fragment listens for it only while resumed.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.torvonix.android.zdcalendar.constants.BusProvider;
import com.torvonix.android.zdcalendar.constants.LocalCalendarChangedEvent;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.CalendarRepository;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;
import java.util.Set;

public final class CalendarSettingsFragment extends Fragment {
	/**
	 * Set only through newInstance and held in a plain field, not in the arguments bundle.
	 */
	ZCalendar calendar;
	/**
	 * Uids of calendars bound to this one. CalendarBindClickListener edits this set in place, so
	 * the caller's set changes too.
	 */
	Set boundCalendarIds;
	private TextView bindStateText;
	private CalendarCache calendarRepository;

	/**
	 * Created on the first click of the local calendar row and reused on later clicks.
	 */
	DialogFragment selectionDialog;
	/**
	 * Selected local calendar ids as strings. They are loaded from the "SelectedCalendars"
	 * preference when the view is built, replaced by each LocalCalendarChangedEvent, and passed to
	 * the selection dialog as its preselection.
	 */
	String[] selectedCalendarIds;

	public static CalendarSettingsFragment newInstance(ZCalendar calendar, Set bindCalendarIds) {
		CalendarSettingsFragment fragment = new CalendarSettingsFragment();
		fragment.calendar = calendar;
		fragment.boundCalendarIds = bindCalendarIds;
		return fragment;
	}

	/**
	 * Turns the repository's result for the current selection into a label: 2 means all, 1 means
	 * partially, and any other value means not shown. It writes to bindStateText, which is only
	 * assigned when a local calendar exists.
	 */
	private void updateBindState() {
		int tip;
		switch (CalendarRepository.of(getActivity()).syncSelectedCalendars(selectedCalendarIds)) {
			default:
				tip = R.string.not_show;
				break;
			case 1:
				tip = R.string.partially;
				break;
			case 2:
				tip = R.string.all;
				break;
		}
		bindStateText.setText(tip);
	}

	/**
	 * Shared by the click listeners; the icon is looked up by id inside the given parent, which
	 * may be a row or the whole content view.
	 */
	static void updateCheckIcon(View parent, int id, boolean on) {
		((ImageView)parent.findViewById(id)).setImageResource(on
				? R.drawable.simple_checked
				: R.drawable.simple_unchecked);
	}

	// Stores a boolean option as 1 or 0
	void setBooleanSetting(String key, boolean on) {
		calendar.setSetting(key, Integer.valueOf(on ? 1 : 0));
	}

	/**
	 * True only when the stored setting is the Integer 1, so the setting must be a non-null
	 * Integer, which is what setBooleanSetting writes.
	 */
	public boolean isEnabled(String key) {
		return ((Integer) calendar.getSetting(key)).intValue() == 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The settings source is fetched here so that onCreateView can list the calendars.
		calendarRepository = EventQueryFactory.getSettingsSource(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.calendar_setting_for_main, container, false);

		// The icons start from the current settings before any listener can change them.
		updateCheckIcon(contentView, R.id.show_weather_selector, isEnabled("weather"));
		isEnabled("festival");
		updateCheckIcon(contentView, R.id.show_almanac_selector, isEnabled("almanac"));
		updateCheckIcon(contentView, R.id.show_constellation_selector, isEnabled("constellation"));

		View.OnClickListener optionListener = new SettingsOptionClickListener(this, contentView);
		final View divider1 = contentView.findViewById(R.id.first_divider);
		final View showWeather = contentView.findViewById(R.id.show_weather_layout);
		final View divider2 = contentView.findViewById(R.id.second_divider);
		final View showHoliday = contentView.findViewById(R.id.show_almanac_layout);
		final View showConstellation = contentView.findViewById(R.id.show_constellation_layout);
		// Each option row is visible and clickable only when its language flag is set.
		if (LanguageFlags.isChineseOrMalayCalendar) {
			showWeather.setVisibility(View.VISIBLE);
			showWeather.setOnClickListener(optionListener);
		} else {
			showWeather.setVisibility(View.GONE);
		}
		if (LanguageFlags.isChineseOrMalayHoliday) {
			showHoliday.setVisibility(View.VISIBLE);
			showHoliday.setOnClickListener(optionListener);
		} else {
			showHoliday.setVisibility(View.GONE);
		}

		if (LanguageFlags.isChineseOrMalayEvent) {
			showConstellation.setVisibility(View.VISIBLE);
			showConstellation.setOnClickListener(optionListener);
		} else {
			showConstellation.setVisibility(View.GONE);
		}

		// The first divider appears only when the weather row and at least one later row are both
		// visible. The second divider appears only when both the almanac and constellation rows
		// are visible.
		if (LanguageFlags.isChineseOrMalayCalendar
				&& (LanguageFlags.isChineseOrMalayHoliday || LanguageFlags.isChineseOrMalayEvent)) {
			divider1.setVisibility(View.VISIBLE);
		} else {
			divider1.setVisibility(View.GONE);
		}

		if (LanguageFlags.isChineseOrMalayHoliday && LanguageFlags.isChineseOrMalayEvent) {
			divider2.setVisibility(View.VISIBLE);
		} else {
			divider2.setVisibility(View.GONE);
		}

		// With no option rows at all, the whole useful-info section and its title are hidden.
		if (!LanguageFlags.isChineseOrMalayHoliday
				&& !LanguageFlags.isChineseOrMalayCalendar
				&& !LanguageFlags.isChineseOrMalayEvent) {
			contentView.findViewById(R.id.useful_info_sub_title).setVisibility(View.GONE);
			contentView.findViewById(R.id.useful_info_layout).setVisibility(View.GONE);
		}

		List<ZCalendar> calendars = calendarRepository.listFiltered();

		final LinearLayout container2 = (LinearLayout) contentView.findViewById(R.id.child_calendar_display_container);
		final View subTitle = contentView.findViewById(R.id.child_calendar_subtitle);
		// The local selection row is added first and only when at least one local calendar exists.
		boolean hasLocalCalendar = CalendarRepository.of(getActivity()).count() > 0;

		if (hasLocalCalendar) {
			View localCalendarItem = LayoutInflater.from(getActivity())
					.inflate(R.layout.local_calendar_display_item, container2, false);
			bindStateText = (TextView) localCalendarItem.findViewById(R.id.binded_state);
			// The preference read here is the initial selection; later changes arrive through
			// onLocalCalendarChanged.
			selectedCalendarIds = GlobalPrefs.getStringArrayPref(getActivity(), "SelectedCalendars");

			localCalendarItem.setOnClickListener(new OpenSelectionClickListener(this));
			updateBindState();
			container2.addView(localCalendarItem);
		}

		// The section is hidden only when there is neither a local row nor a bindable calendar.
		if (!hasLocalCalendar && calendars.size() <= 0) {
			subTitle.setVisibility(View.GONE);
			container2.setVisibility(View.GONE);
		} else {
			subTitle.setVisibility(View.VISIBLE);
			container2.setVisibility(View.VISIBLE);

			// Every calendar row except the first gets a divider before it. When the local row was
			// added, it counts as the first, so every bindable row gets a divider.
			boolean first = !hasLocalCalendar;
			for (ZCalendar zCalendar: calendars) {
				if (first) {
					first = false;
				} else {
					container2.addView(LayoutInflater.from(getActivity())
							.inflate(R.layout.setting_divider, container2, false));
				}
				View displayItem = LayoutInflater.from(getActivity())
						.inflate(R.layout.main_calendar_display_item, container2, false);

				displayItem.findViewById(R.id.color_tag).setBackgroundColor(zCalendar.color);
				((TextView) displayItem.findViewById(R.id.cal_name)).setText(zCalendar.name);
				// The check state comes from the bound set passed to newInstance.
				updateCheckIcon(displayItem, R.id.bind_main_calendar, boundCalendarIds.contains(
						zCalendar.uid));
				displayItem.setOnClickListener(new CalendarBindClickListener(this, zCalendar));
				container2.addView(displayItem);
			}
		}

		return contentView;
	}

	@Subscribe
	public void onLocalCalendarChanged(LocalCalendarChangedEvent event) {
		// The event's ids replace the current selection, so the next open of the dialog preselects
		// them.
		selectedCalendarIds = event.calendarIds;
		updateBindState();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering in onPause pairs with registering in onResume, so events are handled only
		// while the fragment is resumed.
		BusProvider.getBus().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		BusProvider.getBus().register(this);
	}
}
