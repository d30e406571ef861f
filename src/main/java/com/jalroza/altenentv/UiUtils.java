/*
 * Small UI helpers: a dp-to-pixel conversion by screen density, and a yes-or-no dialog.
 */
package com.jalroza.altenentv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;

public class UiUtils {

    public static float dpToPx(Context context, float dp) {
        // At a density of 2.0, 16 dp gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Asks a yes-or-no question; each answer runs its listener.
     */
    public static void showConfirmDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        // Either listener may be null; that button then only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", yes)
                .setNegativeButton("No", no)
                .show();
    }
}
