/*
 * Builds a `DatePickerDialog` whose context is passed through `applyThemeWrapper` in all four
 * constructors. On the devices matched by `isSamsungLegacy`, that context is wrapped in the Holo
 * light dialog theme. On every other device the caller's context is used unchanged.
 */
package com.torvoto.amorenmexico.libs.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.view.ContextThemeWrapper;

public class SupportDatePickerDialog extends DatePickerDialog {

    /**
     * Requires API 24 because the superclass constructor without date arguments exists only from
     * that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public SupportDatePickerDialog(@NonNull Context context) {
        super(applyThemeWrapper(context));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public SupportDatePickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(applyThemeWrapper(context), themeResId);
    }

    public SupportDatePickerDialog(@NonNull Context context, @Nullable OnDateSetListener listener, int year, int month, int dayOfMonth) {
        // Available on any API level. Month is passed through unchanged and follows
        // `DatePickerDialog`'s 0-based convention.
        super(applyThemeWrapper(context), listener, year, month, dayOfMonth);
    }

    public SupportDatePickerDialog(@NonNull Context context, @StyleRes int themeResId, @Nullable OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(applyThemeWrapper(context), themeResId, listener, year, month, dayOfMonth);
    }

    private static Context applyThemeWrapper(Context context) {
        // Checked on each construction. The wrapper only adds the theme to the given context.
        if (isSamsungLegacy()) {
            return new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
        }
        return context;
    }

    // Samsung devices on Android 5.0 / 5.1 get the Holo dialog theme
    private static boolean isSamsungLegacy() {
        // Matches the manufacturer case-insensitively and limits the SDK level to the range from
        // LOLLIPOP to LOLLIPOP_MR1, inclusive.
        return Build.MANUFACTURER.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
