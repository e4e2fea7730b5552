/*
 * Drives the editor's Frames button to open the frame picker, then plays the picker's result back
 * into the editor as the system would. JUnit builds a new instance for each test, so each test
 * gets a fresh editor, and startFrame records the frame the editor showed before any picking. The
 * first test checks the tab titles, each tab's grid size against its asset folder, the extras a
 * tap returns, and the frame the editor shows afterwards. The second checks that Back changes
 * nothing.
 */
package com.evverex.lovely.flower.photo.frames;

import static com.evverex.lovely.flower.photo.frames.StartTest.shownBitmap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evverex.lovely.flower.photo.frames.framescatory.FramePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Choosing a frame. */
@RunWith(RobolectricTestRunner.class)
public class FramePickerTest {

    private static final String[] FOLDERS = {"Red", "Pink", "Mix", "Other"};

    private final BackChangerActivity editor = Robolectric.setupActivity(BackChangerActivity.class);
    private final Bitmap startFrame = shownBitmap(editor, R.id.canvasImage);

    /** Opens the picker with the editor's Frames button, and hands its result back as the system does. */
    private FramePagerActivity openPicker() {
        editor.findViewById(R.id.categoryBtn).performClick();
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // Request code 4 is the one the editor uses for the frame picker.
        assertEquals(4, request.requestCode);
        FramePagerActivity picker = Robolectric.buildActivity(FramePagerActivity.class, request.intent).setup().get();
        // Runs whatever the picker posted to the main looper during setup, so tests see its
        // finished state.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private void returnResult(FramePagerActivity picker) {
        // The result code and intent are read only after the picker has finished itself.
        assertTrue(picker.isFinishing());
        // receiveResult finds the request by the intent that started it, so this must be the
        // picker's own launch intent.
        shadowOf(editor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /** Taps the tab and returns the grid it brings on screen. */
    private static GridView showTab(FramePagerActivity picker, int tab) {
        ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(tab).performClick();
        // The tap switches the pager's page, and idling lets that switch be carried out before the
        // pages are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = picker.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager lays its pages side by side one width apart, so the visible page is the
            // one whose left edge is the current item times the width. With a width of 1080, tab
            // 2's page starts at 2160.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return (GridView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    @Test
    public void tappedFrameOfATabBecomesTheEditorsFrame() throws Exception {
        FramePagerActivity picker = openPicker();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(FOLDERS.length, tabs.getChildCount());
        for (int tab = 0; tab < FOLDERS.length; tab++) {
            assertEquals(FOLDERS[tab], ((TextView) tabs.getChildAt(tab)).getText().toString());
            // Each tab must list exactly the files of its asset folder.
            assertEquals(picker.getAssets().list(FOLDERS[tab]).length, showTab(picker, tab).getCount());
        }

        GridView pink = showTab(picker, 1);
        // Position 2 is the third file in the Pink folder. The item ID passed is the position,
        // matching FrameAdapter.getItemId.
        pink.performItemClick(pink.getChildAt(2), 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The extra keys are spelled exactly as the editor reads them.
        assertEquals("Pink", result.getStringExtra("FolderNam"));
        String picked = picker.getAssets().list("Pink")[2];
        assertEquals(picked, result.getStringExtra("ImageNam"));

        returnResult(picker);
        Bitmap frame = shownBitmap(editor, R.id.canvasImage);
        // Both image views must share one bitmap object, not two equal copies.
        assertSame(frame, shownBitmap(editor, R.id.bgImageView));
        assertEquals(startFrame.getWidth(), frame.getWidth());
        assertEquals(startFrame.getHeight(), frame.getHeight());
        // The frame is rescaled to the start frame's size, so pixels cannot be compared one for
        // one. The pixel two in from the corner is checked against the asset's corner colour
        // instead.
        assertEquals(StartTest.borderColour(editor, "Pink/" + picked), frame.getPixel(2, 2));
    }

    @Test
    public void pickerClosedWithBackLeavesTheFrame() {
        FramePagerActivity picker = openPicker();
        // Back finishes the picker without setting a result, so the editor gets a cancelled one.
        picker.onBackPressed();
        returnResult(picker);
        // assertSame requires the very same bitmap object, so even an identical reload would fail.
        assertSame(startFrame, shownBitmap(editor, R.id.canvasImage));
        assertSame(startFrame, shownBitmap(editor, R.id.bgImageView));
    }
}
