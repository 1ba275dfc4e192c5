/*
 * Holds one suggestion row's text view; the adapter argument is not kept.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.widget.TextView;

final class EmailViewHolder {
    TextView textView;

    EmailViewHolder(EmailAutoCompleteAdapter adapter) {

    }
}
