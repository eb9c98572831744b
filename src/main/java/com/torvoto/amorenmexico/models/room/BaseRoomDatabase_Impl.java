/*
 * Room database holding the conversations and messages tables. createOpenHelper gives the
 * configured open-helper factory a RoomOpenHelper whose delegate creates, drops and validates the
 * two tables and forwards create and open events to registered callbacks. The invalidation tracker
 * watches both tables, clearAllTables empties them in one transaction, and each DAO is built
 * lazily on first request and then reused for the life of this object.
 */
package com.torvoto.amorenmexico.models.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.SupportSQLiteOpenHelper.Callback;
import android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.RoomOpenHelper.Delegate;
import android.arch.persistence.room.util.TableInfo;
import android.arch.persistence.room.util.TableInfo.Column;
import android.arch.persistence.room.util.TableInfo.ForeignKey;
import android.arch.persistence.room.util.TableInfo.Index;
import java.lang.IllegalStateException;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class BaseRoomDatabase_Impl extends BaseRoomDatabase {
  /**
   * volatile, so the unlocked null check in roomConversationDao sees a fully built DAO that
   * another thread has stored.
   */
  private volatile RoomConversationDao _roomConversationDao;

  private volatile RoomMessageDao _roomMessageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(6) carries the schema version; RoomOpenHelper compares the identity string passed
    // at the end of this call with the stored one and calls createAllTables, dropAllTables or
    // validateMigration as the open requires.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL columns (unreadMessagesCount, blocked, conversationId, portalId, updatedAt)
        // must always be set, and conversationId is the primary key, so each conversation id has
        // at most one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversations` (`lastMessageType` TEXT, `lastMessageReceivedAt` INTEGER, `lastMessageReceivedAtString` TEXT, `title` TEXT, `lastMessageBody` TEXT, `lastMessagePhotoId` TEXT, `lastMessageVideoId` TEXT, `photoThumbnailUrl` TEXT, `photoOriginalUrl` TEXT, `unreadMessagesCount` INTEGER NOT NULL, `partnerUserInfoId` TEXT, `partnerUserId` TEXT, `blocked` INTEGER NOT NULL, `conversationId` TEXT NOT NULL, `portalId` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`conversationId`))");
        // A non-unique index that speeds up ordering or filtering conversations by
        // lastMessageReceivedAt.
        _db.execSQL("CREATE  INDEX `index_conversations_lastMessageReceivedAt` ON `conversations` (`lastMessageReceivedAt`)");
        // Messages are keyed by messageId; conversationId is only a NOT NULL column with no
        // foreign key, so deleting a conversation row leaves its messages in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`type` TEXT, `userId` TEXT, `body` TEXT, `photoId` TEXT, `videoId` TEXT, `photoThumbnailUrl` TEXT, `photoOriginalUrl` TEXT, `createdAt` INTEGER, `createdAtString` TEXT, `messageId` TEXT NOT NULL, `conversationId` TEXT NOT NULL, PRIMARY KEY(`messageId`))");
        _db.execSQL("CREATE  INDEX `index_messages_createdAt` ON `messages` (`createdAt`)");
        // room_master_table keeps a single row with the schema identity string, which Room reads
        // on open to detect a database built for a different schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4cb8316ceb40cd1944df911b9053ed82\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two data tables are dropped; the createAllTables that follows rewrites
        // room_master_table with INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `conversations`");
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added through the database builder; Application's builder
        // adds none, so this loop and the one in onOpen do nothing there.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the callbacks run, so RoomDatabase methods already
        // work inside them; the tracker is set up on this same connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of conversations: each Column gives its name, SQL type, whether it is NOT
        // NULL and its primary-key position (0 for none, 1 for conversationId); the map is sized
        // for its 16 columns.
        final HashMap<String, TableInfo.Column> _columnsConversations = new HashMap<String, TableInfo.Column>(16);
        _columnsConversations.put("lastMessageType", new TableInfo.Column("lastMessageType", "TEXT", false, 0));
        _columnsConversations.put("lastMessageReceivedAt", new TableInfo.Column("lastMessageReceivedAt", "INTEGER", false, 0));
        _columnsConversations.put("lastMessageReceivedAtString", new TableInfo.Column("lastMessageReceivedAtString", "TEXT", false, 0));
        _columnsConversations.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsConversations.put("lastMessageBody", new TableInfo.Column("lastMessageBody", "TEXT", false, 0));
        _columnsConversations.put("lastMessagePhotoId", new TableInfo.Column("lastMessagePhotoId", "TEXT", false, 0));
        _columnsConversations.put("lastMessageVideoId", new TableInfo.Column("lastMessageVideoId", "TEXT", false, 0));
        _columnsConversations.put("photoThumbnailUrl", new TableInfo.Column("photoThumbnailUrl", "TEXT", false, 0));
        _columnsConversations.put("photoOriginalUrl", new TableInfo.Column("photoOriginalUrl", "TEXT", false, 0));
        _columnsConversations.put("unreadMessagesCount", new TableInfo.Column("unreadMessagesCount", "INTEGER", true, 0));
        _columnsConversations.put("partnerUserInfoId", new TableInfo.Column("partnerUserInfoId", "TEXT", false, 0));
        _columnsConversations.put("partnerUserId", new TableInfo.Column("partnerUserId", "TEXT", false, 0));
        _columnsConversations.put("blocked", new TableInfo.Column("blocked", "INTEGER", true, 0));
        _columnsConversations.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 1));
        _columnsConversations.put("portalId", new TableInfo.Column("portalId", "TEXT", true, 0));
        _columnsConversations.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversations = new HashSet<TableInfo.Index>(1);
        _indicesConversations.add(new TableInfo.Index("index_conversations_lastMessageReceivedAt", false, Arrays.asList("lastMessageReceivedAt")));
        final TableInfo _infoConversations = new TableInfo("conversations", _columnsConversations, _foreignKeysConversations, _indicesConversations);
        // TableInfo.read loads the actual columns, foreign keys and indices; any difference, such
        // as a missing index or a column with changed nullability, fails the equals check.
        final TableInfo _existingConversations = TableInfo.read(_db, "conversations");
        if (! _infoConversations.equals(_existingConversations)) {
          // Opening stops here, printing the expected and found shapes together, rather than
          // running the DAOs on a schema they don't expect.
          throw new IllegalStateException("Migration didn't properly handle conversations(com.torvoto.amorenmexico.models.room.RoomConversation).\n"
                  + " Expected:\n" + _infoConversations + "\n"
                  + " Found:\n" + _existingConversations);
        }

        // The same check for messages: 11 columns, messageId at primary-key position 1, and
        // conversationId NOT NULL but not part of the key.
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(11);
        _columnsMessages.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsMessages.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsMessages.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsMessages.put("photoId", new TableInfo.Column("photoId", "TEXT", false, 0));
        _columnsMessages.put("videoId", new TableInfo.Column("videoId", "TEXT", false, 0));
        _columnsMessages.put("photoThumbnailUrl", new TableInfo.Column("photoThumbnailUrl", "TEXT", false, 0));
        _columnsMessages.put("photoOriginalUrl", new TableInfo.Column("photoOriginalUrl", "TEXT", false, 0));
        _columnsMessages.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsMessages.put("createdAtString", new TableInfo.Column("createdAtString", "TEXT", false, 0));
        _columnsMessages.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1));
        _columnsMessages.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(1);
        _indicesMessages.add(new TableInfo.Index("index_messages_createdAt", false, Arrays.asList("createdAt")));
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        if (! _infoMessages.equals(_existingMessages)) {
          throw new IllegalStateException("Migration didn't properly handle messages(com.torvoto.amorenmexico.models.room.RoomMessage).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
      }
    }, "4cb8316ceb40cd1944df911b9053ed82");
    // The file name comes from the builder, which Application gives DATABASE_NAME, and the
    // callback is the RoomOpenHelper built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Naming both tables lets Room tell observers of queries on them that they must re-run after
    // writes through this database.
    return new InvalidationTracker(this, "conversations","messages");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since deleting and vacuuming can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `conversations`");
      _db.execSQL("DELETE FROM `messages`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged pages into the main file
      // before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RoomConversationDao roomConversationDao() {
    // Double-checked locking: once the DAO exists it is returned without a lock; the synchronized
    // recheck makes sure racing threads create only one instance.
    if (_roomConversationDao != null) {
      return _roomConversationDao;
    } else {
      synchronized(this) {
        if(_roomConversationDao == null) {
          _roomConversationDao = new RoomConversationDao_Impl(this);
        }
        return _roomConversationDao;
      }
    }
  }

  @Override
  public RoomMessageDao roomMessageDao() {
    // Same once-only lazy creation as roomConversationDao, here for the messages DAO.
    if (_roomMessageDao != null) {
      return _roomMessageDao;
    } else {
      synchronized(this) {
        if(_roomMessageDao == null) {
          _roomMessageDao = new RoomMessageDao_Impl(this);
        }
        return _roomMessageDao;
      }
    }
  }
}
