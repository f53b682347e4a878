/*
 * Tests the bottom player bar (PlayerFragment) inside TabBarActivity against a fresh stub server
 * for each test. The activity opens lazily on first use, so a test can change what the stub
 * serves, such as appSettings, before the app reads it. play() taps the bar and waits until the
 * session state, the player, the bar's title and the view model's track all agree on the stub's
 * song on air, then returns that song. Tests build on it to pause, skip and seek (counted through
 * stub.requests), and to vote, with results checked in Room, on the server, in the like label and
 * in the notification's buttons. Others open each menu row's screen, play and seek an episode, and
 * check the look with dislikes disabled.
 */
package com.zalnevan.ui.player

import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import com.google.gson.JsonObject
import com.peakradio.R
import com.peakradio.addSilentMp3Decoder
import com.peakradio.likesLabel
import com.peakradio.nowPlayingButtons
import com.peakradio.startApp
import com.peakradio.stopApp
import com.peakradio.onAir
import com.peakradio.songs
import com.peakradio.pressAndAwaitRestart
import com.peakradio.storedVote
import com.peakradio.describe
import com.peakradio.waitFor
import com.renlelix.common.currentItem
import com.renlelix.common.mediaService
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ArtistDetailsFragment
import com.zalnevan.ProgramDetailsFragment
import com.zalnevan.ui.music.MusicFragment
import com.renlelix.common.enums.RatingEnum
import com.zalnevan.ui.podcastDetails.PodcastDetailsFragment
import com.renlelix.common.models.ItemModel
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The player bar in TabBarActivity, driven against the stub from the app's start. */
@RunWith(RobolectricTestRunner::class)
class PlayerFragmentTest {

    /**
     * JUnit 4 makes a new instance for each test, so every test starts its own stub and stop()
     * ends it.
     */
    private val stub = startApp()

    @After
    fun stop() = stopApp(stub)

    /** Opened at a test's first use, after what the test has the stub serve. */
    private val activity: TabBarActivity by lazy {
        addSilentMp3Decoder()
        val opened = Robolectric.buildActivity(TabBarActivity::class.java).setup().get()
        // Fails with a description of the screen if the tabs' data never arrives.
        waitFor(30_000) { opened.navData } ?: throw AssertionError("timed out: tabs; the screen: ${describe(opened)}")
        opened
    }
    /**
     * Looked up again on each read, and cast to PlayerFragment, which fails if another fragment
     * holds the bar's container.
     */
    private val bar get() = activity.supportFragmentManager.findFragmentById(activity.activityTabbarBottomCustomBinding!!.mediaPlayer.root.id) as PlayerFragment
    private val views get() = bar.fragmentPlayerBinding

    private fun <T> expect(what: String, value: () -> T?): T =
        waitFor(30_000, value) ?: throw AssertionError("timed out: $what; the screen: ${describe(activity)}")

    /**
     * Null at any link in the chain yields null, which expect treats as not there yet.
     */
    private fun state() = activity.mediaServiceConnection?.playbackState?.value?.state

    /** Plays from the bar and waits for the song on air in it. */
    private fun play(): JsonObject {
        views.ivBottomPlay.performClick()
        // Both the session's state and the player itself must report playing.
        expect("playing") { state()?.takeIf { it == PlaybackStateCompat.STATE_PLAYING && mediaService?.playerHolder?.player?.isPlaying == true } }
        // Read only once playback runs, so it is the song that the bar should then show.
        val song = stub.onAir()
        expect("song") { views.tvSongTitle.text.toString().takeIf { it == song["songName"].asString } }
        // The view model's track must match as well, since the votes use it.
        expect("track") { bar.playerViewModel.currentTrack?.takeIf { it.songId == song["songId"].asString } }
        return song
    }

    @Test
    fun playsAndPausesFromTheBar() {
        play()
        // The stream's first seconds may still stall it; the bar follows the player once it plays.
        expect("the pause button while playing") {
            (views.ivBottomPlay.tag to shadowOf(views.imgPlay.drawable).createdFromResId)
                .takeIf { it == "play" to R.drawable.ic_pause && mediaService!!.playerHolder.player!!.isPlaying }
        }

        views.ivBottomPlay.performClick()
        expect("paused") { state()?.takeIf { it == PlaybackStateCompat.STATE_PAUSED } }
        assertEquals(false, mediaService!!.playerHolder.player!!.isPlaying)
        // The tag and the icon name opposite actions: while playing the tag is "play" and the icon
        // ic_pause, and after pausing they flip.
        assertEquals("pause", views.ivBottomPlay.tag)
        assertEquals(R.drawable.ic_play, shadowOf(views.imgPlay.drawable).createdFromResId)
    }

    @Test
    fun showsTheSongOnAirWithItsArtworkAndLikes() {
        val song = play()
        assertEquals(song["artistName"].asString, views.tvArtistTitle.text.toString())
        assertEquals(song["songName"].asString, views.tvSong.text.toString())
        assertEquals(song["artistName"].asString, views.tvArtist.text.toString())
        expect("artwork") { views.imgPlayer.drawable }
        val upvotes = song["upvotes"].asInt
        // A nonzero count only needs to appear within the label; zero upvotes must leave it empty.
        expect("likes") { views.tvLikesCount.text.toString().takeIf { if (upvotes > 0) "$upvotes" in it else it.isEmpty() } }
    }

    @Test
    fun skipButtonsReachTheServer() {
        val first = play()
        // toTypedArray copies the synchronized list in one locked call, so counting does not
        // iterate while server threads append.
        fun sent() = stub.requests.toTypedArray().count { "streamAction" in it }
        // These buttons sit in the bar's expander, which shows only when the bar fills its place
        // and no control makes it do so: they are clicked directly.
        pressAndAwaitRestart(views.imgNext)
        // Compared by songId, so the next slot counts only if it holds a different song.
        val next = expect("next") { stub.onAir().takeIf { it["songId"] != first["songId"] } }
        expect("next in the bar") { views.tvSongTitle.text.toString().takeIf { it == next["songName"].asString } }
        pressAndAwaitRestart(views.imgPrevious)
        expect("previous in the bar") { views.tvSongTitle.text.toString().takeIf { it == first["songName"].asString } }
        val before = sent()
        // Each seek on the station goes to the server as one streamAction request, so the count
        // must rise by exactly one per press.
        pressAndAwaitRestart(views.imgBack10)
        expect("back 30") { sent().takeIf { it == before + 1 } }
        pressAndAwaitRestart(views.imgForward10)
        expect("forward 30") { sent().takeIf { it == before + 2 } }
    }

    @Test
    fun likeUnlikeDislikeThenUndislikeReachTheServerRoomAndTheNotification() {
        val song = play()
        val (id, up) = song["songId"].asString to song["upvotes"].asInt
        views.imgLike.performClick()
        // In the stored vote, 2 is what a like leaves, 1 a dislike and 0 neither, as these checks
        // pair them.
        expect("liked") { storedVote(activity, id)?.takeIf { it.votedbyme == 2 } }
        expect("upvote") { stub.onAir().takeIf { it["upvotes"].asInt == up + 1 } }
        expect("like count") { views.tvLikesCount.text.toString().takeIf { it == likesLabel(activity, up + 1) } }
        // The vote not cast is dimmed to a quarter opacity, while the cast one stays fully opaque.
        expect("dislike dimmed") { (views.imgDisLike.alpha to views.imgLike.alpha).takeIf { it == 0.25f to 1f } }
        // The notification dims the other vote: its dislike button now takes the like back.
        expect("undislike in the notification") { nowPlayingButtons()["undislike"] }
        // The state that followed the vote shows first; the stored vote is read back in after it.
        waitFor(1_000) { null }

        // A second like tap takes the like back. The stub drops this voter's vote, so the server
        // count returns to the song's original number.
        views.imgLike.performClick()
        expect("unliked") { storedVote(activity, id)?.takeIf { it.votedbyme == 0 } }
        expect("upvote taken back") { stub.onAir().takeIf { it["upvotes"].asInt == up } }
        expect("like count after unlike") { views.tvLikesCount.text.toString().takeIf { it == likesLabel(activity, up) } }
        // With no vote standing, the notification offers both like and dislike again.
        expect("like and dislike in the notification") { nowPlayingButtons().takeIf { "like" in it && "dislike" in it } }

        views.imgLike.performClick()
        expect("liked again") { storedVote(activity, id)?.takeIf { it.votedbyme == 2 } }
        // Disliking after a like replaces the voter's vote in the stub, so downvotes rise by one
        // while upvotes fall back.
        views.imgDisLike.performClick()
        expect("disliked") { storedVote(activity, id)?.takeIf { it.votedbyme == 1 } }
        expect("downvote") { stub.onAir().takeIf { it["downvotes"].asInt == song["downvotes"].asInt + 1 } }
        expect("like dimmed") { (views.imgLike.alpha to views.imgDisLike.alpha).takeIf { it == 0.25f to 1f } }
        expect("unlike in the notification") { nowPlayingButtons()["unlike"] }
        waitFor(1_000) { null }

        views.imgDisLike.performClick()
        expect("undisliked") { storedVote(activity, id)?.takeIf { it.votedbyme == 0 } }
        // Compares the JSON elements directly: the server count must equal the original.
        expect("downvote taken back") { stub.onAir().takeIf { it["downvotes"] == song["downvotes"] } }
    }

    @Test
    fun afterTheBarsNextTheVotesGoToTheSongShownAndASecondLikeTapTakesItBack() {
        val first = play()
        // Moves to the next slot, so the votes below must reach the new song.
        pressAndAwaitRestart(views.imgNext)
        val next = expect("next on air") { stub.onAir().takeIf { it["songId"] != first["songId"] } }
        val (id, up) = next["songId"].asString to next["upvotes"].asInt
        fun onServer() = stub.songs().first { it["songId"].asString == id }
        // Waits until the view model and the bar's title both show the new song before voting.
        expect("next in the bar") { bar.playerViewModel.currentTrack?.takeIf { it.songId == id && views.tvSongTitle.text == it.songName } }
        views.imgLike.performClick()
        expect("liked") { storedVote(activity, id)?.takeIf { it.votedbyme == 2 } }
        // The count follows the vote at once, before the song list is polled again.
        waitFor(3_000) { views.tvLikesCount.text.toString().takeIf { it == likesLabel(activity, up + 1) } }
            ?: throw AssertionError("the like count did not follow the vote: ${views.tvLikesCount.text}")
        // The state that followed the vote shows first; the stored vote is read back in after it.
        waitFor(1_000) { null }
        views.imgLike.performClick()
        // onServer() looks the song up by id, not by position, so it still finds it after the list
        // moves on.
        expect("upvote taken back") { onServer().takeIf { it["upvotes"].asInt == up } }
        expect("unliked") { storedVote(activity, id)?.takeIf { it.votedbyme == 0 } }
        views.imgDisLike.performClick()
        expect("downvote") { onServer().takeIf { it["downvotes"].asInt == next["downvotes"].asInt + 1 } }
        // The first song's downvotes stay as they were, so no vote went to the song shown before
        // the skip.
        assertEquals(first["downvotes"], stub.songs().first { it["songId"] == first["songId"] }["downvotes"])
    }

    @Test
    fun eachMenuRowOpensItsScreen() {
        play()
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.tabbar_container)
        views.imgMenu.performClick()
        // Opening the menu shows its options, and choosing a row hides them.
        assertEquals(View.VISIBLE, views.menuOptions.visibility)
        views.menuArtist.performClick()
        expect("artist") { screen() as? ArtistDetailsFragment }
        assertEquals(View.GONE, views.menuOptions.visibility)
        views.menuSong.performClick()
        expect("recently played") { screen() as? MusicFragment }
        views.menuProgramInfo.performClick()
        expect("program") { screen() as? ProgramDetailsFragment }
        // The stub sends no ad: the service publishes an ad's link in the current item.
        currentItem = MediaMetadataCompat.Builder(currentItem).putString("ad_url", "${stub.base}/page/ad").build()
        views.menuAdUrl.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // The ad row must start a view intent for exactly that link.
        assertEquals(Intent.ACTION_VIEW to "${stub.base}/page/ad", opened.action to opened.dataString)
    }

    /** Plays the first episode from the podcasts tab's row. */
    private fun playTheFirstEpisode() {
        // The podcasts tab's position in navData gives the child to click in the bottom
        // navigation. It is -1, and the click fails, if the tabs have no podcasts.
        val podcasts = activity.navData!!.indexOfFirst { it.type == TabBarActivity.PODCASTS }
        activity.activityTabbarBottomCustomBinding!!.bottomNavigation.getChildAt(podcasts).performClick()
        // Waits until the episode list shows two rows, so the first one can be tapped.
        val list = expect("episodes") { activity.findViewById<RecyclerView>(R.id.listEpisodes)?.takeIf { it.childCount == 2 } }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgPlay).performClick()
        expect("episode") { currentItem.description.title?.takeIf { it == "Behind the Playlist" } }
    }

    @Test
    fun theEpisodeRowOpensTheEpisodePlaying() {
        playTheFirstEpisode()
        views.imgMenu.performClick()
        views.menuEpisodeInfo.performClick()
        val details = expect("details") { activity.supportFragmentManager.findFragmentById(R.id.tabbar_container) as? PodcastDetailsFragment }
        // The details screen gets the playing episode as a serialized ItemModel under "episode".
        assertEquals("Behind the Playlist", (details.arguments!!.getSerializable("episode") as ItemModel).title)
    }

    @Test
    fun tenSecondSeeksOnAnEpisodeFromTheBar() {
        playTheFirstEpisode()
        val player = expect("the episode playing") { mediaService?.playerHolder?.player?.takeIf { it.isPlaying } }
        views.imgForward10.performClick()
        // The position must reach at least 10 s, so the forward seek landed.
        val forward = expect("forward 10 s") { player.currentPosition.takeIf { it >= 10_000 } }
        views.imgBack10.performClick()
        // Playback keeps moving, so the check allows slack. Example: a forward position of 10,400
        // ms needs the back seek to land below 5,400.
        expect("back 10 s") { player.currentPosition.takeIf { it < forward - 5_000 } }
    }

    @Test
    fun withDislikesOffTheLikeIsAHeartAndDislikeHides() {
        // Set before the lazy activity opens, so the settings the app first loads already carry
        // this value.
        stub.appSettings.addProperty("featuresSongDislikes", "disabled")
        play()
        // The bar's rating modes must follow the changed setting.
        assertEquals(RatingEnum.LIKEISHEART to RatingEnum.DISLIKEISDISABLED, bar.ratingLike to bar.ratingDislike)
        assertEquals(R.drawable.ic_cart_heart, shadowOf(views.imgLike.drawable).createdFromResId)
        assertEquals(View.VISIBLE to View.GONE, views.imgLike.visibility to views.imgDisLike.visibility)
    }
}
