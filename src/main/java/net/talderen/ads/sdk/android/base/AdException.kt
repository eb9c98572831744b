/*
 * Exception with an integer code; wrapping another exception copies only its message and uses code
 * 0.
 */
package net.talderen.ads.sdk.android.base

class AdException: Exception {
    private var code: Int = 0

    constructor(code: Int, message: String): super(message) {
        this.code = code
    }

    constructor(e: Exception): super(e.message) {
         this.code = 0
    }

    public fun getCode() : Int {
        return this.code
    }
}
