/*
 * Builds a fresh Portal query on each call that matches both the given app and language; the query
 * is not run here.
 */
package com.torvoto.amorenmexico.models

import com.parse.ParseQuery

internal class FindAsyncQueryLambda(val app : App,
                                    val language: Language) : ()-> ParseQuery<Portal> {
    override fun invoke(): ParseQuery<Portal> {
        return ParseQuery.getQuery(Portal::class.java)
            .whereEqualTo(Portal.FIELD_APP, app)
            .whereEqualTo(Portal.FIELD_LANGUAGE, language)
    }
}
