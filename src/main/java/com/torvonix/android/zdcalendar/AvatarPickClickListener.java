/*
 * Handles the choice in a two-way avatar source dialog: item 0 opens the gallery picker with
 * request code 17, and any other item captures a new camera photo with request code 18.
 */
package com.torvonix.android.zdcalendar;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.MediaStore;

import com.torvonix.android.common.PhotoPicker;
import com.torvonix.android.common.utils.AssetUtils;
import com.torvonix.android.zdcalendarinter.R;

final class AvatarPickClickListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	AvatarPickClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// Both sources need shared storage, so a missing card shows the same message as any
			// exception thrown below.
			if (!AssetUtils.isStorageAvailable()) {
				UserInfoActivity.showMessage(activity, R.string.sdcard_not_found);
			} else if (which == 0) {
				PhotoPicker.pickFromGallery(this.activity, 17);
			} else {
				// An empty MediaStore image row is inserted first so the camera has a target URI,
				// which is also kept in activity.photoUri.
				ContentValues values = new ContentValues();
				activity.photoUri = activity.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				PhotoPicker.takePhoto(this.activity, 18, activity.photoUri);
			}
		} catch (Exception e) {
			UserInfoActivity.showMessage(activity, R.string.sdcard_not_found);
		}
	}
}
