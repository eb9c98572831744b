/*
 * Loads a keyed set of image URLs into Bitmaps at the same time and calls the listener with one
 * outcome: all decoded bitmaps by key, or an AdException from the first download that fails. Each
 * URL gets its own ImageDownloader, whose listener sends results into synchronized bookkeeping.
 * That bookkeeping counts processed keys and sets mFinished when it reports. A null URL counts as
 * processed without a bitmap, and an empty map is reported as an immediate success.
 */
package net.talderen.ads.sdk.android.libs

import android.graphics.Bitmap

import net.talderen.ads.sdk.android.Ads
import net.talderen.ads.sdk.android.base.AdException

internal class MultiImageLoader(items: Map<String, String?>, private val mListener: MultiImageLoaderListener) {

    private var mItems: HashMap<String, String> = HashMap()
    private val mResult: MultiImageLoaderResult = MultiImageLoaderResult()

    private var mFinished: Boolean = false
    private var mProcessedCount: Int = 0

    init {
        // The caller's map must be a HashMap at runtime, or this cast fails.
        mItems = items as HashMap<String, String>
        for ((key, value) in mItems) {
            download(key, value)
        }
        // Without this check, an empty map would never trigger a callback, because completion is
        // only noticed inside addDownloadedElement.
        if (mItems.isEmpty()) {
            mFinished = true
            success()
        }
    }

    private fun download(key: String, url: String?) {
        if (url == null) {
            addDownloadedElement(key, null)
        } else {
            val ctx = Ads.instance!!.context
            // The download appears to start when the ImageDownloader is constructed, since the
            // object is not kept or started here. Its listener sends a success to
            // addDownloadedElement and a failure to error.
            ImageDownloader(ctx, url, object : ImageDownloader.OnImageDownloadListener {
                override fun done(bitmap: Bitmap?, e: Exception?) {
                    if (e == null) {
                        addDownloadedElement(key, bitmap)
                    } else {
                        error(e)
                    }
                }
            })
        }
    }

    /**
     * Locked so that counter updates from separate download threads are not lost. Success fires
     * only when every key, including null-URL keys, has been counted. Once mFinished is set, later
     * results are dropped.
     */
    @Synchronized
    private fun addDownloadedElement(key: String, bitmap: Bitmap?) {
        if (!mFinished) {
            mResult.add(key, bitmap)
            mProcessedCount++

            if (mProcessedCount == mItems.size) {
                mFinished = true
                success()
            }
        }
    }

    @Synchronized
    private fun success() {
        mListener.done(mResult, null)
    }

    /**
     * Only the first failure reaches the listener. If the exception or its message is null, the
     * fixed text "MultiImageLoader error" is used. The constants are joined to it with no spaces.
     */
    @Synchronized
    private fun error(error: Exception?) {
        if (!mFinished) {
            mFinished = true

            var message: String
            try {
                message = error!!.message!!
            } catch (e: Exception) {
                message = "MultiImageLoader error"
            }
            mListener.done(null, AdException(0, "$CLASS_NAME$METHOD_DOWNLOAD$message"))
        }
    }

    inner class MultiImageLoaderResult {

        private val mDownloadedItems = HashMap<String, Bitmap>()

        operator fun get(key: String): Bitmap? {
            return mDownloadedItems[key]
        }

        /**
         * Null bitmaps are not stored, so a key that had no URL is missing from the result.
         */
        fun add(key: String, bitmap: Bitmap?) {
            if (bitmap != null)
                mDownloadedItems[key] = bitmap
        }

        fun count(): Int {
            return mDownloadedItems.size
        }
    }

    internal interface MultiImageLoaderListener {
        fun done(result: MultiImageLoaderResult?, e: AdException?)
    }

    companion object {
        private const val CLASS_NAME = "MultiImageLoader"
        private const val METHOD_DOWNLOAD = "download"
    }

}
