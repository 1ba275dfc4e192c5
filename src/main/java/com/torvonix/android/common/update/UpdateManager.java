/*
 * Singleton that asks a server for a newer app version and installs it either through an app store
 * or by downloading the APK itself. queryUpdate starts DownloadService with a type 1 request, and
 * onUpdateResponse checks the response signature and parses its properties into updateInfo.
 * startUpdate then picks a store, a chooser dialog or startDownload, and downloadApk saves an APK
 * stream into the directory startDownload chose. Progress is shared through updateInfo's phase and
 * status, and each finished step reports updateInfo through the static callback. queryUpdate or
 * startUpdate must run first, since startDownload and loadAppInfo read the stored context.
 */
package com.torvonix.android.common.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.common.MarketUtils;
import com.torvonix.android.common.ScreenUtils;
import com.torvonix.android.common.StringRes;
import com.torvonix.android.common.UuidUtils;
import com.torvonix.android.common.device.DeviceTypes;
import com.torvonix.android.common.utils.Base64Utils;
import com.torvonix.download.DownloadSource;
import com.torvonix.common.util.Digests;
import com.torvonix.lib.common.util.RsaUtils;
import com.torvonix.lib.common.util.UrlUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public final class UpdateManager {

	/**
	 * Eagerly created; getInstance is the only way to reach it.
	 */
	private static final UpdateManager instance = new UpdateManager();
	
	/**
	 * Taken from the query's url field; the response's "channel" property must equal it.
	 */
	private String channel;
	
	/**
	 * Shared with UpdateDialogListener, which sets its status and phase directly.
	 */
	UpdateInfo2 updateInfo = new UpdateInfo2();

	/**
	 * Holds the download directory after startDownload, then the APK's absolute path once
	 * downloadApk finishes reading.
	 */
	private String downloadPath;
	/**
	 * Static, so one listener serves every caller; getInstance replaces it only with a non-null
	 * argument.
	 */
	static DownloadListener2 callback;
	/**
	 * Properties from the last verified response; matchesApkSha256 reads the expected checksum
	 * from here.
	 */
	private Properties properties;
	
	public UpdateListener listener;
	
	private Context context;

	/**
	 * Starts idle: phase 0 and status 3, the same status a cancelled download leaves.
	 */
	private UpdateManager() {
		
		updateInfo.setPhase(0);
		updateInfo.setStatus(3);
	}

	public static UpdateManager getInstance(DownloadListener2 c) {

		if (c != null) {
			callback = c;
		}
		return instance;
	}

	public final void queryUpdate(Context context, String url, UpdateInfo updateQuery) {
		
		this.context = context;
		
		Locale locale = Locale.getDefault();

		String language;
		// Tablets send the full locale, e.g. "en_US" becomes "en_us"; other devices send only the
		// language, "en".
		if (DeviceTypes.isTablet()) {
			language = locale.toString().toLowerCase();
		} else {
			language = locale.getLanguage().toString().toLowerCase();
		}
		
		// E.g. base "base/" with language "en" and query url "app" gives "base/en/app".
		url = url.concat(language + "/" + updateQuery.url);
		
		// Phase 1 lets onUpdateResponse accept the answer; if phase is reset to 0 first, the
		// response is ignored.
		updateInfo.setPhase(1);
		
		channel = updateQuery.url;

		final String downloadUrl = UrlUtils.buildUrl(url, new Object[]{"uuid", UuidUtils.getUuid(context)},
				new Object[]{"la", DeviceUtil.getLanguage(context)},
				new Object[]{"pm", DeviceUtil.getPhoneModel()},
				new Object[]{"sv", Integer.toString(DeviceUtil.getSdkVersion())},
				new Object[]{"av", DeviceUtil.getVersionName(context)},
				new Object[]{"vc", Integer.toString(DeviceUtil.getVersionCode(context))},
				new Object[]{"fu", updateQuery.forceUpdate? "1" : "0"});

		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("URL", downloadUrl);
		intent.putExtra("type", 1);
		// If the service can't be started, the failure is reported at once, since no response will
		// come.
		try {
			context.startService(intent);
		} catch (Exception e) {
			notifyFailure();
		}
	}

	public final void onUpdateResponse(InputStream is, DownloadSource source) {

		properties = new Properties();
		
		// verifyAndLoad reports its own failures, so only a verified response with the query still
		// pending is parsed here.
		if (verifyAndLoad(is, source, properties)
				&& updateInfo.getPhase() != 0) {
			int status = parseProperties();
			updateInfo.setStatus(status);
			notifyStatus();
		}
	}

	/**
	 * Copies the stream to newpackage.apk in downloadPath in 1 KB chunks, stopping early if phase
	 * drops to 0, then checks the SHA-256. Status ends as 2 when verified, -2 on a checksum
	 * mismatch (file deleted), 3 when cancelled, or -1 for a null stream or I/O error. The finally
	 * block closes streams, disconnects the source and notifies in every case.
	 */
	public final void downloadApk(InputStream is, DownloadSource source) {
		
		boolean completed = true;
		
		FileOutputStream fos = null;
		try {
			if (is != null) {
				final File file = new File(downloadPath, "newpackage.apk");
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int length;

				updateInfo.setDownloaded(0);
				while ((length = is.read(buffer)) >= 0) {
					// Checked per chunk, so setting phase to 0 elsewhere cancels the download
					// between reads.
					if (updateInfo.getPhase() == 0) {
						completed = false;
						break;
					}
					fos.write(buffer, 0, length);
					updateInfo.setDownloaded(updateInfo.getDownloaded() + length);
					if (UpdateManager.callback != null) {
						UpdateManager.callback.onError();
					}
				}
				
				// Stored even for a cancelled download.
				downloadPath = file.getAbsolutePath();
				
				if (completed) {
					fos.flush();
					if (!matchesApkSha256(file)) {
						file.delete();
						updateInfo.setStatus(-2);
					} else {
						if (listener != null) {
							UpdateListener updateListener = listener;
						}
						updateInfo.setStatus(2);
					}
				} else {
					// Cancelled: the partial file is left in place with status 3.
					updateInfo.setStatus(3);
				}
			} else {
				updateInfo.setStatus(-1);
			}
		} catch (FileNotFoundException e) {
			updateInfo.setStatus(-1);
		} catch (IOException e) {
			updateInfo.setStatus(-1);
		} finally {
			
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
			
			source.disconnect();
			
			notifyStatus();
		}
	}

	/**
	 * Chooses how to install from mode. Mode 1 opens the store named by marketName, and mode 3
	 * opens com.android.vending if it resolves and MarketUtils reports it installed. Modes 4 and 5
	 * show a chooser between that store and the in-app download. Any other mode, or a store that
	 * can't be resolved, falls through to startDownload with downloadUrl.
	 */
	public final void startUpdate(Activity pActivity, String url, String downloadUrl) {

		list: {
			boolean result = false;

			final Activity activity = pActivity;
			// Kept because startDownload and loadAppInfo later read this.context.
			context = activity.getApplicationContext();
			
			switch (updateInfo.getMode()) {
			case 1:
				Intent intent = buildMarketIntent(activity, updateInfo.getMarketName(), url);
				if (intent != null) {
					result = true;
					updateInfo.setStatus(4);
					notifyStatus();
					activity.startActivity(intent);
				}
				break;
			case 4:
				result = showAppChooser(updateInfo.getMarketName(), activity, url, downloadUrl);
				break;
			case 3:
				intent = buildMarketIntent(activity, "com.android.vending", url);
				if (intent != null && MarketUtils.isMarketInstalled(activity)) {
					result = true;
					updateInfo.setStatus(4);
					notifyStatus();
					activity.startActivity(intent);
				}
				break;
			case 5:
				result = showAppChooser("com.android.vending", activity, url, downloadUrl);
				break;
			default:
				break;
			}

			// A launched store or a shown dialog ends here; the download then starts only if the
			// user picks entry 1.
			if (result)
				break list;

			startDownload(activity, downloadUrl);
		}
	}

	/**
	 * Returns true when the response had no apkSHA256 property. Otherwise it compares the trimmed
	 * value, ignoring case, with the file's hex SHA-256; any read error counts as a mismatch.
	 */
	private boolean matchesApkSha256(File file) {
		final String expected = properties != null ? properties.getProperty("apkSHA256") : null;
		if (expected == null) {
			return true;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return expected.trim().equalsIgnoreCase(Digests.toHex(Digests.sha256(in)));
		} catch (Exception e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Expects property lines followed by a line starting with "sign" that holds a hex signature.
	 * The body (lines joined with "\n", without the trailing one) is hashed to a 64-character hex
	 * SHA-256 and compared with the RSA-decrypted signature, and only a match loads the body into
	 * output. Every failure path notifies -2, and the source is disconnected in all cases.
	 */
	private boolean verifyAndLoad(InputStream is, DownloadSource source, Properties output) {

		try {
			if (is == null) {
				notifyFailure();
				return false;
			}
			
			BufferedReader br = new BufferedReader(new InputStreamReader(is), 256);
			String line;
			StringBuilder holder = new StringBuilder(256);
			while ((line = br.readLine()) != null) {
				Log.d("UpdateLogic", line);
				if (line.startsWith("sign")) {
					break;
				} else {
					holder.append(line).append("\n");
				}
			}
			if (holder.length() > 0) {
				// delete last "\n"
				holder.delete(holder.length() - 1, holder.length());
			}

			// The stream ended before any "sign" line, so there is nothing to verify against.
			if (line == null) {
				notifyFailure();
				return false;
			}

			// getBytes uses the platform default charset, and these same bytes are later loaded as
			// properties.
			final byte[] plain = holder.toString().getBytes();
			final byte[] plainSHA = Digests.toHex(Digests.sha256(new ByteArrayInputStream(plain))).getBytes();
			String encrypted = line.replace("sign=", "");
			final String plainKey = "30819f300d06092a864886f70d010101050003818d0030818902818100d4638a04a717a5a195b2cb589d010d669b40ade68b6c6b1e1a0c69286c974c332c88ce249fc4f284c345d6162ab3663ac4df45c8e016151cb0fe5a762f76f7ad95a1ea32163cc843aeb9472822254541f820b280af13a9c598b4c1b33b76adab06561d24b5080bcc15009313119c2eadf662c7fd51f1e249b5fa08c2e7e3b8ef0203010001";
			InputStream decryptedStream = RsaUtils.decrypt(new ByteArrayInputStream(Digests.hexToBytes(encrypted)), plainKey);
			
			// Bytes at or below 0x01 are skipped as leading padding; Java bytes are signed, so
			// this also skips 0x80 to 0xFF. The next 64 bytes are taken as the ASCII hex digest;
			// if it starts past index 62, the copy throws and the catch reports failure.
			byte[] block = new byte[127];
			decryptedStream.read(block);
			int idx = 0;
			for (; idx < block.length; idx++) {
				if (block[idx] > 0x01)
					break;
			}
			byte[] decryptedSHA = new byte[64];
			for (int i = 0; i < decryptedSHA.length; i++) {
				decryptedSHA[i] = block[i + idx];
			}
			
			if (Arrays.equals(plainSHA, decryptedSHA)) {
				output.load(new ByteArrayInputStream(plain));
				is.close();
				return true;
			} else {
				notifyFailure();
				return false;
			}
		} catch (IOException ignored) {
			notifyFailure();
		} catch (Exception e) {
			e.printStackTrace();
			notifyFailure();
		} finally {
			source.disconnect();
		}
		
		return false;
	}

	/**
	 * Maps the verified properties to a status: -2 for a missing or unparsable versionCode, 0 if
	 * it is not above the installed version code, -2 for a channel mismatch, else 1 with
	 * updateInfo filled in. E.g. versionCode "105" against installed 104 on the same channel gives
	 * 1.
	 */
	private int parseProperties() {

		int status;

		final String vc = properties.getProperty("versionCode");

		do {
			if (vc == null) {
				status = -2;
				break;
			}
			
			try {
				int versionCode = Integer.parseInt(vc);
				
				if (versionCode <= DeviceUtil.getVersionCode(context)) {
					status = 0;
					break;
				}
				
				if (channel.equals(properties.getProperty("channel"))) {
					status = 1;
				} else {
					status = -2;
					break;
				}

				updateInfo.setVersionCode(versionCode);
				updateInfo.setVersionName(properties.getProperty("versionName"));
				final String sz = properties.getProperty("size");
				updateInfo.setSize(Integer.valueOf(sz));
				updateInfo.setLog(new String(Base64Utils.decode(properties.getProperty("log"))));
				updateInfo.setMode(Integer.parseInt(properties.getProperty("mode")));
				updateInfo.setMarketName(properties.getProperty("marketName"));
				updateInfo.setPath(properties.getProperty("path"));
				updateInfo.setApkSha256(properties.getProperty("apkSHA256"));
				updateInfo.setNotifyTitle(properties.getProperty("notify_title"));
				updateInfo.setNotifyContent(properties.getProperty("notify_content"));

			} catch (Exception e) {
				status = -2;
			}
		} while (false);

		return status;
	}

	/**
	 * Resolves ACTION_VIEW on url and pins the intent to the first matching activity from pkg.
	 * Returns null if pkg is null or none of its activities handle it.
	 */
	private static Intent buildMarketIntent(Context context, String pkg, String url) {
		Intent intent = null;
		
		do {
			if (pkg == null) {
				break;
			}
			
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (infoList == null || infoList.size() <= 0) {
				intent = null;
				break;
			}
			
			boolean found = false;

			for (ResolveInfo info : infoList) {
				if (info.activityInfo.packageName.equals(pkg)) {
					intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
					found = true;
					break;
				}
			}
			
			if (found) {
				break;
			}
			
			intent = null;
		} while (false);
		
		return intent;
	}

	private void notifyFailure() {
		updateInfo.setStatus(-2);
		notifyStatus();
	}

	/**
	 * Every report also resets phase to 0, which ends any pending query or running download loop.
	 */
	private void notifyStatus() {
		updateInfo.setPhase(0);
		if (callback != null) {
			callback.onDownloaded(updateInfo);
		}
	}

	/**
	 * Shows a dialog listing the store first and this app second, matching the indexes
	 * UpdateDialogListener expects. Returns false without a dialog when the store can't open url.
	 */
	private boolean showAppChooser(String pkg, Context context, String url, String downloadUrl) {

		boolean display = false;

		do {
			Intent intent = buildMarketIntent(context, pkg, url);

			if (intent == null) {
				break;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(StringRes.CHOOSE_TITLE));

			List<AppEntry> appEntryList = new ArrayList<AppEntry>();
			appEntryList.add(loadAppInfo(context, pkg));
			AppEntry appInfo = new AppEntry(this);
			appInfo.label = context.getString(StringRes.SELF_LABEL);

			// If the app's own icon can't be loaded, its entry is dropped, leaving only the store
			// choice.
			boolean found = true;
			String packageName = context.getPackageName();
			try {
				ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
				appInfo.icon = applicationInfo.loadIcon(context.getPackageManager());
			} catch (PackageManager.NameNotFoundException e) {
				found = false;
			}

			if (found) {
				appEntryList.add(appInfo);
			}

			final AppChooserAdapter adapter = new AppChooserAdapter(this, context, appEntryList);

			builder.setAdapter(adapter, new UpdateDialogListener(this, context, intent, downloadUrl));
			builder.show();

			display = true;
		} while (false);

		return display;
	}

	/**
	 * Requires more free space than 1 + size/1024; e.g. size 20480 needs more than 21. It creates
	 * the download directory under external storage, sets phase 2 and requests path appended to
	 * url with type 2. If space or the directory is missing, it reports status -4 instead.
	 */
	void startDownload(Context context, String url) {

		boolean valid = true;

		if (ScreenUtils.availableSpaceMb() > 1 + (float) (updateInfo.getSize() * 1.0 / 1024)) {
			
			// Uses this.context, which queryUpdate or startUpdate must have set.
			String downloadDir = Environment.getExternalStorageDirectory() +
	                "/" + "torvonix" +
	                "/" + this.context.getPackageName() + ".update" + File.separator;
			downloadPath = downloadDir;
			final File file = new File(downloadPath);
			if (file.isDirectory()) {
				valid = true;
			} else {
				valid = file.mkdirs();
			}
		} else {
			valid = false;
		}

		if (valid) {
			updateInfo.setPhase(2);

			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra("URL", url.concat(updateInfo.getPath()));
			intent.putExtra("type", 2);
			context.startService(intent);
		} else {
			updateInfo.setStatus(-4);
			updateInfo.setPhase(0);
			if (callback != null) {
				callback.onDownloaded(updateInfo);
			}
		}
	}

	/**
	 * Returns null when pkgName isn't installed; the com.android.vending label gets the
	 * MARKET_SUFFIX string appended.
	 */
	private AppEntry loadAppInfo(Context context, String pkgName) {

		AppEntry appEntry = null;

		PackageManager pm = this.context.getPackageManager();

		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
			appEntry = new AppEntry(this);
			if (pkgName.equals("com.android.vending")) {
				String suffix = context.getString(StringRes.MARKET_SUFFIX);
				appEntry.label = appInfo.loadLabel(pm) + " " + suffix;
			} else {
				appEntry.label = appInfo.loadLabel(pm);
			}
			appEntry.icon = appInfo.loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			// 应该不会到这里
		}

		return appEntry;
	}

	/**
	 * Returns the shared field itself, so later status changes show through it.
	 */
	public final UpdateInfo2 getUpdateInfo() {
		return updateInfo;
	}
	
}
