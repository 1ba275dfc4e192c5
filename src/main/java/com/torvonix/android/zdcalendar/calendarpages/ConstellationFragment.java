/*
 * Runs the astrology screen. A ViewFlipper switches between a grid of twelve sign cells and a
 * tabbed detail view of fortune pages. onCreateView fills the grid from resource arrays and builds
 * three FortunePager tabs. It hands this fragment to every listener and to ConstellationHandler,
 * and these read and write its package-level fields, such as selectedIndex, notifyPending and
 * tabs. loadData chooses a loader call by section and date, and the handler binds the results back
 * onto pages. selectedIndex is saved to preferences on pause and on destroy, and the next
 * onCreateView reads it back to reopen the last sign.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torvonix.android.zdcalendar.dialog.DialogBuilders;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.HoroscopeLoader;
import com.torvonix.android.zdcalendar.view.ConstellationTabHost;
import com.torvonix.android.zdcalendar.view.ZodiacIndicator;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConstellationFragment extends BaseFragment {

    /**
     * Tapping this pane toggles between the grid and the detail view, through
     * HomeToggleClickListener.
     */
    private View clickPane;

    View rootView;

    /**
     * Indexes dataIds in loadData; the value 3 found there makes the date branch load the
     * following day.
     */
    int dayIndex;

    String[] constellationNames;

    String[] englishNames;

    String[] constellationTimes;

    int[] constellationIcons;

    int[] dataIds;

    Calendar calendar;

    /**
     * When true, loadData loads by date from calendar instead of using the today, week or tomorrow
     * loaders.
     */
    boolean useCalendarDate;

    /**
     * True while the reminder dialog is still to be offered. Every place that shows the dialog
     * clears this field and the stored preference, so the dialog appears at most once.
     */
    boolean notifyPending;

    /**
     * Counts null results in TodayFortuneTab.bindData, so the no-network toast appears only for
     * the first one.
     */
    int failCount = 0;

    /**
     * Position of the current sign, 0 to 11. It is shared with every listener and indexes the
     * name, time, icon and English-name arrays.
     */
    int selectedIndex = 0;

    /**
     * Volatile, so clearing it in onDestroy is visible to any thread that reads the field.
     */
    volatile Handler handler;

    /**
     * Stopped with shutdownNow in onDestroy.
     */
    ExecutorService executor = Executors.newCachedThreadPool();

    TextView titleView;

    private View shareButton;

    ZodiacIndicator zodiacIndicator;

    ConstellationTabHost tabHost;

    ImageView closeButton;

    ViewFlipper viewFlipper;

    TableLayout tableLayout;

    /**
     * Order matters. Index 0 is section 0, index 1 is section 3, and index 2 is the
     * WeekFortunePager. ShareClickListener and TabChangeListener branch on these positions.
     */
    FortunePager[] tabs;

    /**
     * Titles double as tab tags. currentTab and the listeners find a tab by comparing the current
     * tag with its title, so titles must be distinct.
     */
    private void setupTabs() {
        String[] titles = new String[tabs.length];
        View[] pages = new View[tabs.length];
        for (int i = 0; i < titles.length; ++i) {
            titles[i] = tabs[i].getTitle();
            pages[i] = tabs[i].getViewPager();
        }

        tabHost.setTabs(titles, pages);
        tabHost.setTabChangeListener(new TabChangeListener(this));
    }

    void setShareButtonVisible(boolean visible) {
        shareButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Steps run in order: views are looked up first, the grid is filled, the indicator and the
     * tabs are set up, and only then is the handler created and the saved sign restored, because
     * each step uses fields set by the ones before it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.app_constellations, container, false);
        Context context = getActivity().getApplicationContext();
        constellationNames = context.getResources().getStringArray(R.array.constellation_name);
        englishNames = context.getResources().getStringArray(R.array.constellation_english_name);
        constellationTimes = context.getResources().getStringArray(R.array.constellation_time);
        // 得到该表图片的资源id
        constellationIcons = new int[]{
                R.drawable.cons_aries, R.drawable.cons_taurus, R.drawable.cons_gemini,
                R.drawable.cons_cancer, R.drawable.cons_leo, R.drawable.cons_virgo,
                R.drawable.cons_libra, R.drawable.cons_scorpio, R.drawable.cons_sagittarius,
                R.drawable.cons_capricorn, R.drawable.cons_aquarius, R.drawable.cons_pisces,
        };
        titleView = (TextView) rootView.findViewById(R.id.topbarTitle);
        closeButton = (ImageView) rootView.findViewById(R.id.del);
        clickPane = rootView.findViewById(R.id.clickPane);
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.viewflipper);
        tableLayout = (TableLayout) viewFlipper.findViewById(R.id.tableLayout);
        tabHost = (ConstellationTabHost) rootView.findViewById(R.id.tabhost);
        zodiacIndicator = (ZodiacIndicator) rootView.findViewById(R.id.zodiac_indicator);
        shareButton = rootView.findViewById(R.id.topbar_share_btn);

        titleView.setText(getString(R.string.app_astrology));

        // 逐个绑定每个星座的监听器(主页)
        ConstellationItemClickListener onItemClickListener = new ConstellationItemClickListener(this);

        // conId counts cells in visit order, so the n-th cell visited gets sign n, both as its
        // content and as its tag. The number of cells visited must not exceed the 12 entries in
        // constellationIcons.
        int conId = 0;
        int rowCount = tableLayout.getChildCount();
        // 获得TableLayout的行
        for (int i = 0; i < rowCount; i += 2) {
            TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
            int colCount = tableRow.getChildCount();
            // 获得TableRow的列
            for (int j = 0; j < colCount; j += 2) {

                LinearLayout linearLayout = (LinearLayout) tableRow
                        .getChildAt(j);

                ImageView im = (ImageView) linearLayout.findViewById(R.id.consIcon);
                TextView tvName = (TextView) linearLayout
                        .findViewById(R.id.consName);
                TextView tvTime = (TextView) linearLayout
                        .findViewById(R.id.consTime);

                im.setImageResource(constellationIcons[conId]);
                tvName.setText(constellationNames[conId]);
                tvTime.setText(constellationTimes[conId]);

                // 给每个LinearLayout绑定序号
                linearLayout.setTag(conId);

                conId++;
                // 绑定每个元素的点击监听器
                linearLayout.setOnClickListener(onItemClickListener);
            }
        }

        // 加载星座指示器细节
        Bitmap grayLight = BitmapFactory.decodeResource(getResources(), R.drawable.zodiac_indicator_grayed);
        Bitmap lightLight = BitmapFactory.decodeResource(getResources(), R.drawable.zodiac_indicator_lighted);
        Bitmap indicatorLight = BitmapFactory.decodeResource(getResources(), R.drawable.zodiac_indicator_sign);
        // The three decoded bitmaps are passed in the order grayed, lighted, sign marker.
        zodiacIndicator.setBitmaps(grayLight, lightLight, indicatorLight);
        zodiacIndicator.setInterpolator(new DecelerateInterpolator());
        zodiacIndicator.setListener(new IndicatorSelectListener(this));

        // Sections 0 and 3 match the today and tomorrow cases in loadData.
        tabs = new FortunePager[3];
        tabs[0] = new TodayFortuneTab(this,
                getActivity().getApplicationContext().getString(R.string.jinriyunshi), 0);
        tabs[1] = new TodayFortuneTab(this,
                getActivity().getApplicationContext().getString(R.string.mingriyunshi), 3);
        tabs[2] = new WeekFortunePager(this);
        setupTabs();

        handler = new ConstellationHandler(this);
        clickPane.setOnClickListener(new HomeToggleClickListener(this));

        // 载入上次返回首页前最后停留在的星座详情
        int lastSelected = GlobalPrefs.getConsHistory(getActivity().getApplicationContext());
        // -1 means no sign was stored. Otherwise the detail view is opened directly, with tab 0's
        // header updated and the indicator and title set to the stored sign.
        if (lastSelected != -1) {
            selectedIndex = lastSelected;
            viewFlipper.showNext();
            tabs[0].updateHeader();
            zodiacIndicator.setSelected(selectedIndex);
            titleView.setText(constellationNames[lastSelected]);
            setShareButtonVisible(true);
        }

        shareButton.setOnClickListener(new ShareClickListener(this));

        //统计首次进入的来源
        notifyPending = GlobalPrefs.isShowHoroscopeNotifDialog(getActivity());
        // A launch-source event is logged only when the launching intent carries jumpFrom. Its
        // label depends on whether that value equals "OverallNotif".
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String jumpFrom = intent.getStringExtra("jumpFrom");
            if (jumpFrom != null) {
                StatsReporter.logEvent("日历启动方式", "行为",
                        "OverallNotif".equals(jumpFrom) ? "综合通知" : "星座提醒");
            }
        }

        setupBackButton(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Saves the sign so that the next onCreateView can reopen it. Clearing the handler comes
        // before the executor is stopped.
        GlobalPrefs.setConsHistory(getActivity().getApplicationContext(), selectedIndex);
        handler = null;
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Saves the sign, then broadcasts a local refresh intent that carries selectedIndex as
        // "constellation".
        GlobalPrefs.setConsHistory(getActivity().getApplicationContext(), selectedIndex);

        LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(getActivity());
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CONSTELLATION_REFRESHED");
        intent.putExtra("constellation", selectedIndex);
        mgr.sendBroadcast(intent);

        super.onPause();
    }

    /**
     * Returns the tab whose title equals the current tag. If no title matches, it throws instead
     * of returning null.
     */
    final FortunePager currentTab() {
        String key = tabHost.getCurrentTag();
        for (FortunePager tab : tabs) {
            if (tab.getTitle().equals(key)) {
                return tab;
            }
        }

        throw new RuntimeException("Tab not found: " + key);
    }

    /**
     * Asks HoroscopeLoader whether cached data for this section and sign's English name is still
     * valid.
     */
    boolean hasCachedData(int section, int index) {
        return HoroscopeLoader.isCacheValid(section, englishNames[index]);
    }

    // 按数据类型加载指定星座的运势数据
    Object loadData(int section, int index) {
        Context context = getActivity().getApplicationContext();
        String englishName = englishNames[index];
        Object data;
        // The date branch ignores section and decides between today and tomorrow from
        // dataIds[dayIndex].
        if (useCalendarDate) {
            Calendar date;
            // The shared calendar is cloned before adding a day, so it is never shifted. Adding to
            // DAY_OF_YEAR also rolls into the next month or year at the end of one.
            if (dataIds[dayIndex] == 3) {
                // 明日运势取下一天
                date = (Calendar) calendar.clone();
                date.add(Calendar.DAY_OF_YEAR, 1);
            } else {
                date = calendar;
            }
            data = HoroscopeLoader.loadHoroscopeForDate(context, englishName, date);
        } else {
            // Section codes are 0 for today, 1 for week and 3 for tomorrow. Any other value, 2
            // included, throws.
            switch (section) {
                case 0:
                    data = HoroscopeLoader.getToday(englishName, context);
                    break;
                case 1:
                    data = HoroscopeLoader.getWeek(englishName, context);
                    break;
                case 3:
                    data = HoroscopeLoader.getTomorrow(englishName, context);
                    break;
                default:
                    throw new IllegalArgumentException("Invalid dataId: " + section);
            }
        }
        return data;
    }

    /**
     * Once a swipe to another sign settles, offers the reminder dialog at most once, as a sign
     * picked on the indicator does.
     */
    static void onScrollIdle(ConstellationFragment fragment) {
        if (fragment.notifyPending) {
            AlertDialog dialog = DialogBuilders.newBuilder(fragment.getActivity())
                    .setMessage(R.string.horoscope_notif_dialog_msg)
                    .setPositiveButton(fragment.getString(R.string.horoscope_notif_dialog_ok),
                            new HoroscopeOkListener(fragment))
                    .setNegativeButton(fragment.getString(R.string.horoscope_notif_dialog_cancel),
                            new HoroscopeCancelListener(fragment)).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // The flag is cleared both in memory and in preferences, so the dialog is not offered
            // again in this fragment or in later launches.
            fragment.notifyPending = false;
            GlobalPrefs.hideHoroscopeNotifDialog(fragment.getActivity());
        }
    }

    /**
     * Only the indicator animation and the title follow to; selectedIndex is left unchanged.
     */
    void moveIndicator(int from, int to) {
        zodiacIndicator.animateTo(from, to, false);
        titleView.setText(constellationNames[to]);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
