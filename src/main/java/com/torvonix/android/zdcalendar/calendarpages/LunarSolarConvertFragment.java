/*
 * Runs the lunar/solar conversion screen around two shared fields, the current date and a
 * solar-mode flag. The date row opens a date picker, the type row opens a single-choice dialog,
 * and the edit button starts the event editor for the current date. The picker and type listeners
 * write into those fields and then call updateDateText and updateDisplay, which read the fields
 * and the views found in onCreateView, so both may run only after onCreateView.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.adapter.SingleChoiceAdapter;
import com.torvonix.android.zdcalendar.dialog.SingleChoiceDialog;
import com.torvonix.android.zdcalendar.dialog.SingleChoiceParams;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.List;

public final class LunarSolarConvertFragment extends BaseFragment
    implements android.view.View.OnClickListener
{

    DatePickerDialog datePickerDialog;
    private View dateRow;
    private TextView dateText;
    private View convertRow;
    TextView convertTypeText;
    SingleChoiceDialog convertDialog;
    /**
     * True only for the first conversion type (index 0); it decides whether dates are entered and
     * shown in solar or lunar form.
     */
    boolean solarMode = true;
    private TextView resultText;
    private ImageView divider;
    private ImageButton editButton;
    ChineseCalendar currentDate = new ChineseCalendar();
    List convertTypes;
    /**
     * Position in convertTypes of the current conversion type, kept in step with solarMode.
     */
    int convertTypeIndex;

    public LunarSolarConvertFragment()
    {
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId()) {
        default:
          break;
        case R.id.date:
          // The picker is built once and reused; setDate below pushes the current date and lunar
          // flag each time it opens, since both can change between openings.
          if (datePickerDialog == null) {
            DatePickerOptions datepickeroptions = new DatePickerOptions();
            datepickeroptions.date = currentDate;
            datepickeroptions.solarEnabled = false;
            datepickeroptions.lunarMode = !solarMode;
            datepickeroptions.title = getString(R.string.set_date);
            datepickeroptions.listener = new DatePickDoneListener(this);
            datePickerDialog = new DatePickerDialog(getActivity(), datepickeroptions);
          }
          datePickerDialog.setDate(currentDate, !solarMode);
          datePickerDialog.show();
          break;
        case R.id.ibEdit:
          startActivity(EventEditorActivity.createIntentForDate(getActivity(), currentDate.getTime(), null));
          break;
        case R.id.yingzhuangyang:
          // The dialog is built once, and its adapter starts at the index current at that moment;
          // after that the click listener keeps the selection up to date.
          if (convertDialog == null) {
            SingleChoiceParams params = new SingleChoiceParams();
            params.adapter = new SingleChoiceAdapter(getActivity(), convertTypes, convertTypeIndex);
            params.title = getString(R.string.app_lunar_solar_conversion);
            params.listener =new ConvertTypeClickListener(this, params);
            convertDialog = new SingleChoiceDialog(getActivity(), params);
          }
          convertDialog.show();
          break;
        }
    }

    final void updateDisplay()
    {
        // Builds a numeric date from three fields of the current date, adding one to the second,
        // each followed by its year, month or day label; this string is shown only in lunar mode.
        String s = (new StringBuilder()).append(currentDate.get(1)).append(getString(R.string.year)).append(1 + currentDate.get(2)).append(getString(R.string.month)).append(currentDate.get(5)).append(getString(R.string.day)).toString();
        String s1 = CalendarUtils.getWeekdayName(getActivity(), currentDate);
        // A positive difference reads as N plus the after label, zero as today, and a negative one
        // as its absolute value plus the before label; for example, -3 gives 3 followed by the
        // before label.
        long l = CalendarUtils.dayDifferenceFromNow(currentDate);
        String s2;
        if (l > 0L) {
          divider.setVisibility(View.VISIBLE);
          editButton.setVisibility(View.VISIBLE);
          s2 = (new StringBuilder()).append(l).append(getString(R.string.after)).toString();
        } else if (l == 0L) {
          divider.setVisibility(View.VISIBLE);
          editButton.setVisibility(View.VISIBLE);
          s2 = getString(R.string.today);
        } else {
          divider.setVisibility(View.INVISIBLE);
          editButton.setVisibility(View.INVISIBLE);
          s2 = (new StringBuilder()).append(Math.abs(l)).append(getString(R.string.before)).toString();
        }
        // This range test runs last, so it alone decides the final visibility of the divider and
        // edit button.
        if (DateUtils.isOutOfRange(currentDate)) {
          divider.setVisibility(View.INVISIBLE);
          editButton.setVisibility(View.INVISIBLE);
        } else {
          divider.setVisibility(View.VISIBLE);
          editButton.setVisibility(View.VISIBLE);
        }
        String s3 = CalendarUtils.formatLunarYearMonthDay(getActivity(), currentDate);
        // The result shows the other calendar from the input: solar mode displays the lunar form
        // and lunar mode the numeric date, each followed by the weekday and the day difference.
        if (solarMode)
          resultText.setText((new StringBuilder()).append(s3).append("  ").append(s1).append("  ").append(s2).toString());
        else
          resultText.setText((new StringBuilder()).append(s).append("  ").append(s1).append("  ").append(s2).toString());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.app_lunar_solar_convert, viewgroup, false);
        convertTypes = new ArrayList();
        String s = new String(getString(R.string.yangzhuanyin));
        convertTypes.add(s);
        String s1 = new String(getString(R.string.yinzhuanyang));
        convertTypes.add(s1);
        // Solar mode selects the first entry and lunar mode the second, matching the order in
        // which they were added.
        int i;
        if (!solarMode)
            i = 1;
        else
            i = 0;
        convertTypeIndex = i;
        setTopbarTitle(view, getString(R.string.app_lunar_solar_conversion));
        setupBackButton(view);
        dateRow = view.findViewById(R.id.date);
        dateRow.setOnClickListener(this);
        dateText = (TextView)view.findViewById(R.id.date_text);
        convertRow = view.findViewById(R.id.yingzhuangyang);
        convertRow.setOnClickListener(this);
        resultText = (TextView)view.findViewById(R.id.tvResult);
        divider = (ImageView)view.findViewById(R.id.ivDivider);
        editButton = (ImageButton)view.findViewById(R.id.ibEdit);
        editButton.setOnClickListener(this);
        convertTypeText = (TextView)view.findViewById(R.id.yingyang);
        convertTypeText.setText((CharSequence)convertTypes.get(convertTypeIndex));
        // Both texts are filled only after every view is found, because they write into dateText,
        // resultText, divider and editButton.
        updateDateText();
        updateDisplay();
        return view;
    }

    final void updateDateText()
    {
        Context context;
        String s;
        context = getActivity();
        // Shows the date the way the user enters it: in solar format in solar mode, and as a lunar
        // year-month-day otherwise.
        if (solarMode)
            s = CalendarUtils.formatSolarDate(context, currentDate);
        else
            s = CalendarUtils.formatLunarYearMonthDay(context, currentDate);
        dateText.setText(s);
    }
}
