/*
 * Lists events grouped in a TreeMap for a calendar chosen from those with status 0, with a title
 * bar, an add button and a calendar chooser shown in a cover layout. onCreate wires the listeners
 * and picks the calendar at calendarIndex. It then binds an EventListAdapter to groupedEvents and
 * starts a CellDataPool loading from today, with EventListDataSource as its data listener.
 * reloadEvents repeats the load over the pool's current date range. A local receiver for the sync
 * and event-changed actions stays registered until onDestroy.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.calendartable.cell.CellDataLoader;
import com.torvonix.android.calendartable.cell.CellDataPool;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.EventLauncher;
import com.torvonix.android.zdcalendar.view.CoverLayout;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class EventListActivity extends FragmentActivity {
    /**
     * Calendars with status 0 from the settings source, indexed by calendarIndex.
     */
    List calendars;
    /**
     * Set again on each onResume and cleared by clearNeedsReload.
     */
    boolean needsReload = true;
    View titleArrow;
    CellDataPool loader;
    CoverLayout coverLayout;
    View backButton;
    View backToTodayButton;
    // empty until the loader has filled it
    TreeMap groupedEvents = new TreeMap();
    private int calendarIndex;
    private EventListAdapter adapter;
    private ListView listView;
    private TextView titleView;
    private View calendarColorView;
    private View addEventButton;
    /**
     * Each listener object is built with this activity in a field initializer, which runs before
     * onCreate, so all of them exist when the views are wired.
     */
    private View.OnClickListener backClickListener = new EventListClickListener(this);
    private View.OnClickListener addClickListener = new AddEventClickListener(this);
    AdapterView.OnItemClickListener itemClickListener = new EventListItemClickListener(this);
    private BroadcastReceiver syncReceiver = new EventChangeReceiver(this);
    private CellDataLoader dataListener = new EventListDataSource(this);

    static void noOp() {}

    /**
     * Starts adding an event on the given date through EventLauncher.
     */
    static void startAddEvent(EventListActivity activity, Date date) {
        EventLauncher.addEvent(activity, null, date);
    }

    /**
     * When visible, shows the back button and sets the back-to-today button from the today check;
     * otherwise both are removed from the layout (GONE).
     */
    static void setTopButtonsVisible(EventListActivity activity, boolean visible) {
        int visibility = 0;
        if (visible) {
            activity.backButton.setVisibility(0);
            int todayVisibility = SimpleDate.today().equals(null) ? 4 : visibility;
            activity.backToTodayButton.setVisibility(todayVisibility);
        } else {
            activity.backButton.setVisibility(8);
            activity.backToTodayButton.setVisibility(8);
        }
    }

    /**
     * The first call creates the adapter over groupedEvents and attaches it to the list; later
     * calls only notify it.
     */
    final void refreshAdapter() {
        if (adapter == null) {
            if (calendars != null) {
                calendars.get(calendarIndex);
            }
            adapter = new EventListAdapter(this, groupedEvents);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rotates the title arrow over 400 ms; setFillAfter keeps it at the end angle until the
     * opposite rotation runs.
     */
    static void rotateTitleArrow(EventListActivity activity, boolean counterclockwise) {
        Animation animation = AnimationUtils.loadAnimation(activity,
                counterclockwise ? R.anim.rotate_counterclockwise : R.anim.rotate_clockwise);
        animation.setDuration(400L);
        animation.setFillAfter(true);
        activity.titleArrow.startAnimation(animation);
    }

    /**
     * Filters a clone, so removing restricted calendars neither changes calendars nor shifts
     * calendarIndex; the current calendar is still taken from the full list. Nothing happens when
     * calendars is not an ArrayList.
     */
    static void showCalendarChooser(EventListActivity activity) {
        if (activity.calendars instanceof ArrayList) {
            ArrayList list = (ArrayList) ((ArrayList) activity.calendars).clone();
            Iterator iterator = list.iterator();
            // Only calendars without restrictions can be chosen
            while (iterator.hasNext()) {
                if (((ZCalendar) iterator.next()).accessLevel != 0) {
                    iterator.remove();
                }
            }
            View view = EventEditorActivity.createCalendarPopup(activity, list,
                    (ZCalendar) activity.calendars.get(activity.calendarIndex), activity.itemClickListener);
            activity.coverLayout.show(view);
        }
    }

    /**
     * Clears the reload flag; the return value is always false.
     */
    static boolean clearNeedsReload(EventListActivity activity) {
        activity.needsReload = false;
        return false;
    }

    /**
     * Reloads the range the pool already covers, firstDate to lastDate, with a refresh listener;
     * it is skipped while loader is null.
     */
    static void reloadEvents(EventListActivity activity) {
        if (activity.loader != null) {
            activity.loader.load(activity.loader.firstDate(), activity.loader.lastDate(), new EventListRefreshListener(activity));
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.event_list);
        backButton = findViewById(R.id.topbarBackBtn);
        backButton.setOnClickListener(backClickListener);
        backToTodayButton = findViewById(R.id.back_to_today);
        backToTodayButton.setOnClickListener(backClickListener);
        addEventButton = findViewById(R.id.add_event);
        addEventButton.setOnClickListener(addClickListener);
        titleView = (TextView) findViewById(R.id.title);
        calendarColorView = findViewById(R.id.calendar_color);
        coverLayout = (CoverLayout) findViewById(R.id.cover_layout);
        titleArrow = findViewById(R.id.title_arrow);
        EventListToggleListener toggleListener = new EventListToggleListener(this);
        coverLayout.setListener(toggleListener);
        findViewById(R.id.title_middle_layout).setOnClickListener(backClickListener);
        listView = (ListView) findViewById(R.id.event_list);
        // The result must hold at least one calendar, because get(calendarIndex) at index 0
        // follows without a size check.
        calendars = EventQueryFactory.getSettingsSource(getApplicationContext()).listByStatus(new int[]{
                0
        });
        int i = calendarIndex;
        ZCalendar zCalendar = (ZCalendar) calendars.get(i);
        calendarIndex = i;
        refreshAdapter();
        titleView.setText(zCalendar.name);
        calendarColorView.setBackgroundColor(zCalendar.color);
        // The pool gets its data listener before the first load from today. The refreshAdapter
        // call after it only notifies the adapter created a few lines above.
        loader = new CellDataPool(getApplicationContext(), 18, 15);
        loader.setLoader(dataListener);
        loader.load(SimpleDate.today());
        refreshAdapter();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torvonix.android.zdcalendar.action.SYNC_EVENTS");
        intentFilter.addAction("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        // Listens for both the sync and event-changed actions; the receiver is removed in
        // onDestroy.
        localBroadcastManager.registerReceiver(syncReceiver, intentFilter);
    }

    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        // loader is created in onCreate, so it is non-null here.
        loader.quit();
    }

    protected void onPause() {
        super.onPause();
        StatsReporter.stopActivityTracking(this);
    }

    protected void onResume() {
        super.onResume();
        // Each resume marks the list for reload.
        needsReload = true;
        StatsReporter.startActivityTracking(this);
    }

    protected void onStart() {
        super.onStart();
        FlurryHelper.startFlurrySession(this);
    }

    protected void onStop() {
        super.onStop();
        FlurryHelper.endFlurrySession(this);
    }
}
