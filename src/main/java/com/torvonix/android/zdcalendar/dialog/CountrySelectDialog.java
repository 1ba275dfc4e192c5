/*
 * Full width dialog listing countries with check boxes. Row clicks toggle CountryItem.checked in
 * place, and the two buttons report the result to a CountrySelectListener.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

public final class CountrySelectDialog extends FullWidthDialog {
	/**
	 * countries and selection start as the same list object, and the button handlers assign one to
	 * the other.
	 */
	List countries;
	List selection;
	/**
	 * May be null; both button handlers check before calling it.
	 */
	CountrySelectListener listener;

	public CountrySelectDialog(Context context, List countries) {
		super(context);
		this.countries = countries;
		this.selection = countries;
		setContentView(R.layout.multi_countries_select_dlg);
		ListView listView = (ListView) findViewById(R.id.countries_listview);
		CountryListAdapter adapter = new CountryListAdapter(
				getContext(), this.countries);
		// Item clicks go to CountryItemClickListener, which indexes selection with the list
		// position.
		listView.setOnItemClickListener(new CountryItemClickListener(this));
		listView.setAdapter(adapter);
		TextView leftButton = (TextView) findViewById(R.id.select_countries_left);
		TextView rightButton = (TextView) findViewById(R.id.select_countries_right);
		// From API level 14 on, the positive button is on the right
		if (DeviceUtil.getSdkVersion() >= 14) {
			leftButton.setText(R.string.cancel);
			rightButton.setText(R.string.ok);
		} else {
			leftButton.setText(R.string.ok);
			rightButton.setText(R.string.cancel);
		}
		leftButton.setOnClickListener(new CountryLeftButtonListener(this));
		rightButton.setOnClickListener(new CountryRightButtonListener(this));
		// Touching outside closes the dialog without calling either listener method.
		setCanceledOnTouchOutside(true);
	}

	public final void setSelectionListener(CountrySelectListener listener) {
		this.listener = listener;
	}
}
