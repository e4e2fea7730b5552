// Small working replacement for the outside library com.appintex.photocommon, which can't be had:
// only the members this app calls. Cropped photos are kept in the app's "crop" folder.
package com.appintex.photocommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MenuActivityHelper {

    private static String cropImgPath;

    private static File cropFolder(Context context) {
        return new File(context.getFilesDir(), "crop");
    }

    /** Deletes the folder of cropped photos, and with it the last crop. */
    public static void deleteFolder(Context context) {
        File folder = cropFolder(context);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
        cropImgPath = null;
    }

    /** Asks the system for an image, answered to the activity's request 201. */
    public static void callGalleryApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 201);
    }

    /** Writes a cropped photo into the folder; getCropImgPath() then names it. */
    public static void saveCropImg(Context context, Bitmap bitmap) throws IOException {
        File folder = cropFolder(context);
        folder.mkdirs();
        File file = new File(folder, "crop_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        cropImgPath = file.getAbsolutePath();
    }

    /** The absolute path of the last cropped photo, null when there is none. */
    public static String getCropImgPath() {
        return cropImgPath;
    }
}
