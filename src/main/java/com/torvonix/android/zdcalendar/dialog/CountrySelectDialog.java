package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

/**
 * Multi-select list of countries; an item is chosen when its checked flag is true.
 */
public final class CountrySelectDialog extends FullWidthDialog {
	List countries;
	List selection;
	CountrySelectListener listener;

	public CountrySelectDialog(Context paramContext, List paramList) {
		super(paramContext);
		this.countries = paramList;
		// Both fields start as the same list, so toggling an item changes what both see.
		this.selection = paramList;
		setContentView(R.layout.multi_countries_select_dlg);
		ListView localListView = (ListView) findViewById(R.id.countries_listview);
		CountryListAdapter localCountryListAdapter = new CountryListAdapter(
				getContext(), this.countries);
		localListView.setOnItemClickListener(new CountryItemClickListener(this));
		localListView.setAdapter(localCountryListAdapter);
		TextView localTextView1 = (TextView) findViewById(R.id.select_countries_left);
		TextView localTextView2 = (TextView) findViewById(R.id.select_countries_right);
		// From API level 14 on, the positive button is on the right
		if (DeviceUtil.getSdkVersion() >= 14) {
			localTextView1.setText(R.string.cancel);
			localTextView2.setText(R.string.ok);
		} else {
			localTextView1.setText(R.string.ok);
			localTextView2.setText(R.string.cancel);
		}
		// Which button means OK depends on the SDK check above. Both button listeners must stay in
		// step with these labels.
		localTextView1.setOnClickListener(new CountryLeftButtonListener(this));
		localTextView2.setOnClickListener(new CountryRightButtonListener(this));
		setCanceledOnTouchOutside(true);
	}

	public final void setSelectionListener(CountrySelectListener paramCountrySelectListener) {
		this.listener = paramCountrySelectListener;
	}
}
