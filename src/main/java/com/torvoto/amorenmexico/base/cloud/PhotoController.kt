/*
 * Provides the photo lookups as reactive chains. Each gets the Apollo client from BaseGraphql,
 * runs a paged fetch for the given id and page, then parses the response into a list of
 * PhotoModel.
 */
package com.torvoto.amorenmexico.base.cloud

import com.torvoto.amorenmexico.base.BaseGraphql
import com.torvoto.amorenmexico.base.cloud.models.PhotoModel
import io.reactivex.Single

object PhotoController {

    /**
     * Fetchers are created per call because they carry the id and page, while the parsers are
     * shared instances.
     */
    fun findProfilePhotos(targetUserInfoId: String, page: Int) = BaseGraphql.apollo()
            .flatMap(FetchProfilePhotos(targetUserInfoId, page))
            .flatMap(ParseProfilePhotos.instance)

    fun findConversationPhotos(conversationId: String, page: Int) = BaseGraphql.apollo()
            .flatMap(FetchConversationPhotos(conversationId, page))
            .flatMap(ParseConversationPhotos.instance)
}
