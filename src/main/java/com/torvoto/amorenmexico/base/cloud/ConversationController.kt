/*
 * Reads and changes chat conversations for the app. One lookup goes through a Parse cloud
 * function, and every other call goes through GraphQL on the client that BaseGraphql.apollo()
 * emits. Each GraphQL method chains two RxJava Functions with flatMap: a request object that
 * builds and sends a query or mutation from its constructor arguments, then a mapper that turns
 * the Response into NormalConversation objects or a count. All mappers build conversations from
 * toFieldMap, and a mapper reports a missing result as an error Single rather than throwing.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import com.torvoto.amorenmexico.base.BaseGraphql
import com.torvoto.amorenmexico.inlines.dateFromISOString
import com.torvoto.amorenmexico.models.Conversation
import com.torvoto.amorenmexico.models.NormalConversation
import com.torvoto.amorenmexico.models.UserInfo
import com.parse.ParseCloud
import fragment.ConversationFieldsFragment
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.ConversationCreateMutation
import queries.ConversationFindQuery
import queries.ConversationGetQuery
import queries.ConversationFindUnreadQuery
import queries.ConversationHideMutation
import queries.ConversationUnreadCountQuery
import queries.ConversationUpdateLastMessageHiddenAtMutation
import queries.ConversationUpdateLastMessageReadAtMutation
import rx.bolts2.RxTask

/**
 * Holds no mutable state. Each call builds a new request object, so the only thing calls share is
 * the client from BaseGraphql.
 */
object ConversationController {

    /**
     * Unlike the other findOne overload, this one uses the Parse cloud function
     * "conversation.findOne", passing the user info's objectId and the conversation id.
     * RxTask.single adapts the Bolts Task to a Single, and the generic type is only a cast of
     * whatever the function returns.
     */
    fun findOne(userInfo: UserInfo, conversationId: String): Single<Conversation> {
        val params = hashMapOf("userInfoId" to userInfo.objectId, "conversationId" to conversationId)

        return RxTask.single(ParseCloud.callFunctionInBackground<Conversation>("conversation.findOne", params))
    }

    fun create(targetUserInfoId: String): Single<NormalConversation> {
        // Fails with "Fields error" if the created conversation lacks id, portalId or updatedAt.
        return BaseGraphql.apollo().flatMap(CreateMutation(targetUserInfoId)).flatMap(CreateResultMapper)
    }

    /**
     * Runs the read-at mutation for the given id and emits the conversation the server returns,
     * checked by toCheckedConversation.
     */
    fun updateLastMessageReadAt(id: String): Single<NormalConversation> {
        return BaseGraphql.apollo().flatMap(UpdateLastMessageReadAtCall(id))
                .flatMap(UpdateLastMessageReadAtMapper.instance)
    }

    /**
     * Applies the same id/portalId/updatedAt check as create before building the conversation.
     */
    fun findOne(conversationId: String): Single<NormalConversation> {
        return BaseGraphql.apollo().flatMap(GetQuery(conversationId))
                .flatMap(GetResultMapper)
    }

    /**
     * isNew is sent as the query's newer flag, and lastMessageCreatedAtString is sent as its
     * lastMessageReceivedAt argument. A null limit or string is passed on as null rather than left
     * out. The mapper emits an ArrayList, widened here to List.
     */
    fun find(isNew: Boolean, lastMessageCreatedAtString: String?, limit: Int?)
            : Single<List<NormalConversation>> {
        return BaseGraphql.apollo().flatMap(FindQuery(limit, isNew, lastMessageCreatedAtString))
                .flatMap(FindResultMapper)
    }

    /**
     * Flattens a fragment into the map NormalConversation is built from. The conversation id,
     * portal id, updated-at date and blocked flag are always written. Every other key is written
     * only when its value is non-null, so readers must treat a missing key as null; for example, a
     * fragment with a null title yields a map with no FIELD_TITLE key.
     */
    internal fun toFieldMap(fragment: ConversationFieldsFragment): HashMap<String, Any> {
        val map = HashMap<String, Any>()

        map[NormalConversation.FIELD_CONVERSATION_ID] = fragment.id
        map[NormalConversation.FIELD_PORTAL_ID] = fragment.portalId
        // apply runs only when the receiver is non-null, and inside it this is that value.
        fragment.title?.apply { map[NormalConversation.FIELD_TITLE] = this }
        fragment.lastMessageType?.apply { map[NormalConversation.FIELD_LAST_MESSAGE_TYPE] = this }
        fragment.lastMessageBody?.apply { map[NormalConversation.FIELD_LAST_MESSAGE_BODY] = this }
        fragment.lastMessagePhotoId
                ?.apply { map[NormalConversation.FIELD_LAST_MESSAGE_PHOTO_ID] = this }
        fragment.lastMessageVideoId
                ?.apply { map[NormalConversation.FIELD_LAST_MESSAGE_VIDEO_ID] = this }
        // Both photo URLs need a non-null photo and a non-null URL, so each URL can be absent on
        // its own.
        fragment.photo?.thumbnailUrl
                ?.apply { map[NormalConversation.FIELD_PHOTO_THUMBNAIL_URL] = this }
        fragment.photo?.originalUrl
                ?.apply { map[NormalConversation.FIELD_PHOTO_ORIGINAL_URL] = this }
        // Keeps the raw ISO string and its parsed date under two keys, so callers can reuse the
        // exact server string as well as compare dates.
        fragment.lastMessageReceivedAt?.apply {
            map[NormalConversation.FIELD_LAST_MESSAGE_RECEIVED_AT_STRING] = this

            map[NormalConversation.FIELD_LAST_MESSAGE_RECEIVED_AT] = dateFromISOString(this)
        }
        // Stored narrowed with toInt(), so consumers read an Int from this key.
        fragment.unreadMessagesCount
                ?.apply { map[NormalConversation.FIELD_UNREAD_MESSAGES_COUNT] = this.toInt() }
        // updatedAt is parsed without a null guard. The single-result mappers check it first, but
        // the list mappers do not.
        map[NormalConversation.FIELD_UPDATED_AT] = dateFromISOString(fragment.updatedAt)
        // Comparing with true turns both null and false into false, so this key always holds a
        // Boolean.
        map[NormalConversation.FIELD_BLOCKED] = fragment.blocked == true
        // Partner ids are written only when the partner exists and that id is non-null, so either
        // can be present without the other.
        fragment.partner?.userInfoId
                ?.apply { map[NormalConversation.FIELD_PARTNER_USER_INFO_ID] = this }
        fragment.partner?.userId?.apply { map[NormalConversation.FIELD_PARTNER_USER_ID] = this }

        return map
    }

    /**
     * Runs the hide mutation and emits the returned conversation after the toCheckedConversation
     * check.
     */
    fun hide(id: String): Single<NormalConversation> {
        return BaseGraphql.apollo().flatMap(HideConversationCall(id))
                .flatMap(HideConversationMapper.instance)
    }

    /**
     * Same path as updateLastMessageReadAt, but with the hidden-at mutation.
     */
    fun updateLastMessageHiddenAt(id: String): Single<NormalConversation> {
        return BaseGraphql.apollo().flatMap(UpdateLastMessageHiddenAtCall(id))
                .flatMap(UpdateLastMessageHiddenAtMapper.instance)
    }

    /**
     * Fails with "Result is null" when the response has no unread list.
     */
    fun findUnread(limit: Int): Single<List<NormalConversation>> {
        return BaseGraphql.apollo().flatMap(UnreadConversationsQuery(limit))
                .flatMap(UnreadConversationsMapper.instance)
    }

    /**
     * Emits the server's unread count as an Int.
     */
    fun countUnread(): Single<Int> {
        return fetchUnreadCount()
    }

    private fun fetchUnreadCount(): Single<Int> {
        return BaseGraphql.apollo().flatMap(UnreadCountQuery).flatMap(UnreadCountMapper)
    }

    /**
     * Takes no arguments, so a single object serves every call.
     */
    private object UnreadCountQuery
        : Function<ApolloClient, Single<Response<ConversationUnreadCountQuery.Data>>> {

        override fun apply(t: ApolloClient): Single<Response<ConversationUnreadCountQuery.Data>> {
            return queryUnreadCount(t)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun queryUnreadCount(client: ApolloClient):
                Single<Response<ConversationUnreadCountQuery.Data>> {
            // Rx2Apollo turns the call into an Observable. Single.fromObservable needs exactly one
            // emission and emits an error if the stream is empty or emits more than once.
            return Single.fromObservable(Rx2Apollo.from(client.query(ConversationUnreadCountQuery.builder().build())))
        }
    }

    private object UnreadCountMapper
        : Function<Response<ConversationUnreadCountQuery.Data>, Single<Int>> {

        override fun apply(t: Response<ConversationUnreadCountQuery.Data>): Single<Int> {
            return toUnreadCount(t)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun toUnreadCount(response: Response<ConversationUnreadCountQuery.Data>): Single<Int> {
            // Returns early with an error when the response has no data.
            val result = response.data() ?: return Single.error(Exception("Result is null"))

            // The count is narrowed with toInt().
            return Single.just(result.countUnreadConversations.toInt())
        }
    }

    /**
     * Is a class rather than an object because each mutation carries its own target user info id.
     */
    private class CreateMutation(val targetUserInfoId: String)
        : Function<ApolloClient, Single<Response<ConversationCreateMutation.Data>>> {

        override fun apply(t: ApolloClient): Single<Response<ConversationCreateMutation.Data>> {
            return mutateCreate(t)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun mutateCreate(client: ApolloClient)
                : Single<Response<ConversationCreateMutation.Data>> {
            val mutation = ConversationCreateMutation.builder().targetUserInfoId(targetUserInfoId).build()

            return Single.fromObservable(Rx2Apollo.from(client.mutate(mutation)))
        }
    }

    /**
     * Stateless, so one object serves every create call.
     */
    private object CreateResultMapper
        : Function<Response<ConversationCreateMutation.Data>, Single<NormalConversation>> {

        override fun apply(t: Response<ConversationCreateMutation.Data>)
                : Single<NormalConversation> {
            return toCreatedConversation(t)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun toCreatedConversation(response: Response<ConversationCreateMutation.Data>)
                : Single<NormalConversation> {
            // Any null link in this safe-call chain leaves fragment null, which the check below
            // then rejects.
            val fragment = response.data()?.createConversation?.fragments
                    ?.conversationFieldsFragment

            // updatedAt is required because toFieldMap parses it unconditionally. The error text
            // reports only id and portalId, so a missing updatedAt shows as two non-null values.
            if (fragment?.id == null || fragment.portalId == null
                    || fragment.updatedAt == null) {
                return Single.error(Throwable(
                        "Fields error: id: ${fragment?.id}, portalId: ${fragment?.portalId}"))
            }

            return Single.just(NormalConversation(toFieldMap(fragment)))
        }
    }

    /**
     * Holds one page request: the limit, the newer flag and the lastMessageReceivedAt string.
     */
    private class FindQuery(
            val limit: Int?,
            val newer: Boolean,
            val lastMessageReceivedAt: String?)
        : Function<ApolloClient, Single<Response<ConversationFindQuery.Data>>> {

        override fun apply(t: ApolloClient): Single<Response<ConversationFindQuery.Data>> {
            return queryFind(t)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun queryFind(client: ApolloClient): Single<Response<ConversationFindQuery.Data>> {
            // limit?.toLong() keeps a null limit as null instead of defaulting it.
            val query = ConversationFindQuery.builder().limit(limit?.toLong()).newer(newer)
                    .lastMessageReceivedAt(lastMessageReceivedAt).build()

            return Single.fromObservable(Rx2Apollo.from(client.query(query)))
        }
    }

    /**
     * Unlike the single-result mappers, this one does not check the id/portalId/updatedAt of each
     * list item before mapping it.
     */
    private object FindResultMapper
        : Function<Response<ConversationFindQuery.Data>, Single<ArrayList<NormalConversation>>> {

        override fun apply(t: Response<ConversationFindQuery.Data>)
                : Single<ArrayList<NormalConversation>> {
            return toConversationList(t)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun toConversationList(response: Response<ConversationFindQuery.Data>)
                : Single<ArrayList<NormalConversation>> {
            val conversations = ArrayList<NormalConversation>()

            // Missing data is an error, but data with a null findConversations list falls through
            // and emits an empty list.
            if (response.data() == null) return Single.error(Exception("Result is null"))

            // Items keep the server's order, one conversation per item.
            response.data()?.findConversations?.let {
                for (item in it) {
                    val fragment = item.fragments.conversationFieldsFragment
                    val map = toFieldMap(fragment)
                    val conversation = NormalConversation(map)

                    conversations.add(conversation)
                }
            }

            return Single.just(conversations)
        }
    }

    /**
     * Carries the id of the conversation to fetch.
     */
    private class GetQuery(val id: String)
        : Function<ApolloClient, Single<Response<ConversationGetQuery.Data>>> {

        override fun apply(t: ApolloClient): Single<Response<ConversationGetQuery.Data>> {
            return queryGet(t)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun queryGet(client: ApolloClient): Single<Response<ConversationGetQuery.Data>> {
            val query = ConversationGetQuery.builder().id(id).build()

            return Single.fromObservable(Rx2Apollo.from(client.query(query)))
        }
    }

    private object GetResultMapper
        : Function<Response<ConversationGetQuery.Data>, Single<NormalConversation>> {

        override fun apply(t: Response<ConversationGetQuery.Data>)
                : Single<NormalConversation> {
            return toConversation(t)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun toConversation(response: Response<ConversationGetQuery.Data>)
                : Single<NormalConversation> {
            // A missing getConversation, fragments or fragment all end as a null fragment and the
            // error below.
            val fragment = response.data()?.getConversation?.fragments
                    ?.conversationFieldsFragment

            if (fragment?.id == null || fragment.portalId == null
                    || fragment.updatedAt == null) {
                return Single.error(Throwable(
                        "Fields error: id: ${fragment?.id}, portalId: ${fragment?.portalId}"))
            }

            return Single.just(NormalConversation(toFieldMap(fragment)))
        }
    }

    /**
     * Shared by the read-at, hide and hidden-at mappers, so those three apply the same
     * required-field check as create and findOne(String). A null fragment fails the check too.
     */
    private fun toCheckedConversation(fragment: ConversationFieldsFragment?): Single<NormalConversation> {
        if (fragment?.id == null || fragment.portalId == null || fragment.updatedAt == null) {
            return Single.error(Throwable(
                    "Fields error: id: ${fragment?.id}, portalId: ${fragment?.portalId}"))
        }

        return Single.just(NormalConversation(toFieldMap(fragment)))
    }

    private class UpdateLastMessageReadAtCall(val id: String)
        : Function<ApolloClient, Single<Response<ConversationUpdateLastMessageReadAtMutation.Data>>> {

        override fun apply(t: ApolloClient)
                : Single<Response<ConversationUpdateLastMessageReadAtMutation.Data>> {
            val mutation = ConversationUpdateLastMessageReadAtMutation.builder().id(id).build()

            return Single.fromObservable(Rx2Apollo.from(t.mutate(mutation)))
        }
    }

    /**
     * Stateless, so the companion instance is reused for every call instead of building a new
     * mapper each time.
     */
    private class UpdateLastMessageReadAtMapper
        : Function<Response<ConversationUpdateLastMessageReadAtMutation.Data>, Single<NormalConversation>> {

        companion object {
            val instance = UpdateLastMessageReadAtMapper()
        }

        override fun apply(t: Response<ConversationUpdateLastMessageReadAtMutation.Data>)
                : Single<NormalConversation> {
            // The result comes from updateConversationLastMessageReadAt; a null anywhere in the
            // chain becomes a "Fields error".
            return toCheckedConversation(t.data()?.updateConversationLastMessageReadAt?.fragments
                    ?.conversationFieldsFragment)
        }
    }

    /**
     * Carries the id of the conversation to hide.
     */
    private class HideConversationCall(val id: String)
        : Function<ApolloClient, Single<Response<ConversationHideMutation.Data>>> {

        override fun apply(t: ApolloClient): Single<Response<ConversationHideMutation.Data>> {
            val mutation = ConversationHideMutation.builder().id(id).build()

            return Single.fromObservable(Rx2Apollo.from(t.mutate(mutation)))
        }
    }

    /**
     * Reused through its companion instance; it reads hideConversation from the response.
     */
    private class HideConversationMapper
        : Function<Response<ConversationHideMutation.Data>, Single<NormalConversation>> {

        companion object {
            val instance = HideConversationMapper()
        }

        override fun apply(t: Response<ConversationHideMutation.Data>): Single<NormalConversation> {
            return toCheckedConversation(t.data()?.hideConversation?.fragments?.conversationFieldsFragment)
        }
    }

    /**
     * Carries the id whose hidden-at value is updated.
     */
    private class UpdateLastMessageHiddenAtCall(val id: String)
        : Function<ApolloClient, Single<Response<ConversationUpdateLastMessageHiddenAtMutation.Data>>> {

        override fun apply(t: ApolloClient)
                : Single<Response<ConversationUpdateLastMessageHiddenAtMutation.Data>> {
            val mutation = ConversationUpdateLastMessageHiddenAtMutation.builder().id(id).build()

            return Single.fromObservable(Rx2Apollo.from(t.mutate(mutation)))
        }
    }

    /**
     * Reused through its companion instance; it reads updateConversationLastMessageHiddenAt and
     * applies the shared check.
     */
    private class UpdateLastMessageHiddenAtMapper
        : Function<Response<ConversationUpdateLastMessageHiddenAtMutation.Data>, Single<NormalConversation>> {

        companion object {
            val instance = UpdateLastMessageHiddenAtMapper()
        }

        override fun apply(t: Response<ConversationUpdateLastMessageHiddenAtMutation.Data>)
                : Single<NormalConversation> {
            return toCheckedConversation(t.data()?.updateConversationLastMessageHiddenAt?.fragments
                    ?.conversationFieldsFragment)
        }
    }

    /**
     * The Int limit is always sent, converted to Long for the query argument.
     */
    private class UnreadConversationsQuery(val limit: Int)
        : Function<ApolloClient, Single<Response<ConversationFindUnreadQuery.Data>>> {

        override fun apply(t: ApolloClient): Single<Response<ConversationFindUnreadQuery.Data>> {
            val query = ConversationFindUnreadQuery.builder().limit(limit.toLong()).build()

            return Single.fromObservable(Rx2Apollo.from(t.query(query)))
        }
    }

    /**
     * Reused through its companion instance, like the other stateless mappers.
     */
    private class UnreadConversationsMapper
        : Function<Response<ConversationFindUnreadQuery.Data>, Single<List<NormalConversation>>> {

        companion object {
            val instance = UnreadConversationsMapper()
        }

        override fun apply(t: Response<ConversationFindUnreadQuery.Data>)
                : Single<List<NormalConversation>> {
            // Missing data and a null list both fail with "Result is null", unlike
            // FindResultMapper, which turns a null list into an empty one.
            val items = t.data()?.findUnreadConversations ?: return Single.error(Exception("Result is null"))

            // Maps each item in order without a per-item field check, so a list of three items
            // gives three conversations.
            return Single.just(items.map { NormalConversation(toFieldMap(it.fragments.conversationFieldsFragment)) })
        }
    }
}
