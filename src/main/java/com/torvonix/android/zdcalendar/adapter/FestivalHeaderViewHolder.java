/*
 * Holds one festival header page's month, day, country icon and gap views; the owner argument is
 * not kept.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FestivalHeaderViewHolder {
    TextView month;
    TextView day;
    ImageView countryIcon;
    TextView gapDay;
    TextView gapLabel;

    FestivalHeaderViewHolder(FestivalHeaderAdapter owner) {

    }
}
