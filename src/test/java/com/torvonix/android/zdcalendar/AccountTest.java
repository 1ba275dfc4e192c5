/*
 * Drives the account logic from LogicFactory.getReminderLogic against a StandInServer that is
 * started before each test and stopped after it. One test saves a user, tries a wrong and then the
 * right sign-in, saves an edited profile with an avatar and reloads it. The other taps the avatar
 * on the profile screen and picks the photo entry. The steps of the profile test must run in this
 * order, because each check depends on the account saved at its start.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.ListView;

import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.f.UserProfile;
import com.torvonix.android.zdclock.logic.ClockStore;
import com.torvonix.android.zdclock.logic.SaveUserInfoCallback;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.errors.AccountException;
import com.torvonix.android.zdclock.prefs.SettingsStore;
import com.torvonix.android.zdclock.util.HeadImageCache;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The account as the user centre, the password page and the profile page use it, against the
 * account server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void registerSignInResetAndEditTheProfile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ClockStore accounts = LogicFactory.getReminderLogic(context);
        UserProfile user = new UserProfile();
        user.setAccount("ann@example.com");
        user.setRegion("secret12");
        // saveClock stores the user with secret12 in its region field, and refresh follows before
        // any sign-in is tried.
        accounts.saveClock(user);
        accounts.refresh();
        try {
            // A second string other than the saved secret12 must throw AccountException with code
            // 611; if the call returns, fail is reached.
            accounts.createClock("ann@example.com", "secret13");
            fail("a wrong password signed in");
        } catch (AccountException e) {
            assertEquals(611, e.getErrorCode());
        }
        accounts.createClock("ann@example.com", "secret12");
        // After the matching sign-in, hasPending must be true, and getCountByName must give 200
        // for the saved account and 612 for one never saved.
        assertTrue(accounts.hasPending());
        assertEquals(200, accounts.getCountByName("ann@example.com"));
        assertEquals(612, accounts.getCountByName("bob@example.com"));

        // Saved as the profile page saves a new nickname, sex and clipped avatar.
        UserProfile edited = accounts.getNext();
        edited.setNickname("Annie");
        edited.setSex(2);
        Bitmap avatar = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(0xff3a7bd5);
        // HeadImageCache saves the 64 by 64 bitmap filled with 0xff3a7bd5 under the user id. The
        // returned file's path goes into the signature field, which the reload below decodes.
        edited.setSignature(HeadImageCache.saveHeadImage(avatar, String.valueOf(edited.getUserId())).getPath());
        // A one-element array lets the anonymous callback store its result; -1 means no result has
        // arrived yet.
        final int[] saved = { -1 };
        accounts.scheduleClock(edited, true, true, new SaveUserInfoCallback() {
            @Override
            public void onSaveResult(int result) {
                saved[0] = result;
            }
        });
        // Polls at most 200 times at 50 ms, about 10 seconds, until the callback stores a value of
        // 0 or more; only 0 passes.
        for (int i = 0; i < 200 && saved[0] < 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, saved[0]);

        // Reloading the user takes the profile from the server.
        SettingsStore settings = SettingsStore.getInstance(context);
        // Blanks the locally kept nickname, sex and picture path, so the assertions below can only
        // pass on values that getCurrent fills in again.
        settings.setUserNickname(null);
        settings.setUserSex(0);
        settings.setUserImgPath(null);
        UserProfile reloaded = accounts.getCurrent();
        assertEquals("Annie", reloaded.getNickname());
        assertEquals(2, reloaded.getSex());
        // The centre pixel at 32,32 of the reloaded file is compared with the red 0x3a and blue
        // 0xd5 of 0xff3a7bd5, each within 4.
        int pixel = BitmapFactory.decodeFile(reloaded.getSignature()).getPixel(32, 32);
        assertEquals(0x3a, Color.red(pixel), 4);
        assertEquals(0xd5, Color.blue(pixel), 4);
    }

    @Test
    public void takingAPhotoForTheAvatarOpensTheCamera() {
        // Builds the profile screen, taps the avatar and clicks the row of the latest dialog whose
        // text is Take a photo. If no row has that text, nothing is clicked and the final
        // assertion fails.
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.user_icon).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if ("Take a photo".equals(items.getItemAtPosition(i))) {
                Shadows.shadowOf(items).performItemClick(i);
            }
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Shadows.shadowOf(activity).getNextStartedActivity().getAction());
    }
}
