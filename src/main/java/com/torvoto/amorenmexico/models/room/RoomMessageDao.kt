/*
 * Declares the Room queries for the messages table, scoped by conversationId and ordered by
 * createdAt. Screens can observe results as LiveData or read them once through a Single. Insert,
 * update and delete calls complete the set.
 */
package com.torvoto.amorenmexico.models.room

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import io.reactivex.Single

@Dao
interface RoomMessageDao {

  /**
   * The LiveData runs the query again and emits the whole list, newest first, whenever the
   * messages table changes.
   */
  @Query("SELECT * FROM messages WHERE conversationId = :conversationId ORDER BY createdAt DESC")
  fun findLive(conversationId: String): LiveData<List<RoomMessage>>

  @Query("SELECT * FROM messages WHERE conversationId = :conversationId ORDER BY createdAt DESC LIMIT :limit OFFSET :skip")
  fun find(conversationId: String, limit: Int, skip: Int): LiveData<List<RoomMessage>>

  /**
   * Fails with EmptyResultSetException when no message has this id.
   */
  @Query("SELECT * FROM messages WHERE messageId = :messageId")
  fun findOne(messageId: String): Single<RoomMessage>

  @Query("SELECT * FROM messages WHERE conversationId = :conversationId ORDER BY createdAt DESC LIMIT :limit OFFSET :skip")
  fun findSingle(conversationId: String, limit: Int, skip: Int): Single<List<RoomMessage>>

  /**
   * Returns a list of at most one element, the earliest message of the conversation. A
   * conversation with no messages gives an empty list rather than an error.
   */
  @Query("SELECT * FROM messages WHERE conversationId = :conversationId ORDER BY createdAt ASC LIMIT 1")
  fun findOlderSingle(conversationId: String): Single<List<RoomMessage>>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(roomMessage: RoomMessage)

  /**
   * Matches by messageId. When no row has that id nothing is written, whereas insert would add the
   * row.
   */
  @Update
  fun update(roomMessage: RoomMessage)

  @Query("DELETE FROM messages")
  fun removeAll()

  @Query("DELETE FROM messages WHERE conversationId = :conversationId")
  fun removeAll(conversationId: String)
}
