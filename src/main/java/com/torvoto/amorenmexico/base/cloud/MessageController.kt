/*
 * Creates and fetches chat messages through the Apollo GraphQL client and turns each result into a
 * RoomMessage. Each public method first waits for the client from BaseGraphql.apollo(), then sends
 * a query and converts its observable into a Single. The response is read through the shared
 * MessageFieldsFragment and mapped by toRoomMessage. A response with no usable data becomes a
 * Single error, not an empty result. The object holds no state of its own.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.rx2.Rx2Apollo
import com.torvoto.amorenmexico.base.BaseGraphql
import com.torvoto.amorenmexico.inlines.dateFromISOString
import com.torvoto.amorenmexico.models.Message
import com.torvoto.amorenmexico.models.room.RoomMessage
import fragment.MessageFieldsFragment
import io.reactivex.Single
import org.joda.time.DateTime
import queries.MessageCreateQuery
import queries.MessageFindQuery
import queries.MessageFindUnreadQuery

object MessageController {

    /**
     * The timestamp is taken when the client emits, not when create is called, and is sent in ISO
     * form. A null anywhere from data() down to the fragment fails the Single with "Message is
     * empty".
     */
    fun create(conversationId: String, type: String, body: String?, photoId: String?, videoId: String?)
            : Single<RoomMessage> =
            BaseGraphql.apollo().flatMap { apollo ->
                Single.fromObservable(
                        Rx2Apollo.from(apollo.query(
                                MessageCreateQuery.builder()
                                        .conversationId(conversationId)
                                        .timestamp(DateTime().toDateTimeISO().toString())
                                        .type(type)
                                        .body(body)
                                        .photoId(photoId)
                                        .videoId(videoId)
                                        .build())))
            }.flatMap { response ->
                response.data()?.createMessage?.fragments?.messageFieldsFragment?.let { message ->
                    Single.just(toRoomMessage(message))
                } ?: Single.error(Exception("Message is empty"))
            }

    /**
     * isNew is passed on as the newer flag, and lastMessageCreatedAtString marks the point to page
     * from. A null limit is passed as null and not replaced by a default.
     */
    fun find(conversationId: String, isNew: Boolean, lastMessageCreatedAtString: String?, limit: Int?)
            : Single<List<RoomMessage>> =
            BaseGraphql.apollo().flatMap { apollo ->
                val builder = MessageFindQuery.builder().conversationId(conversationId).newer(isNew)
                        .types(Message.getTypes()).lastMessageCreatedAt(lastMessageCreatedAtString)
                // An empty list still succeeds; only a null findMessages ends in the "Messages are
                // empty" error.
                Single.fromObservable(
                        Rx2Apollo.from(apollo.query(builder.limit(limit?.toLong()).build())))
            }.flatMap { response ->
                response.data()?.findMessages?.map { message ->
                    toRoomMessage(message.fragments.messageFieldsFragment)
                }?.let { Single.just(it) } ?: Single.error(Exception("Messages are empty"))
            }

    /**
     * As with find, only a null findUnreadMessages is an error, and an empty list is returned as
     * success.
     */
    fun findUnread(conversationId: String, limit: Int)
            : Single<List<RoomMessage>> =
            BaseGraphql.apollo().flatMap { apollo ->
                Single.fromObservable(
                        Rx2Apollo.from(apollo.query(
                                MessageFindUnreadQuery.builder()
                                        .conversationId(conversationId)
                                        .limit(limit.toLong())
                                        .types(Message.getTypes()).limit(limit.toLong()).build())))
            }.flatMap { response ->
                response.data()?.findUnreadMessages?.map { message ->
                    toRoomMessage(message.fragments.messageFieldsFragment)
                }?.let { Single.just(it) } ?: Single.error(Exception("Messages are empty"))
            }

    /**
     * Copies fragment fields onto a new RoomMessage built from its id and conversation id.
     */
    private fun toRoomMessage(fragment: MessageFieldsFragment): RoomMessage =
            RoomMessage(fragment.id, fragment.conversationId).also { message ->
                fragment.body?.let { message.body = it }
                // Keeps both the parsed date and the raw ISO string.
                fragment.createdAt.also {
                    message.createdAt = it.dateFromISOString()
                    message.createdAtString = it
                }
                message.userId = fragment.userId
                message.type = fragment.type
                // A null photo sets all three photo fields to null, and a null video does the same
                // for videoId.
                message.photoThumbnailUrl = fragment.photo?.thumbnailUrl
                message.photoOriginalUrl = fragment.photo?.originalUrl
                message.photoId = fragment.photo?.id
                message.videoId = fragment.video?.id
            }
}
