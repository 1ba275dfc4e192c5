/*
 * Drives the main calendar activity under Robolectric through choosing a background: a locked
 * preset, a free preset, and a gallery picture passed through the clip screen. After each choice
 * it reads the middle pixel of the main screen's background. The second part saves a signed-in
 * profile and runs the image sync service twice, deleting the local copies in between, then builds
 * a fresh main activity to see the picture restored. A second test hands back a gallery entry
 * whose bytes are text and checks that the clip screen ends cancelled. Native graphics mode makes
 * bitmaps hold real pixels, and zh-rCN selects the Chinese resources.
 */
package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.torvonix.android.common.utils.storage.LocalStorage;
import com.torvonix.android.common.utils.storage.StorageType;
import com.torvonix.android.zdcalendar.service.ImgSyncService;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.view.CenterCropDrawable;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.f.UserProfile;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

import java.io.File;
import java.io.OutputStream;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/**
 * The main screen's background, chosen from its Background button: a preset, and a picture from
 * the gallery clipped on the clip screen, which goes up to the picture host and comes back from
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public class BackgroundsTest {

    /**
     * Runs every task already queued on the main looper, so work posted by a click has run before
     * the next assertion reads the screen.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The middle pixel of the main screen's background picture. */
    private static int backgroundColour(Activity launcher) {
        // The cast requires calendar_area's background to be a CenterCropDrawable, and any other
        // drawable throws ClassCastException. The pixel comes from the drawable's bitmap rather
        // than from the drawn screen, so for a 400x300 bitmap it is (200, 150).
        Bitmap shown = ((CenterCropDrawable) launcher.findViewById(R.id.calendar_area).getBackground()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    private static SelectBackgroundActivity openBackgrounds(ActivityController<ZDCalendarActivity> launcher) {
        // Taking the main activity through pause and resume returns it to the resumed state it
        // would reach after leaving an earlier Background screen, before the button is clicked
        // again.
        launcher.pause().resume();
        launcher.get().findViewById(R.id.choose_bg).performClick();
        // The click only records the intent on the shadow, because Robolectric starts nothing. The
        // screen is therefore built here from that intent. getNextStartedActivity consumes the
        // intent it returns.
        Intent intent = Shadows.shadowOf(launcher.get()).getNextStartedActivity();
        return Robolectric.buildActivity(SelectBackgroundActivity.class, intent).setup().get();
    }

    @Test
    public void aPresetAndAClippedGalleryPictureShowOnTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ZDCalendarActivity> launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup();
        launcher.get().findViewById(R.id.gointo).performClick();

        // A VIP background stays locked for a user who is not signed in; a free one is set.
        SelectBackgroundActivity backgrounds = openBackgrounds(launcher);
        GridView presets = (GridView) backgrounds.findViewById(R.id.background_selector);
        // Position 2 is the locked preset: the click shows the container view and leaves the
        // Background screen open rather than finishing it, as the next two assertions check.
        presets.performItemClick(presets.getChildAt(2), 2, 2);
        assertEquals(View.VISIBLE, backgrounds.findViewById(R.id.container).getVisibility());
        assertFalse(backgrounds.isFinishing());
        // Position 1 is a free preset. After an idle, its colour shows on the main screen, which
        // needs no pause and resume here.
        presets.performItemClick(presets.getChildAt(1), 1, 1);
        idle();
        assertEquals(0xffef6c00, backgroundColour(launcher.get()));

        // The gallery's pick goes to the clip screen, whose picture is set.
        backgrounds = openBackgrounds(launcher);
        backgrounds.findViewById(R.id.choose_in_sdcard).performClick();
        // The same pick intent is handed back to receiveResult so that the shadow can match it to
        // the request code the activity used.
        Intent pick = Shadows.shadowOf(backgrounds).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The row is inserted into the shadow content resolver, so the Uri returned as the pick
        // result points at data the app can open and decode.
        Uri photo = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A single solid colour makes the middle-pixel check hold wherever the clip rectangle
        // falls and however the picture is scaled.
        picture.eraseColor(0xff3a7bd5);
        OutputStream out = app.getContentResolver().openOutputStream(photo);
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // Delivering RESULT_OK with the photo's Uri makes the Background screen start the clip
        // screen for a result, which the next line captures.
        Shadows.shadowOf(backgrounds).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult clipping = Shadows.shadowOf(backgrounds).getNextStartedActivityForResult();
        UserClipPictureActivity clip = Robolectric.buildActivity(UserClipPictureActivity.class, clipping.intent).setup().get();
        clip.findViewById(R.id.sure).performClick();
        // The clip activity's result code and intent are forwarded by hand, because Robolectric
        // does not route one built activity's result to another.
        Shadows.shadowOf(backgrounds).receiveResult(clipping.intent, Shadows.shadowOf(clip).getResultCode(),
                Shadows.shadowOf(clip).getResultIntent());
        // The pause and resume, followed by an idle, let the main screen pick up the new
        // background before its middle pixel is read.
        launcher.pause().resume();
        idle();
        assertEquals(0xff3a7bd5, backgroundColour(launcher.get()));

        // Signed in, the picture goes up to the picture host; gone from the device, it comes back
        // from there.
        StandInServer server = new StandInServer().start();
        // This saved profile gives the app the signed-in user that the upload described above
        // needs.
        UserProfile user = new UserProfile();
        user.setAccount("bob@example.com");
        user.setRegion("secret12");
        LogicFactory.getReminderLogic(app).saveClock(user);
        // The main calendar's bgUrl now refers to the clipped picture, and both the server and the
        // storage are checked by its file name.
        String name = new File(CalendarUtils2.getMainCalendar(app).bgUrl).getName();
        LocalStorage storage = LocalStorage.getInstance(app);
        // In Robolectric's startCommand, 0 is the flags and the second argument is the start id.
        // The two runs differ only in that value: 1 here and 2 below.
        Robolectric.buildService(ImgSyncService.class).create().startCommand(0, 1);
        // Polls up to 200 times at 20 ms, about 4 seconds, because the service finishes
        // asynchronously. The loop stops early once the file appears in UserData storage.
        for (int i = 0; i < 200 && !storage.exists(StorageType.UserData, name); i++) {
            Thread.sleep(20);
        }
        assertTrue(server.images.pictures.containsKey(name));
        // Both local copies are deleted, so the next run can only bring the picture back from the
        // server.
        storage.getFile(StorageType.Local, name).delete();
        storage.getFile(StorageType.UserData, name).delete();
        Robolectric.buildService(ImgSyncService.class).create().startCommand(0, 2);
        // Uses the same 4-second poll. Here the file reappearing in UserData shows that the
        // download has finished.
        for (int i = 0; i < 200 && !storage.exists(StorageType.UserData, name); i++) {
            Thread.sleep(20);
        }
        // The server stops before the final check, so the fresh activity has to show the restored
        // local file.
        server.stop();
        // A newly built main activity is used instead of the resumed one, which shows that the
        // background loads from storage when the screen starts.
        assertEquals(0xff3a7bd5, backgroundColour(Robolectric.buildActivity(ZDCalendarActivity.class).setup().get()));
    }

    @Test
    public void aGalleryPictureThatCannotBeReadClosesTheClipScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SelectBackgroundActivity backgrounds = openBackgrounds(Robolectric.buildActivity(ZDCalendarActivity.class).setup());
        backgrounds.findViewById(R.id.choose_in_sdcard).performClick();
        Intent pick = Shadows.shadowOf(backgrounds).getNextStartedActivityForResult().intent;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "notes.jpg");
        // No MIME type is set and the bytes written are plain text, so the picture cannot be
        // decoded.
        Uri photo = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream out = app.getContentResolver().openOutputStream(photo);
        out.write("not a picture".getBytes());
        out.close();
        Shadows.shadowOf(backgrounds).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        // The Background screen still starts the clip screen; the unreadable picture is only
        // detected there.
        Intent clipping = Shadows.shadowOf(backgrounds).getNextStartedActivityForResult().intent;
        UserClipPictureActivity clip = Robolectric.buildActivity(UserClipPictureActivity.class, clipping).setup().get();
        // The clip screen finishes during its own setup and returns RESULT_CANCELED to its caller.
        assertTrue(clip.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(clip).getResultCode());
    }
}
