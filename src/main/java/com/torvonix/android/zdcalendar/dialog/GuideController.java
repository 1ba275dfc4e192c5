/*
 * Drives the in-window onboarding guides for the birthday, Google Calendar and menstrual-cycle
 * ("MC") calendars. createGuide inflates one shared layout into guide_container, inflating its
 * ViewStub on first use, fills it per type and attaches listener classes. Those listeners hold
 * this controller and read or write its package fields. A guide is pending while a calendar has
 * status 2 and a ShouldShowGuide_<type> preference is still true; setGuideShown clears the
 * preference and can broadcast CALENDAR_CHANGED. The birthday and MC flows set their calendar to
 * status 0, save it through CalendarCache and announce it by local broadcast.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.logic.impl.ConfigLogicImpl;
import com.torvonix.common.util.ChineseCalendar;

import java.util.List;
import java.util.Locale;

public final class GuideController
{
    /**
     * Copy taken when the settings panel opens; MenstruationCloseListener compares it with
     * menstruationCalendar to decide whether to ask about saving.
     */
    ZCalendar menstruationBackup;
    /**
     * Calendar with uid c05, passed to the settings fragment; the confirm and save listeners
     * persist this same object.
     */
    ZCalendar menstruationCalendar;
    Dialog dialog;
    /**
     * Application context, used for strings, preferences and broadcasts. The dialogs are built
     * with the activity instead.
     */
    Context context;
    Window window;
    FragmentActivity activity;
    /**
     * Null until a birthday is picked; it decides birthdayLabel's text and whether the confirm
     * button shows.
     */
    Event birthdayEvent;
    /**
     * Provider name for ShareProvider.getProvider; createGuide("Birthday") sets it to "Facebook".
     */
    String platform;
    /**
     * Set by BirthdayButtonClickListener to the provider it started.
     */
    ShareProvider sharer;
    boolean guideDone;

    /**
     * Keeps the application context, so strings and broadcasts do not depend on the activity's
     * lifetime.
     */
    public GuideController(final Window window, final FragmentActivity activity) {
        this.window = window;
        this.activity = activity;
        this.context = this.activity.getApplicationContext();
    }

    /**
     * Builds a yearly, all-day UTC event on the birthday calendar uid, the one setGuideShown maps
     * to "Birthday". The title is mybirthday with colons removed and trimmed, so "My birthday: "
     * becomes "My birthday". The reminder comes from the clock config, or "6" when that config has
     * none.
     */
    static Event createBirthdayEvent(final GuideController guide, final ChineseCalendar date, final boolean lunar) {
        final RecurrenceRule rule = new RecurrenceRule();
        rule.freq = "YEARLY";
        final String rrule = rule.toString();
        final Event event = new Event();
        // A null id marks the event as not yet stored.
        event.id = null;
        event.startTime = date.getTime();
        event.allDay = 1;
        event.calendarUid = "000000000000000000000000000000c04";
        event.title = guide.context.getString(R.string.mybirthday).replace(":", "").trim();
        event.rrule = rrule;
        event.timezone = "UTC";
        event.lunar = lunar;
        final String reminderSetting = ConfigLogicImpl.getInstance(guide.context).getConfig().getReminderSetting();
        event.reminderSetting = reminderSetting == null ? String.valueOf(6) : reminderSetting;
        return event;
    }

    /**
     * A set birthday gives the mybirthday prefix plus the date, lunar through ChineseCalendar or
     * else "yyyy-MM-dd". For example, 12 May 1990 gives prefix + "1990-05-12". With no birthday,
     * the guide_birthday3 text is used.
     */
    final String birthdayLabel() {
        String label;
        String prefix;
        if (birthdayEvent != null) {
            prefix = context.getString(R.string.mybirthday);
            if (birthdayEvent.lunar) {
                label = CalendarUtils.formatLunarYearMonthDay(context, new ChineseCalendar(birthdayEvent.startTime));
            } else {
                label = DateUtils.formatDate(birthdayEvent.startTime, "yyyy-MM-dd");
            }
            label = prefix + label;
        } else {
            label = context.getString(R.string.guide_birthday3);
        }
        return label;
    }

    /**
     * Removing the old views first means only one guide shows at a time.
     */
    private void showGuide(final View view) {
        final ViewGroup container = (ViewGroup)window.findViewById(R.id.guide_container);
        container.removeAllViews();
        container.addView(view);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the stub once. showGuide and hideGuide look the container up by the same id, so the
     * inflated layout must carry that id. attachToRoot is false because showGuide adds the view
     * itself.
     */
    private View inflateGuide() {
        View container = window.findViewById(R.id.guide_container);
        if (container instanceof ViewStub) {
            container = ((ViewStub)container).inflate();
        }
        return LayoutInflater.from(context).inflate(R.layout.guide_calendar, (ViewGroup)container, false);
    }

    /**
     * Swaps the close button for the confirm button once a birthday has been chosen.
     */
    static void showConfirmButton(final View view) {
        final View confirm = view.findViewById(R.id.confirm);
        final View close = view.findViewById(R.id.close);
        confirm.setVisibility(View.VISIBLE);
        close.setVisibility(View.GONE);
    }

    /**
     * Three-way prompt: save, don't save, and cancel, which only closes the prompt. It is built on
     * the activity because a dialog needs an activity context.
     */
    static void showBirthdaySaveDialog(final GuideController guide) {
        final BirthdayEnableDialogListener saveListener = new BirthdayEnableDialogListener(guide);
        final BirthdayDisableDialogListener discardListener = new BirthdayDisableDialogListener(guide);
        final CancelDialogListener cancelListener = new CancelDialogListener(guide);
        final Dialog saveDialog = DialogBuilders.newBuilder(guide.activity).setCancelable(true)
                .setMessage(R.string.is_save_calendar)
                .setPositiveButton(R.string.baocun, saveListener).setNeutralButton(R.string.not_save, discardListener)
                .setNegativeButton(R.string.cancel, cancelListener).create();
        saveDialog.setCanceledOnTouchOutside(true);
        saveDialog.show();
    }

    /**
     * Turns on the birthday calendar with status 0 and a fresh update time, and binds its uid only
     * if the update succeeded. Action 2 tells listeners it was an update.
     */
    static void enableBirthdayCalendar(final GuideController guide) {
        final CalendarCache calendarcache = EventQueryFactory.getSettingsSource(guide.context);
        final ZCalendar calendar = calendarcache.findByUid("000000000000000000000000000000c04");
        calendar.status = 0;
        calendar.updateTime = DateFormatUtil.now();
        if (calendarcache.updateCalendarRecord(calendar)) {
            calendarcache.bindUid(calendar.uid);
        }
        final Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        intent.putExtra("CalendarHandleAction", 2);
        intent.putExtra("calendar", calendar);
        LocalBroadcastManager.getInstance(guide.context).sendBroadcast(intent);
    }

    static void showMenstruationConfig(final GuideController guide) {
        // INVISIBLE rather than GONE keeps the guide content's space while the panel covers it.
        guide.window.findViewById(R.id.guide_content).setVisibility(View.INVISIBLE);
        View configView = guide.window.findViewById(R.id.guide_configure_mc);
        if (configView instanceof ViewStub) {
            configView = ((ViewStub)configView).inflate();
        }
        configView.setVisibility(View.VISIBLE);
        configView.findViewById(R.id.menstruation_close).setOnClickListener(new MenstruationCloseListener(guide));
        guide.menstruationCalendar = EventQueryFactory.getSettingsSource(guide.context)
                .findByUid("000000000000000000000000000000c05");
        // Keep a copy to detect unsaved edits on close
        guide.menstruationBackup = guide.menstruationCalendar.copy();
        final MenstrualSettingFragment fragment = MenstrualSettingFragment.newInstanceHidingText(guide.menstruationCalendar);
        final FragmentTransaction transaction = guide.activity.getSupportFragmentManager().beginTransaction();
        // fragment_dialog sits inside the panel inflated just above. commit() runs later, not
        // before this method returns.
        transaction.add(R.id.fragment_dialog, fragment);
        transaction.commit();
        configView.findViewById(R.id.ok).setOnClickListener(new MenstruationConfirmListener(guide));
    }

    /**
     * True while the menstruation settings panel is open over the guide.
     */
    static boolean isPeriodGuideDone(final GuideController guide) {
        final View configView = guide.window.findViewById(R.id.guide_configure_mc);
        return configView != null && !(configView instanceof ViewStub) && configView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns null for a type other than "Birthday", "GoogleCalendar" or "MC", and shows nothing.
     */
    public final View createGuide(final String type) {
        View view = null;
        if ("Birthday".equals(type)) {
            // Result unused: the birthday guide always binds Facebook
            "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
            platform = "Facebook";
            view = inflateGuide();
            final ImageView guideIcon = (ImageView)view.findViewById(R.id.guide_icon);
            final ImageView close = (ImageView)view.findViewById(R.id.close);
            final ImageView confirm = (ImageView)view.findViewById(R.id.confirm);
            final TextView guideText1 = (TextView)view.findViewById(R.id.guide_text1);
            final TextView guideText2 = (TextView)view.findViewById(R.id.guide_text2);
            final Button button = (Button)view.findViewById(R.id.guide_button1);
            final Button button1 = (Button)view.findViewById(R.id.guide_button2);
            guideIcon.setImageResource(R.drawable.guide_birthday);
            guideText1.setText(context.getString(R.string.guide_birthday1));
            guideText2.setVisibility(View.GONE);
            button.setBackgroundResource(R.drawable.birthday1);
            // Since platform was just set to "Facebook", the Renren branch does not run here.
            int platformNameRes = 0;
            if ("Facebook".equals(platform)) {
                platformNameRes = R.string.facebook;
            } else if ("Renren".equals(platform)) {
                platformNameRes = R.string.renren;
            }
            final String platformName = context.getString(platformNameRes);
            button.setText(context.getString(R.string.guide_birthday2, platformName));
            button1.setBackgroundResource(R.drawable.birthday2);
            button1.setText(birthdayLabel());
            button1.setVisibility(View.VISIBLE);
            // Reset each time the birthday guide is built.
            guideDone = false;
            if (birthdayEvent != null) {
                showConfirmButton(view);
            }
            // The first button starts social binding and the second picks a date. The close and
            // confirm icons go to the toggle and delete listeners.
            button.setOnClickListener(new BirthdayButtonClickListener(this));
            button1.setOnClickListener(new BirthdayPickClickListener(this, view, button1));
            close.setOnClickListener(new BirthdayToggleClickListener(this));
            confirm.setOnClickListener(new BirthdayDeleteClickListener(this));
            showGuide(view);
        } else if ("GoogleCalendar".equals(type)) {
            view = inflateGuide();
            final ImageView guideIcon = (ImageView)view.findViewById(R.id.guide_icon);
            final ImageView close = (ImageView)view.findViewById(R.id.close);
            final TextView guideText1 = (TextView)view.findViewById(R.id.guide_text1);
            final TextView guideText2 = (TextView)view.findViewById(R.id.guide_text2);
            final Button guideButton1 = (Button)view.findViewById(R.id.guide_button1);
            final Button guideButton2 = (Button)view.findViewById(R.id.guide_button2);
            guideIcon.setImageResource(R.drawable.guide_google);
            guideText1.setText(context.getString(R.string.guide_google1));
            guideText2.setText(context.getString(R.string.guide_google2));
            guideText2.setVisibility(View.VISIBLE);
            guideButton1.setText(context.getString(R.string.guide_google3));
            guideButton2.setVisibility(View.GONE);
            guideButton1.setOnClickListener(new GoogleCalendarEnableListener(this));
            close.setOnClickListener(new GoogleCalendarCloseListener(this));
            showGuide(view);
        } else if ("MC".equals(type)) {
            view = inflateGuide();
            final ImageView guideIcon = (ImageView)view.findViewById(R.id.guide_icon);
            final ImageView close = (ImageView)view.findViewById(R.id.close);
            final TextView guideText1 = (TextView)view.findViewById(R.id.guide_text1);
            final TextView guideText2 = (TextView)view.findViewById(R.id.guide_text2);
            final Button guideButton1 = (Button)view.findViewById(R.id.guide_button1);
            final Button guideButton2 = (Button)view.findViewById(R.id.guide_button2);
            guideIcon.setImageResource(R.drawable.guide_menstruation);
            guideText1.setText(context.getString(R.string.guide_menstruation1));
            guideText2.setVisibility(View.VISIBLE);
            guideText2.setText(context.getString(R.string.guide_menstruation2));
            guideButton1.setBackgroundResource(R.drawable.menstruation);
            guideButton1.setText(context.getString(R.string.guide_menstruation3));
            guideButton2.setVisibility(View.GONE);
            guideButton1.setOnClickListener(new PeriodEnableClickListener(this));
            close.setOnClickListener(new PeriodToggleClickListener(this));
            showGuide(view);
        }
        return view;
    }

    /**
     * Before the stub is inflated, the id resolves to a ViewStub, which is not a ViewGroup, so
     * nothing happens; a null lookup is skipped the same way.
     */
    public final void hideGuide() {
        final View view = window.findViewById(R.id.guide_container);
        if (view instanceof ViewGroup) {
            final ViewGroup container = (ViewGroup)view;
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Writes false for ShouldShowGuide_<type> with a synchronous commit, even when notifyChange is
     * false. An unknown type sends a null CalendarUid in the action-1 broadcast.
     */
    public final void setGuideShown(final String type, final boolean notifyChange) {
        String prefKey = "ShouldShowGuide_" + type;
        GlobalPrefs.getPreferences(context).edit().putBoolean(prefKey, false).commit();
        String calendarUid = null;
        if ("Birthday".equals(type)) {
            calendarUid = "000000000000000000000000000000c04";
        } else if ("GoogleCalendar".equals(type)) {
            calendarUid = "000000000000000000000000000000c03";
        } else if ("MC".equals(type)) {
            calendarUid = "000000000000000000000000000000c05";
        }
        if (notifyChange) {
            Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
            intent.putExtra("CalendarHandleAction", 1);
            intent.putExtra("CalendarUid", calendarUid);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Both parts must hold. With no status-2 calendar this returns false even when all three flags
     * are still true.
     */
    public final boolean hasPendingGuide() {
        List<?> list = EventQueryFactory.getSettingsSource(context).listByStatus(new int[] {
            2
        });
        if ((!list.isEmpty()) && (shouldShowGuide("Birthday") || shouldShowGuide("GoogleCalendar") || shouldShowGuide("MC"))) {
            return true;
        }
        return false;
    }

    /**
     * A flag never written reads as true, so every guide starts out pending.
     */
    public final boolean shouldShowGuide(final String type) {
        String prefKey = "ShouldShowGuide_" + type;
        return GlobalPrefs.getPreferences(context).getBoolean(prefKey, true);
    }
}
