/*
 * Shows or hides the "new" badge on views by checking their ids against the flagged ids read from
 * GlobalPrefs, and marks ids read through GlobalPrefs.hideLayouts.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.view.View;

import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendarinter.R;

public final class NewFlagUtil {
	public static final int[] headerIds = { R.id.headerLayout };

	public static void markIdRead(Context context, int viewId) {
		// markIdRead writes only while the id is still flagged, whereas markIdsRead writes for
		// every id given without checking.
		if(hasNewFlag(context, viewId)) {
			int[] viewIds = new int[] { viewId };
			GlobalPrefs.hideLayouts(context, viewIds);
		}
	}

	public static void markIdsRead(Context context, int... viewIds) {
		GlobalPrefs.hideLayouts(context, viewIds);
	}

	public static void updateNewFlags(Context context, View... views) {
		int[] newFlagIds = GlobalPrefs.getLayoutShowNew(context);
		View[] viewArray = views;
		int viewCount = views.length;

		for(int viewIndex = 0; viewIndex < viewCount; ++viewIndex) {
			View view = viewArray[viewIndex];
			if(view != null) {
				// INVISIBLE unless the view's id is still flagged as new, then VISIBLE
				int flag = 4;
				int[] intArr = newFlagIds;
				int i = 0;

				for(int len = newFlagIds.length; i < len; ++i) {
					if(intArr[i] == view.getId()) {
						flag = 0;
						break;
					}
				}

				// Each non-null view must contain a child with id new_flag; otherwise findViewById
				// returns null and setVisibility throws.
				view.findViewById(R.id.new_flag).setVisibility(flag);
			}
		}
	}

	public static boolean hasNewFlag(Context context, int viewId) {
		boolean result = false;
		int[] newFlagIds = GlobalPrefs.getLayoutShowNew(context);
		int i = 0;

		for(int len = newFlagIds.length; i < len; ++i) {
			if(viewId == newFlagIds[i]) {
				result = true;
				break;
			}
		}


		return result;
	}
}
