/*
 * Extends NormalAd with decoded logo, preview and call-to-action bitmaps plus the preview's
 * reference size, which defaults to 1024 by 500.
 */
package net.talderen.ads.sdk.android.ads.interstitial.dialog

import android.graphics.Bitmap

import net.talderen.ads.sdk.android.items.request.NormalAd

class NewInterstitialBitmapAd : NormalAd() {

    var logoBitmap: Bitmap? = null

    var previewBitmap: Bitmap? = null

    var ctaBitmap: Bitmap? = null

    var previewWith = 1024

    var previewHeight = 500

}
