/*
 * Exposes the two profile-visited calls: each gets the Apollo client from BaseGraphql, runs the
 * matching query function, then maps the response to models.
 */
package com.torvoto.amorenmexico.base.cloud

import com.torvoto.amorenmexico.base.BaseGraphql
import com.torvoto.amorenmexico.base.cloud.models.ProfileVisitedModel
import io.reactivex.Single

object ProfileVisitedController{
    fun create(targetUserInfoId : String) : Single<ProfileVisitedModel>{
        return BaseGraphql.apollo()
                .flatMap(CreateProfileVisitedFunction(targetUserInfoId))
                .flatMap(CreateProfileVisitedMapper)
    }

    fun find(page : Int) : Single<List<ProfileVisitedModel>>{
        return BaseGraphql.apollo()
                .flatMap(FindProfileVisitedFunction(page))
                .flatMap(FindProfileVisitedMapper)
                .doOnError(ErrorLogger)
    }
}
