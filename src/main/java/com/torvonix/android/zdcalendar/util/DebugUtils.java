/*
 * Debug tools: a two-entry context menu, a dialog that inserts random events, a click-tracking
 * toggle, and an AlmanacConfig cached after it is read from a bundled asset. Menu item ids are
 * indexes into debugMenuItems, and handleDebugMenu switches on them, so the array and the switch
 * must stay in step.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.torvonix.android.common.FileHashUtil;
import com.torvonix.android.common.utils.AssetUtils;
import com.torvonix.android.zdcalendar.dialog.DialogBuilders;
import com.torvonix.android.zdcalendar.event.calendar.EventDao;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class DebugUtils {
	public static boolean debugAvailable = false;
	public static boolean clickTracking = false;
	/**
	 * Cached after the first non-null load; a null result is loaded again on the next call.
	 */
	private static AlmanacConfig printConfig;
	/**
	 * Order matters: index 0 opens the add-events dialog and index 1 toggles clickTracking.
	 */
	private static String[] debugMenuItems = new String[] {"随机添加事件", "开启/关闭埋点跟踪模式"};

	public static AlmanacConfig getPrintConfig() {
		if(printConfig == null) {
			printConfig = loadPrintConfig();
		}
		return printConfig;
	}

    public static void handleDebugMenu(Context context, int id) {
        switch(id) {
        case 0:
            LayoutInflater inflater = LayoutInflater.from(context);

            AlertDialog.Builder builder = DialogBuilders.newBuilder(context);
            builder.setView(inflater.inflate(R.layout.debug_add_clocks, null));
            AlertDialog alertDialog = builder.
                    setPositiveButton(R.string.ok, new AddEventsClickListener(context)).
                    setNegativeButton(R.string.cancel, new DismissClickListener()).
                    create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();

            // The fields are looked up after show, once the dialog's view exists.
            EditText startDateView = (EditText) alertDialog.findViewById(R.id.start_date);
            EditText endDateView = (EditText) alertDialog.findViewById(R.id.end_date);
            long now = System.currentTimeMillis();
            // Prefills a window from 30 days before now to 30 days after; 24 * 3600_000L is one
            // day in milliseconds.
            startDateView.setText(DateUtils.formatDate(new Date(now - 30 * (24 * 3600_000L)), "yyyy-MM-dd"));
            endDateView.setText(DateUtils.formatDate(new Date(now + 30 * (24 * 3600_000L)), "yyyy-MM-dd"));
            break;
        case 1:
            clickTracking = !clickTracking;
            break;
        }
    }

    // Inserts count events with random titles at random times between startDate and endDate
    static void addRandomEvents(Context context, Date startDate, Date endDate, int count) {
        EventDao reminderSource = EventQueryFactory.getReminderSource(context.getApplicationContext());
        long beginDate = startDate.getTime();
        // The caller checks that end is after start, so this length is positive and the modulo
        // below has a nonzero divisor.
        long timeLength = endDate.getTime() - beginDate;
        Random random = new Random();

        for(int n = 0; n < count; n++) {
            Event event = new Event();
            event.title = Integer.toString(random.nextInt());
            // A random offset reduced modulo the range length picks each start time within the
            // range.
            event.startTime = new Date(beginDate + Math.abs(random.nextLong()) % timeLength);
            event.type = 1;

            // Each event goes to the reminder source's onEventChanged, one call per event.
            reminderSource.onEventChanged(event);
        }
    }

    public static void addDebugMenuItems(ContextMenu contextmenu){
        for(int i = 0; i < debugMenuItems.length; i++) {
            // Each item's id and order both equal its array index, which handleDebugMenu later
            // receives as its id.
            contextmenu.add(0, i, i, debugMenuItems[i]);
        }
    }

    /**
     * Reads zdcalendar/print_config.json from assets; malformed JSON and invalid fields both give
     * null.
     */
    private static AlmanacConfig loadPrintConfig() {
	    String data = FileHashUtil.readStream(AssetUtils.openAsset("zdcalendar/print_config.json"));
	    try {
            return AlmanacConfig.fromJson(new JSONObject(data));
        }
        catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
	}
}
