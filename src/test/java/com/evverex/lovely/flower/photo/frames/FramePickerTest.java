package com.evverex.lovely.flower.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evverex.lovely.flower.photo.frames.framescatory.FramePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** J4 choose a frame. */
@RunWith(RobolectricTestRunner.class)
public class FramePickerTest {

    private static final String[] FOLDERS = {"Red", "Pink", "Mix", "Other"};

    /** Taps the tab and returns the grid it brings on screen. */
    private static GridView showTab(FramePagerActivity picker, int tab) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) picker.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return (GridView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    @Test
    public void tappedFrameOfATabBecomesTheEditorsFrame() throws Exception {
        BackChangerActivity editor = Robolectric.setupActivity(BackChangerActivity.class);
        editor.findViewById(R.id.categoryBtn).performClick();
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(4, request.requestCode);
        FramePagerActivity picker = Robolectric.buildActivity(FramePagerActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup tabs = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(FOLDERS.length, tabs.getChildCount());
        for (int tab = 0; tab < FOLDERS.length; tab++) {
            assertEquals(FOLDERS[tab], ((TextView) tabs.getChildAt(tab)).getText().toString());
            assertEquals(picker.getAssets().list(FOLDERS[tab]).length, showTab(picker, tab).getCount());
        }

        GridView pink = showTab(picker, 1);
        View cell = pink.getChildAt(2);
        pink.performItemClick(cell, 2, pink.getItemIdAtPosition(2));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Pink", result.getStringExtra("FolderNam"));
        String picked = picker.getAssets().list("Pink")[2];
        assertEquals(picked, result.getStringExtra("ImageNam"));

        Bitmap startFrame = StartTest.shownBitmap(editor, R.id.canvasImage);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        Bitmap frame = StartTest.shownBitmap(editor, R.id.canvasImage);
        assertNotSame(startFrame, frame);
        assertSame(frame, StartTest.shownBitmap(editor, R.id.bgImageView));
        assertEquals(startFrame.getWidth(), frame.getWidth());
        assertEquals(startFrame.getHeight(), frame.getHeight());
        assertEquals(StartTest.borderColour(editor, "Pink/" + picked), frame.getPixel(2, 2));
    }

    @Test
    public void pickerClosedWithBackLeavesTheFrame() {
        BackChangerActivity editor = Robolectric.setupActivity(BackChangerActivity.class);
        editor.findViewById(R.id.categoryBtn).performClick();
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        FramePagerActivity picker = Robolectric.buildActivity(FramePagerActivity.class, request.intent).setup().get();
        picker.onBackPressed();

        Bitmap startFrame = StartTest.shownBitmap(editor, R.id.canvasImage);
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertSame(startFrame, StartTest.shownBitmap(editor, R.id.canvasImage));
        assertSame(startFrame, StartTest.shownBitmap(editor, R.id.bgImageView));
    }
}
