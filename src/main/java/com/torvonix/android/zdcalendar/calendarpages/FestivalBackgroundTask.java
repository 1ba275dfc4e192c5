/*
 * Builds the banner background for the festival list off the UI thread. It decodes the splash
 * image of the first festival in the fragment's first group, falling back to a bundled drawable.
 * The image is scaled to a square and cropped to the banner size. On the UI thread the result goes
 * through BitmapUtils.processBitmap into the image view and is faded in. fragment.festivals must
 * hold at least one non-empty group when the task runs; setupViews sorts the groups with
 * FestivalDateComparator2 before starting it.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo;
import com.torvonix.android.common.device.DeviceTypes;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.io.File;
import java.util.List;

final class FestivalBackgroundTask extends AsyncTask {
    final FestivalListFragment fragment;
    final View view;
    final ImageView backgroundView;
    
    FestivalBackgroundTask(FestivalListFragment fragment, View view, ImageView backgroundView) {
        super();
        this.fragment = fragment;
        this.view = view;
        this.backgroundView = backgroundView;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // getFestivalSplashFile may return null, and the decode below may also fail; both cases
        // end in the bundled default image.
        File file = CalendarUtils.getFestivalSplashFile(
                fragment.getActivity().getApplicationContext(),
                ((FestivalInfo) ((List) fragment.festivals.get(0)).get(0)).imageName);
        Bitmap output = null;
        // Both screen sides are read only to size the square; the larger one becomes its side.
        int bgWidth = DeviceTypes.getScreenWidth(fragment.getActivity().getApplicationContext());
        int bgHeight = DeviceTypes.getScreenHeight(fragment.getActivity().getApplicationContext());
        Bitmap image = null;
        if (file != null) {
            image = BitmapFactory.decodeFile(file.getPath());
        }
        if (image == null) {
            image = BitmapFactory.decodeResource(this.fragment.getResources(), 
                    R.drawable.default_festival);
        }
        // Scale to a square, then crop the centre to the banner size
        Bitmap scaled = Bitmap.createScaledBitmap(image, Math.max(bgWidth, bgHeight),
                Math.max(bgWidth, bgHeight), false);
        // bgHeight is reused: from here it is the banner height from resources, not the screen
        // height. Example: a 1080x1920 screen gives a 1920x1920 square, and with a 600 px banner x
        // = (1920-1080)/2 = 420 and y = (1920-600)/2 = 660, so a 1080x600 centre piece is taken.
        bgHeight = this.view.getResources().getDimensionPixelSize(R.dimen.festival_bg_height);
        int x = bgWidth < scaled.getWidth() ? 
                (scaled.getWidth() - bgWidth) / 2 : 0;
        int y = bgHeight < scaled.getHeight() ? 
                (scaled.getHeight() - bgHeight) / 2 : 0;
        output = Bitmap.createBitmap(scaled, x, y, bgWidth, bgHeight);
        // Both source bitmaps are recycled once the crop exists, so only output is kept.
        scaled.recycle();
        image.recycle();
        return output;
    }

    @Override
    protected final void onPostExecute(Object arg) {
        Bitmap bg = (Bitmap) arg;
        backgroundView.setImageBitmap(BitmapUtils.processBitmap(bg));
        // The image is always set, but the fade-in is skipped when the fragment is no longer
        // attached, because loading the animation needs its activity.
        if (fragment.getActivity() != null) {
            Animation ani = AnimationUtils.loadAnimation(fragment.getActivity(), 
                    R.anim.default_alpha_in);
            backgroundView.startAnimation(ani);
        }
    }
}
