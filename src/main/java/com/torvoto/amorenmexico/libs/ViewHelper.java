/*
 * Static helpers that act on views: building a synthetic touch event, recolouring backgrounds,
 * images, progress bars and rating bars, enabling or disabling text fields, showing and hiding the
 * soft keyboard, measuring the status bar and action bar, setting a menu badge and dismissing a
 * progress dialog. The color arguments to tint, getColor and the progress bar method are color
 * resource ids resolved through ContextCompat, while changeBackgroundColor takes a color that is
 * already resolved. The tint and getColor helpers resolve colors with the application context from
 * Application.Companion.
 */
package com.torvoto.amorenmexico.libs;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.mikepenz.actionitembadge.library.ActionItemBadge;

/*
 * Class to handle View objects and their attributes.
 */
public class ViewHelper {
  /**
   * Returns an ACTION_UP event at coordinates (0, 0) with no meta keys, whose event time is 100 ms
   * after its down time.
   */
  public static MotionEvent getOnTouchMotionEvent() {
    final long downTime = SystemClock.uptimeMillis();
    final long eventTime = SystemClock.uptimeMillis() + 100;
    final int metaState = 0;
    return MotionEvent.obtain(
      downTime,
      eventTime,
      MotionEvent.ACTION_UP,
      0,
      0,
      metaState
    );
  }

  public static void changeBackgroundColor(View view, int backgroundColor) {
    // Throws ClassCastException if the background is not a GradientDrawable, for example a plain
    // ColorDrawable. A null background fails with a NullPointerException at setColor.
    GradientDrawable drawable = (GradientDrawable) view.getBackground();
    drawable.setColor(backgroundColor);
  }

  public static void tint(ImageView imageView, int color) {
    // The color is a resource id, and the resolved color replaces any color filter already on the
    // image.
    imageView.setColorFilter(ContextCompat.getColor(Application.Companion.getInstance(), color));
  }

  public static void clearTint(ImageView imageView) {
    imageView.clearColorFilter();
  }

  public static void changeIndeterminateProgressBarTintColor(Context context, ProgressBar progressBar, int color) {
    try {
      // Before Lollipop, the drawable is wrapped so DrawableCompat can tint it, then unwrapped and
      // set back. On later versions, a SRC_IN color filter paints the drawable's shape in the
      // color.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        if (progressBar.getIndeterminateDrawable() != null) {
          Drawable drawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
          DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color));
          progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
        }
      } else {
        if (progressBar.getIndeterminateDrawable() != null) {
          progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
        }
      }
    } catch (Exception e) {
      // Any failure, such as an unknown color resource, is only logged.
      Logger.error(e.getMessage());
    }
  }

  public static void enableEditText(EditText editText) {
    // All three flags are set so the field can take focus by touch and by keyboard.
    // disableEditText clears the same three flags.
    editText.setFocusable(true);
    editText.setClickable(true);
    editText.setFocusableInTouchMode(true);
  }

  public static void disableEditText(EditText editText) {
    editText.setFocusable(false);
    editText.setClickable(false);
    editText.setFocusableInTouchMode(false);
  }

  public static void showKeyboard(BaseActivity activity, EditText editText) {
    // Focus is requested first so the keyboard attaches to this field. The visible soft-input
    // state and SHOW_IMPLICIT then ask the input method to show it.
    editText.requestFocus();
    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
  }

  public static void hideKeyboard(BaseActivity activity, EditText editText) {
    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Hides the keyboard bound to the window of this field, found through its window token.
    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  public static int getStatusBarHeight(BaseActivity activity) {
    int result = 0;
    // Looks up the platform dimension by name. If the lookup returns id 0, the resource is missing
    // and the method returns 0.
    int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = activity.getResources().getDimensionPixelSize(resourceId);
    }

    return result;
  }

  public static int getAppBarLayoutHeight(BaseActivity activity) {
    int appBarLayoutHeight = 0;
    TypedValue typedValue = new TypedValue();
    // Resolves the theme's actionBarSize attribute and converts the complex dimension to pixels.
    // The result stays 0 when the theme does not resolve the attribute.
    if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
      appBarLayoutHeight = TypedValue.complexToDimensionPixelSize(
        typedValue.data,
        activity.getResources().getDisplayMetrics()
      );
    }

    return appBarLayoutHeight;
  }

  public static void updateToolbarBadgeCount(MenuItem menuItem, int badgeCount) {
    if (menuItem != null) {
      // A count of 0 clears the badge text by passing null. Counts above 10 show "10+", so 11
      // shows "10+" while 10 shows "10". Other values, negatives included, are shown as plain
      // numbers. A null menu item is ignored.
      if (badgeCount == 0) {
        ActionItemBadge.update(menuItem, null);
      } else if (badgeCount > 10) {
        ActionItemBadge.update(menuItem, "10+");
      } else {
        ActionItemBadge.update(menuItem, String.valueOf(badgeCount));
      }
    }
  }

  public static void dismissDialog(BaseActivity activity, final ProgressDialog dialog) {
    // The checks run on the calling thread. The dismiss itself is posted to the UI thread, or runs
    // at once if the caller is already on it.
    if (!activity.isFinishing() && dialog != null && dialog.isShowing()) {
      try {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            dialog.dismiss();
          }
        });
      } catch (Exception e) {
        //Nothing to do here
      }
    }
  }

  public static void tint(RatingBar ratingBar, int color) {
    try {
      int tintColor = ContextCompat.getColor(Application.Companion.getInstance(), color);
      // Colors the three layers at indexes 0, 1 and 2 of the progress drawable with the same
      // SRC_ATOP filter. A drawable that is not a LayerDrawable, or has fewer layers, throws, and
      // the exception is only logged.
      LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();

      Drawable progress = stars.getDrawable(2);
      progress.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);

      progress = stars.getDrawable(1);
      progress.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);

      progress = stars.getDrawable(0);
      progress.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public static int getColor(int color) {
    // Resolves a color resource id to an ARGB int using the application context.
    return ContextCompat.getColor(Application.Companion.getInstance(), color);
  }
}
