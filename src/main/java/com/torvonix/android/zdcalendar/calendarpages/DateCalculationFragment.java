/*
 * Screen that adds or subtracts a number of days from a base date and shows the resulting solar
 * date, weekday, lunar date and distance from today. onCreateView wires a set of small listener
 * classes to the views. Those listeners share this fragment's package-private fields (baseDate,
 * backward, includeWeekend, intervalEdit, the lazily built dialogs) and call updateResult or
 * updateDateText after changing them. The static keyboardHidden flag is shared by the listeners to
 * decide when to hide the soft keyboard. updateResult runs at creation and from the calculate
 * button.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.dialog.SingleChoiceDialog;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class DateCalculationFragment extends BaseFragment {

    /**
     * Date the interval is counted from. DatePickerResultListener replaces the whole object when a
     * date is picked.
     */
    ChineseCalendar baseDate = new ChineseCalendar();
    private TextView dateText;
    private View dateButton;
    SlipSwitch weekendSwitch;
    EditText intervalEdit;
    TextView beforeAfterText;
    private Button queryButton;
    private TextView resultText;

    /**
     * Whether the base date is shown in lunar form. It is also passed back into the picker so that
     * the picker reopens in the same mode.
     */
    boolean lunarMode;
    DatePickerDialog datePickerDialog;
    SingleChoiceDialog choiceDialog;

    /**
     * Direction labels: index 0 is push_ahead and index 1 is push_back. backward true selects
     * index 0.
     */
    List operationLabels;

    /**
     * Last parsed interval. 7 is both the initial field value and the fallback when parsing fails.
     */
    private int intervalDays = 7;
    boolean includeWeekend = true;
    boolean backward = false;

    /**
     * Replaced by a fresh calendar on each updateResult. EditEventListener reads it to open the
     * event editor.
     */
    ChineseCalendar resultDate;

    /**
     * Static, so shared by every instance and every listener. It becomes true after the interval
     * field gains focus or is clicked; while it is true, taps on other controls hide the keyboard
     * and clear it.
     */
    static boolean keyboardHidden = true;

    private ImageView dividerImage;
    private ImageButton editButton;
    private View rootView;

    /**
     * Reads the interval field, derives resultDate from baseDate, shows or hides the edit button
     * and writes the formatted result. Must run after onCreateView has bound the views.
     */
    final void updateResult() {
        String intervalString = intervalEdit.getText().toString().trim();
        // An empty field counts as 0 and is rewritten, so the user sees the value that was used.
        if (intervalString.equals("")) {
            intervalDays = 0;
            intervalEdit.setText("0");
        } else {
            try {
                intervalDays = Integer.parseInt(intervalString);
            } catch (Exception e) {
                ViewUtils.showToast(this.getActivity().getApplicationContext(), getString(R.string.wrong_toast));
                intervalDays = 7;
                intervalEdit.setText("");
                intervalEdit.append(String.valueOf(intervalDays));
            }
        }

        // Copying the millis into a new calendar keeps baseDate untouched by the add calls below.
        resultDate = new ChineseCalendar();
        resultDate.setTimeInMillis(baseDate.getTimeInMillis());

        int interval = intervalDays;

        // Backward only negates the count, so both branches below work on a signed interval.
        if (backward) {
            interval = -intervalDays;
        }
        if (includeWeekend) {
            resultDate.add(Calendar.DATE, interval);
        } else {
            // 只按工作日推算，跳过周六和周日
            Calendar calendar = resultDate;
            // Each full 5 workdays is 7 calendar days, and adjust steps the remainder past a
            // weekend. Java's / and % truncate toward zero, so a negative interval gives a
            // negative remainder too: -12 gives -2 weeks and remainder -2. Forward example:
            // Wednesday (4) plus 3 gives remainder 3; since 4+3 >= SATURDAY, adjust is 2, for 5
            // calendar days in total, landing on Monday.
            if (interval != 0) {
                int remainder = interval % 5;
                int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                int adjust;
                if (interval > 0) {
                    // A weekend start is first moved to Monday (adjust 2 from Saturday, 1 from
                    // Sunday), then the remainder is checked against Saturday from there.
                    if (weekday == Calendar.SATURDAY) {
                        adjust = 2;
                        weekday = Calendar.MONDAY;
                    } else if (weekday == Calendar.SUNDAY) {
                        adjust = 1;
                        weekday = Calendar.MONDAY;
                    } else {
                        adjust = 0;
                    }
                    if (weekday + remainder >= Calendar.SATURDAY) {
                        adjust += 2;
                    }
                } else {
                    // Backward mirror: a weekend start moves back to Friday, and a remainder that
                    // reaches Sunday or earlier skips two more days. Example: Tuesday (3) minus 3
                    // gives 3-3 = 0 <= SUNDAY, so adjust is -2, for -5 days in total, landing on
                    // the previous Thursday.
                    if (weekday == Calendar.SATURDAY) {
                        adjust = -1;
                        weekday = Calendar.FRIDAY;
                    } else if (weekday == Calendar.SUNDAY) {
                        adjust = -2;
                        weekday = Calendar.FRIDAY;
                    } else {
                        adjust = 0;
                    }
                    if (weekday + remainder <= Calendar.SUNDAY) {
                        adjust -= 2;
                    }
                }
                calendar.add(Calendar.DATE, interval / 5 * 7 + remainder + adjust);
            }
        }

        // True when DateUtils.isOutOfRange reports resultDate out of range; the edit button is
        // then hidden.
        boolean inDateRange = DateUtils.isOutOfRange(resultDate);
        long intervalFromNow = CalendarUtils.dayDifferenceFromNow(resultDate);

        // INVISIBLE rather than GONE leaves the row's layout unchanged when the divider and button
        // are hidden.
        if (intervalFromNow >= 0 && !inDateRange) {    // 不显示早于今天的编辑按钮
            dividerImage.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
        } else {
            dividerImage.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);
        }

        String date = CalendarUtils.formatSolarDate(getActivity().getApplicationContext(), resultDate);
        int ganZhi = resultDate.get(801);
        String weekDay = CalendarUtils.getWeekdayName(getActivity(), resultDate);
        String lunarDate = CalendarUtils.formatLunarMonthDayWithRun(getActivity().getApplicationContext(), resultDate);
        String animal = AlmanacUtils.getGanZhi(ganZhi);

        String tail;
        // The sign of the day difference picks the tail: 3 gives x_days_later with 3, -3 gives
        // x_days_ago with 3, and 0 gives today.
        long interval2 = CalendarUtils.dayDifferenceFromNow(resultDate);
        if (interval2 > 0) {
            tail = CalendarUtils.formatPlaceholders(getString(R.string.x_days_later), String.valueOf(interval2));
        } else if (interval2 == 0) {
            tail = getString(R.string.today);
        } else {
            tail = CalendarUtils.formatPlaceholders(getString(R.string.x_days_ago), String.valueOf(-interval2));
        }

        CharSequence text = getString(R.string.date_calculation_result, date, weekDay, Integer.toString(ganZhi),
                animal, lunarDate, tail);
        resultText.setText(text);
    }

    /**
     * Formats baseDate as a lunar year-month-day or as a solar date, depending on lunarMode.
     */
    final void updateDateText() {
        final Context app = this.getActivity().getApplicationContext();
        final String dateStr
                = lunarMode ? CalendarUtils.formatLunarYearMonthDay(app, baseDate) : CalendarUtils.formatSolarDate(app, baseDate);
        dateText.setText(dateStr);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_date_calculation, container, false);

        // Filled before the label text is set below, because that line indexes into it.
        operationLabels = new ArrayList();
        String push_ahead = getString(R.string.push_ahead);
        operationLabels.add(push_ahead);
        String push_back = getString(R.string.push_back);
        operationLabels.add(push_back);

        setTopbarTitle(rootView, getString(R.string.app_date_calculation));
        setupBackButton(rootView);

        weekendSwitch = (SlipSwitch) rootView.findViewById(R.id.include_weekend);
        beforeAfterText = (TextView) rootView.findViewById(R.id.before_or_after);
        beforeAfterText.setText((String) operationLabels.get(backward ? 0 : 1));
        intervalEdit = (EditText) rootView.findViewById(R.id.intervalText);
        dateButton = rootView.findViewById(R.id.date_btn);
        dateText = (TextView) rootView.findViewById(R.id.date_text);
        queryButton = (Button) rootView.findViewById(R.id.btnQuery);

        resultText = (TextView) rootView.findViewById(R.id.tvResult);

        dividerImage = (ImageView) rootView.findViewById(R.id.ivDivider);
        editButton = (ImageButton) rootView.findViewById(R.id.ibEdit);


        final View includeWeekendLayout = rootView.findViewById(R.id.include_weekend_layout);
        includeWeekendLayout.setOnClickListener(new WeekendToggleListener(this));

        dateButton.setOnClickListener(new DatePickerClickListener(this));

        weekendSwitch.setOnSwitchChangeListener(new WeekendSwitchListener(this));
        // Starts checked, which matches includeWeekend's default of true.
        weekendSwitch.setChecked(true);

        intervalEdit.setText(Integer.toString(intervalDays));
        intervalEdit.setOnFocusChangeListener(new IntervalFocusListener(this));
        intervalEdit.setOnClickListener(new IntervalClickListener(this));
        intervalEdit.addTextChangedListener(new IntervalTextWatcher(this));

        // Taps on the page background go to HideKeyboardListener.
        rootView.findViewById(R.id.layoutDateCalculation).setOnClickListener(new HideKeyboardListener(this));
        beforeAfterText.setOnClickListener(new ChoiceDialogClickListener(this));

        queryButton.setOnClickListener(new CalculateClickListener(this));
        editButton.setOnClickListener(new EditEventListener(this));

        // Starts in solar mode and computes an initial result from baseDate and the default
        // interval of 7. This sets resultDate before any button can read it.
        lunarMode = false;
        updateDateText();
        updateResult();
        // onResume, which runs after this, sets the flag back to true.
        keyboardHidden = false;

        return rootView;
    }

    @Override
    public void onResume() {
        // Set before super.onResume, so the first tap on another control after resuming takes the
        // keyboard-hiding path.
        keyboardHidden = true;
        super.onResume();
    }

}
