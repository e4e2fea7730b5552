/*
 * Keeps overlay bitmaps in a list, each with a rectangle in view coordinates. Adding or replacing
 * an overlay fits it centred into the view's current size. onDraw paints the overlays in list
 * order after the view's own image, so later ones cover earlier ones. Touch handling moves one
 * rectangle per gesture, carrying the dragged overlay and the last finger position from event to
 * event. The list is package-visible so that code in the same package can read it.
 */
package com.evverex.lovely.flower.photo.frames.dragView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evverex.lovely.flower.photo.frames.BackChangerActivity;

import java.util.ArrayList;

/**
 * Draws its image (the frame) with the overlay photos over it. One finger drags the overlay it
 * touches; while a finger is down this view is on top of the frame view.
 */
public class DraggableImageView extends ImageView {

    final ArrayList<DraggableBitmap> overlays = new ArrayList<>();
    private DraggableBitmap dragged;
    private float lastX, lastY;

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOverlayBitmap(DraggableBitmap overlay) {
        // fitCentred reads the view's current size, so an overlay added before layout gets a zero
        // scale and a rectangle collapsed to the origin.
        fitCentred(overlay);
        overlays.add(overlay);
        invalidate();
    }

    public void replaceOverlayBitmap(DraggableBitmap overlay, int index) {
        fitCentred(overlay);
        // The index must already exist in the list, since ArrayList.set does not append.
        overlays.set(index, overlay);
        invalidate();
    }

    public void removeAll() {
        overlays.clear();
        invalidate();
    }

    private void fitCentred(DraggableBitmap overlay) {
        // The smaller of the two ratios keeps the whole bitmap inside the view. In a 1080 x 1500
        // view, a 40 x 20 bitmap scales by 27 and gets the rectangle (0, 480, 1080, 1020).
        float scale = Math.min((float) getWidth() / overlay.bitmap.getWidth(),
                (float) getHeight() / overlay.bitmap.getHeight());
        float halfWidth = overlay.bitmap.getWidth() * scale / 2, halfHeight = overlay.bitmap.getHeight() * scale / 2;
        overlay.rect.set(getWidth() / 2f - halfWidth, getHeight() / 2f - halfHeight,
                getWidth() / 2f + halfWidth, getHeight() / 2f + halfHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DraggableBitmap overlay : overlays) {
            // A null source rectangle draws the whole bitmap, stretched to its rectangle.
            canvas.drawBitmap(overlay.bitmap, null, overlay.rect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This runs on every down, even one that hits no overlay, and is paired with the
                // call on up or cancel.
                BackChangerActivity.showInvisible(getContext());
                // The topmost overlay under the finger is dragged.
                for (int i = overlays.size() - 1; i >= 0 && dragged == null; i--) {
                    if (overlays.get(i).rect.contains(event.getX(), event.getY())) {
                        dragged = overlays.get(i);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // The overlay moves by the distance since the previous event. Because a down
                    // also records its position, the first move measures from the down point.
                    dragged.rect.offset(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                BackChangerActivity.showvisible(getContext());
                break;
        }
        // These are updated after the switch, so the move case above still sees the previous
        // position.
        lastX = event.getX();
        lastY = event.getY();
        // Claiming every event, misses included, keeps the move and up events of the gesture
        // coming to this view.
        return true;
    }
}
