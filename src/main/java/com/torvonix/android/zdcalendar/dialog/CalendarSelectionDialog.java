/*
 * Builds a dialog that lists local calendars grouped by account and tracks which calendar ids the
 * user has checked. Each row shows a name, an event count and a check icon. onCreateDialog loads
 * the groups and the per-calendar counts, then seeds the selected-id set from the
 * "DisplaySelection" string array in the arguments. It then inflates one block for each non-empty
 * account. Row clicks go to CalendarToggleListener, which edits the selected set in place. Save
 * and cancel share SaveClickListener, which on save checks the set against the stored
 * "SelectedCalendars" preference and posts a change event.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Produce;
import com.torvonix.android.zdcalendar.constants.LocalCalendarChangedEvent;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.event.calendar.CalendarRepository;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendarinter.R;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CalendarSelectionDialog extends DialogFragment {

	private CalendarRepository calendarManager;
	private Map calendarGroups;
	private Map eventCounts;

	/**
	 * Raw set of Long calendar ids that are currently checked. It is rebuilt on every
	 * onCreateDialog and edited in place by CalendarToggleListener.
	 */
	Set selectedCalendarIds;

	/**
	 * Attaches an empty Bundle so that callers can put the "DisplaySelection" array into
	 * getArguments() before showing the dialog.
	 */
	public static CalendarSelectionDialog create() {
		CalendarSelectionDialog dialog = new CalendarSelectionDialog();
		final Bundle args = new Bundle();
		dialog.setArguments(args);
		return dialog;
	}

	private static void addDivider(ViewGroup parent, LayoutInflater inflater) {
		parent.addView(inflater.inflate(R.layout.setting_divider, parent, false));
	}

	/**
	 * One listener serves every row; it finds the row's calendar through the view tag set in
	 * addCalendarItem.
	 */
	private View.OnClickListener itemClickListener = new CalendarToggleListener(this);
	private void addCalendarItem(ViewGroup parent, LayoutInflater inflater, MCalendar calendar) {
		ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.calendar_entry, parent, false);
		itemView.setTag(calendar);
		itemView.setOnClickListener(itemClickListener);

		TextView nameView = (TextView) itemView.findViewById(R.id.name);
		String name;
		// A calendar with no display name, or one equal to its account name, shows the default
		// label. onCreateDialog uses the same test to move such calendars to the front.
		if (TextUtils.isEmpty(calendar.displayName) || TextUtils.equals(calendar.displayName, calendar.accountName)) {
			name = getString(R.string.default_calendar);
		} else {
			name = calendar.displayName;
		}
		// A name longer than 10 characters keeps its first 10 characters plus the R.string.blabla
		// suffix, so a 14-character name loses its last 4.
		if (name.length() > 10) {
			name = name.substring(0, 10) + getString(R.string.blabla);
		}
		nameView.setText(name);

		// eventCounts is keyed by calendar id; a calendar missing from the map shows 0.
		Integer event = (Integer)eventCounts.get(calendar.id);
		if (event == null) {
			event = 0;
		}
		String count;
		// Counts above 99 are capped for display: 150 shows "99+" and 99 shows "99".
		if (event > 99) {
			count = "99+";
		} else {
			count = Integer.toString(event);
		}
		TextView countView = (TextView) itemView.findViewById(R.id.count);
		countView.setText(getString(R.string.brackets_x, count));

		// The initial icon reflects the preselection loaded in onCreateDialog, so
		// selectedCalendarIds must be filled before any row is added.
		updateCheckIcon(itemView, selectedCalendarIds.contains(calendar.id));

		parent.addView(itemView);
	}

	static void updateCheckIcon(View item, boolean checked) {
		((ImageView) item.findViewById(R.id.checked)).setImageResource(
				checked ? R.drawable.simple_checked : R.drawable.simple_unchecked);
	}

	/**
	 * Compares the selection with the stored preference as strings. A size difference means
	 * changed; otherwise every selected id, in decimal form, must appear in the stored array.
	 * Example: stored {"3","5"} and selected {3,7} have equal sizes, but "7" is absent, so the
	 * result is true.
	 */
	public boolean hasSelectionChanged() {
		boolean changed = false;
		String[] origin = GlobalPrefs.getStringArrayPref(getActivity(), "SelectedCalendars");
		if (origin.length != selectedCalendarIds.size()) {
			changed = true;
		} else {
			for (Long id: (Set<Long>) selectedCalendarIds) {
				String val = id.toString();
				boolean contains = false;
				for (String ori: origin) {
					if (TextUtils.equals(ori, val)) {
						contains = true;
						break;
					}
				}
				if (!contains) {
					changed = true;
					break;
				}
			}
		}
		return changed;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View contentView = getActivity().getLayoutInflater().inflate(R.layout.calendar_selection, null);
		Dialog dialog = new SelectionDialog(this, getActivity(), contentView);

		calendarManager = CalendarRepository.of(getActivity());
		calendarGroups = calendarManager.getGroupedByAccount();
		eventCounts = EventQueryFactory.getEventSource(getActivity().getApplicationContext()).countEventsByCalendar();
		// The "DisplaySelection" array must be in the arguments before the dialog is created;
		// OpenSelectionClickListener puts it there before each show.
		final String[] preSelected = getArguments().getStringArray("DisplaySelection");
		selectedCalendarIds = new HashSet();
		// Ids that do not parse as longs are skipped silently.
		for (String id: preSelected) {
			try {
				selectedCalendarIds.add(Long.parseLong(id));
			} catch (NumberFormatException e) {}
		}

		View.OnClickListener saveListener = new SaveClickListener(this);
		contentView.findViewById(R.id.save_local).setOnClickListener(saveListener);
		// Cancel shares the save listener, which posts only for save_local and dismisses for both
		// buttons.
		contentView.findViewById(R.id.cancel_local).setOnClickListener(saveListener);

		final LayoutInflater inflater = getActivity().getLayoutInflater();
		ViewGroup parent = (ViewGroup)contentView.findViewById(R.id.content);

		for (Map.Entry<String, List<MCalendar>> entry: (Set<Map.Entry<String, List<MCalendar>>>)calendarGroups.entrySet()) {
			String accountName = entry.getKey();
			List<MCalendar> calendars = entry.getValue();
			if (calendars.isEmpty()) continue;

			// Each default-looking calendar is moved to index 0, so default calendars come first.
			// This edits the list held in calendarGroups in place.
			for (int i = 0, size = calendars.size(); i < size; ++i) {
				MCalendar calendar = calendars.get(i);
				if (TextUtils.isEmpty(calendar.displayName) || TextUtils.equals(calendar.displayName, calendar.accountName)) {
					calendars.remove(i);
					calendars.add(0, calendar);
				}
			}

			ViewGroup pendingAccount = (ViewGroup)inflater.inflate(R.layout.calendar_group, parent, false);
			TextView accountNameView = (TextView) pendingAccount.findViewById(R.id.account_name);
			accountNameView.setText(accountName);

			ViewGroup list = (ViewGroup)pendingAccount.findViewById(R.id.calendar_list);

			// The list is never empty here because empty accounts were skipped. Dividers go only
			// between rows, so three calendars give item, divider, item, divider, item.
			final int size = calendars.size();
			MCalendar first = calendars.get(0);
			if (size == 1) {
				addCalendarItem(list, inflater, first);
			} else {
				addCalendarItem(list, inflater, first);
				for (int i = 1; i < size - 1; ++i) {
					addDivider(list, inflater);
					MCalendar calendar = calendars.get(i);
					addCalendarItem(list, inflater, calendar);
				}
				addDivider(list, inflater);
				MCalendar last = calendars.get(size - 1);
				addCalendarItem(list, inflater, last);
			}

			parent.addView(pendingAccount);
		}

		// Touching outside the dialog cancels it without posting any event.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Wraps the changed flag and the selected ids as strings into the event that SaveClickListener
	 * posts on the bus.
	 */
	@Produce
	public LocalCalendarChangedEvent produceLocalCalendarChangedEvent(boolean changed, String[] ids){
		return new LocalCalendarChangedEvent(changed, ids);
	}
}
