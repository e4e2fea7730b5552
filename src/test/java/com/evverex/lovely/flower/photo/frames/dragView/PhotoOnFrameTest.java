package com.evverex.lovely.flower.photo.frames.dragView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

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

/** J8 place the photo, J9 move the photo, J10 clear, J11 save. */
@RunWith(RobolectricTestRunner.class)
public class PhotoOnFrameTest {

    private final ActivityController<BackChangerActivity> controller = Robolectric.buildActivity(BackChangerActivity.class);

    /** Ends the editor as the user's Back does, so its static photo map doesn't reach the next test. */
    @After
    public void closeEditor() {
        controller.pause().stop().destroy();
    }

    /** Idles the main looper, where the image loader calls back, until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int waited = 0; !condition.call(); waited += 20) {
            if (waited > 10000) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Saves a crop as the crop screen does. */
    private static void crop(BackChangerActivity editor) throws Exception {
        MenuActivityHelper.saveCropImg(editor, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
    }

    private static DraggableImageView placePhoto(BackChangerActivity editor) throws Exception {
        final DraggableImageView canvas = (DraggableImageView) editor.findViewById(R.id.canvasImage);
        final DraggableBitmap before = canvas.overlays.isEmpty() ? null : canvas.overlays.get(0);
        crop(editor);
        shadowOf(editor).callOnActivityResult(202, Activity.RESULT_OK, null);
        waitFor(() -> !canvas.overlays.isEmpty() && canvas.overlays.get(0) != before);
        return canvas;
    }

    private static void touch(ViewGroup layout, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void croppedPhotoIsPlacedThenReplaced() throws Exception {
        BackChangerActivity editor = controller.setup().get();
        DraggableImageView canvas = placePhoto(editor);
        assertEquals(1, canvas.overlays.size());
        DraggableBitmap first = canvas.overlays.get(0);
        placePhoto(editor);
        assertEquals(1, canvas.overlays.size());
        assertNotSame(first, canvas.overlays.get(0));

        crop(editor);
        new File(MenuActivityHelper.getCropImgPath()).delete();
        shadowOf(editor).callOnActivityResult(202, Activity.RESULT_OK, null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The photo could not be loaded.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void dragMovesThePhotoUnderTheFrame() throws Exception {
        BackChangerActivity editor = controller.setup().get();
        DraggableImageView canvas = placePhoto(editor);
        ViewGroup layout = (ViewGroup) editor.findViewById(R.id.canvasLayout);
        RectF start = new RectF(canvas.overlays.get(0).rect);

        touch(layout, MotionEvent.ACTION_DOWN, start.centerX(), start.centerY());
        touch(layout, MotionEvent.ACTION_MOVE, start.centerX() + 30, start.centerY() + 20);
        assertSame(canvas, layout.getChildAt(layout.getChildCount() - 1));
        touch(layout, MotionEvent.ACTION_UP, start.centerX() + 30, start.centerY() + 20);

        start.offset(30, 20);
        assertEquals(start, canvas.overlays.get(0).rect);
        assertSame(editor.findViewById(R.id.bgImageView), layout.getChildAt(layout.getChildCount() - 1));
    }

    @Test
    public void clearAsksThenRestoresTheStartFrame() throws Exception {
        BackChangerActivity editor = controller.setup().get();
        editor.findViewById(R.id.clearBtn).performClick();
        assertEquals("First select image", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ImageView frameView = (ImageView) editor.findViewById(R.id.bgImageView);
        Bitmap startFrame = ((android.graphics.drawable.BitmapDrawable) frameView.getDrawable()).getBitmap();
        shadowOf(editor).callOnActivityResult(4, Activity.RESULT_OK,
                new Intent().putExtra("FolderNam", "Other").putExtra("ImageNam", editor.getAssets().list("Other")[0]));
        DraggableImageView canvas = placePhoto(editor);

        editor.findViewById(R.id.clearBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove Change!", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, canvas.overlays.size());

        editor.findViewById(R.id.clearBtn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, canvas.overlays.size());
        assertSame(startFrame, ((android.graphics.drawable.BitmapDrawable) canvas.getDrawable()).getBitmap());
        assertSame(startFrame, ((android.graphics.drawable.BitmapDrawable) frameView.getDrawable()).getBitmap());
    }

    @Test
    public void saveWritesTheCanvasToPictures() {
        BackChangerActivity editor = controller.setup().get();
        editor.findViewById(R.id.saveBtn).performClick();
        assertEquals("Saved Successfully...", ShadowToast.getTextOfLatestToast());

        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FlowerPhotoFrames").listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        ViewGroup layout = (ViewGroup) editor.findViewById(R.id.canvasLayout);
        assertEquals(layout.getWidth(), picture.getWidth());
        assertEquals(layout.getHeight(), picture.getHeight());
    }
}
