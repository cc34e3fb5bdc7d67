/*
 * Drives one screen by hand and prints what it shows, without asserting anything. The activity
 * class comes from the activity property, falling back to this package's MainActivity. The taps
 * property is split on commas, and each trimmed name is replayed in order against the current
 * controller; relaunch replaces that controller. After launch and after each tap, the count, bar,
 * finish text and latest toast are printed. At the end, the window's decor view is rendered into a
 * PNG under target.
 */
package com.example.mitch.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: Robolectric hosts the screen named by -Dactivity, the taps named by
 * -Dtaps (push, reset, relaunch) are done in order, each step's state is printed and a picture of
 * the window is written at the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRun {

    @Test
    public void run() throws Exception {
        Class<? extends Activity> screen = Class.forName(System.getProperty("activity",
                MainActivity.class.getName())).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        print("launch", controller.get());

        // With no taps property the split yields one empty item, which the "" case skips; empty
        // entries from stray commas are skipped the same way.
        for (String tap : System.getProperty("taps", "").split(",")) {
            switch (tap.trim()) {
                case "push":
                    controller.get().findViewById(R.id.button_Push).performClick();
                    break;
                case "reset":
                    controller.get().findViewById(R.id.reset_Button).performClick();
                    break;
                case "relaunch":
                    // The old activity is destroyed before a new one is built, so the new instance
                    // restores from storage and later taps act on it.
                    controller.pause().stop().destroy();
                    controller = Robolectric.buildActivity(screen).setup();
                    break;
                case "":
                    continue;
                default:
                    // Any other name ends the run with an exception rather than being silently
                    // ignored.
                    throw new IllegalArgumentException("unknown tap: " + tap);
            }
            print(tap.trim(), controller.get());
        }

        // Running a second of queued main-looper work lets posted layout and view updates finish
        // before the window is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = controller.get().getWindow().getDecorView();
        // Sized from the decor view's laid-out width and height; a zero size would make
        // createBitmap throw, and the class's NATIVE graphics mode is what gives the drawing real
        // pixels.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The PNG is named after the full class name so runs for different screens don't overwrite
        // each other; target is relative to the working directory and must already exist.
        File png = new File("target", screen.getName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void print(String step, Activity activity) {
        // Newlines in the finish text are escaped so each step stays on one output line; the toast
        // is the latest shown so far, so it may come from an earlier step.
        System.out.println(step + ": count=" + ((TextView) activity.findViewById(R.id.count_up_Text)).getText()
                + " bar=" + ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress()
                + " finish=\"" + ((TextView) activity.findViewById(R.id.text_finish)).getText().toString().replace("\n", "\\n")
                + "\" toast=\"" + ShadowToast.getTextOfLatestToast() + "\"");
    }
}
