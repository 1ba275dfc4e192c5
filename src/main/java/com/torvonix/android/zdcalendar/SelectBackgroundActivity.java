/*
 * Lets the user pick a calendar background from a preset grid, a gallery picture or a camera
 * photo. Picked and shot pictures go to a clip screen, whose result returns through
 * onActivityResult to saveBackground. saveBackground sets the URL on the ZCalendar from the
 * launching intent. When the SaveWhenFinish extra is set (default true), it writes the record and
 * broadcasts CALENDAR_CHANGED. Otherwise it only broadcasts BACKGROUND_CHANGED with the path and
 * calendar uid. Preset unlocking follows loggedIn, and a local receiver registered in onCreate and
 * removed in onDestroy listens for account changes.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torvonix.android.common.FileHashUtil;
import com.torvonix.android.common.PhotoPicker;
import com.torvonix.android.common.utils.AssetUtils;
import com.torvonix.android.zdcalendar.dialog.RegisterOrLoginDialog;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.ClipView;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.logic.imageupload.ImageUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.util.ApiParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectBackgroundActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Set in onCreate and used both to send results and to register the account receiver.
	 */
	private LocalBroadcastManager broadcastManager;

	private BroadcastReceiver accountReceiver = new BackgroundChangeReceiver(this);

	/**
	 * Chooses between writing the calendar record here or only broadcasting the new path.
	 */
	private boolean saveWhenFinish;

	/**
	 * Type and flag values sit in separate columns of the table below, so the equal numbers do not
	 * clash.
	 */
	private static int TYPE_BUILTIN = 0;
	private static int TYPE_ONLINE = 1;

	private static int FLAG_VIP = 0;
	private static int FLAG_FREE = 1;

	// preview drawable, background id, type, flag
	private final Integer PRESET_IMAGES[][] = {
			{ R.drawable.calendar_bg_preview_default, 0, TYPE_BUILTIN,
					FLAG_FREE },
			{ R.drawable.calendar_bg_preview_1, 1, TYPE_BUILTIN, FLAG_FREE },
			{ R.drawable.calendar_bg_preview_101, 101, TYPE_ONLINE, FLAG_VIP },
			{ R.drawable.calendar_bg_preview_102, 102, TYPE_ONLINE, FLAG_VIP },
			{ R.drawable.calendar_bg_preview_104, 104, TYPE_ONLINE, FLAG_VIP },
			{ R.drawable.calendar_bg_preview_2, 2, TYPE_BUILTIN, FLAG_FREE },
			{ R.drawable.calendar_bg_preview_3, 3, TYPE_BUILTIN, FLAG_FREE }, };

	/**
	 * Holds the result of the reminder logic's hasPending check; when true, the register row is
	 * hidden and every preset is unlocked.
	 */
	private boolean loggedIn;

	/**
	 * With includeVip every item is unlocked. Otherwise only TYPE_BUILTIN rows are unlocked, which
	 * is ids 0, 1, 2 and 3, so 4 of 7. The vip mark follows the flag column whatever the unlock
	 * state and shows as the hot mark.
	 */
	private List<BackgroundItem> buildItems(boolean includeVip) {
		List<BackgroundItem> result = new ArrayList<BackgroundItem>();
		for (int i = 0, length = PRESET_IMAGES.length; i < length; i++) {
			BackgroundItem item = new BackgroundItem();
			// Columns are read by position: preview, id, type, flag.
			item.previewResId = PRESET_IMAGES[i][0].intValue();
			item.id = PRESET_IMAGES[i][1].intValue();
			item.unlocked = (includeVip == true ? true : PRESET_IMAGES[i][2]
					.intValue() == TYPE_BUILTIN);
			item.hot = (PRESET_IMAGES[i][3].intValue() == FLAG_VIP);
			result.add(item);
		}
		return result;
	}

	private GridView backgroundGrid;
	BackgroundAdapter adapter;
	ZCalendar calendar;

	/**
	 * The dialog is added to the back stack, so Back removes it before it closes the activity.
	 */
	void showFragment(int id) {
		RegisterOrLoginDialog regist = RegisterOrLoginDialog.newInstance(id);
		findViewById(R.id.container).setVisibility(View.VISIBLE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.default_alpha_in, R.anim.default_alpha_out, R.anim.default_alpha_in, R.anim.default_alpha_out);
		ft.add(R.id.container, regist);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Forwards with isAbsolutePath true, so the path is stored as given.
	 */
	static void saveAbsoluteBackground(SelectBackgroundActivity activity,
			String path, boolean isNeedFinish, boolean toastResult) {
		activity.saveBackground(path, true, isNeedFinish, toastResult);
	}

	final void saveBackground(String path, boolean isAbsolutePath,
			boolean isNeedFinish, boolean toastResult) {
		if (!isAbsolutePath) {
			// Relative paths, such as the clip screen's result, are turned into a URL first.
			path = ImageUtils.buildImageUrl(path);
		}
		// The calendar object is changed in both branches below.
		calendar.bgUrl = path;

		if (saveWhenFinish) {
			boolean updated = EventQueryFactory
					.getSettingsSource(SelectBackgroundActivity.this)
					.updateCalendarRecord(calendar);

			// A failed update shows no toast and sends no broadcast, but the finish step below
			// still runs.
			if (updated) {
				if (toastResult)
					ViewUtils.showToast(this, R.string.set_bg_success);

				Intent settings_go_launcher = new Intent(
						"com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
				settings_go_launcher.putExtra("CalendarHandleAction", 2);
				settings_go_launcher.putExtra("calendar", calendar);
				broadcastManager.sendBroadcast(settings_go_launcher);
			}
		} else {
			// Nothing is saved here; the receiver gets the path and the calendar uid.
			Intent launch = new Intent("com.torvonix.android.zdcalendar.action.BACKGROUND_CHANGED");
			launch.putExtra("BackgroundUrl", path);
			launch.putExtra("CalendarUid", calendar.uid);
			broadcastManager.sendBroadcast(launch);
		}

		if (isNeedFinish) {
			finish();
		}
	}

	/**
	 * Shows the toast itself when storage is missing, so callers only branch on the result.
	 */
	private boolean isSdCardAvailable() {

		boolean available = AssetUtils.isStorageAvailable();

		if (!available) {
			ViewUtils.showToast(this, R.string.sdcard_not_found);
		}

		return available;
	}

	/**
	 * These codes tell the results apart in onActivityResult.
	 */
	private static final int REQUEST_CODE_CHOOS_PICTURE = 1;
	private static final int REQUEST_CODE_TAKE_PICTURE = 2;
	private static final int REQUEST_CODE_CLIP = 19;

	/**
	 * Filled by inserting an empty MediaStore row before the camera starts and read back when the
	 * camera returns.
	 */
	private Uri photoUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			switch (requestCode) {

			case REQUEST_CODE_CHOOS_PICTURE:
				// Null data means nothing was chosen; this branch does not check resultCode.
				if (data == null) {
					break;
				}
				Uri originalUri = data.getData();
				// On API 19 and later the clip screen works from the uri; older versions get a
				// file path resolved through FileHashUtil.
				if (AppConstants.sdkVersion >= 19) {
					CalendarUtils.startClipPictureFromUri(this, originalUri,
							ClipView.MODE_FILE);
				} else {
					CalendarUtils.startClipPictureFromPath(this,
							FileHashUtil.getFileFromUri(originalUri, this).getPath(),
							ClipView.MODE_FILE);
				}
				break;

			case REQUEST_CODE_TAKE_PICTURE:
				if (RESULT_OK == resultCode) {
					// Both the stored uri and the returned intent are passed so the path can come
					// from either.
					String filePath = CalendarUtils.getFilePathFromUri(this,
							photoUri, data);
					if (ApiParams.isNonEmpty(filePath)) {
						CalendarUtils.startClipPictureFromPath(this, filePath,
								ClipView.MODE_FILE);
					}
				}
				break;

			case REQUEST_CODE_CLIP:
				if (RESULT_OK == resultCode) {
					// The clipped result comes back as a path string, is turned into a URL, saved
					// with a toast, and then the screen closes.
					String result = data.getStringExtra("user_bitmap");
					if (!TextUtils.isEmpty(result)) {
						saveBackground(result, false, true, true);
					}
				}
				break;

			default:
				break;
			}
		} catch (IOException exception) {
			ViewUtils.showToast(this, R.string.select_photo_error);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarBackBtn:
			finish();
			break;

		case R.id.register_for_free:
			// Row 2 is the first online vip preset, so the dialog gets the result of
			// getCalendarBackground(101).
			selectedIndex = 2;
			getApplicationContext();
			showFragment(CalendarUtils2
					.getCalendarBackground(PRESET_IMAGES[selectedIndex][1].intValue()));
			break;

		case R.id.choose_in_sdcard:
			if (isSdCardAvailable()) {
				PhotoPicker.choosePicture(this, REQUEST_CODE_CHOOS_PICTURE);
			}
			break;

		case R.id.take_a_photo:
			if (isSdCardAvailable()) {
				ContentValues values = new ContentValues();
				// The empty row gives the camera a content uri to write its picture into.
				photoUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				PhotoPicker.takePicture(this, REQUEST_CODE_TAKE_PICTURE, photoUri);
			}
			break;

		default:
			break;
		}
	}

	int selectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_calendar_background);
		loggedIn = LogicFactory
				.getReminderLogic(SelectBackgroundActivity.this).hasPending();

		Intent data = getIntent();
		// finish() only schedules closing, so the rest of onCreate still runs.
		if (data == null) {
			finish();
		} else {
			calendar = data.getParcelableExtra("calendar");
			if (calendar == null) {
				finish();
			}
			// Defaults to true when the extra is absent.
			saveWhenFinish = data.getBooleanExtra("SaveWhenFinish", true);
		}

		backgroundGrid = (GridView) findViewById(R.id.background_selector);

		TextView titleView = (TextView) findViewById(R.id.topbarTitle);
		titleView.setText(R.string.bg_setting);
		findViewById(R.id.topbarBackBtn).setOnClickListener(this);
		findViewById(R.id.take_a_photo).setOnClickListener(this);
		findViewById(R.id.choose_in_sdcard).setOnClickListener(this);

		findViewById(R.id.register_for_free).setOnClickListener(this);

		if (loggedIn) {
			findViewById(R.id.register_layout).setVisibility(View.GONE);
		}

		// loggedIn decides whether every preset or only the built-in ones are unlocked.
		adapter = new BackgroundAdapter(this, this, buildItems(loggedIn));
		backgroundGrid.setAdapter(adapter);

		backgroundGrid.setOnItemClickListener(new BackgroundItemClickListener(
				this));

		// Must be assigned before the receiver is registered and before any save broadcasts.
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter accountFilter = new IntentFilter(
				"com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
		broadcastManager.registerReceiver(accountReceiver, accountFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field keeps the receiver from being unregistered twice.
		if (accountReceiver != null) {
			broadcastManager.unregisterReceiver(accountReceiver);
			accountReceiver = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsReporter.stopActivityTracking(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsReporter.startActivityTracking(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryHelper.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		// Here the session ends after super.onStop.
		super.onStop();
		FlurryHelper.endFlurrySession(this);
	}
}
