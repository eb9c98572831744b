/*
 * Converts a create-query response into one ProfileVisitedModel carrying only the returned id, or
 * into a failed Single when any link of the nullable path from data to the fields fragment is
 * missing.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import com.torvoto.amorenmexico.base.cloud.models.ProfileVisitedModel
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.ProfileVisitedCreateQuery

internal object CreateProfileVisitedMapper
    : Function<Response<ProfileVisitedCreateQuery.Data>, Single<ProfileVisitedModel>> {
    override
    fun apply(t : Response<ProfileVisitedCreateQuery.Data>) : Single<ProfileVisitedModel> {
        val visited = t.data()
                ?.createProfileVisited
                ?.fragments
                ?.profileVisitedFieldsFragment
        // A missing result is reported as an error signal on the Single rather than thrown.
        return if(visited != null){
            val model = ProfileVisitedModel(visited.id)
            Single.just(model)
        }else
            Single.error(Exception("ProfileVisited is empty"))
    }
}
