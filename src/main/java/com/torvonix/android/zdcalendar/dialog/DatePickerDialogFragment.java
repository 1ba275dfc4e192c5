/*
 * Date picker panel with a solar wheel and a lunar wheel in one layout, only one visible at a
 * time, and an optional switch between them. The start date, mode and switch visibility come from
 * the arguments written by newInstance. The listener classes keep date, lunar and selectedWheelId
 * current as the user scrolls or switches, and getResult packs them into a DatePickerResult.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.wheelctrl.LunarCtrl;
import com.torvonix.wheelctrl.YYMMDDCtrl;
import com.torvonix.wheelctrl.wheel.WheelChangeListener;

import java.util.Date;

public final class DatePickerDialogFragment extends ResultFragment {
    boolean lunar;
    ChineseCalendar date;
    LunarCtrl lunarWheel;
    YYMMDDCtrl solarWheel;
    SoundPlayer soundPlayer;
    private boolean showSwitch;
    /**
     * Id of the wheel whose scroll last finished, or -1 after the switch was used; 0 before
     * either.
     */
    int selectedWheelId;
    /**
     * WheelSoundListener plays a click only while this is true; setLunarMode clears it while it
     * repositions a wheel, so those moves are silent.
     */
    boolean suppressSound = true;
    private SlipSwitch lunarSwitch;
    private com.torvonix.wheelctrl.wheel.WheelScrollListener wheelChangeListener = new WheelScrollListener(this);
    private WheelChangeListener wheelSoundListener = new WheelSoundListener(this);

    public static DatePickerDialogFragment newInstance(Date date, boolean lunar, boolean showSwitch, SoundPlayer soundPlayer) {
        DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        args.putLong("date", date.getTime());
        args.putBoolean("isLunar", lunar);
        args.putBoolean("showSwitch", showSwitch);
        datePickerDialogFragment.setArguments(args);
        // The sound player is kept in a field, not in the arguments, so a fragment created any
        // other way has none; WheelSoundListener checks for null.
        datePickerDialogFragment.soundPlayer = soundPlayer;
        return datePickerDialogFragment;
    }

    /**
     * Shows the wheel for the given mode and moves it to date; the other wheel is set INVISIBLE
     * (4) and the shown one VISIBLE (0).
     */
    final void setLunarMode(boolean lunar) {
        this.suppressSound = false;
        if (lunar) {
            this.lunarWheel.setCalendar(this.date);
            this.solarWheel.setVisibility(4);
            this.lunarWheel.setVisibility(0);
        } else {
            this.solarWheel.setCalendar(this.date);
            this.lunarWheel.setVisibility(4);
            this.solarWheel.setVisibility(0);
        }
        this.suppressSound = true;
    }

    @Override
    public final Object getResult() {
        DatePickerResult result = new DatePickerResult();
        result.date = this.date;
        result.lunar = this.lunar;
        result.wheelId = this.selectedWheelId;
        return result;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.date = new ChineseCalendar(new Date(args.getLong("date")));
        this.lunar = args.getBoolean("isLunar", false);
        this.showSwitch = args.getBoolean("showSwitch", false);
        // When LanguageFlags.isChineseOrMalayLunar is false, lunar mode and the switch are forced
        // off whatever the arguments say.
        if (!LanguageFlags.isChineseOrMalayLunar) {
            this.lunar = false;
            this.showSwitch = false;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.date_picker_panel, container, false);
        this.solarWheel = ((YYMMDDCtrl) view.findViewById(R.id.solar));
        // Both wheels get the same listeners: a finished scroll updates the date and notifies, and
        // each value change plays the sound.
        this.solarWheel.addScrollListener(this.wheelChangeListener);
        this.solarWheel.addChangeListener(this.wheelSoundListener);
        this.lunarWheel = ((LunarCtrl) view.findViewById(R.id.lunar));
        this.lunarWheel.addScrollListener(this.wheelChangeListener);
        this.lunarWheel.addChangeListener(this.wheelSoundListener);
        Context context = getActivity().getApplicationContext();
        this.lunarSwitch = ((SlipSwitch) view.findViewById(R.id.solar_lunar_switch));
        // Both branches call setLunarMode, so the visible wheel is positioned on the start date
        // either way; only the switch differs.
        if (this.showSwitch) {
            this.lunarSwitch.setLabels(context.getString(R.string.yinli), context.getString(R.string.yangli));
            this.lunarSwitch.setVisibility(0);
            this.lunarSwitch.setCheckedAnimated(this.lunar);
            this.lunarSwitch.setOnSwitchChangeListener(new SwitchChangeListener(this));
            setLunarMode(this.lunar);
        } else {
            this.lunarSwitch.setVisibility(4);
            setLunarMode(this.lunar);
        }
        return view;
    }
}
