/*
 * NormalAd holding preview and logo bitmaps. The preview size defaults to 1024 by 500.
 */
package net.talderen.ads.sdk.android.items.request

import android.graphics.Bitmap

class NativeAd : NormalAd() {
    var previewBitmap: Bitmap? = null
    var logoBitmap: Bitmap? = null
    var previewWith = 1024
    var previewHeight = 500
}
