/*
 * Opens the user centre from the guide with come_from set to 1, then logs the current guide page
 * with a login label.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.UserCentreActivity;
import com.torvonix.android.zdcalendar.stats.CalendarStats;

/**
 * 用户中心点击监听
 */
final class UserCentreClickListener implements View.OnClickListener {
    final GuideHelper parent;
    UserCentreClickListener(GuideHelper context) {this.parent = context;}

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.parent.context, UserCentreActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when parent.context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("come_from", 1);
        parent.context.startActivity(intent);
        CalendarStats.logCoverGuideStep(this.parent.guidePager.getCurrentItem(), "注册登录");
    }
}
