package com.torvoto.amorenmexico.libs;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

public class RecyclerViewImageFitResizer {

  /**
   * To prevent a very big photo from taking all the place, a maximum height (in dp) is defined
   * for the image container
   */
  private int maxHeightDp = 320;
  private int marginSideSize = 0;
  private RecyclerView recyclerView;
  private ImageView imageView;
  private int imageWidth;
  private int imageHeight;

  public RecyclerViewImageFitResizer(RecyclerView recyclerView, ImageView imageView, int imageWidth, int imageHeight) {
    setup(recyclerView, imageView, imageWidth, imageHeight);
  }

  public RecyclerViewImageFitResizer(RecyclerView recyclerView, ImageView imageView, int maxHeightDp, int imageWidth, int imageHeight) {
    this.maxHeightDp = maxHeightDp;
    setup(recyclerView, imageView, imageWidth, imageHeight);
  }

  private void setup(RecyclerView recyclerView, ImageView imageView, int imageWidth, int imageHeight) {
    this.recyclerView = recyclerView;
    this.imageView = imageView;
    this.imageWidth = imageWidth;
    this.imageHeight = imageHeight;
  }

  public RecyclerViewImageFitResizer setMarginSideSize(int marginSideSize) {
    this.marginSideSize = marginSideSize;
    return this;
  }

  public void resize() {
    int recyclerViewWidth = recyclerView.getWidth() - marginSideSize;

    int scaledImageWidth = 0;
    int scaledImageHeight = 0;
    boolean appliesAdjustedHeight = false;
    if (imageWidth > 0 && recyclerViewWidth > 0 && imageHeight > 0) {
      float scaleRatio = recyclerViewWidth / (float) imageWidth;
      scaledImageWidth = (int) Math.round(Math.floor(scaleRatio * imageWidth));
      scaledImageHeight = (int) Math.round(Math.floor(scaleRatio * imageHeight));

      if (pxToDp(scaledImageHeight) > maxHeightDp) {
        scaledImageHeight = dpToPx(maxHeightDp);
        appliesAdjustedHeight = true;
      }
    }

    // Falls back to the maximum height when no valid size could be computed
    if (scaledImageWidth <= 0 || scaledImageHeight <= 0) {
      scaledImageHeight = dpToPx(maxHeightDp);
    }

    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
    layoutParams.height = scaledImageHeight;
    imageView.setLayoutParams(layoutParams);
    imageView.requestLayout();
    // Has a adjusted container size as we are setting adjusted Height.
    // That means that the image will be cropped out, so we need to
    // force a CENTER_CROP scale type
    if (appliesAdjustedHeight) {
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    } else {
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
  }

  private static int dpToPx(int dp) {
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
  }

  private static int pxToDp(int px) {
    return (int) (px / Resources.getSystem().getDisplayMetrics().density);
  }

}
