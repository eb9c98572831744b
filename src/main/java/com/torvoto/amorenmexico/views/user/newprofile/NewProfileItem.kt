/*
 * Immutable holder pairing a required DiscoveryUser with nullable viewer UserInfo, NativeAd,
 * distance, country and city.
 */
package com.torvoto.amorenmexico.views.user.newprofile

import com.torvoto.amorenmexico.base.ads.nativead.NativeAd
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.models.UserInfo

class NewProfileItem(val meUserInfo: UserInfo?, val discoveryUser: DiscoveryUser, val nativeAd: NativeAd?, val distance: Int?, val country: String?, val city: String?)
