package net.talderen.ads.sdk.android.items

/**
 * Plain mutable holder for one ad's links, texts and logo settings. Every string starts null, and
 * isApp defaults to true.
 */
class App {
    var directUrl: String? = null
    var marketUrl: String? = null
    var adId: String? = null
    var title: String? = null
    var description: String? = null
    var bannerDetailLine1: String? = null
    var bannerDetailLine2: String? = null
    var ctaTitle: String? = null
    var logoImageUrl: String? = null
    var logoHasAlpha: Boolean = false
    var isApp: Boolean = true
}
