/*
 * Builds the festival screen. It loads the festival list, sorts it by date, and shows the first
 * entry as a header with its day, month, day count and a cropped background image, then lists
 * every entry below. The sorted list is kept in a field that the adapter and both click listeners
 * read by position, so the header, the rows and the detail screens all use one order. The typeface
 * loaded here is shared with the adapter.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.device.DeviceTypes;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * @deprecated Class FestivalFragment is deprecated
 */
@Deprecated
public class FestivalFragment extends BaseFragment
{

    /**
     * Sorted festival entries, read by position in the header, by the list adapter and by both
     * click listeners.
     */
    List festivals;
    private ListView festivalList;
    Typeface typeface;

    public FestivalFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.app_festivals, viewgroup, false);
        typeface = CalendarUtils.loadTypeface(getActivity(), "fonts/AvenirLTLight.ttf");
        setTopbarTitle(view, getString(R.string.app_festival_query));
        setupBackButton(view);
        Context context = getActivity().getApplicationContext();
        FestivalUtil.refreshIfStale();
        festivals = FestivalUtil.getFestivals(context);
        // After sorting, index 0 holds the earliest date and becomes the header entry; the list
        // must hold at least one entry, or get(0) throws.
        Collections.sort(festivals, new FestivalDateComparator(this));
        com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo festivalinfo = (com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo)festivals.get(0);
          Calendar calendar = festivalinfo.date.toGregorianCalendar();
          TextView textview1 = (TextView)view.findViewById(R.id.next_fest_day);
          textview1.setTypeface(typeface);
          textview1.setText((new StringBuilder()).append(calendar.get(5)).toString());
          TextView textview2 = (TextView)view.findViewById(R.id.next_fest_month);
          textview2.setText(CalendarUtils.getEnglishMonthAbbr(getActivity(), calendar.get(2)));
          textview2.setTypeface(typeface);
          TextView textview3 = (TextView)view.findViewById(R.id.next_gap_day);
          TextView textview4 = (TextView)view.findViewById(R.id.next_fest_gap_day);
          // Counts the days from today to the header festival; a count of zero switches the label
          // to the today text.
          long day = SimpleDate.daysBetween(SimpleDate.today(), festivalinfo.date);
          String name = (new StringBuilder()).append("<font color='#2F93D6'>").append(festivalinfo.name).append("</font>").toString();
          if (day == 0L) {
            textview3.setText(R.string.today);
            // For festival groups other than CN, HK and TW, the name is drawn at 20sp.
            if (!GlobalPrefs.getFestivalGroup(getActivity().getApplicationContext()).equals("CN") && !GlobalPrefs.getFestivalGroup(getActivity().getApplicationContext()).equals("HK") && !GlobalPrefs.getFestivalGroup(getActivity().getApplicationContext()).equals("TW")) {
                textview4.setTextSize(20f);
            }
            textview4.setText(Html.fromHtml(name));
          } else {
            textview3.setText((new StringBuilder()).append("").append(day).toString());
            String next_fest = getString(R.string.next_fest_form, new Object[]{
                name
            });
            // Outside CN, HK and TW the next_fest_form template is dropped and only the coloured
            // name is shown, at 20sp; inside those groups the template wraps the name.
            if (!GlobalPrefs.getFestivalGroup(getActivity().getApplicationContext()).equals("CN") && !GlobalPrefs.getFestivalGroup(getActivity().getApplicationContext()).equals("HK") && !GlobalPrefs.getFestivalGroup(getActivity().getApplicationContext()).equals("TW")) {
                textview4.setTextSize(20f);
                next_fest = name;
            }
            textview4.setText(Html.fromHtml(next_fest));
          }
          view.findViewById(R.id.festival_header).setOnClickListener(new FestivalHeaderClickListener(this));
          ImageView imageview = (ImageView)view.findViewById(R.id.next_festival_bg);
          File file = CalendarUtils.getFestivalSplashFile(getActivity().getApplicationContext(), festivalinfo.imageName);
          int screenWidth = DeviceTypes.getScreenWidth(getActivity().getApplicationContext());
          
          int screenHeight = DeviceTypes.getScreenHeight(getActivity().getApplicationContext());
          Bitmap src = null;
          if (file != null)
            src = BitmapFactory.decodeFile(file.getPath());
          // Falls back to the bundled default image when there is no splash file or the file fails
          // to decode.
          if (src == null)
            src = BitmapFactory.decodeResource(getResources(), R.drawable.default_festival);
          // The image is stretched to a square whose side is the larger screen dimension, ignoring
          // its own aspect ratio, before its middle is cut out.
          Bitmap dst = Bitmap.createScaledBitmap(src, Math.max(screenWidth, screenHeight), Math.max(screenWidth, screenHeight), false);
          // Example: a 1080x1920 screen gives a 1920x1920 square; with a header height of 400 px
          // the crop starts at x = (1920-1080)/2 = 420 and y = (1920-400)/2 = 760, and it takes a
          // 1080x400 strip from the middle. Either offset drops to 0 when the crop is not smaller
          // than the square in that direction.
          int defaultHeight = getResources().getDimensionPixelSize(R.dimen.festival_bg_height);
          // Cut the centre of the scaled image to the header size
          Bitmap cutBitmap = Bitmap.createBitmap(dst, screenWidth < dst.getWidth() ? (dst.getWidth() - screenWidth) / 2 : 0, defaultHeight < dst.getHeight() ? (dst.getHeight() - defaultHeight) / 2 : 0, screenWidth, defaultHeight);
          Bitmap cutDstBitmap = BitmapUtils.process(cutBitmap);
          imageview.setImageBitmap(cutDstBitmap);
          // The scaled and source bitmaps are released only after the crop has been processed and
          // set on the image view.
          dst.recycle();
          src.recycle();
          festivalList = (ListView)view.findViewById(R.id.festival_list);
          ViewUtils.repeatBackgroundTile(festivalList);
          // The adapter gets the same sorted list, so row positions match the indexes the item
          // click listener reads.
          festivalList.setAdapter(new FestivalListAdapter(this, getActivity(), festivals));
          FestivalItemClickListener festivalitemclicklistener = new FestivalItemClickListener(this);
          festivalList.setOnItemClickListener(festivalitemclicklistener);
          return view;
    }
}
