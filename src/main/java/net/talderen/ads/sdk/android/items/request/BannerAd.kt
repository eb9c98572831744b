/*
 * Banner form of NormalAd that adds detail lines, an app flag and a list of image banners.
 */
package net.talderen.ads.sdk.android.items.request

class BannerAd : NormalAd() {

    var isApp: Boolean = true
    var bannerDetailLine1: String? = null
    var bannerDetailLine2: String? = null
    var logoHasAlpha = true
    var banners: MutableList<ImageBanner> = ArrayList()

    inner class ImageBanner {
        var url: String? = null
        var width: Int = 0
        var height: Int = 0

        // Joins width and height as "WxH". For example, 320 and 50 give "320x50".
        val resolution: String
            get() = "" + width + "x" + height
    }
}
