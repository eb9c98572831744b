/*
 * Loads an image URL into a Bitmap off the main thread through Glide and reports the result to an
 * optional listener. Construction alone starts the work.
 */
package net.talderen.ads.sdk.android.libs

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import com.bumptech.glide.Glide

class ImageDownloader(private val context: Context, private val url: String, private val listener: OnImageDownloadListener?) {

    init {
        downloadInBackground()
    }

    private fun downloadInBackground() {
        GetBitmapAsync().execute()
    }

    private inner class GetBitmapAsync : AsyncTask<Void, Void, Bitmap?>() {

        override fun doInBackground(vararg params: Void): Bitmap? {
            try {
                // get blocks this background thread until Glide returns a bitmap requested at 2048
                // by 2048 pixels.
                return Glide.with(context).load(url).asBitmap().into(2048, 2048).get()
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            if (bitmap != null) {
                listener?.done(bitmap, null)
            } else {
                // Any failure reaches the listener as this generic exception; the original
                // exception is only printed.
                listener?.done(null, Exception("ImageDownloader: Error downloading image"))
            }
        }

    }

    interface OnImageDownloadListener {
        fun done(bitmap: Bitmap?, e: Exception?)
    }

}
