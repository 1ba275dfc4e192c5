/*
 * Drives the first-run guide overlays in an activity window: a three-page main guide with
 * indicator dots, and left and up finger guides that are dismissed by swiping. Each overlay starts
 * as a ViewStub that is inflated on demand and later removed from its parent after a layout pass.
 * Click, touch and page listeners in this package call the package-private helpers here, which
 * scroll the month pager or switch the calendar switcher as each finger guide is passed. The
 * MonthlyCalendarFragment is looked up once, at construction, from the cover container.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.view.CalendarPager;
import com.torvonix.android.zdcalendar.view.CalendarSwitcher;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.logic.ClockStore;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.f.UserProfile;

import java.util.ArrayList;
import java.util.List;

public final class GuideHelper {

    private MonthlyCalendarFragment calendarFragment;
    ViewPager guidePager;
    Window window;
    Context context;
    /**
     * Filled with the three indicator dots in showMainGuide; selectPoint needs it filled first.
     */
    private ArrayList pointViews;

    int currentPage = 0;
    public GuideHelper(Window window, FragmentActivity activity) {
        this.window = window;
        this.context = activity.getApplicationContext();
        this.calendarFragment = (MonthlyCalendarFragment)activity.getSupportFragmentManager()
                .findFragmentById(R.id.cover);
    }

    /**
     * The minimum swipe distance is three times the platform's scaled touch slop, so a slop of 8
     * px requires a 24 px swipe.
     */
    private static int getTouchSlop(Context context) {
        return ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    /**
     * A positive count is shown as text, with 100 or more shown as "99+" (99 shows "99"). Zero or
     * a negative count hides the badge. Nothing happens when the fragment or its count view is
     * absent.
     */
    public static void updateBadge(FragmentActivity activity, int count) {
        MonthlyCalendarFragment pager = (MonthlyCalendarFragment)activity.getSupportFragmentManager()
                .findFragmentById(R.id.cover);
        if (pager != null) {
            TextView countView = pager.getEventCountView();

            if (countView != null) {
                if (count > 0) {
                    countView.setText(count < 100 ? String.valueOf(count) : "99+");
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Removal is deferred to the parent's next global layout through a one-shot listener, and
     * requestLayout triggers that pass. A null view, an uninflated ViewStub or a view without a
     * parent is left alone.
     */
    public static void removeViewAfterLayout(View view) {
        if (view != null && !(view instanceof ViewStub)) {
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent == null) return;
            parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewRemoveOnLayoutListener(parent, view));
            view.requestLayout();
        }
    }

    /**
     * A guide counts as visible only once its stub has been inflated and the resulting view is
     * VISIBLE.
     */
    private boolean isVisibleView(int id) {
        View view = window.findViewById(id);
        return view != null && !(view instanceof ViewStub) && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Resets every dot to normal and then marks one dot, so index must be in the range 0 to 2.
     */
    final void selectPoint(int index) {
        for (int i = 0; i < pointViews.size(); i++) {
            ((ImageView) pointViews.get(i)).setImageResource(R.drawable.point_normal);
        }
        ((ImageView) pointViews.get(index)).setImageResource(R.drawable.point_select);
    }

    final void hideGuideView(int viewId) {
        View guideView = window.findViewById(viewId);
        removeViewAfterLayout(guideView);
    }

    /**
     * Passing the left guide also scrolls the month pager one page forward, except in week mode.
     */
    final void advanceLeftGuide() {
        hideGuideView(R.id.finger_guide_left_layout);
        if (!calendarFragment.isWeekMode()) {
            CalendarPager pager = calendarFragment.getPager();
            pager.smoothScrollToPage(pager.getCurrentPage() + 1);
        }
    }

    /**
     * The switcher's layers are updated before the guide is removed, and the switcher then goes to
     * position 0.
     */
    final void advanceUpGuide() {
        CalendarSwitcher switcher = calendarFragment.getSwitcher();
        switcher.updateLayers();
        hideGuideView(R.id.finger_guide_up_layout);
        switcher.switchTo(0);
    }

    /**
     * The left guide takes precedence over the up guide. The method returns false when neither is
     * visible, leaving the touch or key to the caller.
     */
    public boolean handleFingerGuide() {
        boolean handled = true;
        if (isVisibleView(R.id.finger_guide_left_layout)) {
            advanceLeftGuide();
        } else if (isVisibleView(R.id.finger_guide_up_layout)) {
            advanceUpGuide();
        } else {
            handled = false;
        }

        return handled;
    }

	public void showMainGuide() {
		// The stub must be inflated first so that the findViewById calls below find its children.
		inflateStub(R.id.main_guide_layout);

		ClockStore manager = LogicFactory.getReminderLogic(context.getApplicationContext());

        // When manager.hasPending() is true, the guide_login view is removed after layout.
        if (manager.hasPending()) {
            hideGuideView(R.id.guide_login);
        }

        UserProfile u = manager.getNext();
        List reminders = manager.getAll();
        Button mRegister = (Button)window.findViewById(R.id.goto_register);
        // The register button keeps its layout text only when there are no reminders and the
        // profile has no account; otherwise it shows the login string.
        if (reminders.isEmpty() && TextUtils.isEmpty(u.getAccount())) {
		} else {
			mRegister.setText(context.getString(R.string.login));
		}

		guidePager = (ViewPager) window.findViewById(R.id.guidepages);
		// The three dots match the three pages added below, and selectPoint(0) may run only after
		// the list is filled.
		pointViews = new ArrayList();
		pointViews.add((ImageView) window.findViewById(R.id.point0));
		pointViews.add((ImageView) window.findViewById(R.id.point1));
		pointViews.add((ImageView) window.findViewById(R.id.point2));

		selectPoint(0);

        window.findViewById(R.id.gointo).setOnClickListener(new GotoClickListener(this));
        window.findViewById(R.id.goto_register).setOnClickListener(
                new UserCentreClickListener(this));

		LayoutInflater inflater = window.getLayoutInflater();
		ArrayList views = new ArrayList<View>();
		views.add(inflater.inflate(R.layout.guide_main_page_1, null));
		views.add(inflater.inflate(R.layout.guide_main_page_2, null));
		views.add(inflater.inflate(R.layout.guide_main_page_3, null));
		// The adapter and page listener get this helper so they can reach the dots and the pager.
		ListPagerAdapter adapter = new ListPagerAdapter(this, views);
		guidePager.setAdapter(adapter);
		guidePager.setOnPageChangeListener(new PageChangeListener(this));
	}

    /**
     * The left-guide preference is cleared only if the guide view exists after inflation.
     */
    public void showLeftFingerGuide() {
        inflateStub(R.id.finger_guide_left_layout);
        View leftGuide = window.findViewById(R.id.finger_guide_left);
        if (leftGuide != null) {
            GlobalPrefs.hideFingerLeft(context);
            // Swipes shorter than this distance do not pass the guide.
            final int SLIDE_MIN = getTouchSlop(context);
            leftGuide.setOnTouchListener(new HorizontalSwipeListener(this, SLIDE_MIN));
        }
    }

    public void showUpFingerGuide() {
        // Unlike the left guide, this preference is cleared before inflation, and the guide view
        // is assumed to be present.
        GlobalPrefs.hideFingerUp(context);
        inflateStub(R.id.finger_guide_up_layout);
        View upGuide = window.findViewById(R.id.finger_guide_up);
        upGuide.getViewTreeObserver().addOnPreDrawListener(new GuideLayoutPreDrawListener(this, upGuide));
        final int SLIDE_MIN = getTouchSlop(context);
        upGuide.setOnTouchListener(new VerticalSwipeListener(this, SLIDE_MIN));
    }

    /**
     * Does nothing when the id no longer resolves to a ViewStub, so repeat calls after inflation
     * are harmless.
     */
    private void inflateStub(int stubId) {
        View guide = window.findViewById(stubId);
        if (guide instanceof ViewStub) {
            ((ViewStub) guide).inflate();
        }
    }
}
