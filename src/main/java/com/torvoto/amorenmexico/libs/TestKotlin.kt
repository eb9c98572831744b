/*
 * Logs a fixed message at error level when test is called.
 */
package com.torvoto.amorenmexico.libs

class TestKotlin {
    companion object {
        fun test() {
            Logger.error("Testing Kotlin")
        }
    }
}
