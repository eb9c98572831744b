/*
 * Gives callers one entry point for each like operation on a feed post, and each one chains the
 * shared Apollo client into a request and then into its mapper.
 */
package com.torvoto.amorenmexico.base.cloud

import com.torvoto.amorenmexico.base.BaseGraphql
import com.torvoto.amorenmexico.base.cloud.models.LikeModel
import io.reactivex.Single

object LikeController {
  /**
   * A failure in the client lookup, the request or the mapping becomes the returned Single's
   * error.
   */
  fun create(feedPostId: String) = BaseGraphql.apollo()
    .flatMap { CreateLikeRequest(feedPostId).sendMutation(it) }
    .flatMap { CreateLikeResponseMapper.mapToLikeModel(it) }

  fun delete(feedPostId: String) = BaseGraphql.apollo()
    .flatMap { DeleteLikeRequest(feedPostId).sendMutation(it) }
    .flatMap { DeleteLikeResponseMapper.mapToLikeModel(it) }

  fun exists(feedPostId: String) = BaseGraphql.apollo()
    .flatMap { ExistsLikeQuery(feedPostId).sendQuery(it) }
    .flatMap { ExistsLikeResponseMapper.mapToExists(it) }
}
