/*
 * Receives results from the editor's pickers and panels and applies them to the event editor,
 * choosing the handling by the mode fixed at construction. Recurrence, reminder and icon results
 * are stored at once and the open panel is hidden. Date and time picks instead draw each changed
 * wheel value as a text bitmap and hand it to the editor's float layer, together with a
 * DateSelectCallback or TimeSelectCallback whose reset writes the new start time into the event.
 * The offset array must hold the target label's location before any update method runs, so
 * onResult fills it first.
 */
package com.torvonix.android.zdcalendar;

import android.text.format.Time;
import android.view.View;

import com.torvonix.android.zdcalendar.dialog.DatePickerResult;
import com.torvonix.android.zdcalendar.dialog.PreTimeListPanel;
import com.torvonix.android.zdcalendar.dialog.RecurrenceListPanel;
import com.torvonix.android.zdcalendar.dialog.ResultListener;
import com.torvonix.android.zdcalendar.dialog.TimePickerState;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.view.Resettable;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.wheelctrl.wheel.WheelView;

final class EventEditorSettingListener implements ResultListener {
    /**
     * Selects the branch of onResult: 1 recurrence, 2 reminder time, 3 date, 4 time, 5 icon; any
     * other value makes onResult do nothing, since its switch has no default.
     */
    private int mode;
    /**
     * These scratch arrays are reused by every update method. location is read right after the
     * getCenteredTextLocation call that receives it, so updates must run one after another.
     */
    private int[] location;
    /**
     * Location of the editor label the text is aligned to, filled by onResult before any update
     * method reads it; updateMinute, updateMonth and updateDay add a text width to its x.
     */
    private int[] offset;
    /**
     * Pixel size used to render the text bitmaps; the scale passed to addFloat is the target
     * label's text size over this value, so a 40 px label with a 20 px wheel size gives 2.0.
     */
    private float textSize;
    final EventEditorActivity eventEditor;

    public EventEditorSettingListener(EventEditorActivity param, int mode) {
        this.eventEditor = param;
        this.mode = mode;
        this.location = new int[2];
        this.offset = new int[2];
        this.textSize = param.getResources().getDimensionPixelSize(R.dimen.wheel_text_size_hhmm);
    }

    /**
     * Hours below 10 get a leading zero, so 7 becomes "07"; the text is placed at the hour wheel's
     * centered position and aligned to the start of clockText, with no x shift.
     */
    private void updateHour(Time time, Resettable callback) {
        int hour = time.hour;
        WheelView wheelView = (WheelView) this.eventEditor.findViewById(R.id.hour);
        String hourText = hour < 10 ? "0" + hour : "" + hour;
        EventEditorActivity.getCenteredTextLocation(this.eventEditor, wheelView, hourText, this.location);
        this.eventEditor.floatLayer.addFloat(this.location[0], this.location[1], this.offset[0], this.offset[1],
                EventEditorActivity.createTextBitmap(this.eventEditor, hourText, this.textSize),
                (this.eventEditor.clockText.getTextSize()) / (this.textSize), callback);
    }

    /**
     * The year comes from the lunar date fields when the result is lunar and from the Time
     * otherwise, and is located on the matching lunar or solar year wheel; unlike month and day,
     * it gets no x shift past the start of dateText.
     */
    private void updateYear(DatePickerResult datePickerResult, Time time, Resettable callback) {
        this.eventEditor.paint.setTextSize(this.textSize);
        String yearText = "";
        int year;
        // fields 801, 802 and 803 hold the lunar year, month and day
        int lunarYear = datePickerResult.date.get(801);
        if(datePickerResult.lunar) {
            View lunar = this.eventEditor.findViewById(R.id.lunar);
            year = lunarYear;
            yearText = year + "";
            WheelView wheelView = (WheelView) lunar.findViewById(R.id.year);
            EventEditorActivity.getCenteredTextLocation(this.eventEditor, wheelView, yearText, this.location);
        } else {
            View solar = this.eventEditor.findViewById(R.id.solar);
            year = time.year;
            yearText = year + "";
            WheelView wheelView = (WheelView) solar.findViewById(R.id.year);
            EventEditorActivity.getCenteredTextLocation(this.eventEditor, wheelView, yearText, this.location);
        }
        this.eventEditor.floatLayer.addFloat(this.location[0], this.location[1], this.offset[0], this.offset[1],
                EventEditorActivity.createTextBitmap(this.eventEditor, yearText, this.textSize),
                (this.eventEditor.dateText.getTextSize()) / (this.textSize), callback);
    }

    /**
     * Pads like updateHour, then shifts x right by the width of "00:" at clockText's size, placing
     * the minutes after the hour and colon; if "00:" measures 30 px, x becomes offset[0] + 30.
     */
    private void updateMinute(Time time, Resettable callback) {
        int min = time.minute;
        WheelView wheelView = (WheelView) this.eventEditor.findViewById(R.id.min);
        String minute = min < 10 ? "0" + min : "" + min;
        EventEditorActivity.getCenteredTextLocation(this.eventEditor, wheelView, minute, this.location);
        // measureText uses the paint's current size, so it must be set to the clock size here; the
        // paint keeps that size for any later call.
        this.eventEditor.paint.setTextSize(this.eventEditor.clockText.getTextSize());
        this.eventEditor.floatLayer.addFloat(this.location[0], this.location[1],
                this.offset[0] + this.eventEditor.paint.measureText("00:"), this.offset[1],
                EventEditorActivity.createTextBitmap(this.eventEditor, minute, this.textSize),
                (this.eventEditor.clockText.getTextSize()) / (this.textSize), callback);
    }

    /**
     * Solar months come from Time's zero-based month plus one, so 0 shows as 1, while lunar months
     * are formatted through CalendarUtils; the x shift is the width of dateText's first five
     * characters at its own text size.
     */
    private void updateMonth(DatePickerResult datePickerResult, Time time, Resettable callback) {
        String monthText = "";
        WheelView wheelView = null;
        if(datePickerResult.lunar) {
            View lunar = this.eventEditor.findViewById(R.id.lunar);
            int lunarMonth = datePickerResult.date.get(802);
            monthText = CalendarUtils.formatLunarMonth(this.eventEditor.getApplicationContext(), lunarMonth);
            wheelView = (WheelView) lunar.findViewById(R.id.month);
        } else {
            View solar = this.eventEditor.findViewById(R.id.solar);
            int month = time.month + 1;
            monthText = month + "";
            wheelView = (WheelView) solar.findViewById(R.id.month);
        }

        this.eventEditor.paint.setTextSize(this.textSize);
        EventEditorActivity.getCenteredTextLocation(this.eventEditor, wheelView, monthText, this.location);
        // dateText must hold at least five characters; a shorter text makes subSequence throw, and
        // the catch in onResult then drops the whole date update.
        String dateStr = this.eventEditor.dateText.getText().subSequence(0, 5).toString();
        float month1width = this.eventEditor.measureTextWidth(dateStr, this.eventEditor.dateText.getTextSize());
        this.eventEditor.floatLayer.addFloat(this.location[0], this.location[1], month1width + this.offset[0], this.offset[1],
                EventEditorActivity.createTextBitmap(this.eventEditor, monthText, this.textSize),
                (this.eventEditor.dateText.getTextSize()) / (this.textSize), callback);
    }

    /**
     * Same placement as updateMonth, but the x shift covers dateText's first seven characters, so
     * dateText must hold at least seven; lunar days are named through CalendarUtils, solar days
     * use Time.monthDay as a number.
     */
    private void updateDay(DatePickerResult datePickerResult, Time time, Resettable callback) {
        String dayText = "";
        WheelView wheelView = null;
        if(datePickerResult.lunar) {
            View lunar = this.eventEditor.findViewById(R.id.lunar);
            int lunarDay = datePickerResult.date.get(803);
            dayText = CalendarUtils.getLunarDayName(this.eventEditor.getApplicationContext(), lunarDay);
            wheelView = (WheelView) lunar.findViewById(R.id.day);
        } else {
            View solar = this.eventEditor.findViewById(R.id.solar);
            int day = time.monthDay;
            dayText = day +"";
            wheelView = (WheelView) solar.findViewById(R.id.day);
        }

        this.eventEditor.paint.setTextSize(this.textSize);
        EventEditorActivity.getCenteredTextLocation(this.eventEditor, wheelView, dayText, this.location);
        String dateStr = this.eventEditor.dateText.getText().subSequence(0, 7).toString();
        float dayWidth = this.eventEditor.measureTextWidth(dateStr, this.eventEditor.dateText.getTextSize());
        this.eventEditor.floatLayer.addFloat(this.location[0], this.location[1], dayWidth + this.offset[0], this.offset[1],
                EventEditorActivity.createTextBitmap(this.eventEditor, dayText, this.textSize),
                (this.eventEditor.dateText.getTextSize()) / (this.textSize), callback);
    }

    /**
     * Casts obj to the type each mode expects; in modes 3 and 4 any exception, including a wrong
     * cast, is swallowed and nothing further is applied, while modes 1, 2 and 5 let it propagate.
     */
    @Override
    public final void onResult(Object obj) {
        switch(this.mode) {
            case 1: {
                // Weekdays are taken from the editor's current setting rather than from the panel
                // result, so picking a recurrence leaves the weekday choice as it was.
                RecurrenceListPanel.RecurrenceSetting recurrenceSetting = ((RecurrenceListPanel.RecurrenceSetting)obj).copy();
                recurrenceSetting.weekDays = this.eventEditor.recurrenceSetting.weekDays;
                this.eventEditor.recurrenceSetting = recurrenceSetting;
                this.eventEditor.recurrenceChanged = true;


                this.eventEditor.updateWeekdayPicker();
                this.eventEditor.updateRecurrenceText();
                this.eventEditor.hidePanel();
                // The current hint flag is reported and then cleared, so only the first recurrence
                // pick can report it as true; modes 2, 3 and 4 follow the same pattern with their
                // own flags.
                EventEditorActivity.reportAction(this.eventEditor, "周期", this.eventEditor.showClockHint);
                this.eventEditor.showClockHint = false;
                break;
            }
            case 2: {

                this.eventEditor.preTimeSetting = ((PreTimeListPanel.PreTimeSetting)obj).copy();
                this.eventEditor.preTimeChanged = true;
                this.eventEditor.updatePreTimeText();
                this.eventEditor.hidePanel();
                EventEditorActivity.reportAction(this.eventEditor, "提前", this.eventEditor.showEventIconHint);
                this.eventEditor.showEventIconHint = false;
                break;
            }
            case 3: {
                Time time;

                try {
                    DatePickerResult datePickerResult = (DatePickerResult)obj;
                    ChineseCalendar chineseCalendar = datePickerResult.date;
                    // Starts from the event's current start time so the hour and minute are kept,
                    // then overwrites only year, month and day from the picker's calendar.
                    time = new Time();
                    time.set(this.eventEditor.event.startTime.getTime());
                    time.year = chineseCalendar.get(1);
                    time.month = chineseCalendar.get(2);
                    time.monthDay = chineseCalendar.get(5);

                    this.eventEditor.paint.setColor(this.eventEditor.getResources().getColor(R.color.editor_text_normal));
                    this.eventEditor.paint.setTextSize(this.eventEditor.dateText.getTextSize());

                    this.eventEditor.dateText.getText().toString();
                    // The date label's left position goes into offset, the anchor every date
                    // update method reads.
                    EventEditorActivity.getLeftTextLocation(this.eventEditor, this.eventEditor.dateText, this.offset);

                    // One callback serves all text placed for this pick, so with wheelId -1 the
                    // same object is handed to the year, month and day calls.
                    DateSelectCallback callback = new DateSelectCallback(this, time, datePickerResult);
                    // wheelId names the wheel that moved and -1 redraws all three date parts; any
                    // other id places nothing, so no callback is registered and the date is not
                    // applied.
                    switch(datePickerResult.wheelId) {
                        case R.id.year: {
                            updateYear(datePickerResult, time, callback);
                            break;
                        }
                        case R.id.month: {
                            updateMonth(datePickerResult, time, callback);
                            break;
                        }
                        case R.id.day: {
                            updateDay(datePickerResult, time, callback);
                            break;
                        }
                        case -1: {
                            updateYear(datePickerResult, time, callback);
                            updateMonth(datePickerResult, time, callback);
                            updateDay(datePickerResult, time, callback);
                            break;
                        }
                    }
                } catch(Exception ex) {

                }

                break;
            }
            case 4: {
                try {
                    TimePickerState time = (TimePickerState)obj;
                    Time time1 = new Time();
                    // Keeps the event's date and replaces hour and minute, zeroing seconds so the
                    // start falls on a whole minute.
                    time1.set(this.eventEditor.event.startTime.getTime());
                    time1.hour = time.time.get(11);
                    time1.minute = time.time.get(12);
                    time1.second = 0;

                    // Unlike the date path, the anchor here is the clock label's location within
                    // the editor.
                    EventEditorActivity.getLocationInEditor(this.eventEditor, this.eventEditor.clockText, this.offset);

                    this.eventEditor.paint.setTextSize(this.textSize);
                    this.eventEditor.paint.setColor(this.eventEditor.getResources().getColor(R.color.editor_text_normal));
                    this.eventEditor.paint.setAntiAlias(true);

                    TimeSelectCallback callback = new TimeSelectCallback(this, time1, time);
                    // selectedId -1 is a full time confirm; ids other than hour, min and -1 do
                    // nothing.
                    switch(time.selectedId) {
                        case R.id.hour: {
                            updateHour(time1, callback);
                            break;
                        }
                        case R.id.min: {
                            updateMinute(time1, callback);
                            break;
                        }
                        case -1: {

                            // An all-day pick sets allDay straight away and places no text, so the
                            // event's start time is left as it was on this path.
                            if(time.allDay) {
                                this.eventEditor.event.allDay = 1;

                                this.eventEditor.updateClockText();


                                // an all-day event is reminded at least one day ahead
                                if(this.eventEditor.preTimeSetting.timeMillis < 24 * 60 * 60 * 1000 && this.eventEditor.preTimeSetting.timeMillis > 0) {
                                    // For example, a one-hour reminder of 3600000 ms becomes
                                    // 86400000 ms, while zero or a reminder already a day or
                                    // longer is left alone.
                                    this.eventEditor.preTimeSetting.timeMillis = 24 * 60 * 60 * 1000;
                                    // The label is taken from index 1 of the all-day reminder
                                    // list, which must hold at least two entries.
                                    this.eventEditor.preTimeSetting.label = this.eventEditor.getResources().getStringArray(R.array.all_day_pretime_list)[1];

                                    this.eventEditor.preTimeChanged = true;
                                    this.eventEditor.updatePreTimeText();
                                }
                            } else {
                                // A timed confirm places both hour and minute with the same
                                // callback; the report below runs for both the all-day and timed
                                // paths.
                                updateHour(time1, callback);
                                updateMinute(time1, callback);
                            }

                            EventEditorActivity.reportAction(this.eventEditor, "时间", this.eventEditor.showTitleHint);
                            this.eventEditor.showTitleHint = false;
                            break;
                        }
                    }
                } catch(Exception ex) {

                }

                break;
            }
            case 5: {
                // The picked icon is kept as its toString() text, whatever its type.
                this.eventEditor.event.icon = obj.toString();


                EventEditorActivity.refreshIconDrawable(this.eventEditor);
                this.eventEditor.hidePanel();
                break;
            }
        }

    }

}
