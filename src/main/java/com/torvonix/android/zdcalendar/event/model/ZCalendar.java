package com.torvonix.android.zdcalendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.util.JsonContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A calendar of the app, one row of the "calendars" table. Its settings (switches, bound calendar
 * uids under "bind_uid", third-party uids and account credentials keyed by account uid) live in one
 * JSON object, stored in calendar_setting; third_party_calendars is kept as given.
 */
public class ZCalendar implements Parcelable, Cloneable {

    public long id;
    public String uid;
    /** 0 shown, 2 a built-in calendar not set up yet; other values hidden or removed. */
    public int status;
    public long order;
    /** 0 marks a change not yet stamped for sync. */
    public long updateTime;
    public long createTime;
    public int color;
    public boolean showLunar = true;
    public boolean showFestival = true;
    public boolean showWorkday;
    public int type;
    /** 1 for the built-in calendars, 2 sub calendars, 6 calendars of an account. */
    public int category;
    public String name;
    public int origin;
    public String iconUrl;
    public String bgUrl;
    public String description;
    /** Id of the built-in background picked on the background screen, not stored. */
    public String backgroundId;
    public long version;
    public boolean eventEditable;
    public boolean eventDeletable;
    public boolean shareable;
    public int defaultFlag;
    public int accessLevel;
    public int syncFlag;
    public int remindFlag;
    public int displayFlag;
    public int displayFlags;
    public int displayExtra;
    public int displayMode;
    public int secondaryColor;

    private JSONObject setting = new JSONObject();
    private String thirdPartyCalendars;

    /**
     * The settings as JSON text, null when there are none.
     */
    public String getSetting() {
        return setting.length() == 0 ? null : setting.toString();
    }

    /**
     * Text that does not parse leaves the settings empty.
     */
    public void setSetting(String json) {
        JSONObject parsed = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                parsed = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setting = parsed == null ? new JSONObject() : parsed;
    }

    public String getProperties() {
        return getSetting();
    }

    public void setProperties(String json) {
        setSetting(json);
    }

    public Object getProperty(String key) {
        return setting.opt(key);
    }

    /**
     * A null value removes the key.
     */
    public void putProperty(String key, Object value) {
        try {
            setting.putOpt(key, value);
            if (value == null) {
                setting.remove(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setProperty(String key, Object value) {
        putProperty(key, value);
    }

    public void setJsonArray(String key, JSONArray value) {
        putProperty(key, value);
    }

    public Object getSetting(String key) {
        return getProperty(key);
    }

    public void setSetting(String key, Object value) {
        putProperty(key, value);
    }

    public Object getExtra(String key) {
        return getProperty(key);
    }

    public void putExtra(String key, Object value) {
        putProperty(key, value);
    }

    /**
     * The settings seen as entries keyed by account uid, e.g. the credentials of a bound account.
     * Entries put into it are part of the settings.
     */
    public JsonContainer getExtras() {
        return JsonContainer.fromJson(setting);
    }

    /**
     * Uids of the calendars bound to this one ("bind_uid"), e.g. the account calendars of a
     * Google calendar.
     */
    public List<String> getSubUids() {
        List<String> uids = new ArrayList<String>();
        JSONArray array = setting.optJSONArray("bind_uid");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                uids.add(array.optString(i));
            }
        }
        return uids;
    }

    public String getThirdPartyCalendars() {
        return thirdPartyCalendars;
    }

    public void setThirdPartyCalendars(String json) {
        thirdPartyCalendars = json;
    }

    /**
     * Copies the settings too, so edits of the copy leave this calendar unchanged.
     */
    public ZCalendar copy() {
        try {
            ZCalendar c = (ZCalendar) super.clone();
            c.setSetting(getSetting());
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * True when both are null, or when they hold the same stored values.
     */
    public static boolean isSame(ZCalendar a, ZCalendar b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.id == b.id && TextUtils.equals(a.uid, b.uid) && a.status == b.status
                && a.order == b.order && a.color == b.color && a.type == b.type
                && a.category == b.category && a.showLunar == b.showLunar
                && a.showFestival == b.showFestival && a.showWorkday == b.showWorkday
                && TextUtils.equals(a.name, b.name) && a.origin == b.origin
                && TextUtils.equals(a.iconUrl, b.iconUrl) && TextUtils.equals(a.bgUrl, b.bgUrl)
                && TextUtils.equals(a.description, b.description)
                && TextUtils.equals(a.getSetting(), b.getSetting())
                && TextUtils.equals(a.thirdPartyCalendars, b.thirdPartyCalendars);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ZCalendarCreator reads these back in the same order.
        dest.writeLong(id);
        dest.writeString(uid);
        dest.writeInt(status);
        dest.writeLong(order);
        dest.writeLong(updateTime);
        dest.writeLong(createTime);
        dest.writeInt(color);
        dest.writeInt(showLunar ? 1 : 0);
        dest.writeInt(showFestival ? 1 : 0);
        dest.writeInt(showWorkday ? 1 : 0);
        dest.writeInt(type);
        dest.writeInt(category);
        dest.writeString(name);
        dest.writeInt(origin);
        dest.writeString(iconUrl);
        dest.writeString(bgUrl);
        dest.writeString(description);
        dest.writeString(backgroundId);
        dest.writeString(getSetting());
        dest.writeString(thirdPartyCalendars);
    }

    public static final Parcelable.Creator CREATOR = new ZCalendarCreator();
}
