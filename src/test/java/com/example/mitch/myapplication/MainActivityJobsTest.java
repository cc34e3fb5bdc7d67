/*
 * Runs the same six checks against three Activity classes. Each class is paired with the bar value
 * it should start from when no save file exists. Every test builds a fresh activity through
 * Robolectric and drives it by clicking the push and reset buttons. It then reads back the count
 * label, progress bar, finish text, window background and file.txt in the app's files directory.
 * Tests that need a nearly finished state write 99999 into that file before launching, so the
 * screen picks it up during setup.
 */
package com.example.mitch.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Launch, restore, push, finish, reset and a failed save, each run for the three screens. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MainActivityJobsTest {

    /**
     * name = "{0}" labels each run with its screen class; each row gives a screen and the bar
     * value expected at launch, 99998 for the first screen and 0 for the other two.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {com.example.mitch.myapplication.MainActivity.class, 99998},
                {com.dormeno.dormeno.dormeno.MainActivity.class, 0},
                {com.WeldeBex.WeldeBex.WeldeBex.MainActivity.class, 0},
        });
    }

    private final Class<? extends Activity> screen;
    /** The count that a screen starts from with no saved file. */
    private final int start;

    public MainActivityJobsTest(Class<? extends Activity> screen, int start) {
        this.screen = screen;
        this.start = start;
    }

    @Test
    public void launchWithNoSavedFileShowsTheScreenAndTheToast() {
        Activity activity = launch().get();

        assertEquals("Reach 100000!.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", label(activity));
        // The label must read "0" on every screen, while the bar is compared against start, so for
        // the first screen the label and bar differ at launch.
        assertEquals(start, bar(activity).getProgress());
        assertEquals(R.drawable.background, background(activity));
    }

    @Test
    public void relaunchRestoresTheSavedCount() {
        ActivityController<? extends Activity> first = launch();
        push(first.get());
        String saved = label(first.get());
        // Tearing down the first activity before relaunching means the second instance can only
        // get the pushed count back from storage.
        first.pause().stop().destroy();

        Activity again = launch().get();
        assertEquals(saved, label(again));
        assertEquals(Integer.parseInt(saved), bar(again).getProgress());
        push(again);
        // The counter must continue from the restored value: a restored n becomes n + 1 after one
        // push.
        assertEquals(String.valueOf(Integer.parseInt(saved) + 1), label(again));
    }

    @Test
    public void eachPushAddsOneAndSavesIt() throws Exception {
        Activity activity = launch().get();
        // Two pushes, expecting start + 1 then start + 2 (1 then 2 when start is 0); after each
        // push the file, label and bar must all agree.
        for (int count = start + 1; count <= start + 2; count++) {
            push(activity);
            assertEquals(String.valueOf(count), savedFile());
            assertEquals(String.valueOf(count), label(activity));
            assertEquals(count, bar(activity).getProgress());
        }
    }

    @Test
    public void reaching100000ShowsTheFinish() throws Exception {
        Activity activity = launchOnePushFromTheEnd();
        assertEquals("", finishText(activity).getText().toString());
        assertEquals(R.drawable.background, background(activity));

        push(activity);
        assertEquals("100000", label(activity));
        assertEquals("Congrats.\nGreat waste of time...", finishText(activity).getText().toString());
        // getTextSize is in pixels, so the expected 30sp is converted with the activity's display
        // metrics, and the 0.01 tolerance absorbs float rounding.
        float sp30 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30f,
                activity.getResources().getDisplayMetrics());
        assertEquals(sp30, finishText(activity).getTextSize(), 0.01f);
        assertEquals(R.drawable.background2, background(activity));
    }

    @Test
    public void resetClearsEverythingAndSavesZero() throws Exception {
        Activity activity = launchOnePushFromTheEnd();
        push(activity);

        // Reset is clicked after reaching 100000, so it must also clear the finish text and
        // restore the first background, not just zero the count.
        activity.findViewById(R.id.reset_Button).performClick();
        assertEquals("0", label(activity));
        assertEquals("0", savedFile());
        assertEquals("", finishText(activity).getText().toString());
        assertEquals(0, bar(activity).getProgress());
        assertEquals(R.drawable.background, background(activity));
    }

    @Test
    public void aFailedSaveShowsTheStorageToast() {
        // A directory at the save file's path makes the write on push fail; mkdirs returns false
        // if the path already exists, so the assert also proves nothing was there before launch.
        assertTrue(file().mkdirs());
        Activity activity = launch().get();

        push(activity);
        assertTrue(ShadowToast.showedToast("Can't save value to storage."));
    }

    /** Every screen loads a saved 99999, one push short of 100000. */
    private Activity launchOnePushFromTheEnd() throws Exception {
        // Written before launch because the screen reads the file while it is being set up.
        Files.write(file().toPath(), "99999".getBytes());
        return launch().get();
    }

    private ActivityController<? extends Activity> launch() {
        // setup() takes the activity through create, start, resume and visible, so views and the
        // launch toast exist once this returns.
        return Robolectric.buildActivity(screen).setup();
    }

    private static void push(Activity activity) {
        activity.findViewById(R.id.button_Push).performClick();
    }

    private static String label(Activity activity) {
        return ((TextView) activity.findViewById(R.id.count_up_Text)).getText().toString();
    }

    private static TextView finishText(Activity activity) {
        return activity.findViewById(R.id.text_finish);
    }

    private static ProgressBar bar(Activity activity) {
        return activity.findViewById(R.id.progressBar);
    }

    private static int background(Activity activity) {
        // The shadow records which drawable resource the background was created from, so tests can
        // compare it against R.drawable IDs.
        return shadowOf(activity.findViewById(R.id.constraintLayout).getBackground()).getCreatedFromResId();
    }

    private static File file() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "file.txt");
    }

    private static String savedFile() throws Exception {
        // Decoded with the platform default charset; the expected content is just the decimal
        // count with no line ending.
        return new String(Files.readAllBytes(file().toPath()));
    }
}
