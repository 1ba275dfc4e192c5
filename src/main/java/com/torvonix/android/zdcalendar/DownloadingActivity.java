/*
 * Downloads an APK into external storage, showing a progress bar and a notification. onCreate
 * checks for a network and mounted storage and finishes with a toast if either is missing. It then
 * reattaches to a download still running in the static downloader, or starts one chosen by the "V"
 * and "Downloadwhich" extras. The downloader, path and size are static, so onPause finishing the
 * activity does not drop a running download. The back key cancels it.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;

import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.util.FileDownloader;

import java.io.File;

public class DownloadingActivity extends Activity {
	/**
	 * Static so it outlives the activity instance, which finishes on every pause; a relaunch finds
	 * it here.
	 */
	static FileDownloader downloader;
	/** Where the running download is written, as startDownload planned it. */
	static String downloadPath;
	public final static String externalStoragePath;
	/**
	 * Used as the progress bar's maximum; onCreate only reads it, and it is 0 until assigned.
	 */
	static long downloadSize;
	NotificationManager notificationManager;
	ProgressBar progressBar;
	private Button cancelButton;
	private int downloadType       = -1;
	private int downloadChoice;
	private String downloadPage;

	static {
		// Resolved once at class load; every download in onCreate is written into this directory.
		externalStoragePath = Environment.getExternalStorageDirectory().getPath();
	}
	
	final void showMessage(String string) {
		ViewUtils.showToast(getApplicationContext(), string);
	}

	/**
	 * Always returns null, so a caller can clear the shared downloader and assign the result in
	 * one expression.
	 */
	static FileDownloader clearDownloader() {
		downloader = null;
		return null;
	}

	static void installApk(DownloadingActivity activity, String path) {
		Intent intent = new Intent("android.intent.action.VIEW");
		// The package-archive MIME type lets the system's installer handle the file.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean flag = true;
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);
		setContentView(R.layout.downloading_layout1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		cancelButton = (Button) findViewById(R.id.cancelDownloading);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// Without extras, downloadType stays -1 and downloadChoice 0, so none of the start
			// branches below runs.
			downloadType = bundle.getInt("V");
			downloadChoice = bundle.getInt("Downloadwhich");
			downloadPage = bundle.getString("DownloadFromPage");
		}
		NetworkInfo networkinfo = ((ConnectivityManager) getSystemService("connectivity"))
		        .getActiveNetworkInfo();
		if(networkinfo != null && networkinfo.isAvailable()) {
		    flag = true;
		} else {
			ViewUtils.showToast(getApplicationContext(), getString(R.string.no_network));
			flag = false;
		}
		
		if(flag) {
			String externalStorageState = Environment.getExternalStorageState();
			// Storage must report exactly "mounted"; any other state, read-only included, ends the
			// activity.
			if(!externalStorageState.equals("mounted")) {
				ViewUtils.showToast(getApplicationContext(), getString(R.string.no_sdcard));
				flag = false;
			}
		}
		
		if(!flag) {
			finish();
			return;
		}
		ViewUtils.showToast(getApplicationContext(), getString(R.string.downloading));
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification;
		Intent intent = new Intent();
		intent.setClass(this, DownloadingActivity.class);
		// Tapping the notification reopens this activity; FLAG_UPDATE_CURRENT updates an existing
		// matching PendingIntent instead of creating another.
		PendingIntent pendingIntent = PendingIntent.getActivity(
		        getApplicationContext(), 0, intent,
		        PendingIntent.FLAG_UPDATE_CURRENT);
		notification = (new NotificationCompat.Builder(this))
		        .setContentTitle(getString(R.string.downloading))
		        .setContentText("").setWhen(System.currentTimeMillis())
		        .setSmallIcon(R.drawable.zdclock_icon).build();
		notification.contentIntent = pendingIntent;
		// The drawable id doubles as the notification id, so a later notify with the same id
		// replaces this notification.
		notificationManager.notify(R.drawable.zdclock_icon, notification);
		cancelButton.setOnClickListener(new DownloadingCancelListener(this));
		progressBar.setMax((int) downloadSize);
		DownloadingCallback callback = new DownloadingCallback(this);
		// a download still in progress only gets the new listener attached
		if(downloader != null && !downloader.isFinished()) {
			downloader.addListener(callback);
			return;
		}
		downloader = FileDownloader.create();
		// The type test and the choice tests are separate if statements, each of which can start a
		// download into downloadPath.
		if(downloadType == 8) {
			downloadPath = downloader.startDownload(
			        "https://download.example/clock/clock_latest_calendar.apk", 
			        externalStoragePath,
			        "zdclock.apk", 
			        callback);
		}
		if(downloadChoice == 1) {
			downloadPath = downloader.startDownload(
			        "https://download.example/strike/".concat("strike_std.apk"),
			        externalStoragePath,
			        "strike_stand.apk",
			        callback);
		}
		if(downloadChoice == 2) {
			downloadPath = downloader.startDownload(
			        "https://download.example/strike/".concat("strike_sweet.apk"),
			        externalStoragePath,
			        "strike_sweet.apk",
			        callback);
		}
		if(downloadChoice == 3) {
			// The saved file name is the last path segment of the page URL; for example,
			// ".../files/app.apk" is saved as "app.apk".
			String s7 = Uri.parse(downloadPage).getPath();
			String s7Str = s7.substring(s7.lastIndexOf("/") + 1);
			downloadPath = downloader.startDownload(downloadPage, externalStoragePath,
					s7Str, callback);
		}
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// Back cancels any download and shows a message; super then handles the key, which
		// finishes the activity.
		if(i == KeyEvent.KEYCODE_BACK) {
			if(downloader != null) {
				downloader.cancel();
			}
			showMessage(getResources().getString(R.string.cancel_download));
		}
		
		return super.onKeyDown(i, keyevent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The activity finishes whenever it is paused; the static downloader keeps running and a
		// relaunch attaches a new listener.
		finish();
	}
}
