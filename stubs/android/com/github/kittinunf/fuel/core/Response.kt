// Stand-in for Fuel 1.x (not served in that version): an HTTP response.
package com.github.kittinunf.fuel.core

import java.net.URL

class Response(
        val url: URL,
        val statusCode: Int = -1,
        val responseMessage: String = "",
        val contentLength: Long = 0L,
        val data: ByteArray = ByteArray(0)
)
