/*
 * Tests the Room music DAO directly on the database from RenlelixDatabase.getDatabase. Each test
 * clears the music table first so leftover rows cannot change the counts, then inserts SongData
 * converted to rows and reads them back. One test covers the order of the track list, lookup by
 * song id and dropping the last track. The other covers liked-song rows kept once per song and
 * vote updates that land on the music row.
 */
package com.renlelix.common.database

import org.robolectric.RuntimeEnvironment
import com.converters.convertToLikedSong
import com.converters.convertToMusic
import com.renlelix.common.models.SongData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RenlelixDatabaseTest {

    /**
     * Only the id and the play time vary between songs; the play time decides their order in the
     * track list.
     */
    private fun song(id: String, playedAt: Double) =
        SongData("a$id", "Artist $id", null, id, "Song $id", null, null, playedAt, "1m", "10:00", 3, 1, 0)

    private val dao = RenlelixDatabase.getDatabase(RuntimeEnvironment.getApplication(), GlobalScope).musicDao()

    @Test
    fun storesTheSongListNewestFirstAndReadsSongsBySongId() = runBlocking(Dispatchers.IO) {
        dao.deleteAllMusic()
        dao.insertMusic(convertToMusic(listOf(song("11", 100.0), song("12", 300.0), song("13", 200.0))))

        // Newest first by play time: 300, 200, 100 gives 12, 13, 11.
        assertEquals(listOf("12", "13", "11"), dao.getTracks().map { it.songId })
        assertEquals("Song 13", dao.getMusic("13")?.songName)
        assertNull(dao.getMusic("99"))

        // The last element is the oldest, 11 here.
        dao.deleteLastTrackElement()
        assertEquals(listOf("12", "13"), dao.getTracks().map { it.songId })
    }

    @Test
    fun aVoteIsKeptPerSongAndCountsFollowIt() = runBlocking(Dispatchers.IO) {
        dao.deleteAllMusic()
        val music = convertToMusic(listOf(song("21", 100.0)))
        dao.insertMusic(music)

        dao.insertSong(convertToLikedSong(music[0], "CART21").apply { votedbyme = 2 })
        // The second insert for the same song replaces the first, leaving one row that holds the
        // later vote of 1.
        dao.insertSong(convertToLikedSong(music[0], "CART21").apply { votedbyme = 1 })
        assertEquals(1, dao.getLikedSongs()?.count { it?.songId == "21" })
        assertEquals(1, dao.getLikedSong("21")?.votedbyme)
        assertNull(dao.getLikedSong("22"))

        // Sets the count and the vote on the music row together, as the read below checks.
        dao.updateSongUpvotes("21", 4, 2)
        assertEquals(4 to 2, dao.getMusic("21")!!.let { it.upvotes to it.votedbyme })
        dao.updateSongDownvotes("21", 2, 1)
        assertEquals(2 to 1, dao.getMusic("21")!!.let { it.downvotes to it.votedbyme })
    }
}
