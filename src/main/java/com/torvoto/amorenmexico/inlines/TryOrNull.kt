package com.torvoto.amorenmexico.inlines

/**
 * Runs f and returns its result, or null if it throws an exception
 */
inline fun <T> tryOrNull(f: () -> T?): T? {
    return try {
        f()
    } catch (e: Exception) {
        null
    }
}
