/*
 * Puts a blank 40 x 20 crop where the crop screen would save it, then delivers result 202 to the
 * editor. The editor's image loader places the crop as an overlay, calling back on the main
 * looper, which the tests idle until the change appears. The tests cover replacing the overlay, a
 * load failure, a drag that raises the canvas above the frame only while the finger is down, the
 * two answers of the Clear dialog, and Save writing the layout as a picture.
 */
package com.evverex.lovely.flower.photo.frames.dragView;

import static com.evverex.lovely.flower.photo.frames.StartTest.shownBitmap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.appintex.photocommon.MenuActivityHelper;
import com.evverex.lovely.flower.photo.frames.BackChangerActivity;
import com.evverex.lovely.flower.photo.frames.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/** Place the photo, move the photo, clear, save. */
@RunWith(RobolectricTestRunner.class)
public class PhotoOnFrameTest {

    /**
     * The controller is kept so the After method can take the editor through destroy.
     */
    private final ActivityController<BackChangerActivity> controller = Robolectric.buildActivity(BackChangerActivity.class);
    private final BackChangerActivity editor = controller.setup().get();
    private final DraggableImageView canvas = editor.findViewById(R.id.canvasImage);

    /** Ends the editor as Back does, so its static photo map doesn't reach the next test. */
    @After
    public void closeEditor() {
        controller.pause().stop().destroy();
    }

    /** Idles the main looper, where the image loader calls back, until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round sleeps 20 ms so the loader's own thread can work, then idles the looper so
        // its callback can run. It gives up after 10 s, about 500 rounds.
        for (int waited = 0; !condition.call(); waited += 20) {
            assertTrue("timed out", waited < 10000);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Saves a crop as the crop screen does; with returned, hands the editor its result 202. */
    private void crop(boolean returned) throws Exception {
        MenuActivityHelper.saveCropImg(editor, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        if (returned) {
            // callOnActivityResult calls the editor's handler directly, without any activity being
            // started first.
            shadowOf(editor).callOnActivityResult(202, Activity.RESULT_OK, null);
        }
    }

    private void placePhoto() throws Exception {
        // The overlay already in place is remembered, so the wait ends only when a different one
        // appears.
        DraggableBitmap before = canvas.overlays.isEmpty() ? null : canvas.overlays.get(0);
        crop(true);
        // placePhoto waits for a new object at index 0, which holds whether the overlay is added
        // or replaced.
        waitFor(() -> !canvas.overlays.isEmpty() && canvas.overlays.get(0) != before);
    }

    private void clickClearDialog(int button) {
        editor.findViewById(R.id.clearBtn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling lets the dialog's button action run before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void croppedPhotoIsPlacedThenReplaced() throws Exception {
        placePhoto();
        DraggableBitmap first = canvas.overlays.get(0);
        placePhoto();
        // A second crop replaces the overlay instead of adding one.
        assertEquals(1, canvas.overlays.size());
        assertNotSame(first, canvas.overlays.get(0));

        crop(false);
        // Deleting the saved file between the save and the result makes the loader fail, which
        // must show the error dialog.
        new File(MenuActivityHelper.getCropImgPath()).delete();
        shadowOf(editor).callOnActivityResult(202, Activity.RESULT_OK, null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The photo could not be loaded.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void dragMovesThePhotoUnderTheFrame() throws Exception {
        placePhoto();
        ViewGroup layout = editor.findViewById(R.id.canvasLayout);
        RectF place = new RectF(canvas.overlays.get(0).rect);
        // Touches go to the layout, which passes them to its children, so the drag starts at the
        // overlay's centre as a finger would.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, place.centerX(), place.centerY(), 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, place.centerX() + 30, place.centerY() + 20, 0));
        // The later child is drawn on top, so while the finger is down the canvas is above the
        // frame view.
        assertSame(canvas, layout.getChildAt(1));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, place.centerX() + 30, place.centerY() + 20, 0));

        place.offset(30, 20);
        // The overlay must move by exactly the finger's (30, 20).
        assertEquals(place, canvas.overlays.get(0).rect);
        // After the finger lifts, the frame view is back on top.
        assertSame(editor.findViewById(R.id.bgImageView), layout.getChildAt(1));
    }

    @Test
    public void clearAsksThenRestoresTheStartFrame() throws Exception {
        editor.findViewById(R.id.clearBtn).performClick();
        // With nothing placed, Clear only shows a toast and opens no dialog.
        assertEquals("First select image", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Bitmap startFrame = shownBitmap(editor, R.id.bgImageView);
        // A frame is picked from Other first, so Clear also has a frame change to undo.
        shadowOf(editor).callOnActivityResult(4, Activity.RESULT_OK,
                new Intent().putExtra("FolderNam", "Other").putExtra("ImageNam", editor.getAssets().list("Other")[0]));
        placePhoto();
        // The negative answer leaves the overlay in place.
        clickClearDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Remove Change!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(1, canvas.overlays.size());

        clickClearDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, canvas.overlays.size());
        // The positive answer clears all overlays and puts the very same start bitmap back into
        // both views.
        assertSame(startFrame, shownBitmap(editor, R.id.canvasImage));
        assertSame(startFrame, shownBitmap(editor, R.id.bgImageView));
    }

    @Test
    public void saveWritesTheCanvasToPictures() {
        editor.findViewById(R.id.saveBtn).performClick();
        assertEquals("Saved Successfully...", ShadowToast.getTextOfLatestToast());

        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FlowerPhotoFrames").listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        ViewGroup layout = editor.findViewById(R.id.canvasLayout);
        // The saved picture must be exactly the size of the layout that holds the frame and the
        // photo.
        assertEquals(layout.getWidth(), picture.getWidth());
        assertEquals(layout.getHeight(), picture.getHeight());
    }
}
