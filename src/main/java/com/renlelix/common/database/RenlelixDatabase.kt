/*
 * Defines the Room database over six entity tables and hands out one shared instance. getDatabase
 * builds the database on its first call under a lock and caches it in a volatile field. Later
 * calls read that field without locking. Callers reach the tables only through the four DAO
 * getters.
 */
package com.renlelix.common.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.renlelix.common.daos.MenuDao
import com.renlelix.common.daos.MusicDao
import com.renlelix.common.daos.PodcastDao
import com.renlelix.common.daos.TemporaryDao
import com.renlelix.common.models.TemporarySong
import com.renlelix.common.roommodels.EpisodesList
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.MenuModel
import com.renlelix.common.roommodels.Music
import com.renlelix.common.roommodels.PodcastsList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Database class with a singleton Instance object.
 */
@Database(
    entities = [
        Music::class,
        PodcastsList::class,
        EpisodesList::class,
        MenuModel::class,
        LikedSongs::class,
        TemporarySong::class
    ],
    version = 47,
    exportSchema = false
)
abstract class RenlelixDatabase : RoomDatabase() {
    abstract fun musicDao(): MusicDao
    abstract fun podcastDao(): PodcastDao
    abstract fun menuDao(): MenuDao
    abstract fun temporaryDao(): TemporaryDao

    companion object {
        // Singleton prevents multiple instances of database opening at the
        // same time.
        @Volatile
        private var Instance: RenlelixDatabase? = null

        /**
         * The creation callback captures the scope passed on the call that builds the database;
         * scopes passed on later calls are ignored.
         */
        fun getDatabase(context: Context, scope: CoroutineScope): RenlelixDatabase {
            // if the Instance is not null, then return it,
            // if it is, then create the database
            return Instance ?: synchronized(this) {
                // The file is named RenlelixDatabase; because destructive migration is allowed,
                // opening it with a different schema version and no migration drops and recreates
                // the tables, losing stored rows.
                val instance = Room.databaseBuilder(context, RenlelixDatabase::class.java, "RenlelixDatabase")
                    .addCallback(object : RoomDatabase.Callback() {
                        // Runs only when the database file is first created, not on later opens.
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                            // Touch every DAO once the database file has been created
                            scope.launch {
                                // These calls do nothing if Instance is still null when the
                                // coroutine runs.
                                Instance?.musicDao()
                                Instance?.podcastDao()
                                Instance?.menuDao()
                                Instance?.temporaryDao()
                            }
                        }
                    })
                    .fallbackToDestructiveMigration()
                    .build()
                Instance = instance
                instance
            }
        }

    }

}
