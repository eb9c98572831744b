/*
 * Casts each emitted value to MatchModel and passes it to handleMatch, whose body is empty; a
 * value of any other type throws ClassCastException.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments

import com.torvoto.amorenmexico.base.cloud.models.MatchModel
import io.reactivex.functions.Consumer

internal class MatchModelConsumer : Consumer<Any> {
    override fun accept(`object`: Any) {
        val match = `object` as MatchModel
        handleMatch(match)
    }

    fun handleMatch(match: MatchModel) {
    }

    companion object {
        val instance = MatchModelConsumer()
    }
}
