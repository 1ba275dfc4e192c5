/*
 * Custom-styled dialog that shows either new-version details or a no-update notice, chosen by
 * hasNewVersion at construction. In the new-version case it reads size, version name and change
 * log from the UpdateManager and wires the update-now and ignore buttons; otherwise only OK is
 * shown. Ignore and back press go through cancel to NewVersionCancelListener, while update-now and
 * OK dismiss instead.
 */
package com.torvonix.android.zdcalendar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.common.update.UpdateInfo2;
import com.torvonix.android.zdcalendarinter.R;

import java.text.DecimalFormat;

final class NewVersionDialog extends Dialog {
	final UpdateManager updater;
	/**
	 * Read by the listeners only to pick the save flag and the statistics label.
	 */
	boolean autoUpgrade;
	boolean hasNewVersion;

	public NewVersionDialog(UpdateManager updater, Context context, boolean hasNewVersion, boolean autoUpgrade) {
		super(context, R.style.CustomDialog);
		this.updater = updater;
		this.hasNewVersion = hasNewVersion;
		this.autoUpgrade = autoUpgrade;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_version_info);
		setCancelable(true);
		TextView title = (TextView) findViewById(R.id.title);
		TextView versionInfo = (TextView) findViewById(R.id.versionInfo);
		View updateNow = findViewById(R.id.updateNow);
		View ignore = findViewById(R.id.ignore);
		View ok = findViewById(R.id.ok);
		if (hasNewVersion) {
			title.setText(R.string.has_new_version);
			// 读取更新信息
			UpdateInfo2 info = updater.getUpdateInfo();

			// Bytes to megabytes with up to two decimals: 1,500,000 bytes gives 1.4305… and prints
			// as 1.43, while 3,145,728 bytes prints as 3.
			double size = info.getSize() / 1024.0 / 1024.0;
			DecimalFormat d = new DecimalFormat("0.##");
			String text = d.format(size);
			String log = info.getLog();
			if (log == null) {
				log = "";
			}
			// Turns each literal backslash-n pair in the log into a real line break; a null log is
			// replaced by an empty string first.
			log = log.replaceAll("\\\\n", "\n");
			versionInfo.setText(getContext().getString(R.string.new_version_info, info.getVersionName(), text, log));
			ok.setVisibility(View.GONE);
			updateNow.setVisibility(View.VISIBLE);
			updateNow.setOnClickListener(new UpdateNowClickListener(this));

			ignore.setVisibility(View.VISIBLE);
			ignore.setOnClickListener(new UpdateIgnoreClickListener(this));
		} else {
			title.setText(R.string.no_new_version);
			versionInfo.setText(R.string.no_new_version_detail);
			updateNow.setVisibility(View.GONE);
			ignore.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
			ok.setOnClickListener(new UpdateOkClickListener(this));
		}

		setOnCancelListener(new NewVersionCancelListener(this));
	}
}
