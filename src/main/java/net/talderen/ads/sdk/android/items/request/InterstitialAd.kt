/*
 * NormalAd with decoded logo and preview bitmaps. The preview size defaults to 1024 by 500.
 */
package net.talderen.ads.sdk.android.items.request

import android.graphics.Bitmap

class InterstitialAd : NormalAd() {
    var logoBitmap: Bitmap? = null
    var previewBitmap: Bitmap? = null
    var previewWith = 1024
    var previewHeight = 500
}
