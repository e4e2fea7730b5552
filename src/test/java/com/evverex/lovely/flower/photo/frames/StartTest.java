package com.evverex.lovely.flower.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 start, J2 home, J3 open the editor. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The next activity the app starts, waited for in real time: the splash starts it from its own thread. */
    static Intent waitForStart() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int waited = 0; waited < 15000; waited += 50) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    static Bitmap shownBitmap(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    static int borderColour(Activity activity, String asset) throws IOException {
        return BitmapFactory.decodeStream(activity.getAssets().open(asset)).getPixel(0, 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launcherSplashOpensHomeAndFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(MainActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startOpensTheEditor() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.startBtn).performClick();
        assertEquals(BackChangerActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorShowsAStartFrameScaledBelowTheHeader() throws IOException {
        BackChangerActivity editor = Robolectric.setupActivity(BackChangerActivity.class);
        Bitmap frame = shownBitmap(editor, R.id.canvasImage);
        assertSame(frame, shownBitmap(editor, R.id.bgImageView));

        DisplayMetrics metrics = editor.getResources().getDisplayMetrics();
        int headerHeight = BitmapFactory.decodeResource(editor.getResources(), R.drawable.header).getHeight();
        assertEquals(metrics.widthPixels, frame.getWidth());
        assertEquals(metrics.heightPixels - headerHeight, frame.getHeight());

        Set<Integer> startColours = new HashSet<>();
        for (String folder : new String[]{"Red", "Pink", "Mix"}) {
            for (String file : editor.getAssets().list(folder)) {
                startColours.add(borderColour(editor, folder + "/" + file));
            }
        }
        assertTrue(startColours.contains(frame.getPixel(2, 2)));
    }
}
