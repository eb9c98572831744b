// Stand-in for kittinunf Result (the result type of Fuel 1.x, not served in that version): a
// success value or a failure, destructured as (value, error).
package com.github.kittinunf.result

sealed class Result<out V : Any, out E : Exception> {
    abstract operator fun component1(): V?
    abstract operator fun component2(): E?

    class Success<out V : Any>(val value: V) : Result<V, Nothing>() {
        override fun component1(): V? = value
        override fun component2(): Nothing? = null
    }

    class Failure<out E : Exception>(val error: E) : Result<Nothing, E>() {
        override fun component1(): Nothing? = null
        override fun component2(): E? = error
    }
}
