/*
 * Declares the Room queries for the conversations table. The same newest-first listing comes as a
 * Flowable, a LiveData and a Single, so a caller can pick a stream that emits again on table
 * changes or a single read. Lookups by conversationId, paging in either date direction, a title
 * search, and insert, update and delete complete the set.
 */
package com.torvoto.amorenmexico.models.room

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface RoomConversationDao {

  @Query("SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC")
  fun find(): Flowable<List<RoomConversation>>

  @Query("SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC")
  fun findLive(): LiveData<List<RoomConversation>>

  @Query("SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC")
  fun findSingle(): Single<List<RoomConversation>>

  /**
   * For a single-row Single, Room fails with EmptyResultSetException when no conversation has this
   * id; it does not emit null.
   */
  @Query("SELECT * FROM conversations WHERE conversationId = :conversationId")
  fun findSingle(conversationId: String): Single<RoomConversation>

  /**
   * This Flowable emits again whenever the conversations table changes, and it emits nothing while
   * no row matches.
   */
  @Query("SELECT * FROM conversations WHERE conversationId = :conversationId")
  fun find(conversationId: String): Flowable<RoomConversation>

  @Query("SELECT * FROM conversations WHERE conversationId = :conversationId")
  fun findSingleNotNull(conversationId: String): Single<RoomConversation>

  /**
   * Pages start from the most recent conversation: limit 20 with skip 40 returns the 41st to 60th
   * newest rows.
   */
  @Query("""SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC LIMIT :limit OFFSET :skip""")
  fun findNewerSingle(limit: Int, skip: Int): Single<List<RoomConversation>>

  /**
   * Pages start from the oldest conversation instead, so the same limit and skip walk the list in
   * reverse date order.
   */
  @Query("""SELECT * FROM conversations ORDER BY lastMessageReceivedAt ASC LIMIT :limit OFFSET :skip""")
  fun findOlderSingle(limit: Int, skip: Int): Single<List<RoomConversation>>

  /**
   * A row whose key conflicts is replaced by this one rather than causing the insert to fail.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(roomConversation: RoomConversation)

  @Update
  fun update(roomConversation: RoomConversation)

  @Query("DELETE FROM conversations WHERE conversationId = :conversationId")
  fun remove(conversationId: String)

  @Query("DELETE FROM conversations")
  fun removeAll()

  /**
   * The term is wrapped in % on both sides, so it matches anywhere in the title, ignoring case. An
   * empty term matches every conversation, and a % or _ inside the term acts as a wildcard.
   */
  @Query("SELECT * FROM conversations WHERE title LIKE '%' || :title || '%' COLLATE NOCASE ORDER BY lastMessageReceivedAt DESC")
  fun findByTitleStringSingle(title: String): Single<List<RoomConversation>>

}
