package com.evverex.lovely.flower.photo.frames.dragView;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * One overlay photo and the place on the canvas where it is drawn.
 */
public class DraggableBitmap {

    final Bitmap bitmap;
    final RectF rect = new RectF();

    public DraggableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
