/*
 * Shows the almanac for one day inside the tool-page frame: a page widget turns between days,
 * while AlmanacPageWidget fills the content layout with the day's content. The first day comes
 * from a "startDate" argument, or is today. currentDate drives the year-month header and whether
 * the back-to-today button shows. turnToDate and backToToday go through scrollTo, which turns the
 * widget one page toward the target; setDate loads a day and refreshes the header. The share
 * button snapshots the almanac layout, and a shake detector runs while the page is resumed.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.pagewidget.AlmanacPageWidget;
import com.torvonix.android.zdcalendar.pagewidget.PageWidget;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendar.util.ShakeDetector;
import com.torvonix.android.zdcalendar.util.ShareHelper;
import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class AlmanacFragment extends BaseFragment {

    private TextView dateText;

    private View jumpButton;

    private RelativeLayout contentLayout;

    PageWidget pageWidget;

    private View backToTodayView;
    /**
     * Starts true in the constructor, but onCreateView replaces it with the shake-toast
     * preference.
     */
    boolean animationEnabled;
    private View shareButton;

    /**
     * The target of the last scroll; taken from the startDate argument, otherwise null until the
     * first scrollTo.
     */
    ChineseCalendar selectedDate;
    /**
     * The day the header reflects; only onCreateView and setDate assign it.
     */
    ChineseCalendar currentDate;
    DatePickerDialog handler;
    AlmanacPageWidget pageController;
    Bitmap[] bitmaps;
    /**
     * Cleared on each onCreateView.
     */
    boolean ready;
    SoundPlayer soundPlayer;
    private ShakeDetector shakeDetector;

    /**
     * The header shows only the year and a two-digit month, so every day of a month gives the same
     * text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");

    public AlmanacFragment() {
        animationEnabled = true;
    }

    /**
     * Turns a single page toward cal, however many days apart they are, and keeps the target in
     * selectedDate. It compares against the page controller's date, not the field, and returns
     * false when that day is already shown.
     */
    private boolean scrollTo(ChineseCalendar cal, boolean immediate) {
        selectedDate = cal;
        ChineseCalendar currentDate = pageController.getDate();
        boolean result = false;
        // Bit 1 is always set and bit 2 is added when not immediate, so turnToDate passes 3 and
        // backToToday passes 1.
        int flag = (immediate ? 0 : 2);
        if (!DateUtils.isSameDay(cal, currentDate)) {
            // 如果待显示日期大于当前日期，则往后翻过
            if (cal.after(currentDate)) {
                result = pageWidget.turnPage(1, 1
                        | flag);
            } else { // 反之往前翻页
                result = pageWidget.turnPage(-1, 1
                        | flag);
            }
        }

        return result;
    }

    final boolean turnToDate(ChineseCalendar cal) {
        return scrollTo(cal, false);
    }

    final void backToToday() {
        scrollTo(new ChineseCalendar(), true);
    }

    // Shares a snapshot of the almanac layout for the date on screen
    final void shareAlmanac() {
        FragmentActivity activity = getActivity();
        View almanacView = getView().findViewById(R.id.layoutAlmanac);
        // The share is skipped when the layout has no almanac view.
        if (almanacView != null) {
            ShareHelper.share(activity, 2, getString(R.string.almanac_share_content),
                    ViewUtils.captureView(almanacView), false, pageController.getDate().getTime(), null);
        }
    }

    final void updateDateView() {
        String date = dateFormat.format(currentDate.getTime());
        dateText.setText(date);
        Calendar today = Calendar.getInstance();
        // Compares year, month and day of month, so the button hides only while today is shown,
        // whatever the time of day.
        if (currentDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && currentDate.get(Calendar.MONTH) == today
                        .get(Calendar.MONTH)
                && currentDate.get(Calendar.DAY_OF_MONTH) == today
                        .get(Calendar.DAY_OF_MONTH)) {
            backToTodayView.setVisibility(View.INVISIBLE);
        } else {
            backToTodayView.setVisibility(View.VISIBLE);
        }
        // Logged on every call, including the one from onCreateView and each setDate.
        StatsReporter.logEvent("页面展示", "行为", "黄历");
    }

    /**
     * currentDate changes only here and in onCreateView, so the header follows setDate calls, not
     * scrollTo.
     */
    public final void setDate(ChineseCalendar calendar) {
        pageController.loadDateAsync(calendar);
        currentDate = calendar;
        updateDateView();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.app_almanac, container,
                false);
        setupBackButton(contentView);

        Bundle args = getArguments();
        // With startDate, both the displayed and the selected date come from it; without it,
        // selectedDate stays null.
        if (args != null && args.containsKey("startDate")) {
            SimpleDate date = args.getParcelable("startDate");
            currentDate = new ChineseCalendar(date.getYear(), date
                    .getMonth(), date.getDay());
            selectedDate = new ChineseCalendar(date.getYear(), date.getMonth(), date
                    .getDay());
        } else {
            currentDate = new ChineseCalendar(new Date());
        }

        jumpButton = contentView.findViewById(R.id.jumpBtn);
        dateText = (TextView) contentView.findViewById(R.id.currentDate);
        backToTodayView = contentView.findViewById(R.id.backtoday);
        pageWidget = (PageWidget) contentView.findViewById(R.id.pageWidget);
        contentLayout = (RelativeLayout) contentView
                .findViewById(R.id.contentLayout);
        shareButton = contentView.findViewById(R.id.topbar_share_btn);

        jumpButton.setOnClickListener(new OpenDatePickerListener(this));
        backToTodayView.setOnClickListener(new DateActionClickListener(this));

        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new SecondActionClickListener(this));

        // Needs dateText, backToTodayView and currentDate, all set above. It runs before
        // pageController exists, which it does not use.
        updateDateView();
        pageController = new AlmanacPageWidget(getActivity(), contentLayout);
        pageController.setDate(currentDate);
        pageWidget.setPageTurnListener(new AlmanacPageTurnListener(this));

        shakeDetector = new ShakeDetector(
                getActivity().getApplicationContext());
        shakeDetector.setListener(new ShakeResetListener(this));
        // Started here and again in onResume, which follows onCreateView, so the first showing
        // calls start twice.
        shakeDetector.start();

        Context appContext = getActivity().getApplicationContext();
        animationEnabled = GlobalPrefs.isShowAlmanacShakeToast(appContext);

        soundPlayer = new SoundPlayer(getActivity());
        // Three page sounds and the shake sound, loaded again each time the view is created.
        int[] resIds = { R.raw.s1, R.raw.s2, R.raw.s3, R.raw.shake };
        soundPlayer.loadResources(resIds);
        ready = false;
        return contentView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        shakeDetector.start();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Shakes are watched only while the page is shown; onResume starts the detector again.
        shakeDetector.stop();
    }
}
