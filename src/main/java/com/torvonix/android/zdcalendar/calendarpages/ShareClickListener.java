/*
 * Shares the current sign's daily fortune. It picks a text template by star rating and fills in
 * the day label, the sign name and, for ratings above 2, a score. It then captures the detail
 * layout as an image and passes the text and image to ShareHelper. Nothing happens on the week tab
 * or when today's data is not cached.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.torvonix.android.zdcalendar.util.ConstellationInfo;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendar.util.HoroscopeLoader;
import com.torvonix.android.zdcalendar.util.ShareHelper;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

final class ShareClickListener implements View.OnClickListener {

    final ConstellationFragment fragment;

    ShareClickListener(ConstellationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View clicked) {
        String[] shareContents = fragment.getResources().getStringArray(R.array.constellation_share_content);
        FortunePager currentTab = fragment.currentTab();
        // currentIndex stays 0 if no tab equals the current one. Position 2 skips sharing
        // entirely.
        int currentIndex = 0;
        for (int i = 0; i < fragment.tabs.length; ++i) {
            if (fragment.tabs[i].equals(currentTab)) {
                currentIndex = i;
                break;
            }
        }

        FortunePager tab = null;
        if (currentIndex != 2) {
            tab = currentTab;
        }

        if (tab != null) {
            Context context = fragment.getActivity().getApplicationContext();
            String english = fragment.englishNames[fragment.selectedIndex];
            ConstellationInfo info = null;
            // Today's data is read only when the section 0 cache is valid. If the cache is invalid
            // or the loader returns null, the no-network toast is shown and nothing is shared.
            if (fragment.hasCachedData(0, fragment.selectedIndex)) {
                info = HoroscopeLoader.getToday(english, context);
            }

            if (info == null) {
                ViewUtils.showToast(context, context.getString(R.string.no_net_toast));
                return;
            }

            String dayName = fragment.getString(R.string.today);
            String consName = fragment.constellationNames[fragment.selectedIndex];
            String shareContent;
            // The template is chosen at allStar - 1, so allStar must run from 1 to the array
            // length. Templates for levels above 2 take a third argument, the score.
            if (info.allStar > 2) {
                String template = shareContents[info.allStar - 1];
                int basePoint;
                // The seed is the day value from DateUtils.toDayStartMillis plus the sign
                // position. The same seed always yields the same two draws, so the score repeats
                // for a sign on the same day value.
                long date =
                        DateUtils.toDayStartMillis(System.currentTimeMillis()) + fragment.selectedIndex;
                Random rand = new Random(date);
                // Ranges are 3 → 52–74, 4 → 75–91 and 5 → 92–99, followed by a dot and one digit
                // from 0 to 9. For example, rating 4 with draws 8 and 7 gives "83.7".
                switch (info.allStar) {
                    case 3: basePoint = 52 + rand.nextInt(23); break;
                    case 4: basePoint = 75 + rand.nextInt(17); break;
                    case 5: basePoint = 92 + rand.nextInt(8); break;
                    default: basePoint = 0; break;
                }

                shareContent = String.format(template, dayName, consName, "" + basePoint + '.' + rand.nextInt(10));
            } else {
                String template = shareContents[info.allStar - 1];
                shareContent = String.format(template, dayName, consName);
            }

            // The share time is the moment of the click. The image is captured from the
            // layoutConstellation view as it currently looks.
            Date shareTime = Calendar.getInstance().getTime();
            Bitmap shareImage = ViewUtils.captureView(fragment.rootView.findViewById(R.id.layoutConstellation));
            ShareHelper.share(fragment.getActivity(),
                    3,
                    shareContent, shareImage, true, shareTime, english);
        }

    }

}
