/*
 * Checks that when the saved reminder sound points at a media entry that does not exist, opening
 * the sound picker from the settings and pressing OK stores the first entry of the ringtone URIs
 * and shows the first built-in sound's name as the current one.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendarinter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reminder sound in the settings: the picker checks the sound in use, and OK keeps what is
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class NotificationRingtoneTest {

    @Test
    public void okKeepsTheCheckedSoundWhenTheOldOneIsGone() {
        Application app = RuntimeEnvironment.getApplication();
        // A system sound that no longer exists: the picker checks the first sound instead.
        GlobalPrefs.setNotifRingtone(app, Uri.parse("content://media/internal/audio/media/999"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.notif_ringtone).performClick();
        // The ringtone row's click is the last thing to show a dialog, so the latest dialog is the
        // picker.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the OK click posted before the saved value and the
        // label are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Both checks use index 0, so the test relies on getRingtoneUris and the internal_ringtone
        // names being in the same order.
        assertEquals(GlobalPrefs.getRingtoneUris(app)[0], GlobalPrefs.getNotifRingtone(app));
        assertEquals(app.getResources().getStringArray(R.array.internal_ringtone)[0],
                ((TextView) settings.findViewById(R.id.notif_current_ringtone)).getText().toString());
    }
}
