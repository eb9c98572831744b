/*
 * Defines the Room row for a chat message, keyed by messageId and indexed on createdAt, plus a
 * subtitle that turns a message into preview text. The companion passes reads to the message DAO
 * of the shared application database. It runs writes and deletes on the io scheduler without
 * waiting for them.
 */
package com.torvoto.amorenmexico.models.room

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.concurrent.Callable

@Entity(tableName = "messages", indices = [(Index(value = ["createdAt"]))])
/**
 * Only messageId and conversationId are constructor properties, so the generated equals and
 * hashCode compare only these two, and copy() leaves every body field null.
 */
data class RoomMessage (
  @PrimaryKey val messageId: String,
  val conversationId: String
) {

  var type: String? = null
  var userId: String? = null
  var body: String? = null
  var photoId: String? = null
  var videoId: String? = null
  var photoThumbnailUrl: String? = null
  var photoOriginalUrl: String? = null
  var createdAt: Date? = null
  var createdAtString: String? = null

  // Text messages show their body, or an empty string when the body is null. Photos and videos
  // show a localized label, and a null or unknown type gives an empty string. For example, type
  // "video" yields the R.string.video text.
  fun subtitle(): String = when (type) {
    "text"  -> body ?: ""
    "photo" -> Application.instance.getString(R.string.image)
    "video" -> Application.instance.getString(R.string.video)
    else    -> ""
  }

  companion object {

    fun findOne(id: String): Single<RoomMessage> = Application.database.roomMessageDao().findOne(id)

    fun findSingle(conversationId: String, limit: Int, skip: Int): Single<List<RoomMessage>> = Application.database.roomMessageDao().findSingle(conversationId, limit, skip)

    fun findOlderSingle(conversationId: String): Single<List<RoomMessage>> = Application.database.roomMessageDao().findOlderSingle(conversationId)

    // Results and errors of these background writes are ignored
    fun updateMessages(list: List<RoomMessage>) {
      // Each message goes through its own insert call in one loop, so a failure stops the loop but
      // keeps the messages inserted before it.
      Single.fromCallable(insertCallable(list))
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe({ }, { })
    }

    /**
     * This returns before the delete has run, so a read issued right after it may still see the
     * old rows.
     */
    fun removeAll() {
      Single.fromCallable { Application.database.roomMessageDao().removeAll() }
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe({ }, { })
    }

    /**
     * Deletes only this conversation's messages, with the same timing as removeAll above.
     */
    fun removeAll(conversationId: String) {
      Single.fromCallable { Application.database.roomMessageDao().removeAll(conversationId) }
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe({ }, { })
    }

    private fun insertCallable(messages: List<RoomMessage>): Callable<Unit> {
      return Callable {
        for (message in messages) {
          Application.database.roomMessageDao().insert(message)
        }
        // Single.fromCallable fails on a null result, so the callable returns Unit explicitly.
        Unit
      }
    }
  }
}
