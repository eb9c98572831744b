/*
 * Stores one cached conversation summary per conversationId as a Room row, and converts between
 * that row and NormalConversation in both directions. The companion object builds rows from
 * NormalConversation through copyFrom and writes them through the DAO. Each write is queued on the
 * RxJava io scheduler and the call returns at once, so no result or error reaches the caller.
 * Reads hand back the DAO's Flowable or Single without applying a scheduler. toNormalConversation
 * and subtitle turn a stored row back into objects and text for display.
 */
package com.torvoto.amorenmexico.models.room

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.models.NormalConversation
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.HashMap

@Entity(tableName = "conversations", indices = [Index("lastMessageReceivedAt")])
data class RoomConversation(
    @PrimaryKey val conversationId: String,
    val portalId: String,
    val updatedAt: Date
) {
    /**
     * These properties sit outside the primary constructor, so Room still persists them but the
     * data class's equals, hashCode, copy and toString use only conversationId, portalId and
     * updatedAt.
     */
    var lastMessageType: String? = null
    var lastMessageReceivedAt: Date? = null
    var lastMessageReceivedAtString: String? = null
    var title: String? = null
    var lastMessageBody: String? = null
    var lastMessagePhotoId: String? = null
    var lastMessageVideoId: String? = null
    var photoThumbnailUrl: String? = null
    var photoOriginalUrl: String? = null
    var unreadMessagesCount: Int = 0
    var partnerUserInfoId: String? = null
    var partnerUserId: String? = null
    var blocked: Boolean = false

    companion object {
        fun updateConversation(item: RoomConversation) {
            insertOrUpdate(item)
        }

        /**
         * The target is a new object, so any received-at field the source lacks stays null rather
         * than keeping a previously stored value.
         */
        fun updateConversation(item: NormalConversation) {
            val roomConversation =
                RoomConversation(item.conversationId, item.portalId, item.updatedAt)
            copyFrom(roomConversation, item)
            insertOrUpdate(roomConversation)
        }

        /**
         * Each element goes through insertOrUpdate, which subscribes its own io task, so this
         * callable only dispatches the writes and they may finish in any order.
         */
        fun updateConversations(list: List<RoomConversation>) {
            // forEach returns Unit, which is non-null, so fromCallable emits normally once
            // dispatching is done.
            Single.fromCallable {
                list.forEach {
                    insertOrUpdate(it)
                }
            }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe({}, {})
        }

        fun updateNormalConversations(list: List<NormalConversation>) {
            Single.fromCallable {
                list.forEach {
                    val roomConversation = RoomConversation(it.conversationId, it.portalId, it.updatedAt)
                    copyFrom(roomConversation, it)
                    insertOrUpdate(roomConversation)
                }
            }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe({}, {})
        }

        fun removeAll() {
            Single.fromCallable {
                Application.database.roomConversationDao().removeAll()
            }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe({}, {})
        }

        fun remove(id: String) {
            Single.fromCallable {
                Application.database.roomConversationDao().remove(id)
            }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe({}, {})
        }

        /**
         * No subscribeOn is applied here, unlike the write helpers, so the thread the query runs
         * on is left to the caller and the DAO.
         */
        fun find(id: String): Flowable<RoomConversation> = Application.database.roomConversationDao().find(id)

        fun findSingle(id: String): Single<RoomConversation> = Application.database.roomConversationDao().findSingle(id)

        fun findSingleNotNull(id: String): Single<RoomConversation> =
            Application.database.roomConversationDao().findSingleNotNull(id)

        fun findSingle(): Single<List<RoomConversation>> = Application.database.roomConversationDao().findSingle()

        /**
         * limit and skip go to the DAO unchanged; for example, limit 20 and skip 40 asks for the
         * third page of 20.
         */
        fun findNewerSingle(limit: Int, skip: Int): Single<List<RoomConversation>> =
            Application.database.roomConversationDao().findNewerSingle(limit, skip)

        fun findOlderSingle(limit: Int, skip: Int): Single<List<RoomConversation>> =
            Application.database.roomConversationDao().findOlderSingle(limit, skip)

        fun findByTitleStringSingle(title: String): Single<List<RoomConversation>> =
            Application.database.roomConversationDao().findByTitleStringSingle(title)

        /**
         * Same mapping as updateConversation, but the row is returned without being written.
         */
        fun createFromNormalConversation(item: NormalConversation): RoomConversation {
            val roomConversation =
                RoomConversation(item.conversationId, item.portalId, item.updatedAt)
            copyFrom(roomConversation, item)
            return roomConversation
        }

        // Received-at values are only overwritten when the source has them
        private fun copyFrom(oldRoomConversation: RoomConversation, newRoomConversation: NormalConversation) {
            oldRoomConversation.title = newRoomConversation.title
            oldRoomConversation.lastMessageType = newRoomConversation.lastMessageType
            if (newRoomConversation.lastMessageReceivedAt != null) {
                oldRoomConversation.lastMessageReceivedAt = newRoomConversation.lastMessageReceivedAt
            }
            if (newRoomConversation.lastMessageReceivedAtString != null) {
                oldRoomConversation.lastMessageReceivedAtString = newRoomConversation.lastMessageReceivedAtString
            }
            oldRoomConversation.lastMessageBody = newRoomConversation.lastMessageBody
            oldRoomConversation.lastMessagePhotoId = newRoomConversation.lastMessagePhotoId
            oldRoomConversation.lastMessageVideoId = newRoomConversation.lastMessageVideoPhotoId
            oldRoomConversation.photoThumbnailUrl = newRoomConversation.photoThumbnailUrl
            oldRoomConversation.photoOriginalUrl = newRoomConversation.photoOriginalUrl
            // Unlike the received-at pair, the count and the blocked flag are always overwritten,
            // including with 0 or false.
            oldRoomConversation.unreadMessagesCount = newRoomConversation.unreadMessagesCount
            oldRoomConversation.blocked = newRoomConversation.blocked
            oldRoomConversation.partnerUserInfoId = newRoomConversation.partnerUserInfoId
            oldRoomConversation.partnerUserId = newRoomConversation.partnerUseId
        }

        /**
         * The DAO's insert is called for new and existing ids alike; what happens on a duplicate
         * conversationId is decided by the DAO.
         */
        private fun insertOrUpdate(roomConversation: RoomConversation) {
            Single.fromCallable {
                Application.database.roomConversationDao().insert(roomConversation)
            }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe({}, {})
        }
    }

    /**
     * Builds a map keyed by property names and hands it to NormalConversation; null properties are
     * left out of the map. unreadMessagesCount and blocked are non-null, so they are always
     * included.
     */
    fun toNormalConversation(): NormalConversation {
        val attributes: HashMap<String, Any> = HashMap()
        fun putIfNotNull(key: String, value: Any?) {
            if (value != null) attributes[key] = value
        }
        // The three constructor values are non-null and are put in the map directly.
        attributes["conversationId"] = conversationId
        attributes["portalId"] = portalId
        attributes["updatedAt"] = updatedAt
        putIfNotNull("title", title)
        putIfNotNull("lastMessageType", lastMessageType)
        putIfNotNull("lastMessageBody", lastMessageBody)
        putIfNotNull("lastMessagePhotoId", lastMessagePhotoId)
        putIfNotNull("lastMessageVideoId", lastMessageVideoId)
        putIfNotNull("photoThumbnailUrl", photoThumbnailUrl)
        putIfNotNull("photoOriginalUrl", photoOriginalUrl)
        putIfNotNull("unreadMessagesCount", unreadMessagesCount)
        putIfNotNull("lastMessageReceivedAt", lastMessageReceivedAt)
        putIfNotNull("lastMessageReceivedAtString", lastMessageReceivedAtString)
        putIfNotNull("blocked", blocked)
        putIfNotNull("partnerUserInfoId", partnerUserInfoId)
        putIfNotNull("partnerUserId", partnerUserId)
        return NormalConversation(attributes)
    }

    /**
     * Derived on each read and not a constructor property, so it is not part of equals or
     * hashCode. For type "text", lastMessageBody must be non-null, or the !! throws. For example,
     * type "photo" returns the localized image string, and a null or unrecognised type returns an
     * empty string.
     */
    val subtitle: String get() {
        return when (lastMessageType) {
            "text" -> lastMessageBody!!
            "photo" -> Application.instance.getString(R.string.image)
            "video" -> Application.instance.getString(R.string.video)
            else -> ""
        }
    }
}
