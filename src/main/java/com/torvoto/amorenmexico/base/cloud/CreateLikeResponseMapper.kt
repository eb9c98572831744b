/*
 * Converts a like-creation response into a LikeModel, or into a failed Single.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import com.torvoto.amorenmexico.base.cloud.models.LikeModel
import io.reactivex.Single
import queries.LikeCreateMutation

object CreateLikeResponseMapper {
  fun mapToLikeModel(response: Response<LikeCreateMutation.Data>): Single<LikeModel> {
    // A null anywhere along data, createLike, fragments or likeFieldsFragment skips this return
    // and reaches the error below.
    response.data()?.createLike?.fragments?.likeFieldsFragment?.run {
      return Single.just(LikeModel(this))
    }

    return Single.error(Exception("Follower is null"))
  }
}
