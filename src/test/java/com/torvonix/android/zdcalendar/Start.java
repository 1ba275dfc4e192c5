/*
 * Starts the app once under Robolectric with native graphics, in a 360x640 dp Chinese
 * configuration, with StandInServer running throughout. main runs the start test through
 * JUnitCore, prints the trace of each failure, and exits with 0 on success or 1 otherwise. The
 * test builds the launcher and taps through the introduction if its button is shown. It then draws
 * the decor view into a bitmap saved as target/screen.png and prints, depth first, the texts of
 * visible text views.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.torvonix.android.zdcalendarinter.R;

import standin.StandInServer;

/**
 * Starts the app in its host: the stand-in servers, then the launcher activity as the manifest
 * declares it; draws its screen to target/screen.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
public class Start {

    public static void main(String[] args) {
        // runClasses honours @RunWith, so Robolectric sets up its environment even when started
        // from main.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status reports the result to a calling script.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children, even visible ones.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        StandInServer servers = new StandInServer().start();
        try {
            Activity launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
            // A first start opens on the introduction; its Start button leads to the calendar.
            View enter = launcher.findViewById(R.id.gointo);
            // The null check covers a layout that has no such view.
            if (enter != null && enter.isShown()) {
                enter.performClick();
                // Idling lets the switch to the calendar finish before the screen is drawn.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            View root = launcher.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; a zero width or height would make
            // createBitmap throw.
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            // The path is relative to the working directory, and the target directory must already
            // exist.
            FileOutputStream out = new FileOutputStream("target/screen.png");
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("screen " + root.getWidth() + "x" + root.getHeight() + " drawn to target/screen.png; it shows:");
            printTexts(root);
        } finally {
            // Stopped in finally, so it also happens when drawing or writing fails.
            servers.stop();
        }
    }
}
