// Stand-in for Fuel 1.x (not served in that version): a failed request, wrapping its cause.
package com.github.kittinunf.fuel.core

class FuelError(val exception: Exception, val response: Response? = null) : Exception(exception.message, exception)

class HttpException(val httpCode: Int, val httpMessage: String) : Exception("HTTP Exception $httpCode $httpMessage")
