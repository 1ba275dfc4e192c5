/*
 * Runs the about screen, which shows a version label, outbound links, a translation-volunteer
 * dialog and acknowledgements, and hides or blanks some entries depending on locale. onCreate sets
 * this activity as the click listener for each shown clickable view, and one onClick switch
 * dispatches on the view id. Two hidden counters unlock extras. Five menu-key presses show the
 * changelog. After three logo taps, onTouchEvent watches for a wide drag that ends near where it
 * began, and outside release builds that opens the logo's debug context menu. sendFeedbackEmail
 * gathers device details and event counts into an email handed to a chooser.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.AppEnv;
import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.common.DisplayUtils;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.zdcalendar.dialog.AcknowledgementDialog;
import com.torvonix.android.zdcalendar.dialog.DialogBuilders;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.calendar.SyncCallback;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.stats2.FeedbackHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DebugUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Calendar;
import java.util.Locale;

public class AboutActivity extends Activity implements View.OnClickListener {
	/**
	 * Counts menu-key presses; onKeyDown resets it to 0 when it reaches 5.
	 */
	private int mClickTimes = 0;
	/**
	 * Counts logo taps and is never reset; from 3 upward onTouchEvent starts tracking drag
	 * gestures.
	 */
	private int mLogoClickTimes = 0;

    // Repositions the logo when it ends up too close to the top edge
    static void adjustLogoPosition(AboutActivity activity) {
        View aboutGroup = activity.findViewById(R.id.about_group);
        View logo = activity.findViewById(R.id.logo);
        // Sums the dip offset of the logo inside its group and the group's own top offset; for
        // example 2 dip plus 4 dip gives 6, which is under 10, so the margin is rewritten.
        int top = DisplayUtils.pxToDip((Context) activity, (float) logo.getTop())
                + DisplayUtils.pxToDip((Context) activity, (float) aboutGroup.getTop());
        if (logo != null && top < 10) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logo.getLayoutParams();
            // Uses the group's raw pixel top, negated, so the logo's margin cancels the group
            // offset and adds the value from getTopOffset.
            params.topMargin = -aboutGroup.getTop() + DisplayUtils.getTopOffset(activity);
            logo.setLayoutParams(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView adds content, so
        // this call cannot move below it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.about_us);
        TextView title = (TextView) findViewById(R.id.topbarTitle);
        title.setText(R.string.aboutus);

        // Runs AboutOptionCallback from a pre-draw hook on the title, when layout positions are
        // available.
        ViewUtils.attachPreDrawAction(title, new AboutOptionCallback(this));

        // Only the language code is checked, so any zh or ms locale hides the volunteer and
        // acknowledgement rows and two dividers; their click listeners set below then never fire.
        if (Locale.getDefault().getLanguage().equals("zh") || Locale.getDefault().getLanguage().equals("ms")) {
            findViewById(R.id.volunteer).setVisibility(View.GONE);
            findViewById(R.id.acknowledgement).setVisibility(View.GONE);
            findViewById(R.id.second_divider).setVisibility(View.GONE);
            findViewById(R.id.third_divider).setVisibility(View.GONE);
        }

        findViewById(R.id.seeGuanwang).setOnClickListener(this);

        // Outside country CN the QQ text is cleared rather than the view hidden, so the view
        // itself stays in the layout.
        if (!Locale.getDefault().getCountry().equals("CN")) {
            TextView qQ = (TextView) findViewById(R.id.qq);
            qQ.setText("");
        }

        TextView textView = (TextView) findViewById(R.id.myname);
        textView.setOnClickListener(this);
        String version = FeedbackHelper.getVersionName(this, getPackageName());
        // Label reads as the app name, a space and the package version name.
        textView.setText(getString(R.string.app_name) + " " + version);

        View logo = findViewById(R.id.logo);
        // The logo's context menu is also opened directly from onTouchEvent, independent of any
        // long press.
        registerForContextMenu(logo);
        logo.setOnLongClickListener(new AboutLongClickListener(this));
        logo.setOnClickListener(this);

        findViewById(R.id.topbarBackBtn).setOnClickListener(this);
        findViewById(R.id.seeWeibo).setOnClickListener(this);
        findViewById(R.id.volunteer).setOnClickListener(this);
        findViewById(R.id.acknowledgement).setOnClickListener(this);

        findViewById(R.id.slogan).setOnClickListener(this);
    }

	@Override
	protected void onStart() {
		super.onStart();
		FlurryHelper.startFlurrySession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryHelper.endFlurrySession(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsReporter.stopActivityTracking(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatsReporter.startActivityTracking(this);
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbarBackBtn: {
                finish();
                break;
            }
            case R.id.slogan:
            case R.id.myname: {
            	((TextView) view).setText(getString(R.string.channel) + "|" + CalendarUtils.getDeviceInfo(this));
            	break;
            }
            case R.id.seeWeibo: {
            	Intent intent = null;
            	// Country CN opens the weibo URL from resources; every other country gets the
            	// profile intent from FacebookProvider.
            	if ("CN".equals(Locale.getDefault().getCountry())) {
                    Uri uri = Uri.parse(getString(R.string.sina_weibo_url));
                    intent = new Intent(Intent.ACTION_VIEW, uri);
            	} else {
            	    intent = FacebookProvider.getProfileIntent(this, getString(R.string.facebook_app_name));
            	}
                startActivity(intent);
                break;
            }
            case R.id.acknowledgement: {
                new AcknowledgementDialog(this).show();
                break;
            }
            case R.id.volunteer: {
                // The dialog can be cancelled by back or by touching outside; its buttons delegate
                // to the two listener objects.
                AboutConfirmClickListener confirmListener = new AboutConfirmClickListener(this);

                AboutDismissListener dismissListener = new AboutDismissListener(this);

                Dialog dialog = DialogBuilders.newBuilder(this)
                        .setCancelable(true)
                        .setMessage(R.string.translate)
                        .setPositiveButton(R.string.next_english, confirmListener)
                        .setNegativeButton(R.string.cancel_english, dismissListener)
                        .create();

                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            	break;
            }
            case R.id.seeGuanwang: {
                Uri uri = Uri.parse(getString(R.string.guanwang));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            }
            case R.id.partner_link: {
                Uri uri = Uri.parse(getString(R.string.partner_link_url));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            }
            case R.id.logo: {
            	// Only increments; onTouchEvent reads the count to decide whether to track
            	// gestures.
            	mLogoClickTimes = ++mLogoClickTimes;
            	break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Calls super in every case, so normal menu-key handling still happens on the press
            // that opens the changelog.
            mClickTimes = ++mClickTimes;
            if (mClickTimes >= 5) {
                mClickTimes = 0;
                DialogBuilders.newBuilder(this)
                        .setMessage(getString(R.string.app_changelog))
                        .setPositiveButton(R.string.ok, new DismissDialogListener2(this))
                        .show();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Builds a feedback email with device details, event/reminder counts and the last crash. If
     * the identifiers or counts cannot be read, they are sent as null or -1. Any other exception
     * ends the method quietly without opening a chooser.
     */
    public final void sendFeedbackEmail() {
    	try {
        	String zdcalendarVersion = FeedbackHelper.getVersionName(this, getPackageName());

    		Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("plain/text");
            it
                    .putExtra(android.content.Intent.EXTRA_EMAIL,
                            new String[] { "feedback@calendar.example" });

            // Reading the identifiers can throw SecurityException without the phone permission;
            // both then stay null and print as "null".
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String imsi = null;
            String mId = null;
            try {
                imsi = tm.getSubscriberId();// imsi
                mId = tm.getDeviceId();// imei
            } catch (SecurityException e) {
            }

            // 数据库的日程数
            Calendar c = Calendar.getInstance();
            // Moves back 45 days, then forward 90 from there, so the window spans 45 days either
            // side of today; if today is day 100 of the year, the window runs from day 55 to day
            // 145.
            c.add(Calendar.DAY_OF_YEAR, -45);
            SimpleDate startDate = SimpleDate.fromCalendar(c);

            c.add(Calendar.DAY_OF_YEAR, 90);
            SimpleDate endDate = SimpleDate.fromCalendar(c);

            int totalEventCount = -1;
            int curMonthEventCount = -1;
            int totalReminderCount = -1;
            int curMonthReminderCount = -1;
            try {
                SyncCallback cb = EventQueryFactory.getEventSource(this);
                // Null bounds count every event; the second call counts only the window above.
                totalEventCount = cb.countEvents(null, null);
                curMonthEventCount = cb.countEvents(startDate, endDate);

                // Reuses the same pair of calls against the reminder source; any failure leaves
                // the remaining counts at -1.
                cb = EventQueryFactory.getReminderSource(this);
                totalReminderCount = cb.countEvents(null, null);
                curMonthReminderCount = cb.countEvents(startDate, endDate);
            } catch (Exception e) {
            }

            StringBuilder message = new StringBuilder();
            // Three leading newlines put the tips and details below empty lines at the top of the
            // body.
            message.append("\n\n\n");
            message.append(getResources().getString(R.string.tips));
            message.append("\n");
            message.append("ROM:" + DeviceUtil.getRom());
            message.append("\n");
            message.append("API:" + DeviceUtil.getApiLevel());
            message.append("\n");
            message.append("Model:" + DeviceUtil.getModel());
            message.append("\n");
            message.append("Country:" + DeviceUtil.getCountry(getApplicationContext()));
            message.append("\n");
            message.append("IMEI:" + mId);
            message.append("\n");
            message.append("IMSI:" + imsi);
            message.append("\n");
            // Printed as total events "/" total reminders, for example "EC:120/8"; EC3 uses the
            // same order for the 90-day window.
            message.append("EC:").append(totalEventCount).append("/").append(totalReminderCount);
            message.append("\n");
            message.append("EC3:").append(curMonthEventCount).append("/").append(curMonthReminderCount);
            
            String crash = ((ZDCalendarApplication) getApplication()).getSettingsManager().loadCrashLog();
            // The last crash log is appended only when one is stored and non-empty.
            if (!TextUtils.isEmpty(crash)) {
                message.append("\nLast crash:\n");
                message.append(crash);
            }
            
            it.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.str_translate_content_title, zdcalendarVersion));
            it.putExtra(Intent.EXTRA_TEXT, message.toString());

            startActivity(Intent.createChooser(it, getString(R.string.str_select_email_client)));
    	} catch (Exception e) {}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        // Below three logo taps every touch goes straight to the default handling.
        if (mLogoClickTimes < 3) {
            result = super.onTouchEvent(event);
        } else {
            int action = event.getAction();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // Raw screen coordinates are used, so the gesture is measured across the whole
                    // screen, not within one view.
                    mTouchDownPoint.set(x, y);
                    mMaxDeltaX = mMaxDeltaY = 0;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Keeps the largest absolute distance from the down point reached on each axis
                    // during the gesture.
                    int vDeltaX = Math.abs((int) event.getRawX() - (int) mTouchDownPoint.x);
                    if (mMaxDeltaX < vDeltaX) {
                        mMaxDeltaX = vDeltaX;
                    }
                    int vDeltaY = Math.abs((int) event.getRawY() - (int) mTouchDownPoint.y);
                    if (mMaxDeltaY < vDeltaY) {
                        mMaxDeltaY = vDeltaY;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Both axes must have exceeded 150 px at some point; for example a drag from
                    // (200,200) out to (400,420) and back to (250,260) gives maxima 200 and 220,
                    // then the check below compares the release point with the start.
                    if (mMaxDeltaX > 150 && mMaxDeltaY > 150) {
                        //根据点击位置弹出菜单
                        Rect r1 = new Rect(x - 50, y - 50, x + 50, y + 50);

                        Rect r2 = new Rect((int) mTouchDownPoint.x - 50, (int) mTouchDownPoint.y - 50,
                                (int) mTouchDownPoint.x + 50, (int) mTouchDownPoint.y + 50);
                        // Two 100 px squares intersect when the up point is less than 100 px from
                        // the down point on both axes; (250,260) against (200,200) is 50 and 60,
                        // so the menu opens unless AppEnv reports a release build.
                        if (Rect.intersects(r2, r1) && !AppEnv.isRelease(this)) {
                            openContextMenu(findViewById(R.id.logo));
                        }
                    }

                    break;
                }
            }

            // After tracking, the event still goes to the default handling.
            result = super.onTouchEvent(event);
        }

        return result;
    }

    /**
     * Largest per-axis displacements of the current gesture, reset on each ACTION_DOWN.
     */
    private int mMaxDeltaX = 0;
	private int mMaxDeltaY = 0;
	/**
	 * Raw coordinates of the last ACTION_DOWN, kept until the next gesture.
	 */
	private Point mTouchDownPoint = new Point();

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.logo) {
			// Debug items are added only for the logo view; other views get an empty menu.
			DebugUtils.addDebugMenuItems(menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returns true for every item, so all context selections end here.
		DebugUtils.handleDebugMenu(this, item.getItemId());
		return true;
	}

}
