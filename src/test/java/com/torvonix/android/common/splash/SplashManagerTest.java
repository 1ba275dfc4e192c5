/*
 * Checks how SplashManager chooses a cover and finds its image. configure points the manager at a
 * config URL and an image directory under the app's files. The tests write the JSON config
 * straight into the file getConfig() names, so pickActiveSplash reads it from disk.
 * getSplashDrawable then looks in the image directory for the picked cover's image file.
 */
package com.torvonix.android.common.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Which cover the splash config offers now, and its cached image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashManagerTest {

    /**
     * Builds one cover with a single image. The start and end times are written as wall-clock text
     * in the JVM's default zone, so a window of now ± one day contains the present in any zone.
     */
    private static String entry(String name, int mode, int priority, long from, long to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "{\"name\":\"" + name + "\",\"mode\":" + mode + ",\"priority\":" + priority
                + ",\"start_time\":\"" + format.format(new Date(from)) + "\",\"end_time\":\""
                + format.format(new Date(to)) + "\",\"images\":[{\"suffix\":\"splash\",\"format\":\"png\","
                + "\"url\":\"http://networkimage.example/" + name + ".png\",\"md5\":\"00\"}]}";
    }

    @Test
    public void picksTheHighestPriorityCoverShowingNow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File imageDir = new File(context.getFilesDir(), "splash");
        SplashManager.configure(context, "http://networkimage.example/api", null, imageDir.getPath());
        SplashManager manager = SplashManager.getInstance();
        // No config file has been written yet, so nothing can be picked.
        assertNull(manager.pickActiveSplash());

        long now = System.currentTimeMillis();
        long day = 86400000L;
        FileWriter writer = new FileWriter(manager.getConfig().getFile());
        // Of these four, expired ended two days ago and other_mode has mode 1, so both drop out
        // despite priorities 9 and 10. That leaves low (1) and high (5), and high is picked.
        writer.write("[" + entry("low", 0, 1, now - day, now + day) + ","
                + entry("high", 0, 5, now - day, now + day) + ","
                + entry("expired", 0, 9, now - 3 * day, now - 2 * day) + ","
                + entry("other_mode", 1, 10, now - day, now + day) + "]");
        writer.close();

        SplashEntry picked = manager.pickActiveSplash();
        assertEquals("high", picked.name);
        // The picked cover's image is not on disk yet, so there is no drawable.
        assertNull(manager.getSplashDrawable(context));

        imageDir.mkdirs();
        // The test expects the image at name plus underscore plus suffix, here high_splash, with
        // no extension.
        FileOutputStream out = new FileOutputStream(new File(imageDir, "high_splash"));
        // NATIVE graphics mode makes compress write real PNG bytes that can be decoded back.
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertNotNull(manager.getSplashDrawable(context));
    }

    @Test
    public void aCoverWithoutASplashImageShowsNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SplashManager.configure(context, "http://networkimage.example/api", null,
                new File(context.getFilesDir(), "splash").getPath());
        SplashManager manager = SplashManager.getInstance();
        long now = System.currentTimeMillis();
        FileWriter writer = new FileWriter(manager.getConfig().getFile());
        // Changing the suffix to thumb keeps the cover pickable but leaves it with no splash
        // image, so no drawable follows even with a file present.
        writer.write("[" + entry("thumb_only", 0, 1, now - 86400000L, now + 86400000L).replace("\"splash\"", "\"thumb\"") + "]");
        writer.close();

        assertEquals("thumb_only", manager.pickActiveSplash().name);
        assertNull(manager.getSplashDrawable(context));
    }
}
