/*
 * Writes a bitmap as a full-quality JPEG, named by the current time to the second, into its own
 * folder under the public Pictures directory. It then asks the media scanner to index the file.
 */
package com.evverex.lovely.flower.photo.frames.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves finished pictures into the app's folder of the device's public Pictures directory.
 */
public class SaveToStorageUtil {

    public static void saveReal(Bitmap bitmap, Context context) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FlowerPhotoFrames");
        // If the folder cannot be made, opening the output stream fails, and that IOException is
        // handled below.
        folder.mkdirs();
        // Two saves within the same second get the same name, and the second one replaces the
        // first file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(folder, "Frame_" + timeStamp + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            // Makes the picture show up in the device's gallery.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        } catch (IOException e) {
            // Errors are only printed and not passed on, so a caller cannot tell a failed save
            // from a good one.
            e.printStackTrace();
        }
    }
}
