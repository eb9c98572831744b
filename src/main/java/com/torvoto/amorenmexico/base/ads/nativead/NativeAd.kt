/*
 * Loads a native ad by trying ad providers one at a time in a configured order, then places the
 * first loaded ad in a caller's layout. load and loadSafe take the order from the portal and keep
 * the default order if that fetch fails, while loadWithOrder takes the order directly. Each of
 * them then runs loadNext, which moves to the next provider on each failure. On the first success
 * onResult reports true, shows the ad and makes the view visible. When every provider has failed
 * it hides the view and reports false.
 */
package com.torvoto.amorenmexico.base.ads.nativead

import android.view.View
import android.widget.LinearLayout
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.DpPxUtils
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.Portal.AndroidAds
import com.parse.GetCallback
import com.parse.ParseException

class NativeAd(private val context: BaseActivity, private val adSize: Size) {

  private var admobAd: LoadAdmobNativeAd? = null
  private var facebookAd: LoadFacebookNativeAd? = null
  private var houseAd: LoadHouseNativeAd? = null

  private var adsOrder: ArrayList<AndroidAds.Order> = AndroidAds.defaultOrder
  /**
   * Position in adsOrder of the provider being tried; loadNext advances it after each failed
   * provider.
   */
  private var index = 0
  /**
   * Set by show. onResult shows the ad into this layout and changes its visibility, so those steps
   * do nothing until show has been called.
   */
  private var adView: LinearLayout? = null
  private var callback: ((Boolean) -> Unit)? = null

  enum class Size {
    SIZE_100, SIZE_132, SIZE_320, SIZE_400
  }

  @Synchronized
  fun load(callback: ((Boolean) -> Unit)?) {
    this.callback = callback
    Application.instance.getPortal(GetCallback<Portal> { portal, e: ParseException? ->
      if (e == null) {
        adsOrder = portal.androidAds.nativeAdsOrder
      }
      loadNext()
    })
  }

  @Synchronized
  fun loadSafe(callback: ((Boolean) -> Unit)?) {
    this.callback = callback
    Application.instance.getPortal(GetCallback<Portal> { portal, e: ParseException? ->
      if (e == null) {
        adsOrder = portal.androidAds.nativeAdsOrder
      }
      // This removal of ADMOB from the order is the only difference between loadSafe and load.
      adsOrder.remove(AndroidAds.Order.ADMOB)
      loadNext()
    })
  }

  @Synchronized
  fun loadWithOrder(order: ArrayList<AndroidAds.Order>, callback: ((Boolean) -> Unit)?) {
    this.callback = callback
    adsOrder = order
    loadNext()
  }

  @Synchronized
  fun show(view: LinearLayout?) {
    try {
      if (view == null) return
      adView = view

      val layoutParams = adView?.layoutParams
      layoutParams?.height = getAdHeight()
      adView?.layoutParams = layoutParams

      // Walks the order and stops at the first provider whose loader reports isLoaded, so only one
      // ad is put in the view.
      for (order in adsOrder) {
        if (showAd(order, adView)) break
      }
    } catch (e: Exception) {
      // Not want to crash
    }
  }

  private fun onResult(success: Boolean) {
    if (success) {
      callback?.invoke(true)
      show(adView)
      adView?.visibility = View.VISIBLE
    } else {
      adView?.visibility = View.GONE
      callback?.invoke(false)
    }
  }

  /**
   * Example: with the order [FACEBOOK, HOUSE], Facebook fails and index becomes 1, then HOUSE
   * succeeds and onResult(true) fires. If both fail, index reaches 2 and onResult(false) fires.
   */
  private fun loadNext() {
    if (index >= adsOrder.size) {
      onResult(false)
    } else {
      loadAd(adsOrder[index]) { success: Boolean ->
        if (!success) {
          index++
          loadNext()
        } else {
          onResult(true)
        }
      }
    }
  }

  private fun showAd(order: AndroidAds.Order, layout: LinearLayout?): Boolean {
    return when (order) {
      AndroidAds.Order.ADMOB -> {
        admobAd?.show(layout)
        admobAd?.isLoaded ?: false
      }
      AndroidAds.Order.FACEBOOK -> {
        facebookAd?.show(layout)
        facebookAd?.isLoaded ?: false
      }
      AndroidAds.Order.HOUSE -> {
        houseAd?.show(layout)
        houseAd?.isLoaded ?: false
      }
      else -> false
    }
  }

  private fun loadAd(order: AndroidAds.Order, function: (Boolean) -> Unit) {
    // An order with no matching loader reports failure at once, so loadNext moves on to the next
    // entry.
    return when (order) {
      AndroidAds.Order.ADMOB -> loadAdmob(function)
      AndroidAds.Order.FACEBOOK -> loadFacebook(function)
      AndroidAds.Order.HOUSE -> loadHouse(function)
      else -> function(false)
    }
  }

  private fun loadAdmob(function: (Boolean) -> Unit) {
    // The loader is created on first use and reused by later loads.
    if (admobAd == null) admobAd = LoadAdmobNativeAd(context, adSize)
    admobAd!!.load(function)
  }

  private fun loadFacebook(function: (Boolean) -> Unit) {
    if (facebookAd == null) facebookAd = LoadFacebookNativeAd(context, adSize)
    facebookAd!!.load(function)
  }

  private fun loadHouse(function: (Boolean) -> Unit) {
    if (houseAd == null) houseAd = LoadHouseNativeAd(context, adSize)
    houseAd!!.load(function)
  }

  /**
   * Converts the size value to pixels for the layout height; SIZE_400 is handled by the else
   * branch.
   */
  private fun getAdHeight() = when (adSize) {
    Size.SIZE_100 -> DpPxUtils.dpToPx(100)
    Size.SIZE_132 -> DpPxUtils.dpToPx(132)
    Size.SIZE_320 -> DpPxUtils.dpToPx(320)
    else -> DpPxUtils.dpToPx(400)
  }

}
