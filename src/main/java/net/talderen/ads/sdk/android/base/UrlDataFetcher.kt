/*
 * Fetches a URL with OkHttp and delivers either the body text or an AdException to a
 * DataProcessorCallback, posted on the Ads main handler. Subclasses set the callback, and for POST
 * the request body, before calling execute. PARSE skips the network and hands the url itself to
 * the callback, on the caller's thread and with no error.
 */
package net.talderen.ads.sdk.android.base

import java.io.IOException
import net.talderen.ads.sdk.android.Ads
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

abstract class UrlDataFetcher(private val mRequestType: REQUEST_TYPE, var url: String) {
    /**
     * This is lateinit, so a POST that runs before setRequestBody throws
     * UninitializedPropertyAccessException at builder.post.
     */
    private lateinit var mRequestBody: RequestBody
    private val mClient = OkHttpClient()
    protected var dataProcessorCallback: DataProcessorCallback<String>? = null
        @JvmName("assignDataProcessorCallback") set

    protected var requestBody: RequestBody
        get() = mRequestBody
        @JvmName("assignRequestBody") set(value) { mRequestBody = value }

    protected fun setRequestBody(requestBody: RequestBody) {
        mRequestBody = requestBody
    }

    protected fun setDataProcessorCallback(callback: DataProcessorCallback<String>?) {
        dataProcessorCallback = callback
    }

    open fun execute() {
        createRequest()
    }

    private fun createRequest() {
        if (mRequestType === REQUEST_TYPE.PARSE) {
            if (dataProcessorCallback != null) {
                dataProcessorCallback!!.done(url, null)
            }
            return
        }

        val builder = Request.Builder()
        builder.url(url)
        if (mRequestType === REQUEST_TYPE.POST) {
            builder.post(mRequestBody)
        } else if (mRequestType === REQUEST_TYPE.GET) {
            builder.get()
        }

        val request = builder.build()

        mClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // If Ads.getInstance() or its mainHandler is null, nothing is posted and the
                // callback is not run.
                Ads.getInstance()?.mainHandler?.post(Runnable {
                    if (dataProcessorCallback != null) {
                        dataProcessorCallback!!.done(null, AdException(e))
                    }
                })
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // The body is read on OkHttp's background thread because string() blocks. It is
                // read for error responses too.
                val string = response.body()!!.string()
                // For a non-2xx code such as 404, the callback gets a null result and an
                // AdException wrapping "HTTP 404".
                val error = if (response.isSuccessful) null else AdException(IOException("HTTP " + response.code()))
                Ads.getInstance()?.mainHandler?.post(Runnable {
                    if (dataProcessorCallback != null) {
                        dataProcessorCallback!!.done(if (error == null) string else null, error)
                    }
                })
            }
        })
    }

    enum class REQUEST_TYPE {
        POST,
        GET,
        PARSE
    }

    interface DataProcessorCallback<T> {
        fun done(result: T?, e: AdException?)
    }

    companion object {
        /**
         * Each access returns a new empty FormBody.Builder, so no builder is shared between
         * requests.
         */
        val defaultAuthTokenRequestBodyBuilder: FormBody.Builder
            get() = FormBody.Builder()
    }
}
