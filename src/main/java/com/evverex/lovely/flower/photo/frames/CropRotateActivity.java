/*
 * Reads the photo once, downsampled, in onCreate, then keeps three pieces of state that the touch
 * and click handlers share: the current bitmap, which each rotation replaces; the drag rectangle
 * in view coordinates; and the yellow outline drawn from that rectangle on the view's overlay.
 * Touches only restart or stretch the rectangle. Done alone converts it to bitmap pixels, through
 * the inverse of the image matrix, so a rectangle means something only while the photo and its
 * matrix stay unchanged. If reading fails, the screen finishes before any listener is attached.
 */
package com.evverex.lovely.flower.photo.frames;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.appintex.photocommon.MenuActivityHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the photo of the intent's URI, turns it 90 degrees a Rotate tap and crops it to the
 * rectangle the user drags (the whole photo when none). Done saves it through MenuActivityHelper
 * and returns OK; Back returns cancelled.
 */
public class CropRotateActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    private ImageView cropImage;
    private Bitmap photo;
    /** The dragged rectangle in view coordinates, drawn over the photo. */
    private final RectF dragRect = new RectF();
    private final ShapeDrawable dragFrame = new ShapeDrawable(new RectShape());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.crop_rotate);
        cropImage = findViewById(R.id.cropImage);
        // Any exception from opening or decoding counts as an unreadable photo, the same as a null
        // bitmap from BitmapFactory.
        try {
            photo = readPhoto(getIntent().getData());
        } catch (Exception e) {
            photo = null;
        }
        if (photo == null) {
            Toast.makeText(getApplicationContext(), "Could not read the photo", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            // Returning here leaves the listeners unset, so no touch or click handler ever runs
            // with a null photo.
            return;
        }
        cropImage.setImageBitmap(photo);
        dragFrame.getPaint().setStyle(Paint.Style.STROKE);
        dragFrame.getPaint().setStrokeWidth(4);
        dragFrame.getPaint().setColor(Color.YELLOW);
        // The outline sits in the view overlay, so it is drawn over the image without altering the
        // bitmap. Its bounds stay empty until the first touch.
        cropImage.getOverlay().add(dragFrame);
        cropImage.setOnTouchListener(this);
        findViewById(R.id.rotateBtn).setOnClickListener(this);
        findViewById(R.id.doneBtn).setOnClickListener(this);
    }

    /** Decodes the photo, halved while it stays at least the screen's size. */
    private Bitmap readPhoto(Uri uri) throws IOException {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight. That uses up the stream, so it is
        // opened a second time for the real decode.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = 1;
        // The sample size doubles while both halved sides still reach the screen's. For a 4320 x
        // 7680 photo on a 1080 x 1920 screen, 2 and then 4 pass, 8 fails, and the photo decodes at
        // 1080 x 1920. A photo smaller than the screen on either side decodes at full size.
        while (options.outWidth / (options.inSampleSize * 2) >= metrics.widthPixels
                && options.outHeight / (options.inSampleSize * 2) >= metrics.heightPixels) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = getContentResolver().openInputStream(uri);
        try {
            // BitmapFactory gives null for data it cannot decode, and onCreate treats that null as
            // a read failure.
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event, down included, moves the free corner to the finger, so a tap with no motion
        // leaves an empty rectangle.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragRect.left = event.getX();
            dragRect.top = event.getY();
        }
        dragRect.right = event.getX();
        dragRect.bottom = event.getY();
        Rect shown = new Rect();
        dragRect.round(shown);
        // dragRect keeps the raw corners, so the drawn copy is sorted. A drag from (100, 80) up to
        // (40, 30) is outlined as (40, 30, 100, 80).
        shown.sort();
        dragFrame.setBounds(shown);
        cropImage.invalidate();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rotateBtn:
                Matrix rotation = new Matrix();
                rotation.postRotate(90);
                // A 90 degree turn swaps the sides, so a 40 x 20 photo becomes 20 x 40.
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), rotation, true);
                cropImage.setImageBitmap(photo);
                // A rectangle drawn on the unturned photo no longer fits it.
                dragRect.setEmpty();
                // This also hides the outline, which otherwise would keep its last bounds.
                dragFrame.setBounds(0, 0, 0, 0);
                break;

            case R.id.doneBtn:
                // The dragged rectangle, mapped from the view onto the photo's pixels.
                RectF area = new RectF(dragRect);
                // Sorting comes first because dragRect may hold a right edge left of its left
                // edge.
                area.sort();
                Matrix toPhoto = new Matrix();
                // The image matrix takes bitmap pixels to view points, and its inverse takes them
                // back. If the matrix scales by 2 and shifts down by 100, view point (40, 140)
                // maps to pixel (20, 20).
                cropImage.getImageMatrix().invert(toPhoto);
                toPhoto.mapRect(area);
                Rect crop = new Rect();
                area.round(crop);
                Bitmap result = photo;
                // Intersecting trims a rectangle that reaches past the photo. An empty or wholly
                // outside rectangle, as after no drag or after a rotation, fails the test and the
                // whole photo is saved.
                if (crop.intersect(0, 0, photo.getWidth(), photo.getHeight())) {
                    result = Bitmap.createBitmap(photo, crop.left, crop.top, crop.width(), crop.height());
                }
                try {
                    // RESULT_OK is set only after a successful save. When saving throws, the
                    // activity finishes with the default cancelled result.
                    MenuActivityHelper.saveCropImg(this, result);
                    setResult(RESULT_OK);
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), "Could not save the photo", Toast.LENGTH_LONG).show();
                }
                finish();
                break;
        }
    }
}
