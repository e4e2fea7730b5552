// Small working replacement for the outside library com.appintex.photocommon, which can't be had:
// only the member this app calls.
package com.appintex.photocommon;

import android.app.AlertDialog;
import android.content.Context;

public class PhotoConstant {

    public static void errorAlert(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Error")
                .setMessage("The photo could not be loaded.")
                .setPositiveButton("OK", null)
                .show();
    }
}
