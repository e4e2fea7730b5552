/*
 * Checks the three ways a photo enters the editor, each by its request code: 200 for the camera,
 * 201 for the gallery and 202 for the crop screen. Camera and gallery answers must both start the
 * crop screen on the right URI. The crop screen is then driven directly on a blank 40 x 20 PNG:
 * rotate, drag-crop, delete the saved crop, Back, and an unreadable file. The saved crop is read
 * back from the path MenuActivityHelper reports.
 */
package com.evverex.lovely.flower.photo.frames;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.appintex.photocommon.MenuActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Photo from the camera, photo from the gallery, crop and rotate. */
@RunWith(RobolectricTestRunner.class)
public class PhotoInTest {

    private final BackChangerActivity editor = Robolectric.setupActivity(BackChangerActivity.class);

    /** Answers the editor's request OK and checks that the crop screen opens on the photo. */
    private void assertAnswerOpensCropScreen(IntentForResult request, Intent answer, Uri photo) {
        // Answering OK is what makes the editor start the crop screen, so the next started
        // activity is checked for code 202.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, answer);
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(202, crop.requestCode);
        assertEquals(CropRotateActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(photo, crop.intent.getData());
    }

    @Test
    public void cameraPhotoOpensTheCropScreen() {
        editor.findViewById(R.id.cameraBtn).performClick();
        // With no camera app registered, the capture intent resolves to nothing, and the button
        // starts no activity.
        assertNull(shadowOf(editor).getNextStartedActivity());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // A registered resolver lets the capture intent resolve, so the second click does start
        // it.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        editor.findViewById(R.id.cameraBtn).performClick();
        IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(200, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString().startsWith("content://com.evverex.lovely.flower.photo.frames.provider/"));
        // The camera answers with no intent at all, so the crop screen must get the EXTRA_OUTPUT
        // URI the editor chose.
        assertAnswerOpensCropScreen(capture, null, output);
    }

    @Test
    public void galleryPhotoOpensTheCropScreen() {
        editor.findViewById(R.id.phonegalleryBtn).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(201, pick.requestCode);
        assertEquals("image/*", pick.intent.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery answers with the picked URI as the intent's data.
        assertAnswerOpensCropScreen(pick, new Intent().setData(picked), picked);
    }

    private static CropRotateActivity openCropScreen(Uri photo) {
        return Robolectric.buildActivity(CropRotateActivity.class, new Intent().setData(photo)).setup().get();
    }

    private static Bitmap savedCrop(CropRotateActivity crop) {
        crop.findViewById(R.id.doneBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Done saves through MenuActivityHelper, so the crop is decoded back from the path it
        // reports.
        return BitmapFactory.decodeFile(MenuActivityHelper.getCropImgPath());
    }

    @Test
    public void cropScreenRotatesCropsAndSaves() throws Exception {
        File file = new File(editor.getFilesDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        // The PNG's pixels are never checked; only its 40 x 20 size matters.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Uri photo = Uri.fromFile(file);

        CropRotateActivity crop = openCropScreen(photo);
        // Rotating without dragging saves the whole turned photo, so the sides come back swapped.
        crop.findViewById(R.id.rotateBtn).performClick();
        Bitmap rotated = savedCrop(crop);
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());

        // A drag from the photo's top left corner to its centre keeps its top left quarter.
        crop = openCropScreen(photo);
        ImageView view = crop.findViewById(R.id.cropImage);
        RectF shown = new RectF(0, 0, 40, 20);
        // Mapping the photo's bounds through the image matrix gives where the photo lies in the
        // view, so the drag can be placed on the photo whatever the view's scale.
        view.getImageMatrix().mapRect(shown);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, shown.left, shown.top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, shown.centerX(), shown.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
        Bitmap cropped = savedCrop(crop);
        // The centre of a 40 x 20 photo is (20, 10), so the crop is (0, 0, 20, 10).
        assertEquals(20, cropped.getWidth());
        assertEquals(10, cropped.getHeight());

        String cropPath = MenuActivityHelper.getCropImgPath();
        // Deleting the folder must remove the saved file and also clear the stored path.
        MenuActivityHelper.deleteFolder(crop);
        assertFalse(new File(cropPath).exists());
        assertNull(MenuActivityHelper.getCropImgPath());

        crop = openCropScreen(photo);
        // Back sets no result, so the default cancelled code is expected.
        crop.onBackPressed();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

        // Opening a missing file throws, which the crop screen handles by showing a toast and
        // finishing cancelled.
        crop = openCropScreen(Uri.fromFile(new File("/no/such/photo.png")));
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertEquals("Could not read the photo", ShadowToast.getTextOfLatestToast());
    }
}
