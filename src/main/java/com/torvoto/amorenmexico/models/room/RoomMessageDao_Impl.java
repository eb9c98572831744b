/*
 * Stores chat messages in the SQLite `messages` table and reads them back as RoomMessage objects,
 * using Android Room's statement helpers. The constructor builds four reusable statements over one
 * RoomDatabase: an insert-or-replace adapter, an update adapter keyed by messageId, and two delete
 * statements. Writes run at once on the caller's thread, each inside its own transaction. Reads
 * bind their arguments right away but run the query later, when a LiveData becomes active or an
 * RxJava Single is subscribed. Every read maps a row the same way: messageId and conversationId go
 * to the constructor, the other columns go through setters, and createdAt goes through DateType
 * from a nullable long.
 */
package com.torvoto.amorenmexico.models.room;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.torvoto.amorenmexico.models.room.types.DateType;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room DAO for RoomMessage rows; every statement and query below works against the single database
 * given to the constructor.
 */
public class RoomMessageDao_Impl implements RoomMessageDao {
  /**
   * Shared by all statements; it supplies transactions, query execution and the invalidation
   * tracker that wakes the LiveData queries.
   */
  private final RoomDatabase __db;

  /**
   * Inserts with the REPLACE conflict rule: if a new row breaks a primary-key or unique
   * constraint, SQLite deletes the old row and inserts the new one, so insert also acts as an
   * upsert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRoomMessage;

  /**
   * Rewrites every column of the row whose messageId matches the entity's messageId.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRoomMessage;

  /**
   * Shared statements hand out one compiled statement while it is free; each caller must release
   * what it acquires.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Same acquire and release pattern as the delete-all statement, with one bound argument.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByConversation;

  public RoomMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomMessage = new EntityInsertionAdapter<RoomMessage>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes used below: type is 1 and so on up to
        // conversationId at 11. Adding or moving a column means changing both this string and
        // bind.
        return "INSERT OR REPLACE INTO `messages`(`type`,`userId`,`body`,`photoId`,`videoId`,`photoThumbnailUrl`,`photoOriginalUrl`,`createdAt`,`createdAtString`,`messageId`,`conversationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomMessage value) {
        // Each nullable string column follows this pattern: a null field is bound as SQL NULL
        // instead of being passed to bindString.
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getBody() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBody());
        }
        if (value.getPhotoId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhotoId());
        }
        if (value.getVideoId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVideoId());
        }
        if (value.getPhotoThumbnailUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhotoThumbnailUrl());
        }
        if (value.getPhotoOriginalUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPhotoOriginalUrl());
        }
        // createdAt is stored as a number. DateType turns the Date into a Long, and a null Long is
        // bound as NULL, which leaves the column empty rather than zero.
        final Long _tmp = DateType.toTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        if (value.getCreatedAtString() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreatedAtString());
        }
        if (value.getMessageId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMessageId());
        }
        if (value.getConversationId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getConversationId());
        }
      }
    };
    this.__updateAdapterOfRoomMessage = new EntityDeletionOrUpdateAdapter<RoomMessage>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders: eleven SET values in the same order as the insert, plus the WHERE
        // key. OR ABORT means a constraint violation stops this statement with an exception and
        // undoes its change.
        return "UPDATE OR ABORT `messages` SET `type` = ?,`userId` = ?,`body` = ?,`photoId` = ?,`videoId` = ?,`photoThumbnailUrl` = ?,`photoOriginalUrl` = ?,`createdAt` = ?,`createdAtString` = ?,`messageId` = ?,`conversationId` = ? WHERE `messageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomMessage value) {
        // Indexes 1 to 11 are bound exactly as in the insertion adapter, so both adapters keep the
        // same column mapping.
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getBody() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBody());
        }
        if (value.getPhotoId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhotoId());
        }
        if (value.getVideoId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVideoId());
        }
        if (value.getPhotoThumbnailUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhotoThumbnailUrl());
        }
        if (value.getPhotoOriginalUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPhotoOriginalUrl());
        }
        // Same Date-to-Long conversion as the insert, so createdAt values written by either path
        // compare alike in ORDER BY.
        final Long _tmp = DateType.toTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        if (value.getCreatedAtString() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreatedAtString());
        }
        if (value.getMessageId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMessageId());
        }
        if (value.getConversationId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getConversationId());
        }
        // Index 12 is the WHERE key. Because it is the same messageId as index 10, an update
        // cannot move a row to a new id. For a message with id "m1", the statement sets messageId
        // to "m1" where messageId = "m1"; if no row has that id, nothing changes.
        if (value.getMessageId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMessageId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every message in every conversation is removed.
        final String _query = "DELETE FROM messages";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByConversation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is bound in removeAll(String) on each use.
        final String _query = "DELETE FROM messages WHERE conversationId = ?";
        return _query;
      }
    };
  }

  /**
   * The adapter binds and runs the insert inside a transaction. If it throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the change back. The parameter
   * holds a message despite its name.
   */
  @Override
  public void insert(RoomMessage user) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoomMessage.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle binds the entity and runs the UPDATE. No matching messageId just means zero rows
   * change; it is not reported as an error.
   */
  @Override
  public void update(RoomMessage user) {
    __db.beginTransaction();
    try {
      __updateAdapterOfRoomMessage.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The statement is acquired before the transaction and released in finally after endTransaction,
   * so it goes back to the shared pool even when the delete fails.
   */
  @Override
  public void removeAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * A null conversationId is bound as NULL, and in SQL `conversationId = NULL` is never true, so
   * that call deletes nothing rather than deleting rows whose conversationId is null.
   */
  @Override
  public void removeAll(String conversationId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByConversation.acquire();
    __db.beginTransaction();
    try {
      // Only one argument, so index 1 is the conversationId placeholder.
      int _argIndex = 1;
      if (conversationId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, conversationId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByConversation.release(_stmt);
    }
  }

  /**
   * Returns one page of a conversation, newest first. With limit 20 and offset 40, rows 41 to 60
   * in createdAt DESC order are returned. A null conversationId matches no rows and gives an empty
   * list.
   */
  @Override
  public LiveData<List<RoomMessage>> find(String conversationId, int limit, int offset) {
    final String _sql = "SELECT * FROM messages WHERE conversationId = ? ORDER BY createdAt DESC LIMIT ? OFFSET ?";
    // Arguments are bound now, at call time. Every later recompute reuses these fixed values, so a
    // different page needs a new call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    // ComputableLiveData runs compute on a background executor when the LiveData becomes active,
    // and again each time invalidate is called.
    return new ComputableLiveData<List<RoomMessage>>() {
      private Observer _observer;

      @Override
      protected List<RoomMessage> compute() {
        // The observer is created and registered only on the first compute. It is registered
        // weakly, so the tracker does not keep this LiveData alive; the _observer field holds the
        // strong reference for as long as this object lives.
        if (_observer == null) {
          _observer = new Observer("messages") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any committed write to `messages` re-runs the query, including writes made through
              // this DAO's insert, update and delete methods.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same prepared query is used for every recompute, which is why it is released only in
        // finalize.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query. getColumnIndexOrThrow throws
          // IllegalArgumentException if the result set lacks a column.
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
          final int _cursorIndexOfPhotoId = _cursor.getColumnIndexOrThrow("photoId");
          final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          final int _cursorIndexOfCreatedAtString = _cursor.getColumnIndexOrThrow("createdAtString");
          final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          // Capacity is set from the cursor's row count, so the list does not grow while it is
          // filled.
          final List<RoomMessage> _result = new ArrayList<RoomMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RoomMessage _item;
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            // The two id columns go to the constructor; every other column is applied through a
            // setter afterwards.
            _item = new RoomMessage(_tmpMessageId,_tmpConversationId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            _item.setBody(_tmpBody);
            final String _tmpPhotoId;
            _tmpPhotoId = _cursor.getString(_cursorIndexOfPhotoId);
            _item.setPhotoId(_tmpPhotoId);
            final String _tmpVideoId;
            _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            _item.setVideoId(_tmpVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final Long _tmp;
            // The NULL check comes before getLong so that a missing createdAt stays null and
            // DateType gets null, instead of a number read from a NULL column.
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreatedAt;
            _tmpCreatedAt = DateType.toDate(_tmp);
            _item.setCreatedAt(_tmpCreatedAt);
            final String _tmpCreatedAtString;
            _tmpCreatedAtString = _cursor.getString(_cursorIndexOfCreatedAtString);
            _item.setCreatedAtString(_tmpCreatedAtString);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when column lookup or mapping throws, and its rows are not
          // kept after compute returns.
          _cursor.close();
        }
      }

      // The pooled query goes back only when this holder is garbage-collected, because every
      // recompute until then still needs its bound arguments.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Same paged query as find, but one-shot. Single.fromCallable runs the query when the Single is
   * subscribed, on the subscribing thread unless a scheduler is given, and does not watch for
   * later changes.
   */
  @Override
  public Single<List<RoomMessage>> findSingle(String conversationId, int limit, int offset) {
    // Like find: same ORDER BY and LIMIT/OFFSET, and the arguments are bound before the Single is
    // returned.
    final String _sql = "SELECT * FROM messages WHERE conversationId = ? ORDER BY createdAt DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    return Single.fromCallable(new Callable<List<RoomMessage>>() {
      @Override
      public List<RoomMessage> call() throws Exception {
        // The query does not run until subscription, so the result reflects the table at that
        // moment, not at the time findSingle was called.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
          final int _cursorIndexOfPhotoId = _cursor.getColumnIndexOrThrow("photoId");
          final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          final int _cursorIndexOfCreatedAtString = _cursor.getColumnIndexOrThrow("createdAtString");
          final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          // No rows gives an empty list, which is emitted as a normal success value.
          final List<RoomMessage> _result = new ArrayList<RoomMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RoomMessage _item;
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            _item = new RoomMessage(_tmpMessageId,_tmpConversationId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            _item.setBody(_tmpBody);
            final String _tmpPhotoId;
            _tmpPhotoId = _cursor.getString(_cursorIndexOfPhotoId);
            _item.setPhotoId(_tmpPhotoId);
            final String _tmpVideoId;
            _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            _item.setVideoId(_tmpVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final Long _tmp;
            // The NULL check has the same reason as in find: an empty createdAt maps to a null
            // Date.
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreatedAt;
            _tmpCreatedAt = DateType.toDate(_tmp);
            _item.setCreatedAt(_tmpCreatedAt);
            final String _tmpCreatedAtString;
            _tmpCreatedAtString = _cursor.getString(_cursorIndexOfCreatedAtString);
            _item.setCreatedAtString(_tmpCreatedAtString);
            _result.add(_item);
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed first, then the query goes back to the RoomSQLiteQuery pool; both
          // happen on success and on failure.
          _cursor.close();
          _statement.release();
        }
      }
    });
  }

  /**
   * Ascending order with LIMIT 1 gives the oldest message of the conversation as a list of zero or
   * one item. For createdAt values 100, 200 and 300, the list holds only the row with 100. SQLite
   * sorts NULL before any number in ascending order, so a row with an empty createdAt would be
   * picked first.
   */
  @Override
  public Single<List<RoomMessage>> findOlderSingle(String conversationId) {
    final String _sql = "SELECT * FROM messages WHERE conversationId = ? ORDER BY createdAt ASC LIMIT 1";
    // One argument, bound now. The query itself runs when the Single is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    return Single.fromCallable(new Callable<List<RoomMessage>>() {
      @Override
      public List<RoomMessage> call() throws Exception {
        // Runs on the subscribing thread, like findSingle.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
          final int _cursorIndexOfPhotoId = _cursor.getColumnIndexOrThrow("photoId");
          final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          final int _cursorIndexOfCreatedAtString = _cursor.getColumnIndexOrThrow("createdAtString");
          final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          // With LIMIT 1 the loop runs at most once, but the result is still a list.
          final List<RoomMessage> _result = new ArrayList<RoomMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RoomMessage _item;
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            _item = new RoomMessage(_tmpMessageId,_tmpConversationId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            _item.setBody(_tmpBody);
            final String _tmpPhotoId;
            _tmpPhotoId = _cursor.getString(_cursorIndexOfPhotoId);
            _item.setPhotoId(_tmpPhotoId);
            final String _tmpVideoId;
            _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            _item.setVideoId(_tmpVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final Long _tmp;
            // An empty createdAt gives a null Date, the same as in the other reads.
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreatedAt;
            _tmpCreatedAt = DateType.toDate(_tmp);
            _item.setCreatedAt(_tmpCreatedAt);
            final String _tmpCreatedAtString;
            _tmpCreatedAtString = _cursor.getString(_cursorIndexOfCreatedAtString);
            _item.setCreatedAtString(_tmpCreatedAtString);
            _result.add(_item);
          }
          // A conversation with no messages yields an empty list, so callers must check its size
          // rather than wait for an error.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed and the query released whether the mapping succeeds or throws.
          _cursor.close();
          _statement.release();
        }
      }
    });
  }

  /**
   * Every message of the conversation, newest first, with no paging. It is recomputed after each
   * change to `messages`, so a long conversation reloads in full after every write.
   */
  @Override
  public LiveData<List<RoomMessage>> findLive(String conversationId) {
    final String _sql = "SELECT * FROM messages WHERE conversationId = ? ORDER BY createdAt DESC";
    // The single argument is bound once and reused on each recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    return new ComputableLiveData<List<RoomMessage>>() {
      private Observer _observer;

      @Override
      protected List<RoomMessage> compute() {
        // The observer is registered lazily and weakly, as in find. Without it the LiveData would
        // only compute once when it becomes active.
        if (_observer == null) {
          _observer = new Observer("messages") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the data as stale; ComputableLiveData then runs compute again on its
              // executor.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each recompute opens a new cursor over the current table contents.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
          final int _cursorIndexOfPhotoId = _cursor.getColumnIndexOrThrow("photoId");
          final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          final int _cursorIndexOfCreatedAtString = _cursor.getColumnIndexOrThrow("createdAtString");
          final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          // The list is sized from the cursor's row count before it is filled.
          final List<RoomMessage> _result = new ArrayList<RoomMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RoomMessage _item;
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            _item = new RoomMessage(_tmpMessageId,_tmpConversationId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            _item.setBody(_tmpBody);
            final String _tmpPhotoId;
            _tmpPhotoId = _cursor.getString(_cursorIndexOfPhotoId);
            _item.setPhotoId(_tmpPhotoId);
            final String _tmpVideoId;
            _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            _item.setVideoId(_tmpVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final Long _tmp;
            // A NULL createdAt stays null before it reaches DateType.
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreatedAt;
            _tmpCreatedAt = DateType.toDate(_tmp);
            _item.setCreatedAt(_tmpCreatedAt);
            final String _tmpCreatedAtString;
            _tmpCreatedAtString = _cursor.getString(_cursorIndexOfCreatedAtString);
            _item.setCreatedAtString(_tmpCreatedAtString);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each recompute; the query is kept for the next one.
          _cursor.close();
        }
      }

      // The pooled query is released only when this holder is collected, since recomputes keep
      // needing it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Looks up a single message by id. If nothing matches, the Single fails with
   * EmptyResultSetException instead of emitting null, which RxJava's Single would not allow.
   */
  @Override
  public Single<RoomMessage> findOne(String messageId) {
    final String _sql = "SELECT * FROM messages WHERE messageId = ?";
    // Sized for one argument, bound now; a null id is bound as NULL and so matches no row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    return Single.fromCallable(new Callable<RoomMessage>() {
      @Override
      public RoomMessage call() throws Exception {
        // The query runs only on subscription, so the lookup sees the table as it is at that
        // moment.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
          final int _cursorIndexOfPhotoId = _cursor.getColumnIndexOrThrow("photoId");
          final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          final int _cursorIndexOfCreatedAtString = _cursor.getColumnIndexOrThrow("createdAtString");
          final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final RoomMessage _result;
          // moveToFirst reads only the first row. If several rows share the id, the rest are
          // ignored.
          if(_cursor.moveToFirst()) {
            final RoomMessage _item;
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            _item = new RoomMessage(_tmpMessageId,_tmpConversationId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            _item.setBody(_tmpBody);
            final String _tmpPhotoId;
            _tmpPhotoId = _cursor.getString(_cursorIndexOfPhotoId);
            _item.setPhotoId(_tmpPhotoId);
            final String _tmpVideoId;
            _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            _item.setVideoId(_tmpVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreatedAt;
            _tmpCreatedAt = DateType.toDate(_tmp);
            _item.setCreatedAt(_tmpCreatedAt);
            final String _tmpCreatedAtString;
            _tmpCreatedAtString = _cursor.getString(_cursorIndexOfCreatedAtString);
            _item.setCreatedAtString(_tmpCreatedAtString);
            _result = _item;
          } else {
            // No row for this id: the null result leads to the exception just below.
            _result = null;
          }
          if (_result == null) {
            // The exception message includes the SQL text from getSql, with placeholders but not
            // the bound id.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          // Releasing in finally returns the pooled query on both the success and the error path.
          _statement.release();
        }
      }
    });
  }
}
