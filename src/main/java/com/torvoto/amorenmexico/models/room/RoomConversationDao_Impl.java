/*
 * Stores RoomConversation objects as rows of the SQLite table conversations and reads them back
 * through a RoomDatabase. The constructor builds every write path once: an insert-or-replace
 * adapter, an update adapter keyed on conversationId, and two shared DELETE statements. Each write
 * runs inside its own transaction on __db. Reads acquire a pooled RoomSQLiteQuery, bind their
 * arguments at call time, and map each cursor row to a RoomConversation by column name. Dates pass
 * through DateType, and the blocked flag is stored as 0 or 1. Results come back as LiveData or
 * Flowable streams that re-run when the table changes, or as Singles that run the query once per
 * subscription.
 */
package com.torvoto.amorenmexico.models.room;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.torvoto.amorenmexico.models.room.types.DateType;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Implements RoomConversationDao on top of one RoomDatabase. Every adapter, shared statement and
 * query below is tied to the __db passed to the constructor, so one instance serves exactly one
 * database. The unchecked suppression covers the raw adapter field types, which are only ever
 * given RoomConversation values.
 */
@SuppressWarnings("unchecked")
public class RoomConversationDao_Impl implements RoomConversationDao {
  /**
   * The database that every transaction, statement and query in this class runs against. Its
   * invalidation tracker also drives the re-runs of findLive and of the Flowable reads.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call. It binds one RoomConversation
   * per call into the 16 placeholders of its INSERT.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRoomConversation;

  /**
   * Built once in the constructor and reused by every update call. Its bind fills 17 placeholders:
   * the 16 column values, then conversationId again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRoomConversation;

  /**
   * Reusable single-row DELETE. Callers must acquire it, bind the id, execute it and then release
   * it, in that order, as remove does.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemove;

  /**
   * Reusable DELETE with no placeholders. Each execution empties the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  /**
   * Creates the adapters and statement holders but runs no SQL. Each holder supplies its text
   * through createQuery when it is first used, so a typo in that text only surfaces at the first
   * insert, update or remove.
   */
  public RoomConversationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomConversation = new EntityInsertionAdapter<RoomConversation>(__db) {
      @Override
      public String createQuery() {
        // The column list and the bind indexes below must stay in the same order, one for one:
        // lastMessageType is 1 and updatedAt is 16. Because of OR REPLACE, a row that collides on
        // a unique constraint is deleted and this row written in its place, so insert also serves
        // as an overwrite.
        return "INSERT OR REPLACE INTO `conversations`(`lastMessageType`,`lastMessageReceivedAt`,`lastMessageReceivedAtString`,`title`,`lastMessageBody`,`lastMessagePhotoId`,`lastMessageVideoId`,`photoThumbnailUrl`,`photoOriginalUrl`,`unreadMessagesCount`,`partnerUserInfoId`,`partnerUserId`,`blocked`,`conversationId`,`portalId`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomConversation value) {
        // Every nullable string column follows this pattern. A null value binds SQL NULL, because
        // bindString does not take null.
        if (value.getLastMessageType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLastMessageType());
        }
        final Long _tmp;
        // The received-at date is stored as the Long that DateType.toTimestamp returns. A null
        // result is stored as NULL, and such rows then sort after all dated rows in the
        // newest-first reads.
        _tmp = DateType.toTimestamp(value.getLastMessageReceivedAt());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getLastMessageReceivedAtString() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastMessageReceivedAtString());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getLastMessageBody() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastMessageBody());
        }
        if (value.getLastMessagePhotoId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastMessagePhotoId());
        }
        if (value.getLastMessageVideoId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastMessageVideoId());
        }
        if (value.getPhotoThumbnailUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhotoThumbnailUrl());
        }
        if (value.getPhotoOriginalUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhotoOriginalUrl());
        }
        // unreadMessagesCount is a primitive int, so it is always bound and never NULL. It is
        // widened to long; for example 3 is stored as 3.
        stmt.bindLong(10, value.getUnreadMessagesCount());
        if (value.getPartnerUserInfoId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPartnerUserInfoId());
        }
        if (value.getPartnerUserId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPartnerUserId());
        }
        final int _tmp_1;
        // blocked is stored as an integer: true binds 1 and false binds 0. The reads turn any
        // nonzero stored value back into true.
        _tmp_1 = value.getBlocked() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        // conversationId is written like any other column. The update adapter also uses it to find
        // the row it overwrites.
        if (value.getConversationId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getConversationId());
        }
        if (value.getPortalId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPortalId());
        }
        final Long _tmp_2;
        // updatedAt goes through the same DateType conversion as lastMessageReceivedAt and becomes
        // NULL whenever the converter returns null.
        _tmp_2 = DateType.toTimestamp(value.getUpdatedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
      }
    };
    // The update adapter reuses the insert layout for placeholders 1 to 16 and adds the key as 17.
    // If a column is added, both bind methods and both query strings must change together.
    this.__updateAdapterOfRoomConversation = new EntityDeletionOrUpdateAdapter<RoomConversation>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation fails the statement with an exception. update then
        // never reaches setTransactionSuccessful, so its transaction rolls back. The SET list also
        // rewrites conversationId, with the same value it is matched on.
        return "UPDATE OR ABORT `conversations` SET `lastMessageType` = ?,`lastMessageReceivedAt` = ?,`lastMessageReceivedAtString` = ?,`title` = ?,`lastMessageBody` = ?,`lastMessagePhotoId` = ?,`lastMessageVideoId` = ?,`photoThumbnailUrl` = ?,`photoOriginalUrl` = ?,`unreadMessagesCount` = ?,`partnerUserInfoId` = ?,`partnerUserId` = ?,`blocked` = ?,`conversationId` = ?,`portalId` = ?,`updatedAt` = ? WHERE `conversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomConversation value) {
        // Indexes 1 to 16 mirror the insert adapter's bind exactly. Any mismatch would store
        // values in the wrong columns without any error as long as the types are accepted.
        if (value.getLastMessageType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLastMessageType());
        }
        final Long _tmp;
        _tmp = DateType.toTimestamp(value.getLastMessageReceivedAt());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getLastMessageReceivedAtString() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastMessageReceivedAtString());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getLastMessageBody() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastMessageBody());
        }
        if (value.getLastMessagePhotoId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastMessagePhotoId());
        }
        if (value.getLastMessageVideoId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastMessageVideoId());
        }
        if (value.getPhotoThumbnailUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhotoThumbnailUrl());
        }
        if (value.getPhotoOriginalUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhotoOriginalUrl());
        }
        // Same primitive handling as the insert adapter: the count is always bound.
        stmt.bindLong(10, value.getUnreadMessagesCount());
        if (value.getPartnerUserInfoId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPartnerUserInfoId());
        }
        if (value.getPartnerUserId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPartnerUserId());
        }
        final int _tmp_1;
        // Same 1 or 0 encoding as the insert adapter, so rows written by either path read back
        // identically.
        _tmp_1 = value.getBlocked() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        if (value.getConversationId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getConversationId());
        }
        if (value.getPortalId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPortalId());
        }
        final Long _tmp_2;
        _tmp_2 = DateType.toTimestamp(value.getUpdatedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        // Index 17 fills the WHERE conversationId = ? placeholder. A null id binds NULL, and NULL
        // equals nothing in SQL, so a conversation without an id updates no row.
        if (value.getConversationId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getConversationId());
        }
      }
    };
    // Shared so that repeated remove calls reuse one compiled statement instead of preparing a new
    // one each time.
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null conversationId binds NULL here. That never satisfies the equality, so
        // remove(null) deletes nothing and does not fail.
        final String _query = "DELETE FROM conversations WHERE conversationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is deleted. An already empty table is simply left
        // empty.
        final String _query = "DELETE FROM conversations";
        return _query;
      }
    };
  }

  /**
   * Writes one conversation inside a transaction. If the adapter throws, setTransactionSuccessful
   * is skipped and endTransaction rolls the write back, so a failed insert leaves the table as it
   * was.
   */
  @Override
  public void insert(RoomConversation roomConversation) {
    __db.beginTransaction();
    try {
      // The adapter acquires its shared statement, fills it through bind above, executes the
      // INSERT OR REPLACE and releases the statement again.
      __insertionAdapterOfRoomConversation.insert(roomConversation);
      __db.setTransactionSuccessful();
    } finally {
      // In finally, so the transaction is closed on every path. Once it ends, observers of the
      // conversations table such as findLive and find are told of the change.
      __db.endTransaction();
    }
  }

  @Override
  public void update(RoomConversation roomConversation) {
    // Same transaction pattern as insert: success is marked only after handle returns, and a
    // constraint failure rolls back.
    __db.beginTransaction();
    try {
      // handle binds through the update adapter and executes the UPDATE. The count of changed rows
      // is not passed back to the caller, so updating a conversation whose id is not stored
      // finishes quietly and changes nothing.
      __updateAdapterOfRoomConversation.handle(roomConversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final String conversationId) {
    // The shared statement is acquired before the transaction opens and released in finally after
    // endTransaction. The compiled DELETE therefore always returns for reuse, even when execution
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
    __db.beginTransaction();
    try {
      // The id is bound inside the try, so a failure while binding still closes the transaction
      // and releases the statement.
      if (conversationId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, conversationId);
      }
      // Deletes the rows whose conversationId equals the bound value. An id with no stored row
      // deletes nothing, and the count returned here is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction ends before the statement is released, so the statement stays held until
      // the delete is fully committed or rolled back.
      __db.endTransaction();
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  @Override
  public void removeAll() {
    // Same acquire, transaction and release order as remove, but with nothing to bind.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every conversation in one statement inside the transaction. An empty table is a
      // no-op and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ending the transaction lets the invalidation tracker notify findLive and the Flowable
      // reads, which then reload an empty list.
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  /**
   * Returns an observable list of all conversations, newest first, that reloads by itself whenever
   * the table changes.
   */
  @Override
  public LiveData<List<RoomConversation>> findLive() {
    // Sorts newest first by lastMessageReceivedAt. SQLite ranks NULL lowest, so rows with no
    // received date come after all dated rows.
    final String _sql = "SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC";
    // The query has no placeholders, hence an argument count of 0. This one pooled object is
    // reused for the LiveData's whole lifetime.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on a background executor when the LiveData gains an active
    // observer, and again after each invalidate. Every change therefore delivers a complete new
    // list rather than a patch.
    return new ComputableLiveData<List<RoomConversation>>() {
      // Created on the first compute only and kept in this field. The field keeps it reachable as
      // long as this LiveData exists, because the tracker holds it only weakly.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<RoomConversation> compute() {
        // The null check makes registration happen once, however many times compute runs.
        if (_observer == null) {
          // Watches the conversations table. Any committed insert, update or delete there calls
          // invalidate, which schedules a fresh compute and pushes its list to the active
          // observers.
          _observer = new InvalidationTracker.Observer("conversations") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // Registered as a weak observer, so once this LiveData is unreachable the registration
          // lapses without an explicit removal.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each recompute runs the same pooled _statement again, which is why it is released only
        // in finalize and not after each query.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name, so the mapping does not depend on the column order
          // SELECT * returns. getColumnIndexOrThrow raises IllegalArgumentException if a column
          // named here is missing from the table.
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          // Pre-sized to the row count so the list never has to grow. An empty table gives an
          // empty list, which observers still receive.
          final List<RoomConversation> _result = new ArrayList<RoomConversation>(_cursor.getCount());
          // moveToNext walks every row in query order, so the list keeps the newest-first sort.
          while (_cursor.moveToNext()) {
            final RoomConversation _item;
            final String _tmpPortalId;
            // conversationId, portalId and updatedAt are read first because RoomConversation takes
            // them in its constructor. Every other column is applied through a setter afterwards.
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final java.util.Date _tmpUpdatedAt;
            final Long _tmp;
            // isNull is checked before getLong, so a NULL date reaches DateType.toDate as null
            // instead of being read as a number.
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateType.toDate(_tmp);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            // The constructor arguments come from this same row, so a row stored with a null id is
            // rebuilt with a null id.
            _item = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            // getString returns null for a NULL column, so the string setters below may receive
            // null for any of these fields.
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _item.setLastMessageType(_tmpLastMessageType);
            final java.util.Date _tmpLastMessageReceivedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _item.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _item.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _item.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _item.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _item.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            // Read with getInt, matching the int that insert and update bind.
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _item.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _item.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _item.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            // Any nonzero stored value counts as blocked: 1 gives true and 0 gives false.
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
            _result.add(_item);
          }
          // The cursor is closed in the finally below even on this normal return.
          return _result;
        } finally {
          // Closing in finally frees the cursor even if a column lookup or setter throws. The
          // exception still propagates out of compute.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only when this LiveData object is garbage collected. Until then
        // the statement stays checked out for each recompute.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Same query, column mapping and NULL handling as findLive, delivered as an RxJava Flowable
   * instead of LiveData.
   */
  @Override
  public Flowable<List<RoomConversation>> find() {
    final String _sql = "SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC";
    // Acquired once per call of find. Every emission of the returned Flowable reuses this same
    // statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom.createFlowable runs the callable once when subscribed and again whenever a table
    // named in this array changes, so each emission is a complete, freshly read list.
    return RxRoom.createFlowable(__db, new String[]{"conversations"}, new Callable<List<RoomConversation>>() {
      @Override
      public List<RoomConversation> call() throws Exception {
        // Runs the query on the thread RxRoom calls from. The statement is not released here
        // because later emissions run it again.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          // An empty table produces an empty list emission, not an absent value.
          final List<RoomConversation> _result = new ArrayList<RoomConversation>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RoomConversation _item;
            final String _tmpPortalId;
            // Constructor arguments are read first, exactly as in findLive, so both streams build
            // identical objects from the same row.
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final java.util.Date _tmpUpdatedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateType.toDate(_tmp);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            _item = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _item.setLastMessageType(_tmpLastMessageType);
            final java.util.Date _tmpLastMessageReceivedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _item.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _item.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _item.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _item.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _item.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _item.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _item.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _item.setPartnerUserId(_tmpPartnerUserId);
            // Same nonzero-means-true decoding as findLive.
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor here does not release _statement, which the next emission still
          // needs.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once this callable is garbage collected, which happens after
        // the Flowable chain that holds it is gone.
        _statement.release();
      }
    });
  }

  /**
   * Reads every conversation once, newest first, each time the Single is subscribed.
   */
  @Override
  public Single<List<RoomConversation>> findSingle() {
    final String _sql = "SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC";
    // Acquired when findSingle is called, not when the Single is subscribed. The callable then
    // holds it until call finishes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Single.fromCallable defers the query until subscription. Any exception thrown in call, such
    // as a missing column, reaches the subscriber as onError.
    return Single.fromCallable(new Callable<List<RoomConversation>>() {
      @Override
      public List<RoomConversation> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          // With no stored rows the result is an empty list, and the Single succeeds with it.
          final List<RoomConversation> _result = new ArrayList<RoomConversation>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RoomConversation _item;
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final java.util.Date _tmpUpdatedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateType.toDate(_tmp);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            _item = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _item.setLastMessageType(_tmpLastMessageType);
            final java.util.Date _tmpLastMessageReceivedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _item.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _item.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _item.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _item.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _item.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _item.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _item.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _item.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled query is returned as soon as this one read finishes, unlike the streaming
          // reads, which keep theirs until finalize.
          _statement.release();
        }
      }
    });
  }

  /**
   * Reads one page of conversations counted from the newest. Both arguments are bound when the
   * method is called, so later changes to the caller's variables do not reach the query.
   */
  @Override
  public Single<List<RoomConversation>> findNewerSingle(final int limit, final int from) {
    // The offset is counted from the newest row. With limit 20 and from 40 this returns the 41st
    // to 60th most recent conversations. SQLite treats a negative LIMIT as no limit, and an offset
    // past the last row yields an empty list.
    final String _sql = "SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC LIMIT ? OFFSET ?";
    // Two placeholders, so the pooled query is requested with 2 arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Index 1 is LIMIT and index 2 is OFFSET, matching their order in the SQL. Swapping them would
    // return the wrong page size and position.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, from);
    // The page is read only on subscription. Rows inserted between the call and the subscription
    // are counted in the offset.
    return Single.fromCallable(new Callable<List<RoomConversation>>() {
      @Override
      public List<RoomConversation> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          // A page shorter than limit, including an empty one, means the end of the table was
          // reached. The Single still succeeds.
          final List<RoomConversation> _result = new ArrayList<RoomConversation>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RoomConversation _item;
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final java.util.Date _tmpUpdatedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateType.toDate(_tmp);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            _item = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _item.setLastMessageType(_tmpLastMessageType);
            final java.util.Date _tmpLastMessageReceivedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _item.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _item.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _item.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _item.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _item.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _item.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _item.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _item.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after this single page read, once the cursor is closed.
          _statement.release();
        }
      }
    });
  }

  /**
   * Mirrors findNewerSingle but pages from the oldest end, so the offset counts from the earliest
   * conversation.
   */
  @Override
  public Single<List<RoomConversation>> findOlderSingle(final int limit, final int from) {
    // ASC puts rows whose lastMessageReceivedAt is NULL first, since SQLite ranks NULL lowest. For
    // four rows received at t1<t2<t3<t4, limit 2 from 0 gives t1,t2 here, while findNewerSingle
    // with the same arguments gives t4,t3.
    final String _sql = "SELECT * FROM conversations ORDER BY lastMessageReceivedAt ASC LIMIT ? OFFSET ?";
    // Two placeholders, filled in the same LIMIT-then-OFFSET order as findNewerSingle.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, from);
    return Single.fromCallable(new Callable<List<RoomConversation>>() {
      @Override
      public List<RoomConversation> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          // Rows are appended in cursor order, so the list keeps the query's ascending order.
          final List<RoomConversation> _result = new ArrayList<RoomConversation>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RoomConversation _item;
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final java.util.Date _tmpUpdatedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateType.toDate(_tmp);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            _item = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _item.setLastMessageType(_tmpLastMessageType);
            final java.util.Date _tmpLastMessageReceivedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _item.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _item.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _item.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _item.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _item.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _item.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _item.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _item.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after this page read, as in findNewerSingle.
          _statement.release();
        }
      }
    });
  }

  /**
   * Streams a single conversation looked up by id. It re-emits after any change to the
   * conversations table, including changes to other rows.
   */
  @Override
  public Flowable<RoomConversation> find(final String conversationId) {
    // A null conversationId binds NULL, and conversationId = NULL matches no row.
    final String _sql = "SELECT * FROM conversations WHERE conversationId = ?";
    // One placeholder. It is bound immediately below and reused unchanged by every emission.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    // Invalidation is table-wide, so this callable re-runs whenever any conversation is written,
    // even if this row did not change.
    return RxRoom.createFlowable(__db, new String[]{"conversations"}, new Callable<RoomConversation>() {
      @Override
      public RoomConversation call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          // The result is built from the first row only. Any further rows carrying the same id are
          // not read.
          final RoomConversation _result;
          // moveToFirst returns false when nothing matches, which leads to the null branch below.
          if(_cursor.moveToFirst()) {
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final java.util.Date _tmpUpdatedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateType.toDate(_tmp);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            _result = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _result.setLastMessageType(_tmpLastMessageType);
            final java.util.Date _tmpLastMessageReceivedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _result.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _result.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _result.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _result.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _result.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _result.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _result.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _result.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _result.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _result.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _result.setBlocked(_tmpBlocked);
          } else {
            // No row has this id, so the callable returns null instead of a RoomConversation.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement stays bound for the next emission and is
          // released in finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once this callable is garbage collected.
        _statement.release();
      }
    });
  }

  /**
   * Searches titles by substring and returns the matches newest first, once per subscription.
   */
  @Override
  public Single<List<RoomConversation>> findByTitleStringSingle(final String titleString) {
    // The pattern is built as '%' + titleString + '%', so any title that contains the text
    // matches; for example 'ana' matches 'Mariana'. A % or _ inside titleString also acts as a
    // wildcard. An empty string matches every non-null title. A null titleString makes the whole
    // pattern NULL, so nothing matches. Rows with a NULL title never match.
    final String _sql = "SELECT * FROM conversations WHERE title LIKE '%' || ? || '%' COLLATE NOCASE ORDER BY lastMessageReceivedAt DESC";
    // One placeholder, which receives the raw search text. The surrounding % signs come from the
    // SQL itself.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (titleString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, titleString);
    }
    return Single.fromCallable(new Callable<List<RoomConversation>>() {
      @Override
      public List<RoomConversation> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          // No matching titles yields an empty list, and the Single still succeeds.
          final List<RoomConversation> _result = new ArrayList<RoomConversation>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RoomConversation _item;
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final java.util.Date _tmpUpdatedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateType.toDate(_tmp);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            _item = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _item.setLastMessageType(_tmpLastMessageType);
            final java.util.Date _tmpLastMessageReceivedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _item.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _item.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _item.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _item.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _item.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _item.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _item.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _item.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after this one search, once the cursor is closed.
          _statement.release();
        }
      }
    });
  }

  /**
   * Looks up one conversation by id and fails rather than returning null when it is absent.
   */
  @Override
  public Single<RoomConversation> findSingle(final String conversationId) {
    // Same lookup as the Flowable find(String), but run only once per subscription and never
    // re-run on table changes.
    final String _sql = "SELECT * FROM conversations WHERE conversationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    // The query runs at subscription. The id was already bound when findSingle was called.
    return Single.fromCallable(new Callable<RoomConversation>() {
      @Override
      public RoomConversation call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final RoomConversation _result;
          // Only the first matching row is mapped.
          if(_cursor.moveToFirst()) {
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final java.util.Date _tmpUpdatedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateType.toDate(_tmp);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            _result = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _result.setLastMessageType(_tmpLastMessageType);
            final java.util.Date _tmpLastMessageReceivedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _result.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _result.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _result.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _result.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _result.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _result.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _result.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _result.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _result.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _result.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _result.setBlocked(_tmpBlocked);
          } else {
            // A missing row leaves _result null, which the check below turns into an error.
            _result = null;
          }
          // A missing row is an error here: the Single fails with EmptyResultSetException, and its
          // message ends with the SQL text. This happens for an unknown id and for a null id
          // alike.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single lookup, once the cursor is closed.
          _statement.release();
        }
      }
    });
  }

  /**
   * Same query, binding, mapping and failure on a missing row as findSingle(String). Both deliver
   * EmptyResultSetException when no conversation has this id.
   */
  @Override
  public Single<RoomConversation> findSingleNotNull(final String conversationId) {
    // Filtered on conversationId exactly as in findSingle(String), so the two methods return the
    // same row for the same id.
    final String _sql = "SELECT * FROM conversations WHERE conversationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    // Deferred to subscription like the other Singles. A lookup error or a missing row arrives as
    // onError, never as a null value.
    return Single.fromCallable(new Callable<RoomConversation>() {
      @Override
      public RoomConversation call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final RoomConversation _result;
          // If several rows share the id, only the first is returned.
          if(_cursor.moveToFirst()) {
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final java.util.Date _tmpUpdatedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateType.toDate(_tmp);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            _result = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _result.setLastMessageType(_tmpLastMessageType);
            final java.util.Date _tmpLastMessageReceivedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _result.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _result.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _result.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _result.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _result.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _result.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _result.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _result.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _result.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _result.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _result.setBlocked(_tmpBlocked);
          } else {
            _result = null;
          }
          // This check is the only way the method can fail on a well-formed table: an unknown or
          // null id always ends in EmptyResultSetException.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled query is returned after this one lookup, whether the call succeeded or
          // threw.
          _statement.release();
        }
      }
    });
  }
}
