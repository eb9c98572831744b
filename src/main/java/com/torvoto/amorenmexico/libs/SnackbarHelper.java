/*
 * Shows a plain snackbar on a coordinator layout, using the long or short duration from the flag,
 * and does nothing when the layout is null.
 */
package com.torvoto.amorenmexico.libs;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;

public class SnackbarHelper {

  public static void createSimpleSnackbar(CoordinatorLayout rootLayoutView, String text, boolean showLong) {
    int snackbarDuration = showLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
    if (rootLayoutView != null) {
      Snackbar.make(rootLayoutView, text, snackbarDuration).show();
    }
  }

}
