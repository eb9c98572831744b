package net.talderen.ads.sdk.android.ads.banner

import net.talderen.ads.sdk.android.base.AdException

/**
 * Interface definition for a callback to be invoked when a Banner advertisement is shown in the app.
 * Also defines some status callbacks over the loading process.
 */
 interface BannerAdListener {

     /**
      * Called when the Banner ad has loaded.
      */
     fun onLoaded()

     /**
      * Gets called when the user clicks on a banner.
      */
     fun onClick()

     /**
      * Gets called when the Banner loading process fails.
      */
     fun onError(e: AdException)
 }
