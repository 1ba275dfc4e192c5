/*
 * Drives the main calendar screen. onCreate starts services and statistics, seeds preferences on
 * first launch, and sizes the side panel inside the MyShade container. It then shows either a
 * guide or a daily cover splash, and falls back to startLaunchFlow (update check, festival dialog,
 * crash dialog) when no splash can be shown. The back key runs a fixed priority chain that closes
 * the topmost visible layer before allowing exit. Bus events are received only between onResume
 * and onPause. onPause logs one batch of usage statistics per instance, and onStop refreshes
 * widgets and flushes the statistics.
 */
package com.torvonix.android.zdcalendar;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.squareup.otto.Subscribe;
import com.torvonix.analytics.Analytics;
import com.torvonix.android.calendartable.util.Festival;
import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.common.device.DeviceTypes;
import com.torvonix.android.common.splash.SplashDisplay;
import com.torvonix.android.common.splash.SplashEntry;
import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.zdcalendar.calendarpages.ConstellationFragment;
import com.torvonix.android.zdcalendar.calendarpages.FestivalFragment;
import com.torvonix.android.zdcalendar.constants.BusProvider;
import com.torvonix.android.zdcalendar.constants.CalendarSelectedEvent;
import com.torvonix.android.zdcalendar.constants.SidebarToggleEvent;
import com.torvonix.android.zdcalendar.constants.TopBarIds;
import com.torvonix.android.zdcalendar.database.AlmanacDatabase;
import com.torvonix.android.zdcalendar.dialog.DialogBuilders;
import com.torvonix.android.zdcalendar.dialog.GuideHelper;
import com.torvonix.android.zdcalendar.dialog.HolidayRemindDialog;
import com.torvonix.android.zdcalendar.dialog.MonthlyCalendarFragment;
import com.torvonix.android.zdcalendar.dialog.SideBarFragment;
import com.torvonix.android.zdcalendar.event.calendar.EventDao;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.receiver.HolidayReminder;
import com.torvonix.android.zdcalendar.service.UpdateWeatherService;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.stats.CalendarTypes;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.stats.UsageTracker;
import com.torvonix.android.zdcalendar.stats2.StatReporter;
import com.torvonix.android.zdcalendar.stats2.StatScheduler;
import com.torvonix.android.zdcalendar.upgrade.ForceUpdateRunner;
import com.torvonix.android.zdcalendar.upgrade.UpgradeManager;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendar.util.DebugUtils;
import com.torvonix.android.zdcalendar.util.ShareHelper;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.MyShade;
import com.torvonix.android.zdcalendar.view.ShareableSplashView;
import com.torvonix.android.zdcalendar.widget.BaseMonthlyCalendarWidget;
import com.torvonix.android.zdcalendar.widget.MonthlyCalendarWidget;
import com.torvonix.android.zdcalendar.widget.MonthlyCalendarWidget4x4;
import com.torvonix.android.zdcalendar.widget.SingleDateWidget;
import com.torvonix.android.zdcalendar.widget.TodoListWidget;
import com.torvonix.android.zdcalendar.widget.WeatherWidget;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ZDCalendarActivity extends FragmentActivity implements ActionCallback {

	// app level variables
	NotificationManager notificationManager;
	/**
	 * Values for splashState. These are plain public static ints, not constants. The code here
	 * sets only STATE_INITIAL and STATE_SPLASH; STATE_COVER_SHOWN is read by onActivityResult,
	 * onKeyDown and onResume.
	 */
	public static int STATE_NORMAL = 0, STATE_SPLASH = 1, STATE_COVER_SHOWN = 2, STATE_INITIAL = 3;

	/**
	 * Static, so it is captured once when the class loads and is shared by every instance.
	 */
	public static Calendar todayCalendar = Calendar.getInstance();
	Calendar calendar = Calendar.getInstance();

	public List pendingEvents = new ArrayList();
	/**
	 * Set at the end of onCreate and cleared at the end of onResume, so only the first onResume
	 * after creation sees true.
	 */
	private boolean justCreated;
	/**
	 * 遮罩层
	 */
	MyShade shade;

	// splash variables
	ShareableSplashView splashView;
	/**
	 * Set only when an active splash entry is picked. It stays null if that entry has no image.
	 */
	String splashUrl;

	private MonthlyCalendarFragment monthlyCalendarFragment;
	private View transView;

	/**
	 * Guards the statistics batch in onPause so that it runs once per activity instance.
	 */
	private boolean needsStatLog = true;

	int splashState = STATE_INITIAL;

	/**
	 * Looks up the fragment in the R.id.hole container. The result is whatever hideEditPanel
	 * returns, and false when no fragment is attached. onKeyDown consumes the back key when this
	 * is true.
	 */
	final boolean isSideBarShown() {
		SideBarFragment sideBarFragment = (SideBarFragment) getSupportFragmentManager().findFragmentById(R.id.hole);
		if (sideBarFragment == null) {
			return false;
		}

		return sideBarFragment.hideEditPanel();
	}

	// 每次启动时做的一些检测，如检查更新
	final void startLaunchFlow() {
		// The update check is skipped on the very first launch.
		if (!GlobalPrefs.isFirstIn(ZDCalendarActivity.this)) {
			UpdateManager.getInstance().checkUpdateIfDue(this);
		}

		showFestivalDialog();

		((ZDCalendarApplication) getApplication()).getSettingsManager().showCrashDialog(this);
	}

	/**
	 * Does nothing while the calendar guide preference is still set. Otherwise it removes the
	 * guide view once layout completes. It runs from both onResume and onNewIntent.
	 */
	private void showMainGuide() {
		if (GlobalPrefs.isShowCalendarGuide(ZDCalendarActivity.this)) {
			return;
		}
		GuideHelper.removeViewAfterLayout(findViewById(R.id.main_guide_layout));
	}

	/**
	 * Clears the field and returns null, so callers can use the call as an expression.
	 */
	static ShareableSplashView clearSplashView(ZDCalendarActivity activity) {
		activity.splashView = null;
		return null;
	}

	/**
	 * The dialog shows only when today matches a festival alarm day and the remind flag is set.
	 * The flag is then cleared and the status notification cancelled, so later calls stay silent
	 * until the flag is set again.
	 */
	private void showFestivalDialog() {
		final SimpleDate sd = SimpleDate.fromCalendar(Calendar.getInstance());
		final Festival festival = FestivalUtil.getAlarmDay(this, sd);
		if (festival != null) {
			if (GlobalPrefs.isHolidayNeedRemind(ZDCalendarActivity.this)) {
				HolidayRemindDialog dialog = new HolidayRemindDialog(ZDCalendarActivity.this, festival);
				dialog.setOwnerActivity(ZDCalendarActivity.this);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				GlobalPrefs.setHolidayNeedRemind(ZDCalendarActivity.this, false);
				StatusNotifManager.cancelNotification(ZDCalendarActivity.this);
			}
		}
	}

	// 分享当前的每日封面
	static void shareSplash(ZDCalendarActivity activity) {
		SplashEntry splashInfo = SplashManager.getInstance().pickActiveSplash();
		// Sharing needs both a live splash view, whose bitmap is captured, and an active entry,
		// whose text and image URL are sent.
		if (activity.splashView != null && splashInfo != null) {
			ShareHelper.share(activity, 0,
					activity.getString(R.string.cover_share_content,
							DateUtils.formatDate(new Date(), "yyyy.MM.dd"), splashInfo.doc),
					ViewUtils.captureView(activity.splashView), false, new Date(), splashInfo.image.url);
		}
	}

	@Override
	public final void onDone() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result 1001 with RESULT_OK while the cover is showing triggers the check. It is
		// posted 50 ms later instead of running inline.
		if (requestCode == 1001 && resultCode == RESULT_OK && splashView != null && splashState == STATE_COVER_SHOWN) {
			new Handler().postDelayed(new CheckPendingSplashRunnable(this), 50L);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Subscribe
	public void onCalendarSelected(CalendarSelectedEvent e) {
		shade.close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ForceUpdateRunner.start(this);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_root);
		transView = findViewById(R.id.trans);
		transView.setVisibility(View.GONE);

		ReminderNotifier.cancelNotificationFromIntent(getApplicationContext(), getIntent());

		notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		notificationManager.cancel(0);
		// 是否要升级软件
		UpgradeManager.checkAndUpgrade(this);

		// 检查数据库
		AlmanacDatabase db = new AlmanacDatabase(this);
		// Opening and closing at once runs the database check without keeping a handle open.
		db.open();
		db.close();

		// 刷新周日历状态栏提示
		StatusNotifManager.getInstance().refreshWeekNotification(this);

		Analytics.init(this, CalendarUtils.getDeviceInfo(this), CalendarUtils.getDeviceInfo(this),
				"http://stat.calendar-app.example/", "http://report.calendar-app.example/");

		// First-launch defaults. commit writes the week start (Sunday) synchronously.
		if (GlobalPrefs.isFirstIn(this)) {
			GlobalPrefs.setLayoutShowNew(this, NewFlagUtil.headerIds);
			GlobalPrefs.setFestivalNotify(this, true);
			GlobalPrefs.setCurrentPrefVersion(this, DeviceUtil.getVersionCode(this));
			GlobalPrefs.getPreferences(this).edit().putInt("FirstDayOfWeek", Calendar.SUNDAY).commit();
		}

		StatScheduler.start(StatReporter.getInstance(this, new UsageTracker(this)));
		StatsReporter.refreshOnlineConfig(this);

		TimeChangeManager.addListener(this);

		AlmanacUtils.init(this);
		CalendarUtils.initResources(this);

		shade = (MyShade) findViewById(R.id.appRootLayout);
		// -1 is the edge width used while the sidebar is hidden; toggleScrollingToSidebar switches
		// between -1 and the sidebar edge width.
		shade.setEdgeWidth(-1);

		final int screenWidth = ViewUtils.getScreenWidth(this);
		final int itemWidth = screenWidth / 7;
		// Worked example with a 1080 px screen: itemWidth = 154 and leftOffset = (1080 % 7) / 2 =
		// 1, so the hole is 1080 - 154 - 1 = 925 px wide and one day column stays uncovered.
		final int leftOffset = screenWidth % 7 / 2;
		shade.findViewById(R.id.hole).getLayoutParams().width = screenWidth - itemWidth - leftOffset;

		shade.setStateListener(new ZDCalendarRefreshListener(this));
		shade.setCloseCallback(new ActivityRefreshCallback(this));

		monthlyCalendarFragment = (MonthlyCalendarFragment) getSupportFragmentManager().findFragmentById(R.id.cover);

		// 去掉背景图片
		getWindow().setBackgroundDrawable(null);

		GuideHelper guideHelper = new GuideHelper(getWindow(), this);

		// Only the first matching guide is shown: the main guide, then finger-up, then
		// finger-left.
		boolean guideShown = false;
		if (GlobalPrefs.isShowCalendarGuide(this)) {
			guideHelper.showMainGuide();
			guideShown = true;
		} else if (GlobalPrefs.isShowFingerUp(this)) {
			guideHelper.showUpFingerGuide();
			guideShown = true;
		} else if (GlobalPrefs.isShowFingerLeft(this)) {
			guideHelper.showLeftFingerGuide();
			guideShown = true;
		}

		// The splash is considered only when no guide was shown and the "showSplash" extra, true
		// by default, is not false. If either check fails, onCreate does not call startLaunchFlow.
		if (!guideShown && getIntent().getBooleanExtra("showSplash", true)) {
			SplashEntry splashInfo = SplashManager.getInstance().pickActiveSplash();
			// Without an active entry or on an unsupported device, the launch flow runs at once.
			if ((splashInfo != null) && (DeviceTypes.isSupported())) {
				this.splashUrl = splashInfo.image != null ? splashInfo.image.url : null;
				SplashDisplay splashContainer = new SplashContainer(this, this);
				Drawable splashDrawable = SplashManager.getInstance().getSplashDrawable(this);
				// With a drawable, splashState becomes STATE_SPLASH and startLaunchFlow is not
				// called here. Without one, the launch flow runs directly.
				if (splashDrawable != null) {
					splashState = STATE_SPLASH;
					ShareableSplashView splashView = (ShareableSplashView) LayoutInflater.from(this).inflate(R.layout.shareable_splash, null, false);
					splashView.setBackgroundImage(splashDrawable);
					Bitmap logo = BitmapFactory.decodeResource(getResources(), CalendarUtils.isTaiwanOrHongKong() ? R.drawable.splash_logo_tc
							: R.drawable.splash_logo);
					splashView.setLogoBitmap(logo);
					Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.cover_share_btn);
					splashView.setSideBitmap(icon);
					splashView.skip();
					splashView.setAnimationListener(new SplashStateListener(this, splashContainer));
					splashView.setFirstDrawListener(new SplashFinishListener(this));

					splashView.setClickListener(new ShareClickListener(this));

					this.splashView = splashView;

					splashContainer.showSplash(splashView);
					// Cover statistics are logged only for entries with an image URL.
					// logOncePerKey is keyed by that URL.
					if (splashUrl != null) {
						StatsReporter.logOncePerKey(this, "网络封面", "封面展示", splashUrl);
						StatsReporter.logEvent("页面展示", "行为", "每日封面");
					}
				} else {
					startLaunchFlow();
				}
			} else {
				startLaunchFlow();
			}
		}

		Intent refreshIntent = new Intent(getApplicationContext(), UpdateWeatherService.class);
		refreshIntent.putExtra("com.torvonix.android.zdcalendar.EXTRA_KEY_REFRESH_ACTION", 0);
		// Automatic location is requested only on first launch.
		refreshIntent.putExtra("autoLocation", GlobalPrefs.isFirstIn(this));
		startService(refreshIntent);

		justCreated = true;

		CalendarUtils.getCountryCode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TimeChangeManager.removeListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        /* 返回键点击处理*/
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            /* 判断修改事件页是否展示，如果展示且能够隐藏，就隐藏修改事件页*/
			if (isSideBarShown()) {
				return true;
			}

			// While a cover or splash is up and its animation state is not 6, back slides it out.
			if (splashState == STATE_COVER_SHOWN || splashState == STATE_SPLASH) {
				if (splashView != null && splashView.getAnimState() != 6) {
					splashView.slideOut();
					return true;
				}
			}

			// During STATE_SPLASH, back is swallowed even when the slide-out branch above did not
			// run.
			if (splashState == STATE_SPLASH) {
				return true;
			}

			GuideHelper guideHelper = new GuideHelper(getWindow(), this);
			// Dismissing the main guide clears its preference and moves on to the finger-up guide
			// if that is still pending.
			if (GlobalPrefs.isShowCalendarGuide(this)) {
				View main = findViewById(R.id.main_guide_layout);
				main.setVisibility(View.GONE);

				GlobalPrefs.hideCalendarGuide(this);
				if (GlobalPrefs.isShowFingerUp(this)) {
					guideHelper.showUpFingerGuide();
				}
				return true;
			}

			if (guideHelper.handleFingerGuide()) {
				return true;
			}

			// The remaining layers close in order: shade, cover, week mode (switched back to
			// month), then return to the first event. Each one consumes the key.
			if (shade.isOpened()) {
				shade.close();
				return true;
			}

			if (monthlyCalendarFragment.isCoverShown()) {
				// 如果周黄历/月黄历正在显示则隐藏周黄历/月黄历
				monthlyCalendarFragment.hideCover();
				return true;
			}

			if (monthlyCalendarFragment.isWeekMode()) {
				// 如果是周模式,则切换为月历模式
				monthlyCalendarFragment.toggleSwitcher();
				return true;
			}

			if (!monthlyCalendarFragment.isFirstEvent()) {
				monthlyCalendarFragment.goToFirstEvent();
				return true;
			}

			boolean showDialog = false; // 是否显示弹窗

            /* 弹窗显示判断 */
			if (GlobalPrefs.takeFlag(this, "ShowAddShortcutDialog") && !GlobalPrefs.getPreferences(this).getBoolean("IsUpgraded", false)) {
				Dialog dialog = DialogBuilders.newBuilder(this).setTitle(R.string.prompt).setMessage(R.string.add_shortcut_prompt).setPositiveButton(R.string.create, new OpenSettingsDialogListener(ZDCalendarActivity.this)).setNegativeButton(
						R.string.cancel, new DismissDialogListener3(ZDCalendarActivity.this)).create();

				dialog.setOnDismissListener(new FinishOnDismissListener(this));

				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				showDialog = true;
			}

			if (showDialog) {
				return true;
			}

			// 退出时记录语言和节日设置
			StatsReporter.logEvent("149", "150", CalendarUtils.getDisplayLocaleName());// 语言
			String festivalName = GlobalPrefs.getFestivalGroupName(this);
			// Counts the comma-separated festival groups. For example, "A,B" logs 2, while ","
			// splits to zero elements and logs 1.
			String[] festival = festivalName.split(",");
			StringBuilder bu = new StringBuilder();
			int round = festival.length == 0 ? 1 : festival.length;
			StatsReporter.logEvent("149", "152", bu.append(round).toString());// 个数
			StatsReporter.logEvent("149", "151", festivalName);// 具体的节日

			// Reached only when no layer, guide or dialog remained, after logging the exit
			// statistics.
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the intent lets getIntent in ReminderNotifier, onPause and onResume see the
		// new extras.
		setIntent(intent);

		notificationManager.cancel(0);
		showFestivalDialog();

		ReminderNotifier.cancelNotificationFromIntent(getApplicationContext(), getIntent());

		if (monthlyCalendarFragment != null) {
			monthlyCalendarFragment.handleBirthdayIntent(intent);
		}

		showMainGuide();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with register in onResume, so bus events reach this activity only while it is
		// resumed.
		BusProvider.getInstance().unregister(this);

		if (needsStatLog) {
			// Click tracking is suspended during the batch and restored to its previous value
			// afterwards.
			boolean clickTracking = DebugUtils.clickTracking;
			DebugUtils.clickTracking = false;

			// Maps the "jumpFrom" extra to a launch source. Every widget class counts as "widget".
			// A missing or unknown value counts as "icon", and "LogAlready" suppresses the launch
			// event.
			String from = getIntent().getStringExtra("jumpFrom");
			String reason = null;
			if (StatusNotifManager.class.getName().equals(from)) {
				reason = "状态栏";// 状态栏
			} else if (BaseMonthlyCalendarWidget.class.getName().equals(from)) {
				reason = "widget";// 桌面widget
			} else if (SingleDateWidget.class.getName().equals(from)) {
				reason = "widget";// 桌面widget
			} else if (WeatherWidget.class.getName().equals(from)) {
				reason = "widget";// 桌面widget
			} else if (TodoListWidget.class.getName().equals(from)) {
				reason = "widget";// 桌面widget
			} else if (FestivalFragment.class.getName().equals(from)) {
				reason = "节日提醒";// 节日提醒
			} else if (ConstellationFragment.class.getName().equals(from)) {
				reason = "星座提醒";// 星座提醒
			} else if (Event.class.getName().equals(from)) {
				reason = "事件提醒";// 事件提醒
			} else if (HolidayReminder.class.getName().equals(from)) {
				reason = "补班放假";// 补班放假
			} else if ("OverallNotif".equals(from)) {
				reason = "综合通知";// 综合通知
			} else if ("AllDayEvent".equals(from)) {
				reason = "全天事件";
			} else {
				reason = "icon";// desktop icon
				if ("LogAlready".equals(from)) {
					reason = null;
				}
			}
			if (reason != null) {
				StatsReporter.logEvent("日历启动方式", "行为", reason);
			}

			// log notification switches
			StatsReporter.logEvent("日活用户开关状态", "星座提醒", GlobalPrefs.isHoroscopeNotifEnabled(this) ? "开启" : "关闭");
			StatsReporter.logEvent("日活用户开关状态", "通知栏", GlobalPrefs.isEventStatusNotifEnabled(this) ? "开启" : "关闭");
			StatsReporter.logEvent("日活用户开关状态", "节日提醒", GlobalPrefs.isFestivalNotify(ZDCalendarActivity.this) ? "开启" : "关闭");

			StatsReporter.logEvent("日活用户开关状态", "登录情况", LogicFactory.getReminderLogic(getApplicationContext()).hasPending() ? "已登录" : "未登录");
			SimpleDate sd = SimpleDate.fromMillis(System.currentTimeMillis());
			StatsReporter.logEvent("日活用户开关状态", "有无事件", EventQueryFactory.getEventQuery(this).countEvents(sd, null) > 0 ? "有事件" : "无事件");
			CalendarSwitchStates multiCalStates = new CalendarSwitchStates(this);
			StatsReporter.logPeriodicEvent(this, "多日历启用比例", CalendarTypes.categoryNames, multiCalStates);

			// 统计桌面小部件使用情况
			if (CalendarUtils.hasAppWidgetInstances(this, MonthlyCalendarWidget.class)) {
				StatsReporter.logEvent("日活用户开关状态", "桌面widget", "月视图4*3");
			}

			if (CalendarUtils.hasAppWidgetInstances(this, MonthlyCalendarWidget4x4.class)) {
				StatsReporter.logEvent("日活用户开关状态", "桌面widget", "月视图4*4");
			}

			if (CalendarUtils.hasAppWidgetInstances(this, SingleDateWidget.class)) {
				StatsReporter.logEvent("日活用户开关状态", "桌面widget", "日历1*1");
			}

			if (CalendarUtils.hasAppWidgetInstances(this, WeatherWidget.class)) {
				StatsReporter.logEvent("日活用户开关状态", "桌面widget", "天气4*2");
			}

			if (CalendarUtils.hasAppWidgetInstances(this, TodoListWidget.class)) {
				StatsReporter.logEvent("日活用户开关状态", "桌面widget", "待办事件");
			}

			// log event amount
			String eventKey = "保有事件数量";
			// Event counts are logged at most once per day. recordLogTime below marks the day as
			// done.
			if (StatsReporter.shouldLogToday(this, eventKey)) {
				SimpleDate endDate = SimpleDate.today();

				EventDao dao = EventQueryFactory.getReminderSource(this);
				StatsReporter.logDeferredEventWithType(eventKey, "事件类型", "自建提醒", dao.countByEventType(endDate, 0));
				StatsReporter.logDeferredEventWithType(eventKey, "事件类型", "自建全天", dao.countByEventType(endDate, 1));

				int localEventCount = EventQueryFactory.getEventSource(this).countEvents(endDate, null);
				StatsReporter.logDeferredEventWithType(eventKey, "事件类型", "本机事件", localEventCount);

				StatsReporter.logDeferredEventWithType(eventKey, "事件类型", "导入事件", dao.countOriginEvents());

				// The Google account names are passed as an array to count pending synced events.
				int alarmEventSize2 = EventQueryFactory.getAlarmSource(this).countPending(endDate, (String[]) CalendarUtils2.getGoogleAccountNames(this).toArray(new String[] {}));

				StatsReporter.logDeferredEventWithType(eventKey, "事件类型", "同步事件", alarmEventSize2);
				StatsReporter.recordLogTime(this, eventKey);
			}
			
			DebugUtils.clickTracking = clickTracking;
			needsStatLog = false;
		}
		
		StatsReporter.stopActivityTracking(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		BusProvider.getInstance().register(this);

		StatsReporter.init(this);

		// Skipped only on the first resume right after a creation that picked a splash URL.
		if (splashUrl == null || !justCreated) {
			Intent i = getIntent();
			int startApplication = i.getIntExtra("startApp", -1);
			// Handles a non-negative "startApp" extra once. Marking the intent "consumed" stops
			// later resumes from repeating it, and a showing cover slides out when "showSplash" is
			// false.
			if (!i.getBooleanExtra("consumed", false) && startApplication >= 0) {
				if (!i.getBooleanExtra("showSplash", true)) {
					if (splashState == STATE_COVER_SHOWN) {
						splashView.slideOut();
					}
				}

				i.putExtra("consumed", true);
			}
		}
		
		showMainGuide();
		justCreated = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryHelper.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		// First-launch state ends at the first stop, so isFirstIn remains true for the whole first
		// session.
		if (GlobalPrefs.isFirstIn(this)) {
			GlobalPrefs.markFirstInDone(this);
		}

		BaseMonthlyCalendarWidget.refreshWidgets(this, true);
		TodoListWidget.notifyDataChanged(this);
		FlurryHelper.endFlurrySession(this);

		StatsReporter.flushEventLogToFile();
		StatsReporter.flushLocalData(this);
		super.onStop();
	}

	@Subscribe
	public void onViewClicked(TopBarIds ids) {
		// Only the top bar back button opens the shade.
		switch (ids.backButtonId) {
		case R.id.topbarBackBtn:
			shade.open();
			break;
		}
	}

	@Subscribe
	public void toggleScrollingToSidebar(SidebarToggleEvent evt) {
		// -1 while the sidebar is hidden; otherwise the sidebar edge width from ViewUtils.
		int minDx = -1;
		if (evt.visible) {
			minDx = ViewUtils.getSidebarEdgeWidth(this);
		}
		shade.setEdgeWidth(minDx);
	}

}
