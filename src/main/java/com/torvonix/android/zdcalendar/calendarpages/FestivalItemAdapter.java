/*
 * Lists the festivals of one group inside a group row. Each item shows the festival name and a
 * country icon looked up from its countryId. Item views are reused through a
 * FestivalItemViewHolder kept in the view tag, and the group list is held by reference.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

final class FestivalItemAdapter extends BaseAdapter {
    final FestivalGroupAdapter groupAdapter;
    private List festivals;

    public FestivalItemAdapter(FestivalGroupAdapter groupAdapter, List festivals) {
        super();
        this.groupAdapter = groupAdapter;
        this.festivals = festivals;
    }
    
    private FestivalInfo getFestival(int pos) {
        return (FestivalInfo) this.festivals.get(pos);
    }

    @Override
    public final int getCount() {
        return this.festivals.size();
    }

    @Override
    public final Object getItem(int pos) {
        return getFestival(pos);
    }

    @Override
    public final long getItemId(int pos) {
        return pos;
    }

    @Override
    public final View getView(int pos, View view, ViewGroup parent) {
        FestivalItemViewHolder h;
        if (view == null) {
            // New item views are inflated with the application context reached through the group
            // adapter's fragment, so the fragment must be attached when a new item view is needed.
            Context context = this.groupAdapter.fragment.getActivity().getApplicationContext();
            view = LayoutInflater.from(context).inflate(R.layout.multifestival_listview_item, null);
            h = new FestivalItemViewHolder(this);
            h.nameView = ((TextView) view.findViewById(R.id.festival_name));
            h.flagView = ((ImageView) view.findViewById(R.id.country_icon));
            view.setTag(h);
        } else {
            // A recycled view already carries its holder, so only the text and icon are rebound
            // below.
            h = (FestivalItemViewHolder) view.getTag();
        }
        FestivalInfo festival = getFestival(pos);
        h.nameView.setText(festival.name);
        // The icon resource comes from FestivalUtil.getIconForDate given the festival's countryId.
        h.flagView.setImageResource(FestivalUtil.getIconForDate(festival.countryId));
        return view;
    }

}
