/*
 * Screen for creating or editing one calendar event. onCreate reads the event (or the instance's
 * event) and the calendar from the intent, fills in defaults, and snapshots the event and the
 * recurrence and pre-time settings as originals. It then binds the views, which render from those
 * fields. Taps on the rows call showPanel, which puts one picker fragment into panel_container,
 * while the static helpers taking the activity let the listener classes update this screen.
 * saveEvent turns the working settings into an rrule, normalizes the times, marks CalDAV tags and
 * stores the event through the source for its type, then broadcasts and finishes.
 * hasUnsavedChanges compares against the snapshot to decide whether leaving asks for confirmation.
 */
package com.torvonix.android.zdcalendar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.common.utils.storage.LocalStorage;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.dialog.DatePickerDialogFragment;
import com.torvonix.android.zdcalendar.dialog.DialogBuilders;
import com.torvonix.android.zdcalendar.dialog.IconPickerFragment;
import com.torvonix.android.zdcalendar.dialog.PreTimeListPanel;
import com.torvonix.android.zdcalendar.dialog.RecurrenceListPanel;
import com.torvonix.android.zdcalendar.dialog.ResultFragment;
import com.torvonix.android.zdcalendar.dialog.TimePickerFragment;
import com.torvonix.android.zdcalendar.event.caldav.CaldavCollection;
import com.torvonix.android.zdcalendar.event.caldav.CaldavSyncStore;
import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.CalendarRepository;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.calendar.SyncCallback;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.event.model.RecurrenceException;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.ButtonGroup;
import com.torvonix.android.zdcalendar.view.CoverLayout;
import com.torvonix.android.zdcalendar.view.EventEditorLayout;
import com.torvonix.android.zdcalendar.view.FloatLayer;
import com.torvonix.android.zdcalendar.view.RoundedBitmapDrawable;
import com.torvonix.android.zdcalendar.view.VisibilityListener;
import com.torvonix.android.zdcalendar.widget.BaseMonthlyCalendarWidget;
import com.torvonix.android.zdcalendar.widget.TodoListWidget;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventEditorActivity extends FragmentActivity implements View.OnClickListener {

    private TextView titleText;
    private EditText inputEdit;
    private View clockView;
    FloatLayer floatLayer;
    /**
     * paint and fontMetrics are shared scratch objects for the text measuring helpers;
     * measureTextWidth and createTextBitmap set the text size on this one Paint, so later measures
     * use whatever size was set last.
     */
    Paint paint;
    Paint.FontMetrics fontMetrics;
    /**
     * True when the event from the intent already has an id; it selects the edit or add stats
     * labels, skips the calendar unhiding step in saveEvent and makes onCreate open the full
     * editor straight away.
     */
    boolean editingExisting;
    /**
     * Panel transaction held back by showPanel while the soft keyboard is being hidden, instead of
     * being committed there.
     */
    FragmentTransaction pendingTransaction;
    private SoundPlayer soundPlayer;
    /**
     * calendarStore reads and updates calendar records; eventStore supplies the account-grouped
     * categories used for calendar type 5.
     */
    private CalendarCache calendarStore;
    private CalendarRepository eventStore;
    /**
     * Selectable calendars for the default popup, loaded in onCreate for calendar types other than
     * 5 and 6; a hidden type 3 calendar is appended so it stays selectable.
     */
    private List calendarList;
    /**
     * Categories keyed by account, loaded in onCreate only for calendar type 5 and flattened by
     * createCaldavPopup.
     */
    private Map caldavCategories;
    /**
     * hasCategories marks type 5 and isCaldavCalendar marks type 6; either one keeps onCreate from
     * wiring the icon picker click.
     */
    private boolean hasCategories;
    private boolean isCaldavCalendar;
    RoundedBitmapDrawable eventIconDrawable;
    CoverLayout coverLayout;
    /**
     * When the intent carries an instance, its event is the one edited instead of the event extra.
     */
    private Instance instance;
    /**
     * Calendar uid at open time; hasUnsavedChanges compares it with event.calendarUid to detect a
     * calendar switch.
     */
    private String originalCalendarUid;
    ZCalendar calendar;
    Event event;
    /**
     * Parsed form of the event's rrule, or null when there is none or it failed to parse; it feeds
     * RecurrenceSetting.fromEvent.
     */
    private RecurrenceRule recurrenceRule;
    /**
     * Read from the update_widget extra; when true, onStop refreshes the month and to-do widgets.
     */
    private boolean updateWidget;
    /**
     * Copy of event taken near the end of onCreate; saveEvent reads its start, end and href, and
     * hasUnsavedChanges diffs the working event against it.
     */
    private Event originalEvent;
    /**
     * The original settings are copies taken at open time, while the working settings beside them
     * are what the panels edit and what saveEvent turns into rrule and preTime.
     */
    private RecurrenceListPanel.RecurrenceSetting originalRecurrenceSetting;
    RecurrenceListPanel.RecurrenceSetting recurrenceSetting;
    private PreTimeListPanel.PreTimeSetting originalPreTimeSetting;
    PreTimeListPanel.PreTimeSetting preTimeSetting;
    /**
     * Short weekday names in picker order, rotated in enterFullEdit when the week starts on
     * Monday.
     */
    private String[] weekNames;
    ButtonGroup weekdayGroup;
    /**
     * True when the first day of the week is Monday; it drives both directions of the mapping
     * between picker positions and Calendar weekday values.
     */
    boolean weekStartsOnMonday;
    EventEditorLayout editorLayout;
    View saveButton;
    View backButton;
    private View panelContainer;
    View eventIconView;
    TextView dateText;
    private TextView recurrenceText;
    private TextView preTimeText;
    TextView clockText;
    /**
     * Monday to Friday as Calendar values, used as the custom recurrence days when the setting has
     * none; updateWeekdayPicker assigns this very array to the setting.
     */
    private final int[] defaultWeekdays = new int[]{
        Calendar.MONDAY,
        Calendar.TUESDAY,
        Calendar.WEDNESDAY,
        Calendar.THURSDAY,
        Calendar.FRIDAY
    };
    /**
     * Set when the recurrence or pre-time is changed; saveEvent rewrites rrule and preTime only
     * when the matching flag is set.
     */
    boolean recurrenceChanged = false;
    boolean preTimeChanged = false;
    boolean showRecurrenceHint = true;
    boolean showPreTimeHint = true;
    boolean showClockHint = true;
    boolean showTitleHint = true;
    boolean showEventIconHint = true;
    boolean showDateHint = true;
    /**
     * Panel type last requested from the date, clock, recurrence and pre-time rows: 1 recurrence,
     * 2 pre-time, 3 date, 4 time.
     */
    int panelIndex = 0;
    /**
     * When false, showPanel commits at once without hiding the keyboard; onCreate sets it false
     * when editing an existing event.
     */
    boolean allowFocusChange = true;
    /**
     * Set by the first saveEvent call so repeated taps on save do not store the event twice; it is
     * never reset, because a save ends by finishing the activity.
     */
    private boolean saveStarted = false;
    /**
     * Item listeners for the three popup kinds: the default calendar list, the type 5 categories
     * and the type 6 collections.
     */
    private AdapterView.OnItemClickListener accountItemListener =
            new EventEditorAccountItemClickListener(this);
    private AdapterView.OnItemClickListener itemListener =
            new EventEditorItemClickListener(this);
    private AdapterView.OnItemClickListener calendarItemListener =
            new EventEditorCalendarItemClickListener(this);
    /**
     * Given to the editor layout in onCreate.
     */
    private VisibilityListener layoutVisibilityListener = new EventEditorFragmentListener(this);

    // weekly, monthly and yearly labels depend on the start date
    static void refreshRecurrenceLabel(EventEditorActivity activity) {
        // Only types 2, 3 and 4 are refreshed because their labels are computed from the start
        // time and the lunar flag; the returned array is indexed by setting type, so type 3 reads
        // labels[3].
        switch (activity.recurrenceSetting.type) {
            case 2:
            case 3:
            case 4: {
                String[] labels = RecurrenceListPanel.getFrequencyLabels(activity.getApplicationContext(),
                        activity.event.startTime.getTime(), activity.event.lunar);
                activity.recurrenceSetting.label = labels[activity.recurrenceSetting.type];
                activity.updateRecurrenceText();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns the fragment now in panel_container, or null when none is shown; the cast relies on
     * showPanel putting only ResultFragment panels there.
     */
    static ResultFragment getCurrentPanel(EventEditorActivity activity) {
        return (ResultFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.panel_container);
    }

    // maps a position in the weekday group to a Calendar day of week
    static int positionToWeekday(EventEditorActivity activity, int position) {
        // Positions run 0 to 6. With Sunday first, position 0 gives 1 (Calendar.SUNDAY) and 6
        // gives 7. With Monday first, each position moves one day later, so 0 gives 2 (MONDAY) and
        // 5 gives 7 (SATURDAY), while 6 wraps to 1 (SUNDAY). updateWeekdayPicker applies the
        // inverse mapping.
        int weekday = position + 1;
        if (activity.weekStartsOnMonday) {
            if (position == 6) {
                weekday = 1;
            } else {
                weekday++;
            }
        }
        return weekday;
    }

    /**
     * Renders text into a bitmap whose width is the measured text width and whose height is
     * descent minus ascent at textSize, drawing the baseline at y = textSize from x = 0.
     */
    static Bitmap createTextBitmap(EventEditorActivity activity, String text, float textSize) {
        activity.paint.setTextSize(textSize);
        activity.paint.getFontMetrics(activity.fontMetrics);
        Bitmap bitmap = Bitmap.createBitmap((int) activity.measureTextWidth(text, textSize),
                (int) (activity.fontMetrics.descent - activity.fontMetrics.ascent),
                Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0.0F, textSize, activity.paint);
        return bitmap;
    }

    // location of the text drawn centered in the view, relative to the editor layout
    static void getCenteredTextLocation(EventEditorActivity activity, View view, String text, int[] location) {
        // A null view leaves location as passed. Example: a view at left 100 with width 200 and
        // text 80 wide gives x = 100 + (200 - 80) / 2 = 160; y centers the font height within the
        // view height. The paint's current text size is used for both measures.
        if (view != null) {
            ViewUtils.getLocationRelativeTo(view, activity.editorLayout, location);
            activity.paint.getFontMetrics(activity.fontMetrics);
            float textHeight = activity.fontMetrics.descent - activity.fontMetrics.ascent;
            location[0] = (int) (location[0] + (view.getWidth() - activity.paint.measureText(text)) / 2.0F);
            float top = location[1];
            location[1] = (int) ((view.getHeight() - textHeight) / 2.0F + top);
        }
    }

    // location of the text drawn after the view's left padding, relative to the editor layout
    static void getLeftTextLocation(EventEditorActivity activity, View view, int[] location) {
        // Vertical centering matches getCenteredTextLocation, but x is only the view's left edge
        // plus its left padding, for text drawn left-aligned.
        if (view != null) {
            ViewUtils.getLocationRelativeTo(view, activity.editorLayout, location);
            activity.paint.getFontMetrics(activity.fontMetrics);
            float textHeight = activity.fontMetrics.descent - activity.fontMetrics.ascent;
            location[0] += view.getPaddingLeft();
            float top = location[1];
            location[1] = (int) ((view.getHeight() - textHeight) / 2.0F + top);
        }
    }

    /**
     * Logs the action to stats only when report is true, labeled as an edit or an add by
     * editingExisting.
     */
    static void reportAction(EventEditorActivity activity, String action, boolean report) {
        if (report) {
            StatsReporter.logEvent("事件操作行为",
                    activity.editingExisting ? "编辑行为" : "添加行为", action);
        }
    }

    /**
     * Back, save and both dividers beside them always change visibility together, and hidden means
     * GONE, so they take no space in the title bar.
     */
    static void setTitleButtonsVisible(EventEditorActivity activity, boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        activity.backButton.setVisibility(visibility);
        activity.saveButton.setVisibility(visibility);
        activity.findViewById(R.id.left_divider).setVisibility(visibility);
        activity.findViewById(R.id.right_divider).setVisibility(visibility);
    }

    /**
     * Writes the view's position relative to editorLayout into location.
     */
    static void getLocationInEditor(EventEditorActivity activity, View view, int[] location) {
        ViewUtils.getLocationRelativeTo(view, activity.editorLayout, location);
    }

    /**
     * Loads the rotation for the chosen direction, forces a 400 ms duration and keeps the final
     * state with setFillAfter, so the arrow stays turned after the animation ends.
     */
    static void rotateTitleArrow(EventEditorActivity activity, boolean counterclockwise) {
        View arrow = activity.findViewById(R.id.title_arrow);
        Animation animation = AnimationUtils.loadAnimation(activity,
                counterclockwise ? R.anim.rotate_counterclockwise : R.anim.rotate_clockwise);
        animation.setDuration(400L);
        animation.setFillAfter(true);
        arrow.startAnimation(animation);
    }

    /**
     * Recolors the icon drawable with the current calendar color and invalidates the icon view so
     * it redraws.
     */
    static void refreshIconColor(EventEditorActivity activity) {
        activity.eventIconDrawable.setColor(activity.calendar.color);
        activity.eventIconView.invalidate();
    }

    /**
     * The icon takes the color of the calendar picked from the list. A CalDAV calendar holds the
     * event in the collection of its first account, as a new event made there; an event already
     * stored counts as moved there.
     */
    static void onAccountSelected(EventEditorActivity activity) {
        // createIntentForDate is reused only to resolve the first sub calendar of a CalDAV
        // calendar; it yields null when there is no sub calendar, and then only the icon color is
        // refreshed.
        Event event = activity.event;
        Intent intent = CalendarUtils2.isCaldavCalendar(activity.calendar)
                ? createIntentForDate(activity, event.startTime, activity.calendar) : null;
        if (intent != null) {
            activity.calendar = (ZCalendar) intent.getParcelableExtra("calendar");
            event.type = 3;
            event.calendarUid = activity.calendar.uid;
            EventUtils.applyCaldavAccount(activity.getApplicationContext(), activity.originalEvent, activity.calendar);
            EventUtils.applyCaldavAccount(activity.getApplicationContext(), event, activity.calendar);
            // The href is marked as added from the collection href only when applyCaldavAccount
            // attached an account calendar to the event.
            if (event.calendar != null) {
                event.caldavTag.href = CaldavTag.markAdded(event.calendar.href);
            }
            activity.updateTitle();
        }
        refreshIconColor(activity);
    }

    /**
     * Reloads the bitmap for event.icon into the existing drawable and redraws the icon view.
     */
    static void refreshIconDrawable(EventEditorActivity activity) {
        activity.eventIconDrawable.setBitmap(
                EventUtils.loadIcon(activity.getApplicationContext(), activity.event.icon));
        activity.eventIconView.invalidate();
    }

    /**
     * Reveals the recurrence rows and builds the weekday picker. It runs from onCreate when
     * editing, and from the show-all button when adding.
     */
    private void enterFullEdit() {
        findViewById(R.id.show_all_edit_layout).setVisibility(View.GONE);
        findViewById(R.id.recurrence_info).setVisibility(View.VISIBLE);

        weekdayGroup = (ButtonGroup) findViewById(R.id.weekday);
        weekNames = getResources().getStringArray(R.array.simple_weekname);
        weekStartsOnMonday = GlobalPrefs.getFirstDayOfWeek(this) == Calendar.MONDAY;
        // A Monday-first week moves element 0 to the end, so seven names [a,b,c,d,e,f,g] become
        // [b,c,d,e,f,g,a]; this matches positionToWeekday, where position 6 maps back to
        // Calendar.SUNDAY.
        if (weekStartsOnMonday) {
            final int count = weekNames.length;
            String sun = weekNames[0];
            for (int i = 0; i < count - 1; i++) {
                weekNames[i] = weekNames[i + 1];
            }
            weekNames[count - 1] = sun;
        }
        weekdayGroup.setViewFactory(new EditorOptionAdapter(this, weekNames));
        weekdayGroup.initItems(weekNames.length);
        weekdayGroup.setSelectionListener(new EventEditorRemindersListener(this));
        // The items must exist before updateWeekdayPicker checks positions in the group.
        updateWeekdayPicker();
    }

    /**
     * Shows the panel for type in panel_container: 1 recurrence, 2 pre-time, 3 date, 4 time, 5
     * icon; any other type throws IllegalArgumentException. The fragment tag is the type as a
     * string, which is how an already shown panel is recognized.
     */
    private void showPanel(int type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment panel;
        panel = fragmentManager.findFragmentById(R.id.panel_container);
        panelContainer.setVisibility(View.VISIBLE);

        boolean addToBackStack;
        // With no panel yet, a new back stack entry is pushed. With a different panel, its entry
        // is popped below before the new one is pushed, so one entry stands for the open panel.
        // With the same panel, the method returns with no sound and no transaction.
        if (panel == null) {
            addToBackStack = true;
        } else if (TextUtils.equals(panel.getTag(), String.valueOf(type))) {
            return;
        } else {
            addToBackStack = false;
        }
        soundPlayer.play(R.raw.switch_panel);
        switch (type) {
            case 1:
                long triggerTime = event.startTime.getTime();
                boolean lunar = event.lunar;
                // Settings are built from the event only if still null, and the panel receives a
                // copy, so its edits do not touch the working setting directly.
                if (recurrenceSetting == null) {
                    recurrenceSetting = RecurrenceListPanel.
                            RecurrenceSetting.fromEvent(this, event, recurrenceRule);
                }
                if (originalRecurrenceSetting == null) {
                    recurrenceSetting.copy();
                }
                panel = RecurrenceListPanel.newInstance(
                        recurrenceSetting.copy(),
                        originalRecurrenceSetting,
                        triggerTime, lunar
                );
                break;
            case 2:
                if (preTimeSetting == null) {
                    preTimeSetting = PreTimeListPanel.PreTimeSetting.fromEvent(this, event);
                }
                // The original pre-time is copied once, when it is absent, so later openings
                // compare against the first value.
                if (originalPreTimeSetting == null) {
                    originalPreTimeSetting = preTimeSetting.copy();
                }
                PreTimeListPanel.PreTimeSetting set = preTimeSetting.copy();
                panel = PreTimeListPanel.newInstance(event.allDay == 1, set, originalPreTimeSetting);
                break;
            case 3:
                // The date picker gets a clone of the start, so it cannot mutate event.startTime;
                // its third argument is true only for type 0 events.
                panel = DatePickerDialogFragment.newInstance((Date) event.startTime.clone(), event.lunar,
                        event.type == 0, soundPlayer);
                break;
            case 4:
                // The time picker receives event.startTime itself, not a copy, along with the
                // all-day flag.
                panel = TimePickerFragment.newInstance(event.startTime, event.allDay == 1, soundPlayer);
                break;
            case 5:
                panel = IconPickerFragment.newInstance();
                break;
            default:
                throw new IllegalArgumentException();
        }
        ((ResultFragment) panel).setResultListener(new EventEditorSettingListener(this, type));
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The same enter and exit animations are used for forward changes and for back stack pops.
        transaction.setCustomAnimations(R.anim.editor_in, R.anim.editor_out,
                R.anim.editor_in, R.anim.editor_out);
        transaction.replace(R.id.panel_container, panel, String.valueOf(type));
        if (!addToBackStack) {
            fragmentManager.popBackStack();
        }
        transaction.addToBackStack(null);
        // The transaction is committed at once when the keyboard is already hidden or focus
        // changes are turned off. Otherwise it is parked in pendingTransaction, the keyboard is
        // hidden and focus is moved to the title view, and the transaction is not committed here.
        if (CalendarUtils.isSoftInputHidden(this) || !allowFocusChange) {
            transaction.commit();
        } else {
            pendingTransaction = transaction;
            final View currentFocus = getCurrentFocus();
            CalendarUtils.hideSoftKeyboard(this, currentFocus);
            View child = findViewById(R.id.title);
            child.requestFocus();
            child.requestFocusFromTouch();
        }
    }

    /**
     * Linear scan over Calendar weekday values; an empty array yields false.
     */
    private static boolean containsWeekday(int[] weekDays, int dayOfWeek) {
        for (int d : weekDays) {
            if (d == dayOfWeek) {
                return true;
            }
        }
        return false;
    }

    /**
     * For the custom recurrence (type 5), checks the picker positions of the selected weekdays and
     * shows the row; other types hide it. Null weekdays fall back to Monday to Friday. With Monday
     * first, 1 (SUNDAY) maps to 6 and any other d to d - 2, so 2 (MONDAY) maps to 0; with Sunday
     * first, d maps to d - 1. Working on a clone keeps the setting's values in Calendar form.
     */
    final void updateWeekdayPicker() {
        if (recurrenceSetting.type == 5) {
            if (recurrenceSetting.weekDays == null) {
                recurrenceSetting.weekDays = defaultWeekdays;
            }
            int[] weekDaysClone = recurrenceSetting.weekDays.clone();
            for (int i = 0; i < weekDaysClone.length; i++) {
                int d = weekDaysClone[i];
                if (weekStartsOnMonday) {
                    if (d == 1) {
                        d = 6;
                    } else {
                        d -= 2;
                    }
                } else {
                    d--;
                }
                weekDaysClone[i] = d;
            }
            weekdayGroup.checkPositions(weekDaysClone);
            findViewById(R.id.weekday_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.weekday_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Animates the container out, hides it and pops the whole back stack immediately. It returns
     * true when a panel was showing, so onKeyDown can consume back, and false when it did nothing.
     */
    final boolean hidePanel() {
        boolean b;
        if (panelContainer.isShown()) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.editor_out);
            animation.setFillAfter(false);
            panelContainer.startAnimation(animation);
            panelContainer.setVisibility(View.GONE);
            getSupportFragmentManager().popBackStackImmediate(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            b = true;
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Shows the calendar name, except for the uid constant checked here and for calendar types 2
     * and 6, which show the account title of event.calendar instead; long text is ellipsized.
     */
    final void updateTitle() {
        if (!TextUtils.equals(event.calendarUid, "000000000000000000000000000000c06")
                && calendar.type != 2 && calendar.type != 6) {
            titleText.setText(calendar.name);
        } else {
            titleText.setText(CalendarUtils2.getAccountTitle(this, event.calendar));
        }
        ViewUtils.ellipsizeText(titleText);
    }

    final void updateEventColor() {
        findViewById(R.id.calendar_color).setBackgroundColor(calendar.color);
    }

    /**
     * Formats the start as a lunar or solar date depending on event.lunar, then appends a space
     * and the weekday name.
     */
    final void updateDateText() {
        ChineseCalendar date = new ChineseCalendar(event.startTime);
        String text = event.lunar ? CalendarUtils.formatLunarYearMonthDay(this, date) :
                CalendarUtils.formatSolarDate(this, date);
        text += " " + CalendarUtils.getWeekdayName((Context) this, (Calendar) date);
        dateText.setText(text);
    }

    /**
     * A supported setting shows its label and any other its description; the text view is set only
     * when the string differs from the one shown.
     */
    final void updateRecurrenceText() {
        String text;
        if (recurrenceSetting.supported) {
            text = recurrenceSetting.label;
        } else {
            text = recurrenceSetting.description;
        }
        if (!TextUtils.equals(text, recurrenceText.getText())) {
            recurrenceText.setText(text);
        }
    }

    /**
     * Example: a preset of 900000 ms is 15 minutes. If indexOf finds 15 at an index above 0 for
     * the current all-day mode, the label is wrapped in the ahead_x string; index 0 or lower shows
     * the bare label. A value that is not a preset shows its description.
     */
    final void updatePreTimeText() {
        String text;
        if (preTimeSetting.preset) {
            boolean allDay = event.allDay == 1;
            int time = (int) (preTimeSetting.timeMillis / (1000 * 60));
            if (PreTimeListPanel.PreTimeSetting.indexOf(allDay, time) > 0) {
                text = getString(R.string.ahead_x, preTimeSetting.label);
            } else {
                text = preTimeSetting.label;
            }
        } else {
            text = preTimeSetting.description;
        }
        if (!TextUtils.equals(text, preTimeText.getText())) {
            preTimeText.setText(text);
        }
    }

    /**
     * Timed events show the start as HH:mm; all-day events show the quantian string resource.
     */
    final void updateClockText() {
        String text;
        if (event.allDay == 0) {
            text = DateUtils.formatDate(event.startTime, "HH:mm");
        } else {
            text = getString(R.string.quantian);
        }
        TextView clockText = (TextView) clockView.findViewById(R.id.clock_text);
        clockText.setText(text);
    }

    /**
     * Writes the editor state into event, stores it, broadcasts and finishes, in this order:
     * rrule, pre-time, title, all-day start, end time, CalDAV tags, new-event stats, origin
     * clearing, storing, calendar unhiding, state stats, toast and broadcast. A second call
     * returns at once.
     */
    final void saveEvent() {
        if (saveStarted) {
            return;
        }
        saveStarted = true;

        boolean timeChanged = !DateUtils.isSameMinute(
                originalEvent.startTime.getTime(), event.startTime.getTime()
        );
        int type = recurrenceSetting.type;
        // Weekly and custom rules are rebuilt whenever the start minute moved, even if the
        // recurrence itself was not changed, because weekly takes its day from the start and
        // custom moves the start onto a selected day.
        recurrenceChanged |= (type == 2 || type == 5) && timeChanged;
        if (recurrenceChanged) {
            switch (recurrenceSetting.type) {
                case 0:
                    event.rrule = null;
                    break;
                case 1: {
                    RecurrenceRule daily = new RecurrenceRule();
                    daily.freq = "DAILY";
                    event.rrule = toRRuleString(daily);
                    break;
                }
                case 2: {
                    RecurrenceRule weekly = new RecurrenceRule();
                    weekly.freq = "WEEKLY";
                    Time time = new Time();
                    time.set(event.startTime.getTime());
                    // Time.weekDay counts from 0 for Sunday, so adding 1 gives the Calendar value:
                    // a Wednesday start (3) gives byDay 4.
                    weekly.byDay = new int[]{time.weekDay + 1};
                    weekly.byDayOrdinal = new int[]{0};
                    event.rrule = toRRuleString(weekly);
                    break;
                }
                case 4: {
                    RecurrenceRule yearly = new RecurrenceRule();
                    yearly.freq = "YEARLY";
                    // Lunar type 0 events take the month from the ChineseCalendar built from the
                    // start; all others take Time.month.
                    if (event.type == 0 && event.lunar) {
                        ChineseCalendar calendar = new ChineseCalendar(event.startTime);
                        yearly.byMonth = new int[]{calendar.get(802) - 1};
                    } else {
                        Time time = new Time();
                        time.set(event.startTime.getTime());
                        yearly.byMonth = new int[]{time.month};
                    }
                    event.rrule = toRRuleString(yearly);
                    break;
                }
                case 3: {
                    RecurrenceRule monthly = new RecurrenceRule();
                    monthly.freq = "MONTHLY";
                    ChineseCalendar cal;
                    // The day of month is split the same way: ChineseCalendar for lunar type 0
                    // events, Time.monthDay otherwise.
                    if (event.type == 0 && event.lunar) {
                        cal = new ChineseCalendar(event.startTime);
                        monthly.byMonthDay = new int[]{cal.get(803)};
                    } else {
                        Time time = new Time();
                        time.set(event.startTime.getTime());
                        monthly.byMonthDay = new int[]{time.monthDay};
                    }
                    event.rrule = toRRuleString(monthly);
                    break;
                }
                case 5: {
                    // Example: a Thursday start (5) with weekDays {2, 4} steps through 6, 7, wraps
                    // to 1, then matches 2 after four steps, so DAY_OF_YEAR grows by 4 and the
                    // start lands on Monday at the same clock time. The default lenient Calendar
                    // rolls a day past the year's end into the next year. weekDays must hold
                    // values 1 to 7 for the loop to stop.
                    if (recurrenceSetting.weekDays.length != 0) {
                        // move the start to the next selected weekday
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(event.startTime.getTime());
                        int day = cal.get(Calendar.DAY_OF_YEAR);
                        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                        while (!containsWeekday(recurrenceSetting.weekDays, dayOfWeek)) {
                            day++;
                            dayOfWeek++;
                            if (dayOfWeek > 7) {
                                dayOfWeek -= 7;
                            }
                        }
                        cal.set(Calendar.DAY_OF_YEAR, day);
                        event.startTime.setTime(cal.getTimeInMillis());
                    }
                    // byDayOrdinal gets one 0 for each selected day, matching byDay in length.
                    RecurrenceRule custom = new RecurrenceRule();
                    custom.freq = "WEEKLY";
                    custom.byDay = recurrenceSetting.weekDays;
                    custom.byDayOrdinal = new int[custom.byDay.length];
                    Arrays.fill(custom.byDayOrdinal, 0);
                    event.rrule = toRRuleString(custom);
                    break;
                }
            }
        }
        // preTime is written only when it was changed in the editor and the value actually
        // differs.
        if (preTimeChanged && preTimeSetting.timeMillis != event.preTime) {
            event.preTime = preTimeSetting.timeMillis;
        }
        event.title = inputEdit.getText().toString();
        // All-day starts are stored as midnight UTC of the local date: the local day, month and
        // year are read first, then the Time is switched to UTC and set to that date. A local
        // start at 14:00 on some day becomes 00:00 UTC of that same day.
        if (event.allDay == 1) {
            Time time = new Time();
            time.set(event.startTime.getTime());
            final int monthDay = time.monthDay;
            final int month = time.month;
            final int year = time.year;
            time.switchTimezone(Time.TIMEZONE_UTC);
            time.set(monthDay, month, year);
            event.startTime.setTime(time.toMillis(true));
        }
        // The original duration is kept: an original 10:00 to 11:30 event whose start moved to
        // 15:00 ends at 16:30. This needs originalEvent.endTime to be set as well.
        if (event.endTime != null) {
            long diff = originalEvent.endTime.getTime() - originalEvent.startTime.getTime();
            event.endTime.setTime(diff + event.startTime.getTime());
        }
        // The source that stores the event is chosen by event.type.
        SyncCallback source = EventQueryFactory.getSource(this, event.type);
        CaldavSyncStore store = CaldavSyncStore.getInstance(getApplicationContext());
        if (CalendarUtils2.isCaldavCalendar(calendar)) {
            // New events get the added etag. An existing event whose href differs from the
            // original is deleted from the source, its old calendar's ctag is marked changed, and
            // its id is cleared so it is stored as new with added; otherwise it gets changed. The
            // event's current calendar always has its ctag marked changed.
            String etag;
            if (event.id == null) {
                etag = "added";
            } else {
                boolean isUriChanged = !TextUtils.equals(event.caldavTag.href, originalEvent.caldavTag.href);
                if (isUriChanged) {
                    // the href changed: delete the stored event and add it again
                    source.deleteEvent(event.id);
                    store.updateCtag(originalEvent.calendar, "changed");
                    event.id = null;
                    etag = "added";
                } else {
                    etag = "changed";
                }
            }
            event.caldavTag.etag = etag;
            store.updateCtag(event.calendar, "changed");
        }
        // Counted as a new event only when the start is today or later, and only for types 0, 1
        // and 3.
        if (event.id == null) {
            long today = DateUtils.toDayStartMillis(System.currentTimeMillis());
            if (event.startTime.getTime() >= today) {
                String eventType = null;
                switch (event.type) {
                    case 0:
                        eventType = event.allDay == 1 ? "自建全天" : "自建提醒";
                        break;
                    case 1:
                        eventType = "本机事件";
                        break;
                    case 3:
                        eventType = "同步事件";
                        break;
                }
                if (eventType != null) {
                    StatsReporter.logEvent("新增事件数量", "事件类型", eventType);
                }
            }
        }
        // When an edited event from either of the two listed origin packages has real changes, its
        // origin package and id are cleared.
        if (editingExisting && hasUnsavedChanges() && (
                TextUtils.equals(event.originPackage, "com.renren")
                        || TextUtils.equals(event.originPackage, "com.facebook"))) {
            event.originPackage = "";
            event.originId = "";
        }
        // Called only after every field above is final, so the stored event carries the recomputed
        // times, rule and tags.
        source.onEventChanged(event);
        if (event.type == 0
                && !editingExisting
                && calendar.status != 0) {
            // 只有当本地日历为隐藏状态才需要处理
            calendar.status = 0;
            calendar.updateTime = System.currentTimeMillis();
            // A calendar with a record (id above 0) is updated and, when that succeeds, its update
            // time in the store is reset to 0; a calendar without a record is added. A
            // CALENDAR_CHANGED broadcast then carries the calendar.
            if (calendar.id > 0) {
                if (calendarStore.updateCalendarRecord(calendar)) {
                    calendarStore.updateTime(calendar.uid, 0L);
                }
            } else {
                calendarStore.addCalendar(calendar);
            }
            Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
            intent.putExtra("CalendarHandleAction", 0);
            intent.putExtra("calendar", calendar);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Per-save stats: recurrence single or other, pre-time none or other, all-day or not.
        StatsReporter.logEvent("事件状态", "周期",
                recurrenceSetting.type == 0 ? "单次" : "其他");
        StatsReporter.logEvent("事件状态", "提前时间",
                (preTimeSetting.timeMillis == 0) ? "不提前" : "其他");
        StatsReporter.logEvent("事件状态", "事件类型", event.allDay == 1 ? "全天" : "非全天");
        ViewUtils.showToast(getApplicationContext(), getString(R.string.save_success));
        soundPlayer.play(R.raw.save_done);
        // EVENT_CHANGED carries the event's calendar uid.
        Intent eventChanged = new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        eventChanged.putExtra("CalendarUid", event.calendarUid);
        LocalBroadcastManager.getInstance(this).sendBroadcast(eventChanged);
        finishEditor();
    }

    /**
     * With no changes, the editor ends with RESULT_CANCELED and no dialog. Otherwise a dialog
     * offers save, leave without saving, or cancel; touching outside or pressing back dismisses
     * it.
     */
    private void confirmExit() {
        if (!hasUnsavedChanges()) {
            setResult(RESULT_CANCELED, getIntent());
            finishEditor();
            return;
        }
        Dialog dialog = DialogBuilders.newBuilder(this)
                .setCancelable(true)
                .setMessage(R.string.is_save)
                .setPositiveButton(R.string.baocun, new EventEditorConfirmListener(this))
                .setNeutralButton(R.string.not_save, new EventEditorCancelListener(this))
                .setNegativeButton(R.string.cancel, new DismissDialogListener(this))
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * A null original title counts as unchanged while the box is empty. Timed events compare to
     * the minute and all-day events only by day. The pre-time value is compared inside the
     * recurrence check, the calendar by the uid from open time and the icon by its string.
     */
    private boolean hasUnsavedChanges() {
        boolean titleChanged;
        final String title = inputEdit.getText().toString();
        final String originalTitle = originalEvent.title;
        if (originalTitle == null) {
            titleChanged = title.length() != 0;
        } else {
            titleChanged = !title.equals(originalTitle);
        }

        boolean isRecurrenceChanged = originalRecurrenceSetting.type != recurrenceSetting.type
                || originalPreTimeSetting.timeMillis != preTimeSetting.timeMillis
                || !Arrays.equals(originalRecurrenceSetting.weekDays, recurrenceSetting.weekDays);
        boolean isAllDayChanged = originalEvent.allDay != event.allDay
                || originalEvent.lunar != event.lunar;
        boolean isTimeChanged = event.allDay == 0 ?
                !DateUtils.isSameMinute(originalEvent.startTime.getTime(), event.startTime.getTime()) :
                !DateUtils.isSameDay(new ChineseCalendar(event.startTime),
                        new ChineseCalendar(originalEvent.startTime));
        boolean isCalendarChanged = !TextUtils.equals(originalCalendarUid, event.calendarUid);
        boolean isIconChanged = !TextUtils.equals(originalEvent.icon, event.icon);
        return titleChanged || isRecurrenceChanged || isAllDayChanged
                || isTimeChanged || isCalendarChanged || isIconChanged;
    }

    /**
     * With back_to_launcher set and no calling activity, opens the main calendar screen without
     * the splash, focused on the event start, before finishing; otherwise it only finishes.
     */
    final void finishEditor() {
        Intent intent = getIntent();
        if (intent != null &&
                intent.getBooleanExtra("back_to_launcher", false)) {
            if (getCallingActivity() == null) {
                Intent go = new Intent(this, ZDCalendarActivity.class);
                go.putExtra("showSplash", false);
                if (event != null) {
                    go.putExtra("ExtraFocusTime", event.startTime.getTime());
                }
                startActivity(go);
            }
        }
        finish();
    }

    /**
     * Formats the rule; a RecurrenceException is printed and null is returned, which leaves
     * event.rrule null.
     */
    private static String toRRuleString(RecurrenceRule recurrence) {
        String rule = null;
        try {
            rule = recurrence.format();
        } catch (RecurrenceException e) {
            e.printStackTrace();
        }
        return rule;
    }

    /**
     * Sets the shared paint's text size as a side effect, so later measures use this size.
     */
    float measureTextWidth(String text, float textSize) {
        Paint paint = this.paint;
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    /**
     * Builds the editor intent with the event and calendar extras that onCreate reads back.
     */
    public static Intent createIntent(Context context, Event event, ZCalendar calendar) {
        Intent i = new Intent(context, EventEditorActivity.class);
        i.putExtra("event", event);
        i.putExtra("calendar", calendar);
        return i;
    }

    /**
     * Builds an intent for a new all-day event on date; a null date throws and a null calendar
     * falls back to the main calendar. A local calendar gives type 1 with the last selected
     * calendar, a CalDAV calendar gives type 3 and swaps in its first sub calendar, and anything
     * else gives type 0. Returns null when a CalDAV calendar has no sub uids.
     */
    public static Intent createIntentForDate(Context context, Date date, ZCalendar calendar) {
        if (date == null) {
            throw new IllegalArgumentException();
        }
        if (calendar == null) {
            calendar = CalendarUtils2.getMainCalendar(context);
        }
        final Event event = new Event();
        event.id = null;
        event.startTime = date;
        event.title = null;
        event.allDay = 1;
        event.calendarUid = calendar.uid;
        if (CalendarUtils2.isLocalCalendar(calendar)) {
            event.type = 1;
            event.calendar = GlobalPrefs.getLastSelectedCalendar(context);
        } else if (CalendarUtils2.isCaldavCalendar(calendar)) {
            event.type = 3;
            final List calendarGroups = calendar.getSubUids();
            if (calendarGroups.isEmpty()) {
                return null;
            }
            String calendarUid = (String) calendarGroups.get(0);
            CalendarCache settings = EventQueryFactory.getSettingsSource(context);
            // The sub calendar takes the parent's color before it replaces calendar in the intent.
            final int color = calendar.color;
            calendar = settings.findByUid(calendarUid);
            calendar.color = color;
            event.calendarUid = calendar.uid;
        } else {
            event.type = 0;
            // For this uid constant the event gets icon 6 and a yearly rule, as onCreate also does
            // for calendar type 3.
            if (TextUtils.equals(event.calendarUid, "000000000000000000000000000000c04")) {
                event.icon = "6";
                RecurrenceRule yearly = new RecurrenceRule();
                yearly.freq = "YEARLY";
                event.rrule = yearly.toString();
            }
        }
        return createIntent(context, event, calendar);
    }

    /**
     * Inflates the calendar list popup with topCalendar's row selected and scrolled to; more than
     * five calendars cap the list height at the max dimension.
     */
    public static View createCalendarPopup(Context context,
            List calendars,
            ZCalendar topCalendar,
            AdapterView.OnItemClickListener itemListener) {
        int position = CalendarUtils2.indexOfCalendarUid(calendars, topCalendar.uid);
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_selection_popwindow_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        if (calendars.size() > 5) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = context.getResources().getDimensionPixelSize(R.dimen.calendar_selector_max_height);
            listView.setLayoutParams(params);
        }
        final CalendarListAdapter listAdapter = new CalendarListAdapter(context, calendars, position);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(itemListener);
        listView.setSelection(position);
        return view;
    }

    /**
     * Flattens every account's list into one list in the map's iteration order, caps the height
     * above four entries, and selects the row of event.calendar.
     */
    private static View createCaldavPopup(Context context,
            Map collectionsByAccount,
            int parentColor,
            Event event,
            AdapterView.OnItemClickListener itemListener) {

        View view = LayoutInflater.from(context).inflate(R.layout.calendar_selection_popwindow_layout, null);
        List allCollections = new ArrayList();
        for (Object account : collectionsByAccount.keySet()) {
            allCollections.addAll((Collection) collectionsByAccount.get(account));
        }
        ListView listView = (ListView) view.findViewById(R.id.listview);
        if (allCollections.size() > 4) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = context.getResources().getDimensionPixelSize(R.dimen.calendar_selector_max_height);
            listView.setLayoutParams(params);
        }
        final int position = CalendarUtils2.indexOfCalendar(allCollections, event.calendar);
        final LocalCalendarListAdapter adapter = new LocalCalendarListAdapter(
                context, allCollections, position, parentColor
        );
        listView.setAdapter(adapter);
        listView.setSelection(position);
        listView.setOnItemClickListener(itemListener);
        return view;
    }

    /**
     * Every click first hides the keyboard. Row clicks store their panel type in panelIndex and
     * open that panel; show_all_edit closes any panel and reveals the full editor.
     */
    @Override
    public void onClick(View v) {
        CalendarUtils.hideSoftKeyboard(this, getCurrentFocus());
        switch (v.getId()) {
            case R.id.back:
                StatsReporter.logEvent("事件操作行为",
                        editingExisting ? "编辑提醒" : "添加提醒",
                        "返回");
                confirmExit();
                break;
            case R.id.save:
                StatsReporter.logEvent("事件操作行为",
                        editingExisting ? "编辑提醒" : "添加提醒",
                        "保存");
                saveEvent();
                break;
            case R.id.event_icon_layout:
                showPanel(5);
                break;
            case R.id.date:
                if (panelIndex != 3) {
                    panelIndex = 3;
                }
                showPanel(panelIndex);
                break;
            case R.id.clock:
                if (panelIndex != 4) {
                    panelIndex = 4;
                }
                showPanel(panelIndex);
                break;
            case R.id.recurrence:
                if (panelIndex != 1) {
                    panelIndex = 1;
                }
                showPanel(panelIndex);
                break;
            case R.id.pretime_message:
                if (panelIndex != 2) {
                    panelIndex = 2;
                }
                showPanel(panelIndex);
                break;
            case R.id.show_all_edit:
                hidePanel();
                enterFullEdit();
                break;
            case R.id.title_middle_layout:
                // The popup depends on the calendar type. Type 5 uses the categories loaded in
                // onCreate. Type 6 rebuilds the collection list on every open, sorted by name and
                // keyed by account. A second click hides the popup.
                if (!coverLayout.isShown()) {
                    CoverLayout layout = coverLayout;
                    View view = null;
                    switch (calendar.type) {
                        case 5:
                            view = createCaldavPopup(this, caldavCategories,
                                    calendar.color, event, itemListener);
                            break;
                        case 6:
                            Set allAccounts = CalendarUtils2.getGoogleAccountNames(this);
                            Map result = new HashMap(allAccounts.size());
                            CaldavSyncStore store = CaldavSyncStore.getInstance(this);
                            String[] accountInfo;
                            String account;
                            String type;
                            List collections;
                            List names;
                            for (Object key : allAccounts) {
                                // Each key splits into an account and a type; every collection
                                // becomes a calendar for that pair, and the sorted list is stored
                                // under the original key.
                                accountInfo = CalendarShareUtils.splitKey((String) key);
                                account = accountInfo[0];
                                type = accountInfo[1];
                                collections = store.getCollections(account, type);
                                names = new ArrayList(collections.size());
                                for (int i = 0, count = collections.size(); i < count; i++) {
                                    CaldavCollection collection = (CaldavCollection) collections.get(i);
                                    names.add(collection.toCalendar(account, type));
                                }
                                Collections.sort(names);
                                result.put(key, names);
                            }
                            view = createCaldavPopup(this, result, calendar.color, event, calendarItemListener);
                            break;
                        default:
                            view = createCalendarPopup(this, calendarList, calendar, accountItemListener);
                    }
                    layout.show(view);
                } else {
                    coverLayout.hide();
                }
                break;
        }
    }

    /**
     * Order matters: intent data and defaults come first, then the settings and the originalEvent
     * snapshot, then the views, which render from those fields. The intent must carry a calendar
     * and either an instance or an event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A panel keeps its data in fields that are not saved, so none is restored.
        super.onCreate(null);
        setContentView(R.layout.event_editor);

        calendarStore = EventQueryFactory.getSettingsSource(getApplicationContext());
        eventStore = CalendarRepository.of(getApplicationContext());
        fontMetrics = new Paint.FontMetrics();
        soundPlayer = new SoundPlayer(this);

        soundPlayer.loadResources(new int[]{R.raw.switch_panel, R.raw.save_done, R.raw.wheel});
        soundPlayer.loadResources(RecurrenceListPanel.recurrenceIcons);

        Intent intent = getIntent();
        instance = intent.getParcelableExtra("instance");
        calendar = intent.getParcelableExtra("calendar");
        Event intentEvent;
        if (instance != null) {
            intentEvent = instance.event;
        } else {
            intentEvent = intent.getParcelableExtra("event");
        }
        // New events get a default start. For today, the current time is rounded up to the next
        // half hour, so 14:10 becomes 14:30 and 14:45 becomes 15:00, with seconds kept; from 23:30
        // on, the current time is kept so the date stays today. Other dates start at midnight plus
        // 30000000 ms, which is 08:20.
        if (intentEvent.id == null) {
            if (intentEvent.startTime == null) {
                intentEvent.startTime = new Date();
            }
            Date time = intentEvent.startTime;
            Calendar current = Calendar.getInstance();
            Calendar selected = Calendar.getInstance();
            selected.setTime(time);
            if (DateUtils.isSameDay(current, selected)) {
                if (current.get(Calendar.HOUR_OF_DAY) == 23
                        && current.get(Calendar.MINUTE) >= 30) {
                    selected.setTimeInMillis(current.getTimeInMillis());
                } else {
                    current = Calendar.getInstance();
                    if (current.get(Calendar.MINUTE) != 0) {
                        if (current.get(Calendar.MINUTE) > 30) {
                            current.set(Calendar.MINUTE, 0);
                            current.add(Calendar.HOUR_OF_DAY, 1);
                        } else {
                            current.set(Calendar.MINUTE, 30);
                        }
                    }
                    selected = current;
                }
            } else {
                selected.set(Calendar.HOUR_OF_DAY, 0);
                selected.set(Calendar.MINUTE, 0);
                selected.set(Calendar.SECOND, 0);
                selected.set(Calendar.MILLISECOND, 0);
                selected.getTimeInMillis();
                selected.setTimeInMillis(selected.getTimeInMillis() + 30000000L);
            }
            time.setTime(selected.getTimeInMillis());
            // Type 3 calendars start new events with icon 6 and a yearly rule.
            if (calendar.type == 3) {
                intentEvent.icon = String.valueOf(6);
                RecurrenceRule recurrence = new RecurrenceRule();
                recurrence.freq = "YEARLY";
                intentEvent.rrule = recurrence.toString();
            }

            editingExisting = false;
        } else {
            editingExisting = true;
        }
        // A parse failure leaves recurrenceRule null, and RecurrenceSetting.fromEvent receives null.
        if (intentEvent.rrule != null) {
            try {
                recurrenceRule = RecurrenceRule.parse(intentEvent.rrule);
            } catch (RecurrenceException e) {
                e.printStackTrace();
            }
        }
        // An empty calendar uid and icon get fixed defaults before the snapshot below, so the
        // defaults do not show up as changes.
        if (TextUtils.isEmpty(intentEvent.calendarUid)) {
            intentEvent.calendarUid = "000000000000000000000000000000c00";
        }
        if (TextUtils.isEmpty(intentEvent.icon)) {
            intentEvent.icon = "0";
        }
        event = intentEvent;
        originalCalendarUid = event.calendarUid;
        // The working settings and their original copies are set here; showPanel only builds them
        // when they are still null.
        recurrenceSetting = RecurrenceListPanel.RecurrenceSetting.fromEvent(this, intentEvent, recurrenceRule);
        originalRecurrenceSetting = recurrenceSetting.copy();
        preTimeSetting = PreTimeListPanel.PreTimeSetting.fromEvent(this, intentEvent);
        originalPreTimeSetting = preTimeSetting.copy();
        eventIconDrawable = EventUtils.createEventIcon(getApplicationContext(),
                event.icon, calendar.color);
        updateWidget = intent.getBooleanExtra("update_widget", false);

        // Type 5 loads categories by account. Type 6 attaches the CalDAV account to the event and,
        // for a new event that has an account and a tag, marks the href as added. Other types load
        // the selectable calendar list.
        switch (calendar.type) {
            case 5:
                hasCategories = true;
                caldavCategories = eventStore.getGroupedByAccount();
                break;
            case 6:
                isCaldavCalendar = true;
                EventUtils.applyCaldavAccount(getApplicationContext(), intentEvent, calendar);
                if (intentEvent.id == null && intentEvent.calendar != null && intentEvent.caldavTag != null) {
                    // new event with an account already selected
                    intentEvent.caldavTag.href = CaldavTag.markAdded(intentEvent.calendar.href);
                }
                break;
            default:
                calendarList = calendarStore.listSelectable();
                if (calendar.type == 3
                        && calendar.status != 0) {
                    // keep the current calendar selectable even while it is hidden
                    calendarList.add(calendar);
                }
        }
        // The snapshot is taken after all the defaults and account changes above, so those are not
        // treated as edits.
        originalEvent = this.event.copy();
        editorLayout = (EventEditorLayout) findViewById(R.id.event_editor);
        editorLayout.setListener(layoutVisibilityListener);
        panelContainer = findViewById(R.id.panel_container);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.date);
        dateText.setOnClickListener(this);
        updateDateText();
        recurrenceText = (TextView) findViewById(R.id.recurrence);
        recurrenceText.setOnClickListener(this);
        updateRecurrenceText();
        preTimeText = (TextView) findViewById(R.id.pretime_message);
        preTimeText.setOnClickListener(this);
        updatePreTimeText();
        inputEdit = (EditText) findViewById(R.id.input);
        String eventTitle = event.title;
        if (!TextUtils.isEmpty(eventTitle)) {
            inputEdit.setText(eventTitle);
        }
        if (calendar.type == 3) {
            inputEdit.setHint(R.string.birthday_event_hint);
        }
        inputEdit.setOnClickListener(new EventEditorClickListener(this));
        inputEdit.addTextChangedListener(new EventEditorTitleWatcher(this));
        clockView = findViewById(R.id.clock);
        clockView.setOnClickListener(this);
        clockText = (TextView) clockView.findViewById(R.id.clock_text);
        updateClockText();
        titleText = (TextView) findViewById(R.id.title);
        eventIconView = findViewById(R.id.event_icon);
        eventIconView.setBackgroundDrawable(eventIconDrawable);
        updateTitle();
        updateEventColor();
        findViewById(R.id.title_middle_layout).setOnClickListener(this);
        floatLayer = (FloatLayer) findViewById(R.id.float_layer);

        // Editing opens in the full editor with the keyboard hidden and resize mode set, and
        // allowFocusChange false makes showPanel commit at once; adding waits for the show-all
        // button instead.
        if (editingExisting) {
            final View currentFocus = getCurrentFocus();
            CalendarUtils.hideSoftKeyboard(getApplicationContext(), currentFocus);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            enterFullEdit();
            allowFocusChange = false;
        } else {
            findViewById(R.id.show_all_edit).setOnClickListener(this);
        }
        // A custom icon is an http address held in LocalStorage. Such an icon, type 5 or type 6
        // leaves the icon row without a click listener, so the picker cannot be opened.
        String iconUri = event.icon;
        boolean customIcon = iconUri != null && iconUri.startsWith("http")
                && LocalStorage.getInstance(this).contains(iconUri);
        if (!hasCategories && !isCaldavCalendar && !customIcon) {
            findViewById(R.id.event_icon_layout).setOnClickListener(this);
        }
        coverLayout = (CoverLayout) findViewById(R.id.cover_layout);
        EventEditorToggleListener listener = new EventEditorToggleListener(this);
        coverLayout.setListener(listener);
        // paint is created last, so the text helpers that read it work only after onCreate has run
        // to the end.
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the sounds loaded in onCreate.
        soundPlayer.release();
    }

    /**
     * Back closes the calendar popup first, then any panel, and otherwise logs and asks to confirm
     * the exit; back is consumed in each of these cases. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (coverLayout.isShown()) {
                    coverLayout.hide();
                    b = true;
                    break;
                }
                if (hidePanel()) {
                    // finish panel if exists
                    b = true;
                    break;
                }
                StatsReporter.logEvent("事件操作行为",
                        editingExisting ? "编辑提醒" : "添加提醒",
                        "返回");
                confirmExit();
                b = true;
                break;
            default:
                b = super.onKeyDown(keyCode, event);
                break;
        }
        return b;
    }

    /**
     * Stats activity tracking stops here and restarts in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatsReporter.stopActivityTracking(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsReporter.startActivityTracking(this);
    }

    /**
     * Starts the analytics session that onStop ends.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryHelper.startFlurrySession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Widgets are refreshed on stop only when the intent asked for it; the week notification
        // is refreshed on every stop.
        if (updateWidget) {
            BaseMonthlyCalendarWidget.refreshWidgets(this, true);
            TodoListWidget.refresh(this);
        }
        StatusNotifManager.getInstance().refreshWeekNotification(this);
        FlurryHelper.endFlurrySession(this);
    }
}
