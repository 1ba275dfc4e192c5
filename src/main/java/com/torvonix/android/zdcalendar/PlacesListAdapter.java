/*
 * Backs the places ExpandableListView from PlacesActivity state: groups come from cityList, and
 * each group's children come from placeMap, which stays empty for a group until
 * PlaceGroupClickListener fills it. Views are built in code on every call, with
 * PlacesActivity.createResultView for the text and resources for margins, backgrounds and colors.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

final class PlacesListAdapter extends BaseExpandableListAdapter {
    final PlacesActivity activity;

    PlacesListAdapter(PlacesActivity placesActivity) {
        activity = placesActivity;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Only reached for groups whose placeMap entry is filled, since getChildrenCount reports 0
        // otherwise.
        return activity.placeMap.get(groupPosition).get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; hasStableIds returns false to match.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new layout replaces convertView on each call, so recycled rows are not reused.
        convertView = new LinearLayout(activity);
        // Passes true and the child left margin, where the group view passes false and the parent
        // margin.
        TextView textView = PlacesActivity.createResultView(activity, true, activity.getResources().getDimensionPixelSize(R.dimen.more_city_child_margin_left));
        textView.setText(getChild(groupPosition, childPosition).toString());
        textView.setBackgroundResource(R.drawable.child_city_search_result);
        textView.setTextColor(activity.getResources().getColor(R.color.city_search_text));
        ((LinearLayout) convertView).addView(textView);
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Returns 0 both for groups never loaded (null entry) and for groups whose built list came
        // back empty.
        if (activity.placeMap.get(groupPosition) == null || activity.placeMap.get(groupPosition).size() == 0) {
            return 0;
        }
        return activity.placeMap.get(groupPosition).size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return activity.cityList.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return activity.cityList.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = new LinearLayout(activity);
        ((LinearLayout) convertView).setGravity(17);
        convertView.setBackgroundResource(R.drawable.city_search_result);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.more_city_logo_margin_left), 0, 0, 0);
        TextView textView = PlacesActivity.createResultView(activity, false, activity.getResources().getDimensionPixelSize(R.dimen.more_city_parent_margin_left));
        textView.setText(getGroup(groupPosition).toString());
        // Only selected groups, the ones PlaceGroupClickListener loads children for, get the
        // leading icon, and its image and the text color change with the expanded state; other
        // groups show just the text.
        if (activity.cityList.get(groupPosition).isSelected()) {
            if (isExpanded) {
                imageView.setImageResource(R.drawable.child_city_click);
                textView.setTextColor(activity.getResources().getColor(R.color.parent_city_click_text));
            } else {
                imageView.setImageResource(R.drawable.child_city);
                textView.setTextColor(activity.getResources().getColor(R.color.city_search_text));
            }
            ((LinearLayout) convertView).addView(imageView);
        } else {
            textView.setTextColor(activity.getResources().getColor(R.color.city_search_text));
        }
        ((LinearLayout) convertView).addView(textView);
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child clicks to its child click listener.
        return true;
    }
}
