/*
 * Shows festivals for the user's chosen countries in three parts. A header pager shows the first
 * group, a background image comes from FestivalBackgroundTask, and a list of all groups comes from
 * FestivalGroupAdapter. setupViews loads the groups for the country codes stored in GlobalPrefs
 * and sorts them with FestivalDateComparator2. The helper classes read the package-private
 * festivals, typeface and loadingDialog fields directly. The title-bar button opens a
 * CountrySelectDialog, whose choice FestivalSaveTask saves before calling setupViews again; the
 * dialog also opens once by itself on the first visit.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.FestivalUtil.FestivalInfo;
import com.torvonix.android.zdcalendar.adapter.FestivalHeaderAdapter;
import com.torvonix.android.zdcalendar.dialog.CountryItem;
import com.torvonix.android.zdcalendar.dialog.CountrySelectDialog;
import com.torvonix.android.zdcalendar.dialog.LoadingDialog;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.PageIndicatorView;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FestivalListFragment extends BaseFragment {

    private ListView festivalList;
    /**
     * List of groups, each a List of FestivalInfo; it is replaced on every setupViews call, and
     * index 0 feeds both the header and the background.
     */
    List festivals;
    /**
     * Created on first use by FestivalSaveTask and reused by later saves.
     */
    LoadingDialog loadingDialog;
    /**
     * Loaded in onCreateView before setupViews, which the group adapter needs when it binds rows.
     */
    Typeface typeface;
    private ViewPager festivalPager;
    
    /**
     * Builds one CountryItem per known country code and checks those listed in the stored
     * comma-separated preference. For example, a stored value "A,B" checks the items whose code is
     * A or B; a value without commas is matched as a single code.
     */
    private List buildFestivalItems() {
        List<CountryItem> localeItems = new ArrayList<CountryItem>();
        for (String code : (List<String>) FestivalUtil.getCountryCodes()) {
            CountryItem item = new CountryItem();
            item.id = FestivalUtil.getCountryId(code);
            item.nameRes = FestivalUtil.getColorRes(item.id);
            item.iconRes = FestivalUtil.getIconRes(item.id);
            item.code = code;
            localeItems.add(item);
        }
        String codeStr = GlobalPrefs.getFestivalGroup(getActivity());
        List festivalGroups = Arrays.asList(codeStr.contains(",") ? codeStr.split(",") : new String[] {codeStr});
        for (CountryItem item : localeItems) {
            if (festivalGroups.contains(item.code)) {
                item.checked = true;
            }
        }
        return localeItems;
    }
    
    /**
     * Called from onCreateView and again by FestivalSaveTask after a save, so it must rebuild
     * every part from the current preference.
     */
    final void setupViews(View view) {
        Context contex = getActivity().getApplicationContext();
        // Festival data is refreshed if stale before the groups are read.
        FestivalUtil.refreshIfStale();
        festivals = FestivalUtil.getFestivalGroups(contex,
                GlobalPrefs.getFestivalGroup(contex));
        // Sorting happens before the background task starts and before the header is built,
        // because both take group 0.
        Collections.sort(festivals, new FestivalDateComparator2(this));
        
        ImageView festivalBg = (ImageView)view.findViewById(R.id.next_festival_bg);
        new FestivalBackgroundTask(this, view, festivalBg).execute(new Void[0]);
        
        // At least one group is required here; the header and the background both use the first
        // group.
        List nextFestivals = (List)festivals.get(0);
        festivalPager = (ViewPager) view.findViewById(R.id.next_festivals_viewPager);
        FestivalHeaderAdapter headAdapter = new FestivalHeaderAdapter(getActivity(), nextFestivals);
        festivalPager.setAdapter(headAdapter);
        int count = nextFestivals.size();
        PageIndicatorView indicator = (PageIndicatorView)view.findViewById(R.id.next_festival_indicator);
        // With a single festival in the header there is nothing to page through, so the indicator
        // is hidden and no page listener is attached.
        if (count == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.useDefaultIcons();
            indicator.setViewPager(festivalPager);
            indicator.setOnPageChangeListener(new FestivalPageChangeListener(this));
        }
        headAdapter.setClickCallback(new FestivalPagerClickListener(this));
        
        festivalList = (ListView) view.findViewById(R.id.festival_list);
        ViewUtils.repeatBackgroundTile(festivalList);
        festivalList.setAdapter(new FestivalGroupAdapter(this, getActivity(), festivals));
        
        // getArguments must be non-null; the extra is optional and only used to pre-scroll the
        // list.
        FestivalInfo info = getArguments().getParcelable(
                "com.torvonix.android.zdcalendar.EXTRA_FESTIVAL_INFO");
        if (info != null) {
            // Scroll the list to the group that holds the requested festival
            boolean fined = false;
            // index counts the groups visited, so after the break it is the position of the
            // matching group; a match in the third group leaves index 2. Matching is by name only,
            // and the first match wins.
            int index = -1;
            for (List fests : (List<List>) festivals) {
                index++;
                for (FestivalInfo inf : (List<FestivalInfo>) fests) {
                    if (inf.name.equals(info.name)) {
                        fined = true;
                        break;
                    }
                }
                if (fined) {
                    break;
                }
            }
            // If no group matches, the list keeps its default position.
            if (fined) {
                festivalList.setSelection(index);
            }
        }
    }
    
    /**
     * The root view is passed through so FestivalSaveTask can rerun setupViews on it.
     */
    final void showFestivalPicker(View view) {
        CountrySelectDialog dialog = new CountrySelectDialog(getActivity(), buildFestivalItems());
        dialog.setSelectionListener(
                new FestivalPickerCallback(this, dialog, view));
        dialog.show();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.app_festivals, container, false);
        typeface = CalendarUtils.loadTypeface(getActivity(), "fonts/AvenirLTLight.ttf");

        setTopbarTitle(view, getString(R.string.app_festival_query));
        setupBackButton(view);

        View queryButton = view.findViewById(R.id.title_right_btn);
        queryButton.setVisibility(View.VISIBLE);
        view.findViewById(R.id.save_calendar).setVisibility(View.GONE);
        ImageView icon = (ImageView) view.findViewById(R.id.save_icon);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.festival_setting_icon);

        queryButton.setOnClickListener(new QueryClickListener(this, view));

        setupViews(view);

        // The flag is stored as soon as the picker is shown, so it appears automatically only once
        // even if the user cancels.
        if (!GlobalPrefs.isMultiFestDlgShowed(getActivity())) {
            showFestivalPicker(view);
            GlobalPrefs.setMultiFestDlgShowed(getActivity());
        }
        return view;
    }
}
