/*
 * Animates a view's layout height in a straight line. Each frame sets the height to startHeight
 * plus heightDelta times the interpolated time and requests a new layout, so a negative delta
 * shrinks the view.
 */
package com.torvoto.amorenmexico.libs;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * It animates a view's height from a start height by the given delta
 */
public class ResizeAnimation extends Animation {

  final int heightDelta;

  View view;
  int startHeight;

  public ResizeAnimation(View view, int heightDelta, int startHeight) {
    this.view = view;

    this.heightDelta = heightDelta;

    this.startHeight = startHeight;
  }

  @Override
  public boolean willChangeBounds() {
    return true;
  }

  @Override
  public void initialize(int width, int height, int parentWidth, int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation transformation) {
    // With startHeight 100 and heightDelta -40, an interpolated time of 0.5 gives 80. The int cast
    // truncates toward zero.
    int height = (int) (startHeight + heightDelta * interpolatedTime);

    view.getLayoutParams().height = height;
    view.requestLayout();
  }

}
