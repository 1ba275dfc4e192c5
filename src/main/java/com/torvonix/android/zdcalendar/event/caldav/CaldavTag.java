/*
 * Holds one event resource's href and ETag, along with an optional label, raw calendar data, owner
 * and event id. CaldavClient also reads the etag for the markers added, changed or deleted.
 * Equality and hashCode use only href and etag, and copy is a shallow field-by-field clone.
 */
package com.torvonix.android.zdcalendar.event.caldav;

import android.os.Parcel;
import android.os.Parcelable;

public class CaldavTag implements Parcelable, Cloneable {

    public String href;
    public String etag;
    public String label;
    public String calendarData;
    public String owner;
    /** Row id of the event this tag belongs to, as text. */
    public String eventId;

    /**
     * Appends the marker to the href, so "/cal/a.ics" becomes "/cal/a.icsadded".
     */
    public static String markAdded(String href) {
        return href + "added";
    }

    public final CaldavTag copy() {
        try {
            CaldavTag obj = (CaldavTag) super.clone();

            return obj;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {

        return object == this || object instanceof CaldavTag
                && (href == ((CaldavTag) object).href || href != null && href.equals(((CaldavTag) object).href))
                && (etag == ((CaldavTag) object).etag || etag != null && etag.equals(((CaldavTag) object).etag));
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = href == null ? 0 : href.hashCode();
        result = result * 31 + (etag == null ? 0 : etag.hashCode());
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes href, etag, label and calendarData in this order, which CREATOR must read back in
        // the same order. owner and eventId are not written.
        dest.writeString(this.href);
        dest.writeString(this.etag);
        dest.writeString(this.label);
        dest.writeString(this.calendarData);
    }

    public static final Parcelable.Creator CREATOR = new CaldavTagCreator();
}
