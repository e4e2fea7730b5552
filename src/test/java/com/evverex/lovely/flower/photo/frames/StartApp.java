/*
 * Follows the app from its launcher intent through the splash and home to the editor, using
 * StartTest's helpers. For each screen it prints the text of every TextView found in a depth-first
 * walk of the view tree. Last it prints the frame's pixel size. It has no assertions of its own;
 * failures come from the helpers and the casts and lookups they make.
 */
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as a phone would and prints each screen that opens: mvn test -Dtest=StartApp. Not in the test suite. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // open builds the activity named by the intent and takes it through setup.
        Activity activity = StartTest.open(intent);
        StringBuilder words = new StringBuilder(activity.getClass().getSimpleName() + " shows:");
        collectWords(activity.getWindow().getDecorView(), words);
        System.out.println(words);
        return activity;
    }

    private static void collectWords(View view, StringBuilder words) {
        if (view instanceof TextView) {
            // Buttons are TextViews, so their labels are printed too.
            words.append(" [").append(((TextView) view).getText()).append(']');
        }
        // The type check in the loop condition stops the walk at views that have no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectWords(((ViewGroup) view).getChildAt(i), words);
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The splash starts home from a thread of its own, so the next intent has to be waited
        // for.
        Activity home = show(StartTest.waitForStart());
        System.out.println("pressing Start");
        home.findViewById(R.id.startBtn).performClick();
        // The intent that Start fires is opened as the editor, and its canvas bitmap is measured.
        Bitmap frame = StartTest.shownBitmap(show(shadowOf(app).getNextStartedActivity()), R.id.canvasImage);
        System.out.println("frame: " + frame.getWidth() + " x " + frame.getHeight() + " px");
    }
}
