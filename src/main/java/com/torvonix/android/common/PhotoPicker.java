package com.torvonix.android.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the gallery or the camera for a picture; the result comes back to the activity's
 * onActivityResult under requestCode.
 */
public final class PhotoPicker {

	/**
	 * The picked image's content Uri comes back as the result intent's data.
	 */
	public static void pickFromGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	public static void choosePicture(Activity activity, int requestCode) {
		pickFromGallery(activity, requestCode);
	}

	/**
	 * The camera writes the photo to output, a Uri the caller made and keeps.
	 */
	public static void takePhoto(Activity activity, int requestCode, Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void takePicture(Activity activity, int requestCode, Uri output) {
		takePhoto(activity, requestCode, output);
	}
}
