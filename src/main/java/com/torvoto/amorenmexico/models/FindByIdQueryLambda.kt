/*
 * Supplies a new Portal query that also fetches each result's linked language object.
 */
package com.torvoto.amorenmexico.models

import com.parse.ParseQuery

internal class FindByIdQueryLambda : ()->ParseQuery<Portal> {
    override fun invoke(): ParseQuery<Portal> =
        ParseQuery.getQuery(Portal::class.java).include(Portal.FIELD_LANGUAGE)
}
