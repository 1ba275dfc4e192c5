/*
 * Shows a two-tab toggle above a list of option titles and reports the tapped title to a callback.
 * The constructor builds the list adapter before any view exists. onCreate inflates the layout and
 * wires the toggle to TabToggleListener, which flips leftSelected. It wires the list to
 * OptionClickListener, which reads that flag when reporting the choice and then dismisses the
 * dialog.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

public final class AuspiciousSelectDialog extends Dialog {
	OnOptionSelectedListener callback;
	/**
	 * Each element must be a Map whose "title" entry fills the row's ausTitle view and is later
	 * handed to the callback.
	 */
	List options;
	Context context;
	LinearLayout toggleLayout;
	private ListView optionList;
	private ListAdapter optionAdapter;
	/**
	 * Starts on the left tab and is flipped only by TabToggleListener.
	 */
	boolean leftSelected = true; //true为宜false为忌
	
	public AuspiciousSelectDialog(Context context, List options,
			OnOptionSelectedListener callback) {
		super(context, R.style.CustomDialog);
		this.context = context;
		AlmanacUtils.init(context);
		this.options = options;
		optionAdapter = new SimpleAdapter(context, this.options, R.layout.auspicious_listoption_item, 
				new String[]{"title"}, new int[]{R.id.ausTitle});
		this.callback = callback;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auspicious_select_dialog);
		toggleLayout = (LinearLayout) findViewById(R.id.llYiOrJi);
		toggleLayout.setOnClickListener(new TabToggleListener(this));
		optionList = (ListView) findViewById(R.id.listAus);
		optionList.setAdapter(optionAdapter);
		optionList.setOnItemClickListener(new OptionClickListener(this));
	}
}
