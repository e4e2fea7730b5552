/*
 * Holds the start-up tests and the helpers that the other test classes share: waiting for a start
 * made off the main thread, opening the activity an intent names, getting the bitmap an ImageView
 * shows, and reading an asset's corner colour. The tests check that the splash opens home and
 * finishes, that Start opens the editor, and that the editor's first frame fills the screen below
 * the header.
 */
package com.evverex.lovely.flower.photo.frames;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/** Start, home, open the editor. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The next activity the app starts, waited for in real time: the splash starts it from its own thread. */
    static Intent waitForStart() throws InterruptedException {
        // The wait is in real time, up to 300 polls 50 ms apart, because idling the main looper
        // does nothing for a start made on another thread.
        for (int waited = 0; waited < 15000; waited += 50) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    /** Starts the activity that the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, since the class is looked up from it by
        // name.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static Bitmap shownBitmap(Activity activity, int id) {
        // The view must be an ImageView that shows a BitmapDrawable; anything else fails the cast.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    static int borderColour(Activity activity, String asset) throws IOException {
        // The corner pixel stands for the frame's border colour, the same pixel the tests compare
        // against.
        return BitmapFactory.decodeStream(activity.getAssets().open(asset)).getPixel(0, 0);
    }

    @Test
    public void launcherSplashOpensHomeAndFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(Splash.class, splash.getClass());
        // The splash's start is awaited before it is checked for finishing.
        assertEquals(MainActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startOpensTheEditor() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.startBtn).performClick();
        assertEquals(BackChangerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorShowsAStartFrameScaledBelowTheHeader() throws IOException {
        BackChangerActivity editor = Robolectric.setupActivity(BackChangerActivity.class);
        Bitmap frame = shownBitmap(editor, R.id.canvasImage);
        assertSame(frame, shownBitmap(editor, R.id.bgImageView));
        DisplayMetrics metrics = editor.getResources().getDisplayMetrics();
        // The frame fills the screen width, and its height is the screen height less the header
        // bitmap's height. A 1920 px screen with a 200 px header gives a 1720 px frame.
        assertEquals(metrics.widthPixels, frame.getWidth());
        assertEquals(metrics.heightPixels - BitmapFactory.decodeResource(editor.getResources(), R.drawable.header).getHeight(),
                frame.getHeight());

        // Which start frame is chosen is not fixed, so any border colour from Red, Pink or Mix is
        // accepted.
        Set<Integer> startColours = new HashSet<>();
        for (String folder : new String[]{"Red", "Pink", "Mix"}) {
            for (String file : editor.getAssets().list(folder)) {
                startColours.add(borderColour(editor, folder + "/" + file));
            }
        }
        assertTrue(startColours.contains(frame.getPixel(2, 2)));
    }
}
