/*
 * Downloads a set of keyed URLs to local files and reports to the listener one time: either a
 * result that maps each key to its downloaded file, or an AdException built from the first failed
 * download. The constructor starts every download. A null URL counts as done at once. Each
 * download callback goes through synchronized methods that share a completion counter and the
 * mFinished flag, so whichever of "all items done" or "first error" happens first ends the run.
 */
package net.talderen.ads.sdk.android.libs

import java.io.File

import net.talderen.ads.sdk.android.Ads
import net.talderen.ads.sdk.android.base.AdException

internal class MultiFileLoader(items: Map<String, String?>, private val mListener: MultiImageLoaderListener) {

    private var mItems: HashMap<String, String> = HashMap()
    private val mResult: MultiImageLoaderResult = MultiImageLoaderResult()

    private var mFinished: Boolean = false
    private var mCompleted: Int = 0

    init {
        // The map passed in must really be a HashMap, or this cast throws a ClassCastException.
        mItems = items as HashMap<String, String>
        for ((key, value) in mItems) {
            download(key, value)
        }
        // An empty map starts no downloads, so nothing would ever call addDownloadedElement;
        // success is reported here with an empty result instead.
        if (mItems.isEmpty()) {
            mFinished = true
            success()
        }
    }

    private fun download(key: String, url: String?) {
        // A null URL still counts toward completion, but no file is stored for its key.
        if (url == null) {
            addDownloadedElement(key, null)
        } else {
            val ctx = Ads.instance!!.context
            val ida = ImageDownloadAsync(ctx, url)
            ida.execute(fun(result: File?, error: Exception?) {
                if (error == null) {
                    addDownloadedElement(key, result)
                } else {
                    error(error)
                }
            }, {})
        }
    }

    /**
     * Synchronized because download callbacks can arrive from other threads. With three items, the
     * third call raises mCompleted to 3, which equals mItems.size, and this triggers success.
     * Calls that come in after an error are ignored.
     */
    @Synchronized
    private fun addDownloadedElement(key: String, bitmap: File?) {
        if (!mFinished) {
            mResult.add(key, bitmap)
            mCompleted++

            if (mCompleted == mItems.size) {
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
     * The error message falls back to fixed text when the exception or its message is null. The
     * prefix has no separator, so a message "timeout" becomes "MultiImageLoaderdownloadtimeout".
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

    /**
     * add skips null files, so count() can be lower than the number of input keys, and get returns
     * null for those keys.
     */
    inner class MultiImageLoaderResult {

        private val mDownloadedItems = HashMap<String, File>()

        operator fun get(key: String): File? {
            return mDownloadedItems[key]
        }

        fun add(key: String, file: File?) {
            if (file != null)
                mDownloadedItems[key] = file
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
