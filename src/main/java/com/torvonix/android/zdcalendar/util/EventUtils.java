package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.torvonix.android.common.utils.storage.LocalStorage;
import com.torvonix.android.common.utils.storage.StorageType;
import com.torvonix.android.zdcalendar.event.caldav.CaldavCollection;
import com.torvonix.android.zdcalendar.event.caldav.CaldavSyncStore;
import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;
import com.torvonix.android.zdcalendar.dialog.IconItem;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceException;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.event.rule.DateQueryFragment;
import com.torvonix.android.zdcalendar.event.rule.EventConverter;
import com.torvonix.android.zdcalendar.view.RoundedBitmapDrawable;
import com.torvonix.android.zdcalendarinter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Event icons and texts. An event's icon is either the index of a built-in icon as text ("0",
 * "6"...) or the address of a picture kept in LocalStorage.
 */
public final class EventUtils {

    /**
     * The built-in icons; index i goes with entry i of R.array.event_icon_names.
     */
    private static final int[] EVENT_ICONS = {R.drawable.event_icon_0, R.drawable.event_icon_1,
            R.drawable.event_icon_2, R.drawable.event_icon_3, R.drawable.event_icon_4,
            R.drawable.event_icon_5, R.drawable.event_icon_6, R.drawable.event_icon_7,
            R.drawable.event_icon_8, R.drawable.event_icon_9, R.drawable.event_icon_10,
            R.drawable.event_icon_11};

    /**
     * An index outside the built-in icons gives the first one.
     */
    public static int getEventIconResource(int index) {
        if (index < 0 || index >= EVENT_ICONS.length) {
            index = 0;
        }
        return EVENT_ICONS[index];
    }

    public static List getDefaultEventIcons(FragmentActivity activity) {
        String[] names = activity.getResources().getStringArray(R.array.event_icon_names);
        List items = new ArrayList(EVENT_ICONS.length);
        for (int i = 0; i < EVENT_ICONS.length; i++) {
            IconItem item = new IconItem();
            item.iconRes = i;
            item.name = names[i];
            items.add(item);
        }
        return items;
    }

    /**
     * A stored picture for an address, the built-in icon for an index; a picture that is not
     * stored (or cannot be read) gives null, and text that is no number the first icon.
     */
    public static Bitmap loadIcon(Context context, String icon) {
        if (icon != null && icon.startsWith("http")) {
            LocalStorage storage = LocalStorage.getInstance(context);
            for (StorageType type : StorageType.values()) {
                File file = storage.getFile(type, icon);
                if (file != null) {
                    return BitmapFactory.decodeFile(file.getPath());
                }
            }
            return null;
        }
        int index = 0;
        if (!TextUtils.isEmpty(icon)) {
            try {
                index = Integer.parseInt(icon);
            } catch (NumberFormatException e) {
                index = 0;
            }
        }
        return BitmapFactory.decodeResource(context.getResources(), getEventIconResource(index));
    }

    /**
     * The icon drawn on a rounded square of the calendar's color.
     */
    public static RoundedBitmapDrawable createEventIcon(Context context, String icon, int color) {
        return new RoundedBitmapDrawable(color, loadIcon(context, icon), 3.0F);
    }

    /**
     * How the event repeats, in words; a rule that cannot be read or kept gives the
     * not-supported text.
     */
    public static String getEventSubtitle(Context context, Event event) {
        RecurrenceRule rule = null;
        if (!TextUtils.isEmpty(event.rrule)) {
            try {
                rule = RecurrenceRule.parse(event.rrule);
            } catch (RecurrenceException e) {
                return context.getString(R.string.recurrence_not_supported);
            }
        }
        List rules = EventConverter.getInstance().getRules(rule == null ? null : rule.freq);
        for (Object o : rules) {
            DateQueryFragment kind = (DateQueryFragment) o;
            if (rule == null || kind.matches(event, rule)) {
                return kind.describe(context, event, rule);
            }
        }
        return context.getString(R.string.recurrence_not_supported);
    }

    /**
     * Puts an event of a CalDAV calendar (uid "type#account") into one of the account's stored
     * collections: the one its href lies in, else the last one picked. A stored event first takes
     * its stored tag; a new event gets an empty one. Nothing else changes while the account has no
     * collections.
     */
    public static void applyCaldavAccount(Context context, Event event, ZCalendar calendar) {
        String[] account = CalendarShareUtils.splitKey(calendar.uid);
        if (account.length != 2) {
            return;
        }
        if (event.caldavTag == null) {
            event.caldavTag = EventQueryFactory.getAlarmSource(context).countByCalendarUid(event.id);
        }
        String href = event.caldavTag == null ? null : event.caldavTag.href;
        CaldavCollection collection = CaldavSyncStore.getInstance(context)
                .findCollection(account[0], account[1], href);
        if (collection == null) {
            return;
        }
        event.calendar = collection.toCalendar(account[0], account[1]);
        if (event.caldavTag == null) {
            event.caldavTag = new CaldavTag();
        }
    }

    /**
     * Marks the collection of a deleted CalDAV event as changed, so the next sync goes through it
     * and removes the event from the server.
     */
    public static void recordDeletedEvent(Context context, Event event, ZCalendar calendar) {
        applyCaldavAccount(context, event, calendar);
        if (event.calendar != null) {
            CaldavSyncStore.getInstance(context).updateCtag(event.calendar, "changed");
        }
    }
}
