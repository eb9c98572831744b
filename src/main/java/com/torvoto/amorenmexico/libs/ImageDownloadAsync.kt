/*
 * Downloads the file at url into the app cache directory, reusing an existing cached copy instead
 * of fetching it again. execute delegates to startDownload and drops any exception it throws, so a
 * caller may get no callback at all. Progress percentages and errors are posted to a handler on
 * the main looper. A cache hit calls back immediately, on the calling thread.
 */
package com.torvoto.amorenmexico.libs

import android.os.Handler
import android.util.Log
import com.torvoto.amorenmexico.base.Application
import com.github.kittinunf.fuel.Fuel
import com.mcxiaoke.koi.HASH
import java.io.File

class ImageDownloadAsync (private val url: String) {

    /**
     * The same url always gives the same name, which is how findCachedFile and the download
     * destination agree on one path.
     */
    val fileName: String = HASH.md5(url)

    fun execute(downloadCallback: ( File? , Exception? ) -> Unit, progressCallback: (Int) -> Unit) {
        try{
            startDownload(downloadCallback, progressCallback)
        }catch (ex: Exception) { }
    }

    private fun startDownload( downloadCallback: ( File? , Exception? ) -> Unit, progressCallback: (Int) -> Unit ) {
        //Primero verifica si existe el archivo dentro del directorio de cache como tal.
        if(findCachedFile() != null) {
            // On a cache hit, no network request is made and the callback runs synchronously.
            downloadCallback(findCachedFile(), null )
            return
        }

        //Creación del handler
        val handler = Handler(Application.instance.mainLooper)

        var downloadedFile: File? = null

        // Fuel writes the body to the file returned by destination, and downloadedFile keeps that
        // reference for the response handler.
        Fuel.download(url)
                .destination { _, _ ->
                    downloadedFile = File( Application.instance.cacheDir, fileName )
                    return@destination downloadedFile!!
                }
                .progress { readBytes, totalBytes ->
                    val progress = readBytes.toFloat() / totalBytes.toFloat()
                    handler.post {
                        progressCallback((progress * 100).toInt())
                    }
                }
                .response { _,_, (_, error) ->
                    if (error == null) {
                        // Unlike the progress and error paths, this call is not posted through the
                        // handler.
                        downloadCallback( downloadedFile!!, null )
                    } else {
                        //Si ocurre algún error, borra el archivo temporal si es que se creó
                        downloadedFile?.delete()
                        //Envía el error
                        handler.post {
                            downloadCallback(null, error.exception)
                        }
                    }
                }
    }

    private fun findCachedFile(): File? {
        val file = File(Application.instance.cacheDir, fileName)
        Log.e("Err", "ExistingFile: ${file.absolutePath}")

        return if (file.exists()) file else null
    }

}
