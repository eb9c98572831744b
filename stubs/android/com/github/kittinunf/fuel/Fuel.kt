// Stand-in for Fuel 1.x (com.github.kittinunf.fuel; only 2.x is served, whose download API
// differs): Fuel.download(url).destination{}.progress{}.response{} downloads the URL to the
// destination file with OkHttp on a background thread, reports progress there, and hands the
// response to the handler on the main thread, as fuel-android does.
package com.github.kittinunf.fuel

import com.github.kittinunf.fuel.core.Request
import java.net.URL

object Fuel {
    @JvmStatic
    fun download(path: String): Request = Request(URL(path))
}
