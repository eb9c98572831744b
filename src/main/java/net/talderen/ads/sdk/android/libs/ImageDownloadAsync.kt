/*
 * Fetches an image URL into the app cache, naming the file by the URL's MD5 hash so that later
 * calls reuse it without a network request. execute returns a cached file at once; otherwise it
 * starts a Fuel download whose progress and failure are posted to the main looper.
 */
package net.talderen.ads.sdk.android.libs

import android.content.Context
import android.os.Handler
import com.github.kittinunf.fuel.Fuel
import com.mcxiaoke.koi.HASH
import java.io.File

class ImageDownloadAsync(private val context: Context, private val url: String) {

    private val fileName: String = HASH.md5(url)

    fun execute(downloadCallback: (File?, Exception?) -> Unit, progressCallback: (Int) -> Unit) {

        try {
            run(downloadCallback, progressCallback)
        } catch (e: Exception) {
            // Only exceptions thrown while starting the work land here; download failures arrive
            // through the response block.
            downloadCallback(null, e)
        }

    }

    private fun run(downloadCallback: (File?, Exception?) -> Unit, progressCallback: (Int) -> Unit) {

        val imageFile = getFileIfExists()

        imageFile?.let {

            downloadCallback(it, null)
            return

        }

        val handler = Handler(context.mainLooper)

        var downloadedFile: File? = null

        Fuel.download(this.url).destination { _, _ ->

            File(context.cacheDir, fileName).let {

                downloadedFile = it

                it
            }

        }.progress { readBytes: Long, totalBytes: Long ->

            val progress = readBytes.toFloat() / totalBytes.toFloat()

            handler.post {
                // Progress is reported as a percentage, so 512 of 2048 bytes reports 25.
                progressCallback((progress * 100).toInt())
            }

        }.response { _, _, result ->

            val (_, error) = result

            if (error == null) {

                // Success is delivered directly rather than posted to the handler.
                downloadCallback(downloadedFile!!, null)

            } else {

                // Removing the partial file keeps getFileIfExists from treating it as a finished
                // download.
                downloadedFile?.delete()

                handler.post {
                    downloadCallback(null, error.exception)
                }

            }
        }

    }

    private fun getFileIfExists(): File? {

        val file = File(context.cacheDir, fileName)

        return if (!file.exists()) {

            null

        } else {

            file

        }

    }

}
