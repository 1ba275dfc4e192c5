/*
 * Background job that ClockManager starts after inserting a clock. For the clock's text content
 * and then its description, it copies the matching live-cache file into user data storage.
 */
package com.torvonix.android.zdclock.logic.impl;

import com.torvonix.android.common.utils.storage.LocalStorage;
import com.torvonix.android.common.utils.storage.StorageType;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.util.ApiParams;

import java.io.File;

final class CacheFilesTask implements Runnable {

	private final Alarm clock;
	final ClockManager owner;
		
	CacheFilesTask(ClockManager owner, Alarm a) {
		this.owner = owner;
		clock = a;
	}

	@Override
	public final void run() {
		LocalStorage fileManager = LocalStorage.getInstance(owner.context2);
		String pub = clock.getTextContent();

		// The copy is skipped when the value is empty, when user data needs no save for it, or
		// when no cache file is found, so in those cases nothing is written.
		if (ApiParams.isNonEmpty(pub) && fileManager.needsSave(StorageType.UserData, pub)) {
			File localFile = fileManager.getFile(StorageType.LiveCache, pub);
			if (localFile != null) {
				fileManager.saveFile(StorageType.UserData, pub, localFile);
			}
		}

		pub = clock.getDescription();
		if (ApiParams.isNonEmpty(pub) && fileManager.needsSave(StorageType.UserData, pub)) {
			File localFile = fileManager.getFile(StorageType.LiveCache, pub);

			if (localFile != null) {
				fileManager.saveFile(StorageType.UserData, pub, localFile);
			}
		}
	}

}
