package net.talderen.ads.sdk.android.libs

import android.content.res.Resources
import android.widget.ImageView
import kotlin.math.roundToInt

class AdPreviewImageFitResizer {

    private var mImageView             : ImageView? = null

    private var mImageWidth         : Int                 = 0
    private var mImageHeight        : Int                 = 0

    private var mMarginSideSize     : Int                 = 0

    private var MAX_SIZE      : Int = 320

    constructor(imageView: ImageView, imageWidth: Int, imageHeight: Int) {
        init(imageView, imageWidth, imageHeight)
    }

    constructor(imageView: ImageView, maxSize: Int, imageWidth: Int, imageHeight: Int) {
        this.MAX_SIZE = maxSize
        init(imageView, imageWidth, imageHeight)
    }

    private fun init(imageView: ImageView, imageWidth: Int, imageHeight: Int) {
        mImageView          = imageView

        mImageWidth         = imageWidth
        mImageHeight        = imageHeight

    }

    fun setMarginSideSize(maginSideSize: Int): AdPreviewImageFitResizer {
        this.mMarginSideSize = maginSideSize
        return this
    }

    fun resize() {

        var width             = 0
        var height            = 0
        var toMaxSize         = false

        val mContainerWidth     : Int = mImageView!!.width  - mMarginSideSize

        val mBitmapWidth        : Int = mImageWidth
        val mBitmapHeight       : Int = mImageHeight

        if (mBitmapWidth > 0 && mContainerWidth > 0 && mBitmapHeight > 0) {

            // Scale the image to fill the container width, keeping its aspect ratio
            var ratio               : Float = mContainerWidth / mBitmapWidth.toFloat()

            width                   = Math.floor((mBitmapWidth * ratio).toDouble()).toInt()
            height                  = Math.floor((mBitmapHeight * ratio).toDouble()).toInt()

            if (pxToDp(height) > MAX_SIZE) {
                height = dpToPx(MAX_SIZE)
                toMaxSize = true
            }

            width           = width.toDouble().roundToInt()
            height          = height.toDouble().roundToInt()
        }

        if (width > 0 && height > 0) {

            this.mImageView!!.layoutParams.height = height
            this.mImageView!!.requestLayout()

        } else {

            this.mImageView!!.layoutParams.height = dpToPx(MAX_SIZE)
            this.mImageView!!.requestLayout()

        }

        if (toMaxSize) {
            this.mImageView!!.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            this.mImageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
        }



    }

    /**
     * Converts dp to px.
     * @param dp an integer containing the dp to be converted.
     * @return the resulting pixels.
     */
    private fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * Converts px to dp.
     * @param px an integer containing the pixels to be converted.
     * @return the resulting dp.
     */
    private fun pxToDp(px: Int): Int = (px / Resources.getSystem().displayMetrics.density).toInt()

    /**
     * Converts dp to px.
     * @param dp a double containing the dp to be converted.
     * @return the resulting pixels.
     */
    private fun dpToPx(dp: Double): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * Converts px to dp.
     * @param px a double containing the pixels to be converted.
     * @return the resulting dp.
     */
    private fun pxToDp(px: Double): Int = (px / Resources.getSystem().displayMetrics.density).toInt()

}
