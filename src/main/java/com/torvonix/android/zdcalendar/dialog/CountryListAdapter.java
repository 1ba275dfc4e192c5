/*
 * Adapter that shows each CountryItem as a row with icon, name and check box, reusing inflated
 * rows through a CountryViewHolder stored as the view tag.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

final class CountryListAdapter extends BaseAdapter {
	/**
	 * Raw list of CountryItem objects; it is the same list the dialog keeps, so toggles made by
	 * CountryItemClickListener show on the next bind.
	 */
	private List countries;
	private Context context;

	public CountryListAdapter(Context context, List countries) {
		this.context = context;
		this.countries = countries;
	}

	private CountryItem getCountry(int position) {
		return (CountryItem) this.countries.get(position);
	}

	@Override
	public final int getCount() {
		return this.countries.size();
	}

	@Override
	public final Object getItem(int position) {
		return getCountry(position);
	}

	// The item id is used as the view id of the row's check box
	@Override
	public final long getItemId(int position) {
		return R.id.country_checkbox;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CountryViewHolder holder;
		// A new row is inflated only when no recycled view is given; a recycled one already
		// carries its holder as tag.
		if (convertView == null) {
			holder = new CountryViewHolder(this);
			convertView = View.inflate(this.context, R.layout.multi_countries_select_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.country_icon);
			holder.name = ((TextView) convertView.findViewById(R.id.country_name));
			holder.checkBox = ((CheckBox) convertView.findViewById(R.id.country_checkbox));
			convertView.setTag(holder);
		} else {
			holder = (CountryViewHolder) convertView.getTag();
		}
		// Every bind resets icon, name and check state, since a recycled row still shows the
		// previous item's values.
		CountryItem item = getCountry(position);
		holder.icon.setImageResource(item.iconRes);
		holder.name.setText(item.nameRes);
		holder.checkBox.setChecked(item.checked);
		return convertView;
	}
}
