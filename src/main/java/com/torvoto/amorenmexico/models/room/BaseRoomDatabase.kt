/*
 * Declares the Room database for conversations and messages and exposes a DAO for each. DateType
 * converts date columns, and removeAllTablesData clears both tables through each entity's
 * removeAll.
 */
package com.torvoto.amorenmexico.models.room

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import com.torvoto.amorenmexico.models.room.types.DateType

@TypeConverters(DateType::class)
@Database(
    entities = [RoomConversation::class, RoomMessage::class], version = 6
)
abstract class BaseRoomDatabase : RoomDatabase()
{
    companion object
    {
        fun removeAllTablesData()
        {
            RoomConversation.removeAll()
            RoomMessage.removeAll()
        }
    }

    abstract fun roomConversationDao(): RoomConversationDao
    abstract fun roomMessageDao(): RoomMessageDao
}
