/*
 * Holds the fields common to all ad requests. utmSource starts at Ads.DEFAULT_UTM_SOURCE and
 * clicked starts false.
 */
package net.talderen.ads.sdk.android.items.request

import net.talderen.ads.sdk.android.Ads

open class BasicAd {
    var adId: String? = null
    var marketUrl: String? = null
    var directUrl: String? = null
    var title: String? = null
    //UTM Information
    var utmSource: String = Ads.DEFAULT_UTM_SOURCE
    var clicked: Boolean = false
}
