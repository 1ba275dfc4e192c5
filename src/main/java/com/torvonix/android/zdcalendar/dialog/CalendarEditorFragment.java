/*
 * Edits a calendar's name, description, display switches, color and background in place.
 * onCreateView fills the views from the calendar and hides rows that do not apply to the current
 * language, region or calendar kind. It hands the user's input to separate listener and watcher
 * classes that all hold this fragment. Color selection goes through showColorSelectDialog and
 * comes back through ColorItemClickListener. Background changes arrive as a local broadcast,
 * received only while the view exists.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.squareup.otto.Produce;
import com.torvonix.android.zdcalendar.adapter.ColorSelectAdapter;
import com.torvonix.android.zdcalendar.constants.Placeholder;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

public final class CalendarEditorFragment extends Fragment {
    /**
     * Set only by newInstance and shown by every view in onCreateView; it must not be null when
     * the view is created.
     */
    ZCalendar calendar;

    private View colorView;
    private EditText nameEdit;
    private EditText descriptionEdit;

    /**
     * Set to null in onDestroyView and rebuilt in onCreateView, so each view lifetime registers a
     * live receiver.
     */
    private BroadcastReceiver receiver = new BackgroundChangedReceiver(this);

    public static CalendarEditorFragment newInstance(ZCalendar oldCalender) {
        CalendarEditorFragment fragment = new CalendarEditorFragment();
        fragment.calendar = oldCalender;
        return fragment;
    }

    final void refreshColorPreview() {
        // 根据新色值刷新
        GradientDrawable background = (GradientDrawable) colorView.getBackground();
        background.setColor(calendar.color);
        colorView.invalidate();
    }

    // 弹出颜色选择对话框
    final void showColorSelectDialog() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.calendar_color_select_dialog, null);
        GridView colorGrid = (GridView) dialogView.findViewById(R.id.color_gridview);
        getActivity();
        List colors = CalendarUtils2.getColors();
        // The adapter receives the current color so the matching swatch can be marked as selected.
        ColorSelectAdapter colorAdapter = new ColorSelectAdapter(getActivity(), colors, calendar.color);
        colorGrid.setAdapter(colorAdapter);
        AlertDialog dialog = DialogBuilders.newBuilder(getActivity()).setView(dialogView).create();
        // The listener gets both the adapter and the dialog, so it can read the tapped color and
        // close the dialog itself.
        colorGrid.setOnItemClickListener(new ColorItemClickListener(this, colorAdapter, dialog));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.calendar_editor_common, null);

        colorView = rootView.findViewById(R.id.color_drawable);
        nameEdit = (EditText) rootView.findViewById(R.id.name);
        descriptionEdit = (EditText) rootView.findViewById(R.id.description);

        // The stored name is shown unless the calendar has type 0 and a nonzero origin, in which
        // case the field starts empty.
        if (calendar.type != 0 || calendar.origin == 0) {
            nameEdit.setText(calendar.name);
            // Puts the cursor after the text, for example at 4 for "Work", and at 0 when the name
            // is null or empty.
            nameEdit.setSelection(TextUtils.isEmpty(calendar.name) ? 0 : calendar.name.length());
        }

        descriptionEdit.setText(calendar.description);
        // Clears focus from both fields so neither starts in edit mode.
        nameEdit.clearFocus();
        descriptionEdit.clearFocus();

        // One listener serves all three switches.
        SlipSwitchChangeListener slipSwitchChangeListener =
            new SlipSwitchChangeListener(this);

        SlipSwitch cbLunar = (SlipSwitch) rootView.findViewById(R.id.lunar_check_box);
        cbLunar.setChecked(calendar.showLunar);
        cbLunar.setOnSwitchChangeListener(slipSwitchChangeListener);

        SlipSwitch cbFestival = (SlipSwitch) rootView.findViewById(R.id.festival_check_box);
        cbFestival.setChecked(calendar.showFestival);
        cbFestival.setOnSwitchChangeListener(slipSwitchChangeListener);

        SlipSwitch cbWorkday = (SlipSwitch) rootView.findViewById(R.id.workday_check_box);
        cbWorkday.setChecked(calendar.showWorkday);
        cbWorkday.setOnSwitchChangeListener(slipSwitchChangeListener);

        // The row listener gets the three switches so a tap anywhere on a row can toggle the
        // matching switch.
        LayoutClickListener layoutClickListener =
            new LayoutClickListener(this, cbLunar, cbFestival, cbWorkday);

        final View lunarLayout = rootView.findViewById(R.id.lunar_layout);
        final View lunarLayoutDivider = rootView.findViewById(R.id.lunar_layout_divider);
        final View workdayLayout = rootView.findViewById(R.id.workday_layout);
        final View workdayLayoutDivider = rootView.findViewById(R.id.workday_layout_divider);

        View festivalLayout = rootView.findViewById(R.id.festival_layout);
        // The festival row is always shown; the lunar and workday rows below depend on the
        // settings.
        festivalLayout.setOnClickListener(layoutClickListener);

        // The lunar row and its divider are shown only when the LanguageFlags setting is on, and a
        // click listener is attached only in that case.
        if (LanguageFlags.isChineseOrMalayLunar) {
            lunarLayout.setVisibility(View.VISIBLE);
            lunarLayoutDivider.setVisibility(View.VISIBLE);
            lunarLayout.setOnClickListener(layoutClickListener);
        } else {
            lunarLayout.setVisibility(View.GONE);
            lunarLayoutDivider.setVisibility(View.GONE);
        }

        // The workday row appears only in the Chinese region.
        if (GlobalPrefs.isChineseRegion(getActivity())) {
            workdayLayout.setVisibility(View.VISIBLE);
            workdayLayoutDivider.setVisibility(View.VISIBLE);
            workdayLayout.setOnClickListener(layoutClickListener);
        } else {
            workdayLayoutDivider.setVisibility(View.GONE);
            workdayLayout.setVisibility(View.GONE);
        }

        View selectColorLayoutDivider = rootView.findViewById(R.id.select_color_divider);
        View selectColorLayout = rootView.findViewById(R.id.select_color);
        // The main calendar gets no color row, so refreshColorPreview runs only for other
        // calendars.
        if (CalendarUtils2.isMainCalendar(calendar)) {
            selectColorLayoutDivider.setVisibility(View.GONE);
            selectColorLayout.setVisibility(View.GONE);
        } else {
            selectColorLayoutDivider.setVisibility(View.VISIBLE);
            selectColorLayout.setVisibility(View.VISIBLE);

            refreshColorPreview();

            selectColorLayout.setOnClickListener(new SelectColorClickListener(this));
        }

        View selectBg = rootView.findViewById(R.id.select_bg);
        selectBg.setOnClickListener(new BackgroundClickListener(this));

        TitleWatcher titleWatcher = new TitleWatcher(this);
        DescriptionWatcher descriptionWatcher = new DescriptionWatcher(this);

        nameEdit.addTextChangedListener(titleWatcher);
        descriptionEdit.addTextChangedListener(descriptionWatcher);

        // 注冊背景更改廣播接收器
        LocalBroadcastManager localBroadcastManager =
            LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter("com.torvonix.android.zdcalendar.action.BACKGROUND_CHANGED");
        if (receiver == null) {
            receiver = new BackgroundChangedReceiver(this);
        }
        // Registration here is undone in onDestroyView, so broadcasts reach this fragment only
        // while its view exists.
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Unregistering on every view destroy, then clearing the field, keeps a destroyed view
        // from receiving background updates.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        receiver = null;
    }

    /**
     * Otto calls this producer to give a new event to each subscriber that registers for
     * color-change event (a Placeholder) while this fragment is registered on the bus.
     */
    @Produce
    public final Placeholder produceCalendarColorChangedEvent() {
        return new Placeholder();
    }
}
