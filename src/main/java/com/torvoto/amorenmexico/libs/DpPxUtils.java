/*
 * Both conversions scale by the system display density and round to the nearest int: at density
 * 2.0, 10 dp gives 20 px and 15 px gives 8 dp.
 */
package com.torvoto.amorenmexico.libs;

import android.content.res.Resources;

/**
 * Converts between density-independent pixels and screen pixels
 */
public class DpPxUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
