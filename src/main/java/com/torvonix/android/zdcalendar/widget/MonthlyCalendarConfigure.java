/*
 * Configuration screen shown when a month-calendar widget is placed: the user picks one of four
 * MonthlyCalendarAdapter themes from a tab row, sees a square preview of that layout, and confirms
 * or cancels. onCreate builds the adapters, then the tabs, then the preview size, and only then
 * selects the first tab, because selectTab needs both the tab views and the computed size. On
 * confirm, the theme's resource entry name is stored in GlobalPrefs under the widget id, the
 * widget is redrawn, and RESULT_OK with the widget id goes back to the host.
 */
package com.torvonix.android.zdcalendar.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.torvonix.android.common.device.DeviceTypes;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.List;

public class MonthlyCalendarConfigure extends Activity implements OnClickListener {

	/**
	 * Stays INVALID_APPWIDGET_ID when the launching intent carries no id.
	 */
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Indexes both adapters and tabContainer's children, which are built in the same order.
	 */
	private int selectedTab = 0;

	/**
	 * Holds one MonthlyCalendarAdapter per tab, in tab order.
	 */
	private List adapters;

	/**
	 * Preview side lengths in pixels. They are zero until computePreviewSize runs, which must
	 * happen before the first selectTab.
	 */
	private int previewHeight = 0;
	private int previewWidth = 0;
	private LinearLayout tabContainer;

	private void initTabs() {
		tabContainer = (LinearLayout) findViewById(R.id.widgetTabs);
		ViewUtils.repeatBackgroundTile(tabContainer);

		// A zero width with weight 1 splits the row evenly between the tabs.
		LayoutParams itemLp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < adapters.size(); i++) {
			MonthlyCalendarAdapter adapter = (MonthlyCalendarAdapter) adapters.get(i);
			ViewGroup item = (ViewGroup) inflater.inflate(R.layout.widget_configure_tab_item, null);
			TextView label = (TextView) item.findViewById(R.id.name);
			label.setText(adapter.getName());

			ImageView icon = (ImageView) item.findViewById(R.id.icon);
			icon.setImageResource(adapter.getInfo().iconRes);

			// The tag stores the tab's index for onClick. onClick only handles the tap when the
			// inflated item's root id is tabItem.
			item.setTag(i);
			item.setOnClickListener(this);
			tabContainer.addView(item, itemLp);
		}
	}

	/**
	 * Clears the old highlight before setting the new one. On the first call selectedTab already
	 * equals tabIndex, so the same view is cleared and then highlighted.
	 */
	private void selectTab(int tabIndex) {
		MonthlyCalendarAdapter adapter = (MonthlyCalendarAdapter) adapters.get(tabIndex);
		getTabView(selectedTab).setBackgroundResource(R.color.transparent);
		getTabView(tabIndex).setBackgroundResource(R.color.widget_configure_tab_selected);

		((TextView) findViewById(R.id.description)).setText(adapter.getInfo().description);

		LayoutInflater inflater = getLayoutInflater();
		// Inflates the adapter's real widget layout as a static preview, replacing any previous
		// preview.
		View view = inflater.inflate(adapter.getLayoutRes(), null);

		// On non-compact devices the listed views become INVISIBLE, so they keep their space in
		// the preview layout.
		if (!DeviceTypes.isCompactDevice()) {
			// 隐藏一部分视图
			int[] ids = MonthlyCalendarAdapter.hiddenViewIds;
			for (int id : ids) {
				view.findViewById(id).setVisibility(View.INVISIBLE);
			}
		}

		FrameLayout preview = (FrameLayout) findViewById(R.id.previewContainer);
		preview.removeAllViews();
		preview.addView(view, new FrameLayout.LayoutParams(previewWidth, previewHeight, Gravity.CENTER));
		// Updated last, so the next call clears this tab's highlight.
		selectedTab = tabIndex;
	}

	private View getTabView(int tabIndex) {
		return tabContainer.getChildAt(tabIndex);
	}

	/**
	 * Chooses a square preview. It is 300dp by 300dp when the screen leaves more room than that on
	 * both axes; otherwise each side is the smaller of the available width (screen minus 30dp) and
	 * available height (screen minus the siblings' heights minus 40dp).
	 */
	private void computePreviewSize() {
		View preview = findViewById(R.id.previewContainer);

		int idealHeight = CalendarUtils.dpToPx(this, 300);
		int idealWidth = CalendarUtils.dpToPx(this, 300);

		int layoutHeight = 0;
		ViewGroup mainLayout = (ViewGroup) preview.getParent();
		for (int i = 0; i < mainLayout.getChildCount(); i++) {
			View child = mainLayout.getChildAt(i);
			if (child.getId() != R.id.previewContainer) {
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				// This runs from onCreate before any layout pass, so it sums the siblings'
				// declared layout-param heights.
				layoutHeight += lp.height;
			}
		}

		int maxWidth = ViewUtils.getScreenWidth(this) - CalendarUtils.dpToPx(this, 30);
		int maxHeight = ViewUtils.getScreenHeight(this) - layoutHeight - CalendarUtils.dpToPx(this, 40);
		// Example at 2px per dp, where 300dp is 600px: a 720px-wide screen gives maxWidth 660. If
		// maxHeight is 500, this test fails, and the next branch picks 500 by 500.
		if (maxWidth > idealWidth && maxHeight > idealHeight) {
			previewWidth = idealWidth;
			previewHeight = idealHeight;
		} else if (maxWidth > maxHeight) {
			previewWidth = maxHeight;
			previewHeight = maxHeight;
		} else {
			previewWidth = maxWidth;
			previewHeight = maxWidth;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			MonthlyCalendarAdapter adapter = (MonthlyCalendarAdapter) adapters.get(selectedTab);
			// The color id is a style resource. Its entry name is what
			// BaseMonthlyCalendarWidget.createRenderer later turns back into a style with
			// getIdentifier.
			int colorId = (Integer) adapter.getColorId();
			String theme = getResources().getResourceEntryName(colorId);
			GlobalPrefs.setWidgetTheme(this, widgetId, theme);
			// The theme is saved before this redraw because the renderer reads it from
			// GlobalPrefs.
			BaseMonthlyCalendarWidget.updateWidget(this, widgetId);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			setResult(RESULT_OK, resultValue);

			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			String className = manager.getAppWidgetInfo(widgetId).provider.getClassName();
			if (TextUtils.equals(className, MonthlyCalendarWidget.class.getName())) {
			} else if (TextUtils.equals(className, MonthlyCalendarWidget4x4.class.getName())) {
			}

			finish();
			break;
		case R.id.cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tabItem:
			int tabIndex = (Integer) v.getTag();
			if (tabIndex != selectedTab) {
				selectTab(tabIndex);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so backing out or finishing early reports a cancelled configuration to the
		// host.
		setResult(RESULT_CANCELED);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_configure);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		// Tab order follows this list, so index 0, DarkTransparent, is the tab selected at start.
		adapters = new ArrayList();
		adapters.add(new MonthlyCalendarAdapter(this, R.style.MonthlyCalendar_DarkTransparent));
		adapters.add(new MonthlyCalendarAdapter(this, R.style.MonthlyCalendar_LightTransparent));
		adapters.add(new MonthlyCalendarAdapter(this, R.style.MonthlyCalendar_Transparent));
		adapters.add(new MonthlyCalendarAdapter(this, R.style.MonthlyCalendar_BlueWhite));

		initTabs();

		computePreviewSize();
		selectTab(selectedTab);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The session opened here is closed in onStop, so each visible period gets one start and
		// one end call.
		FlurryHelper.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		FlurryHelper.endFlurrySession(this);
		super.onStop();
	}
}
