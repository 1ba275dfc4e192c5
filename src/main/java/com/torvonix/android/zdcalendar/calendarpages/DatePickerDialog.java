/*
 * Dialog with two date wheels, one solar and one lunar, placed in the same container with one
 * visible at a time. The constructor copies settings from DatePickerOptions and builds both
 * wheels. refreshWheels pushes selectedDate into the visible wheel, scroll-finish events pull the
 * wheel's value back through syncSelectedDate, and the finish button hands a copy of it to the
 * DatePickListener callback. The ready flag mutes the wheel tick sound while values are set from
 * code. The sound player exists only between onStart and onStop.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.dialog.FullWidthDialog;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.wheelctrl.LunarCtrl;
import com.torvonix.wheelctrl.YYMMDDCtrl;
import com.torvonix.wheelctrl.wheel.WheelChangeListener;
import com.torvonix.wheelctrl.wheel.WheelView;

public final class DatePickerDialog extends FullWidthDialog {

    // start year
    private int startYear = 1902;

    // end year
    private int endYear = 2035;

    /**
     * Cleared and restored by refreshWheels around each programmatic update.
     */
    boolean ready = true;    // 用来阻塞在更新时触发的wheel scroll事件

    private boolean showYear = false;
    private boolean showMonth = true;    // 是否显示月份
    private boolean showDay = true;    // 是否显示天
    private boolean cancelOnOutside = true;

    private String title;    // title
    private String firstLabel, secondLabel;

    /**
     * A private copy: the constructor and setDate copy the caller's calendar, and syncSelectedDate
     * replaces it with the visible wheel's value.
     */
    private ChineseCalendar selectedDate;
    /**
     * Called by DialogConfirmListener when the finish button is tapped. When it is null, that
     * button does nothing.
     */
    DatePickListener callback;

    private SlipSwitch calendarSwitch;
    /**
     * Decides which wheel is visible. setDate and the solar/lunar switch change it.
     */
    boolean lunar;
    private boolean switchEnabled;    // 是否显示阴阳历切换按钮

    private YYMMDDCtrl solarWheel; // 公历
    private LunarCtrl lunarWheel;  // 阴历

    private com.torvonix.wheelctrl.wheel.WheelScrollListener scrollListener = new WheelScrollListener(this);

    /**
     * Plays a tick on each value change, except while ready is false or before the sound player is
     * loaded.
     */
    private WheelChangeListener wheelListener = new WheelChangeListener() {

        @Override
        public void onValueChanged(WheelView view, int newValue) {
            if (wheelSound != null && ready) {
                wheelSound.play(R.raw.wheel);
            }
        }
    };

    SoundPlayer wheelSound;

    /**
     * 同步界面最新的选择结果到selectedDate
     */
    final void syncSelectedDate() {
        // Reads only the wheel that is shown, so the hidden wheel's value is ignored.
        selectedDate = lunar ? lunarWheel.getCalendar() : solarWheel.getCalendar();
    }

    private DatePickerDialog(Context context) {
        super(context);
    }

    public DatePickerDialog(Context context, DatePickerOptions options) {
        this(context);
        startYear = options.minYear;
        endYear = options.maxYear;
        switchEnabled = options.solarEnabled;
        lunar = options.lunarMode;
        showYear = options.lunarEnabled;
        showMonth = options.dayEnabled;
        showDay = options.monthEnabled;
        cancelOnOutside = options.yearEnabled;
        title = options.title;
        firstLabel = options.subtitle;
        secondLabel = options.hint;
        // Copies options.date, so later changes to the dialog's selection do not touch the
        // caller's calendar.
        selectedDate = new ChineseCalendar(options.date.getTime());
        callback = options.listener;

        setCanceledOnTouchOutside(cancelOnOutside);

        // Without the lunar language flag, the switch is turned off and the solar wheel is used,
        // whatever the options asked for.
        if (!LanguageFlags.isChineseOrMalayLunar) {
            switchEnabled = false;
            lunar = false;
        }
        setContentView(R.layout.date_picker_dialog_layout);

        ViewGroup container = (ViewGroup) findViewById(R.id.wheel_container);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        // about lunar wheel
        lunarWheel = new LunarCtrl(getContext(), startYear, endYear);
        // Both wheels share the change and scroll listeners, so the sound and syncing work in
        // either mode.
        lunarWheel.addChangeListener(wheelListener);
        lunarWheel.addScrollListener(scrollListener);
        // about solar wheel
        solarWheel = new YYMMDDCtrl(getContext(), startYear, endYear);
        solarWheel.addChangeListener(wheelListener);
        solarWheel.addScrollListener(scrollListener);

        // 背景图片
        View backgrond = new View(getContext());
        backgrond.setBackgroundResource(R.drawable.roller_bg);
        // Both wheels fill the same container, and the background view is added after them.
        container.addView(solarWheel, lp);
        container.addView(lunarWheel, lp);
        container.addView(backgrond, lp);

        // 隐藏指定滚轮
        if (!showYear) {// 是否隐藏年份
            lunarWheel.hideColumn(3);
            solarWheel.hideColumn(3);
        }
        if (!showMonth) {// 是否隐藏月份
            lunarWheel.hideColumn(2);
            solarWheel.hideColumn(2);
        }
        if (!showDay) {// 是否隐藏日期
            lunarWheel.hideColumn(1);
            solarWheel.hideColumn(1);
        }

        // on switch solar and lunar
        calendarSwitch = (SlipSwitch) findViewById(R.id.solar_lunar_switch);
        findViewById(R.id.finish).setOnClickListener(new DialogConfirmListener(this));
        // is Solar Lunar?
        if (switchEnabled) {
            // custom label
            if (firstLabel == null || secondLabel == null) {
                // Falls back to the built-in labels unless both subtitle and hint were given.
                calendarSwitch.setLabels(getContext().getString(R.string.yinli), getContext().getString(R.string.yangli));
            } else {
                calendarSwitch.setLabels(firstLabel, secondLabel);
            }

            // Flipping the switch sets lunar and redraws through SolarLunarSwitchListener.
            calendarSwitch.setOnSwitchChangeListener(new SolarLunarSwitchListener(this));

            calendarSwitch.setCheckedAnimated(lunar);

        } else {
            calendarSwitch.setVisibility(View.GONE);
        }

        // Loads selectedDate into the chosen wheel before the dialog is first shown.
        refreshWheels();

        TextView barText = (TextView) findViewById(R.id.bar_text);
        barText.setText(title);
    }

    /**
     * Sets selectedDate on the visible wheel with ready false, so no tick plays during the update.
     * The hidden wheel is not updated here.
     */
    final void refreshWheels() {
        ready = false;
        if (lunar) {
            lunarWheel.setCalendar(selectedDate);
            solarWheel.setVisibility(View.INVISIBLE);
            lunarWheel.setVisibility(View.VISIBLE);
        } else {
            solarWheel.setCalendar(selectedDate);
            lunarWheel.setVisibility(View.INVISIBLE);
            solarWheel.setVisibility(View.VISIBLE);
        }
        ready = true;
    }

    /**
     * 同步并返回当前选中的日期
     */
    public ChineseCalendar applyDialogLayout() {
        // Returns the live selectedDate object rather than a copy; DialogConfirmListener copies it
        // before passing it on.
        syncSelectedDate();
        return selectedDate;
    }

    /**
     * 设置滚轮数据
     *
     * @param calendar
     */
    public void setDate(ChineseCalendar calendar, boolean lunar) {
        // Copied in the same way as in the constructor.
        selectedDate = new ChineseCalendar(calendar.getTime());
        this.lunar = lunar;
        // The switch is shown only when switchEnabled is true. Otherwise it is GONE, and lunar
        // alone decides which wheel appears.
        if (switchEnabled) {
            calendarSwitch.setChecked(lunar);
        }
        refreshWheels();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Created on each start and released on each stop, so wheelSound is null while the dialog
        // is not showing.
        if (wheelSound == null) {
            wheelSound = new SoundPlayer(getContext());
            wheelSound.loadResources(new int[]{R.raw.wheel});
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (wheelSound != null) {
            wheelSound.release();
            wheelSound = null;
        }
    }

}
