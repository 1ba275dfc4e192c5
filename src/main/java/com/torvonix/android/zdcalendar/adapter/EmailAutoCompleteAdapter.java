/*
 * Supplies email suggestions for an auto-complete field, built from known names and five fixed
 * domain suffixes. updateSuggestions rebuilds the item list from the current input and refreshes
 * the view. The EmailFilter from getFilter only reports that list, so callers must call
 * updateSuggestions as the text changes. Each suggestion is rendered as HTML.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.List;

public final class EmailAutoCompleteAdapter extends ListBaseAdapter implements Filterable {
    private EmailFilter filter;
    /**
     * Known names matched by prefix; it may be null, in which case only suffix suggestions are
     * offered.
     */
    private List names;
    private static final String[] EMAIL_SUFFIXES = new String[] {"@qq.com", "@163.com", "@sina.com", "@gmail.com", "@126.com"};

    public EmailAutoCompleteAdapter(final Context context, final List names) {
        // The adapter starts with its own empty list, which updateSuggestions clears and refills.
        super(context, new ArrayList());
        this.names = names;
    }

    public final void updateSuggestions(final String input) {
        // Empty input leaves the previous suggestions in place and only refreshes.
        if (input.length() > 0) {
            getItems().clear();

            if (names != null) {
                for (final String name : (List<String>) names) {
                    if (name.startsWith(input)) {
                        getItems().add(name);
                    }
                }
            }

            // 输入不以@开头时，补全常见邮箱后缀
            if (!input.startsWith("@")) {
                // split drops trailing empty strings, so "bob" and "bob@" both give one part and
                // get all five suffixes. "bob@gm" gives two parts and keeps only suffixes starting
                // with "@gm". Input with two or more "@" characters, such as "a@b@c", gives three
                // parts and adds no suffixes.
                final String[] values = input.split("@");
                switch (values.length) {
                    case 1:
                        for (int i = 0; i < EMAIL_SUFFIXES.length; i++) {
                            final String email = values[0] + EMAIL_SUFFIXES[i];
                            // This check stops a suffix suggestion from repeating an address that
                            // already matched from names.
                            if (!getItems().contains(email)) {
                                getItems().add(email);
                            }
                        }
                        break;

                    case 2:
                        // Restores the "@" that split removed, so the part can be prefix-matched
                        // against the suffixes.
                        values[1] = "@" + values[1];
                        for (int i = 0; i < EMAIL_SUFFIXES.length; i++) {
                            if (EMAIL_SUFFIXES[i].startsWith(values[1])) {
                                final String email = values[0] + EMAIL_SUFFIXES[i];
                                if (!getItems().contains(email)) {
                                    getItems().add(email);
                                }
                            }
                        }
                        break;
                }
            }
        }

        notifyDataSetChanged();
    }

    public final Filter getFilter() {
        if (filter == null) {
            filter = new EmailFilter(this);
        }
        return filter;
    }

    @Override
    public final long getItemId(int position) {
        // Positions serve as ids because the list is rebuilt on every update.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, final ViewGroup parent) {
        EmailViewHolder holder;
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(R.layout.login_user_names_auto_complete_item, null);
            holder = new EmailViewHolder(this);
            holder.textView = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (EmailViewHolder) convertView.getTag();
        }

        final String content = (String) getItem(position);
        // The content is parsed as HTML, so markup characters in a suggestion are interpreted
        // rather than shown literally.
        final Spanned text = Html.fromHtml(content);
        holder.textView.setText(text);
        return convertView;
    }
}
