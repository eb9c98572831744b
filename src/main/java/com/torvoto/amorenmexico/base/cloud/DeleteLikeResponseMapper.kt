/*
 * Converts a like-deletion response into the LikeModel it returns, or into a failed Single.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import com.torvoto.amorenmexico.base.cloud.models.LikeModel
import io.reactivex.Single
import queries.LikeDeleteMutation

object DeleteLikeResponseMapper {
  fun mapToLikeModel(response: Response<LikeDeleteMutation.Data>): Single<LikeModel> {
    // A null at any step of data, deleteLike, fragments or likeFieldsFragment leads to the error
    // below.
    response.data()?.deleteLike?.fragments?.likeFieldsFragment?.run {
      return Single.just(LikeModel(this))
    }

    return Single.error(Exception("Follower not exists"))
  }
}
