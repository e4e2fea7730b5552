package com.evverex.lovely.flower.photo.frames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as a phone would, under Robolectric: mvn test -Dtest=StartApp. Not part of the
 * test suite; it prints each screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        StringBuilder words = new StringBuilder();
        collectWords(activity.getWindow().getDecorView(), words);
        System.out.println(screen.getSimpleName() + " shows:" + words);
        return activity;
    }

    private static void collectWords(View view, StringBuilder words) {
        if (view instanceof TextView) {
            words.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWords(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity home = open(StartTest.waitForStart());
        System.out.println("pressing Start");
        home.findViewById(R.id.startBtn).performClick();
        Activity editor = open(shadowOf(app).getNextStartedActivity());
        Bitmap frame = StartTest.shownBitmap(editor, R.id.canvasImage);
        System.out.println("frame: " + frame.getWidth() + " x " + frame.getHeight() + " px");
    }
}
