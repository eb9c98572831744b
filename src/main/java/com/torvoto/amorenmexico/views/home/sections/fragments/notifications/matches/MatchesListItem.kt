/*
 * Holds one row of the matches list, either a match or a native ad, and its type tells the adapter
 * which layout and binding to use.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments.notifications.matches

import com.torvoto.amorenmexico.base.ads.nativead.NativeAd
import com.torvoto.amorenmexico.base.cloud.models.MatchModel

class MatchesListItem {

    var type: Type = Type.MATCH
    var nativeAd: NativeAd? = null
    var match: MatchModel? = null

    /**
     * Each constructor sets exactly one payload and the matching type, so the adapter reads
     * nativeAd or match according to type.
     */
    constructor(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
        this.type = Type.NATIVE_AD
    }

    constructor(match: MatchModel) {
        this.match = match
        this.type = Type.MATCH
    }

    enum class Type {
        MATCH,
        NATIVE_AD
    }
}
