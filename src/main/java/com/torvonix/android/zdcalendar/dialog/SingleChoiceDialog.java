/*
 * A bottom dialog that shows a title above a single list, built from the title, adapter and
 * item-click listener in a SingleChoiceParams.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

public final class SingleChoiceDialog extends FullWidthDialog {

	public SingleChoiceDialog(Context context, SingleChoiceParams params){
		super(context);
		// The content must be set before findViewById can find the title and list. This call also
		// applies the FullWidthDialog layout.
		setContentView(R.layout.single_choice_list_dialog);
		TextView tv = (TextView)findViewById(R.id.listview_title);
		tv.setText(params.title);
		ListView lv = (ListView)findViewById(R.id.listview);
		lv.setAdapter(params.adapter);
		lv.setOnItemClickListener(params.listener);
	}
}
