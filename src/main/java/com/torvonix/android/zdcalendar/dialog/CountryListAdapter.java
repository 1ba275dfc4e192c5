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

/**
 * Binds CountryItem rows. Each call reads row state from the item, so a recycled row never keeps
 * an old check mark.
 */
final class CountryListAdapter extends BaseAdapter {
	private List countries;
	private Context context;

	public CountryListAdapter(Context paramContext, List paramList) {
		this.context = paramContext;
		this.countries = paramList;
	}

	/**
	 * An out-of-range position throws from List.get; there is no bounds check here.
	 */
	private CountryItem getCountry(int paramInt) {
		return (CountryItem) this.countries.get(paramInt);
	}

	@Override
	public final int getCount() {
		return this.countries.size();
	}

	@Override
	public final Object getItem(int paramInt) {
		return getCountry(paramInt);
	}

	// The item id is used as the view id of the row's check box
	@Override
	public final long getItemId(int paramInt) {
		// Every position returns the same value, so ids cannot tell rows apart. The click listener
		// only uses the id to find the check box.
		return 2131493344L;
	}

	@Override
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		CountryViewHolder localCountryViewHolder;
		// A row is inflated once and its views are cached in a holder stored as the tag; later
		// calls reuse it.
		if (paramView == null) {
			localCountryViewHolder = new CountryViewHolder(this);
			paramView = View.inflate(this.context, R.layout.multi_countries_select_item, null);
			localCountryViewHolder.icon = (ImageView) paramView.findViewById(R.id.country_icon);
			localCountryViewHolder.name = ((TextView) paramView.findViewById(R.id.country_name));
			localCountryViewHolder.checkBox = ((CheckBox) paramView.findViewById(R.id.country_checkbox));
			paramView.setTag(localCountryViewHolder);
		} else {
			localCountryViewHolder = (CountryViewHolder) paramView.getTag();
		}
		CountryItem localCountryItem = getCountry(paramInt);
		localCountryViewHolder.icon.setImageResource(localCountryItem.iconRes);
		localCountryViewHolder.name.setText(localCountryItem.nameRes);
		localCountryViewHolder.checkBox.setChecked(localCountryItem.checked);
		return paramView;
	}
}
