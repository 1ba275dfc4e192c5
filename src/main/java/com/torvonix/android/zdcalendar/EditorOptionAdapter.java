/*
 * Builds the text views for an option strip in the event editor, one per entry of the options
 * array. The selected entry gets the focused background and white text, and the others get the
 * normal background and the selected-text color. A recycled convertView is reused as a TextView
 * instead of inflating a new one.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.view.ViewFactory;
import com.torvonix.android.zdcalendarinter.R;

final class EditorOptionAdapter implements ViewFactory {

    private String[] options;
    private Context context;

    public EditorOptionAdapter(Context context, String[] options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public final View getView(int position, boolean selected, View convertView, ViewGroup parent) {
        TextView option;

        if (convertView == null) {
            option = (TextView) LayoutInflater.from(context).inflate(R.layout.editor_panel_option, parent, false);
        } else {
            option = (TextView) convertView;
        }

        if (selected) {
            option.setBackgroundResource(R.drawable.event_editor_option_focused);
            option.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            option.setBackgroundResource(R.drawable.event_editor_option_normal);
            option.setTextColor(context.getResources().getColor(R.color.editor_button_group_text_selected));
        }

        // position must index into options; a value outside the array throws
        // ArrayIndexOutOfBoundsException.
        String str = options[position];

        // Text is set only when it differs, which skips a redundant update when a recycled view
        // already shows this option.
        if (!str.equals(option.getText())) {
            option.setText(str);
        }

        return option;
    }
}
