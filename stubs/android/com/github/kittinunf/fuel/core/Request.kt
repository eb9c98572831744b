// Stand-in for Fuel 1.x (not served in that version): a download request run with OkHttp.
package com.github.kittinunf.fuel.core

import android.os.Handler
import android.os.Looper
import com.github.kittinunf.result.Result
import okhttp3.OkHttpClient
import java.io.File
import java.net.URL
import java.util.concurrent.Executors

class Request(val url: URL) {
    private var destinationCallback: ((Response, URL) -> File)? = null
    private var progressCallback: ((Long, Long) -> Unit)? = null

    fun destination(destination: (Response, URL) -> File): Request {
        destinationCallback = destination
        return this
    }

    fun progress(handler: (readBytes: Long, totalBytes: Long) -> Unit): Request {
        progressCallback = handler
        return this
    }

    fun response(handler: (Request, Response, Result<ByteArray, FuelError>) -> Unit): Request {
        executor.execute {
            var response = Response(url)
            val result: Result<ByteArray, FuelError> = try {
                client.newCall(okhttp3.Request.Builder().url(url).build()).execute().use { httpResponse ->
                    val body = httpResponse.body()
                    val total = body?.contentLength() ?: -1L
                    response = Response(url, httpResponse.code(), httpResponse.message(), total)
                    if (!httpResponse.isSuccessful || body == null) {
                        throw HttpException(httpResponse.code(), httpResponse.message())
                    }
                    val file = destinationCallback?.invoke(response, url)
                            ?: throw IllegalStateException("No download destination")
                    file.outputStream().use { out ->
                        val input = body.byteStream()
                        val buffer = ByteArray(8192)
                        var read = 0L
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            read += n
                            progressCallback?.invoke(read, total)
                        }
                    }
                    // The body went to the destination file; the response carries no data.
                    Result.Success(ByteArray(0))
                }
            } catch (e: Exception) {
                Result.Failure(FuelError(e, response))
            }
            val finalResponse = response
            mainHandler.post { handler(this, finalResponse, result) }
        }
        return this
    }

    companion object {
        private val client = OkHttpClient()
        private val executor = Executors.newCachedThreadPool()
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
