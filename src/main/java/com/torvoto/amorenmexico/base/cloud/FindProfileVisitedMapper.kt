/*
 * Maps a find-query response into a list of ProfileVisitedModel, copying each id, an optional
 * parsed last-visit date and an optional discovery user built by DiscoveryController.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import com.torvoto.amorenmexico.base.cloud.models.ProfileVisitedModel
import com.torvoto.amorenmexico.inlines.dateFromISOString
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.ProfileVisitedFindQuery

internal object FindProfileVisitedMapper
    : Function<Response<ProfileVisitedFindQuery.Data>, Single<List<ProfileVisitedModel>>> {
    override
    fun apply(t : Response<ProfileVisitedFindQuery.Data>) : Single<List<ProfileVisitedModel>> {
        val models = t.data()?.findProfileVisited?.map {
            val visited = it.fragments.profileVisitedFullFieldsFragment
            val model = ProfileVisitedModel(visited.id)
            val user = visited.discoveryUser?.fragments?.discoveryUserFieldsFragment
            // The date is parsed only when the field is present; otherwise lastVisitAt keeps its
            // default.
            visited.lastVisitAt?.let { date -> model.lastVisitAt = dateFromISOString(date) }
            if(user != null)
                model.discoveryUser = DiscoveryController.fragmentToDiscoveryUser(user)
            model
        }
        return if(models != null){
            // Entries without a discovery user are dropped, so three results with one missing user
            // give a list of two; a missing list gives an error instead.
            val nonNull = models.filter { it.discoveryUser != null }
            Single.just(nonNull)
        }else
            Single.error(Exception("ProfileVisited is null"))
    }
}
