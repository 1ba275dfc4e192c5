/*
 * Fortune page used for tabs 0 and 1, which differ only in section number, 0 or 3. bindView fills
 * a page's sign name, period and icon, and blanks the fortune fields. bindData later fills those
 * fields from a ConstellationInfo, or shows a single toast when the result is missing, and in both
 * cases hides the veil.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ConstellationInfo;
import com.torvonix.android.zdcalendar.util.HoroscopeLoader;
import com.torvonix.android.zdcalendarinter.R;

import java.text.ParseException;
import java.util.Calendar;

final class TodayFortuneTab extends FortunePager {

    /**
     * The same fragment that is passed to the superclass, kept here to read its arrays and
     * failCount.
     */
    final ConstellationFragment fragment3;

    public TodayFortuneTab(ConstellationFragment fragment, String title, int section) {
        super(fragment, title, R.layout.today_fortune, section);
        this.fragment3 = fragment;
    }

    @Override
    public final void bindView(View view, int index) {
        // The four fortune fields are cleared so that the page shows no fortune text until
        // bindData fills it.
        TextView name = (TextView) view.findViewById(R.id.consName);
        name.setText(fragment3.constellationNames[index]);

        TextView timeText = (TextView) view.findViewById(R.id.consTime);
        timeText.setText(fragment3.constellationTimes[index]);

        ImageView iconImage = (ImageView) view.findViewById(R.id.consIcon);
        iconImage.setImageResource(fragment3.constellationIcons[index]);

        ((TextView) view.findViewById(R.id.luck_astro)).setText("");
        ((TextView) view.findViewById(R.id.luck_num)).setText("");
        ((TextView) view.findViewById(R.id.luck_color)).setText("");
        ((TextView) view.findViewById(R.id.all_doc)).setText("");
    }

    @Override
    public final void bindData(View view, Object obj) {
        ConstellationInfo info = (ConstellationInfo) obj;
        if (info != null) {
            try {
                //设置日期
                Calendar date = Calendar.getInstance();
                // info.date is parsed with the dash format and reformatted with the dot format,
                // followed by two spaces and the weekday name. If parsing fails, the date line is
                // left unchanged and the remaining fields are still filled.
                date.setTime(HoroscopeLoader.dashDateFormat.parse(info.date));
                String day = HoroscopeLoader.dotDateFormat.format(date.getTime());
                String dayOfWeek = CalendarUtils.getWeekdayName(fragment3.getActivity().getApplicationContext(), date);

                String ds = day + "  " + dayOfWeek;
                TextView timeTV = (TextView) view.findViewById(R.id.cons_time);
                timeTV.setText(ds);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            ((TextView) view.findViewById(R.id.luck_astro)).setText(info.luckAstro);
            ((TextView) view.findViewById(R.id.luck_num)).setText(info.luckNum + "");
            ((TextView) view.findViewById(R.id.luck_color)).setText(info.luckColor);
            ((TextView) view.findViewById(R.id.all_doc)).setText(info.allDoc);

            // The info is kept as the view's tag; a null result sets the tag to null.
            view.setTag(info);
        } else {
            // 只在第一次加载失败时提示
            if (fragment3.failCount++ <= 0) {
                // failCount++ is compared before it increments. The first null sees 0 and shows
                // the toast, and later ones see 1, 2 and so on, and stay silent.
                Context context = fragment3.getActivity().getApplicationContext();
                Toast.makeText(context, R.string.no_net_toast, Toast.LENGTH_SHORT).show();
            }
            view.setTag(null);
        }

        // The veil is hidden on success and on failure.
        View veil = view.findViewById(R.id.veil);
        veil.setVisibility(View.INVISIBLE);
    }

}
