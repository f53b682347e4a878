/*
 * Routes custom media action broadcasts to playback and voting operations on the service returned
 * by getMediaService(). Transport actions (rewind, play, pause, fast-forward, next, previous) pass
 * straight to that service's playerHolder, callbackCompat or notificationManager. Like and unlike
 * take one of two routes. If the current item's title matches the song marked as playing, or the
 * player exists and is paused, they go through the rating callback or playerHolder on the main
 * thread. Otherwise they call StreamsRepository on an IO coroutine, update the song repository or
 * cart id tags, then refresh playback state and the notification on Main.
 */
package com.renlelix.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.media.RatingCompat
import com.google.android.exoplayer2.util.Log
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.repositories.StreamsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own, and every branch looks the service up again through
 * getMediaService(), so each null-safe call quietly does nothing while no service is available.
 */
class MediaBroadcastReceiver : BroadcastReceiver() {

    /**
     * A null intent yields a null action, which matches no branch, so nothing runs. The context
     * parameter is not read.
     */
    override fun onReceive(context: Context?, intent: Intent?) {

        // Logged at error level for every broadcast, including actions that match no branch.
        Log.e("MediaBroadcastReceiver", "onReceive ${intent?.action}")
        // Actions are matched as exact strings. Next and previous are spelled with dots in
        // "custom.action" while the rest use underscores, so senders must use exactly these
        // spellings.
        when(intent?.action){

            "com.socastappv2.common.custom_action_rewind" -> {
                getMediaService()?.playerHolder?.onRewind()
            }
            "com.socastappv2.common.custom_action_like" -> {
                // Suppose the title is "Song A" and the playing songName is "Song A": this takes
                // the rating route even during playback. With different titles it takes the
                // repository route unless the player exists and isPlaying is false. A null player
                // gives null, which is not equal to false.
                if (getCurrentItem().description.title == getCurrentSongPlaying().value?.songName || getMediaService()?.playerHolder?.player?.isPlaying == false) {
                    CoroutineScope(Dispatchers.Main).launch() {
                        // Reads the "song_id" extra, whereas the repository route below looks
                        // songs up by the cart id key.
                        val songID = getCurrentItem().getString("song_id")
                        // Whether a liked song is found, not found, or there is no playerHolder,
                        // each path sends the same thumb-up rating through callbackCompat.
                        getMediaService()?.playerHolder?.let { playerHolder ->
                            playerHolder.findLikedSong(songID)?.let { likedSongModel ->
                                getMediaService()?.callbackCompat?.onSetRating(
                                    RatingCompat.newThumbRating(true)
                                )
                            } ?: run {
                                getMediaService()?.callbackCompat?.onSetRating(
                                    RatingCompat.newThumbRating(true)
                                )
                            }
                        } ?: run {
                            getMediaService()?.callbackCompat?.onSetRating(
                                RatingCompat.newThumbRating(
                                    true
                                )
                            )
                        }
                    }
                } else {
                    // The Deferred returned by async is not kept, so nothing waits on this work or
                    // reads its outcome.
                    CoroutineScope(Dispatchers.IO).async {
                        (getCurrentItem().getString("com.socastappv2.common.METADATA_KEY_CART_ID"))?.let { cartId ->
                            getMediaService()?.playerHolder?.findLikedSong(cartId)?.let {
                                // For a known liked song, the like is sent to the server first,
                                // then the local record stores upvotes plus one (4 becomes 5) with
                                // the LIKE index.
                                StreamsRepository().songLike(it)
                                getMediaService()?.currentSongRepository?.updateLikedSong(
                                    it.songId,
                                    it.upvotes + 1,
                                    SongVoteEnum.LIKE.index,
                                )
                                // Playback state and the notification are refreshed on Main only
                                // after the repository writes, so the notification is rebuilt from
                                // the updated vote data.
                                withContext(Dispatchers.Main) {
                                    getMediaService()?.playerHolder?.player?.let {
                                        setStreamPlaybackState(it.playbackState)
                                    }
                                    getMediaService()?.notificationManager?.updateNotificationData()
                                }
                            } ?: run {
                                (getCurrentItem().getString("com.socastappv2.common.METADATA_KEY_CART_ID"))?.let { cartId ->
                                    StreamsRepository().songAPIRequestWithoutSongID("song_like")
                                    // No liked song matched this cart id, so a request without a
                                    // song id is sent and the cart id is recorded with
                                    // addCartIdTag. The unlike branch reverses this with
                                    // removeCartIdTag.
                                    getMediaService()?.cartIdFunctions?.addCartIdTag(cartId)
                                    withContext(Dispatchers.Main) {
                                        getMediaService()?.playerHolder?.player?.let {
                                            setStreamPlaybackState(it.playbackState)
                                        }
                                        getMediaService()?.notificationManager?.updateNotificationData()
                                    }
                                }
                            }
                        } ?: run {
                            // Reached only when the current item carries no cart id, so no request
                            // or refresh happens.
                            Log.e("like", "like not found")
                        }
                    }
                }
            }
            "com.socastappv2.common.custom_action_unlike" -> {
                // Uses the same route condition as the like action.
                if (getCurrentItem().description.title == getCurrentSongPlaying().value?.songName || getMediaService()?.playerHolder?.player?.isPlaying == false) {
                    CoroutineScope(Dispatchers.Main).launch {
                        getMediaService()?.playerHolder?.let { playerHolder ->
                            val songID = getCurrentSongPlaying().value?.songId ?: ""
                            // When no liked song matches, nothing happens and no rating is sent.
                            playerHolder.findLikedSong(songID)?.let { likedSong ->
                                getMediaService()?.playerHolder?.unlikeButton(likedSong)
                            }
                        }
                    }
                } else {
                    CoroutineScope(Dispatchers.IO).async {
                        (getCurrentItem().getString("com.socastappv2.common.METADATA_KEY_CART_ID"))?.let { cartId ->
                            (getMediaService()?.playerHolder)?.findLikedSong(cartId)?.let {
                                // Mirrors the like path: the unlike is sent, then upvotes minus
                                // one (5 becomes 4) is stored with the UNLIKE index. No lower
                                // bound is applied to the count here.
                                StreamsRepository().songUnlike(it)
                                getMediaService()?.currentSongRepository?.updateLikedSong(
                                    it.songId,
                                    it.upvotes - 1,
                                    SongVoteEnum.UNLIKE.index,
                                )
                                withContext(Dispatchers.Main) {
                                    getMediaService()?.playerHolder?.player?.let {
                                        setStreamPlaybackState(it.playbackState)
                                    }
                                    getMediaService()?.notificationManager?.updateNotificationData()
                                }
                            } ?: run {
                                // The cart id is still in scope from the outer let, so the same id
                                // is passed to removeCartIdTag after the request.
                                StreamsRepository().songAPIRequestWithoutSongID("song_unlike")
                                getMediaService()?.cartIdFunctions?.removeCartIdTag(cartId)
                                withContext(Dispatchers.Main) {
                                    getMediaService()?.playerHolder?.player?.let {
                                        setStreamPlaybackState(it.playbackState)
                                    }
                                    getMediaService()?.notificationManager?.updateNotificationData()
                                }
                            }
                        } ?: run {
                            // Reached only when the current item has no cart id.
                            Log.e("unlike", "unlike not found")
                        }
                    }
                }
            }
            "com.socastappv2.common.custom_action_play" -> {
                getMediaService()?.callbackCompat?.onPlay()
            }
            "com.socastappv2.common.custom_action_fast_forward" -> {
                getMediaService()?.playerHolder?.fastForwardPlaying()
            }
            "com.socastappv2.common.custom_action_pause" -> {
                // Pausing happens first. Play is then added to the notification actions, and the
                // notification is dismissed last.
                CoroutineScope(Dispatchers.Main).async {
                    getMediaService()?.playerHolder?.pausePlaying()
                    getMediaService()?.notificationManager?.addPlayToActionsList()
                    getMediaService()?.notificationManager?.dismissNotification()
                }
            }
            "com.socastappv2.common.custom.action.next" -> {
                getMediaService()?.playerHolder?.skipNextPlaying()
            }
            "com.socastappv2.common.custom.action.previous" -> {
                getMediaService()?.playerHolder?.skipPreviousPlaying()
            }
            "com.socastappv2.common.custom_action_dislike" -> {
                // Unlike the like action, this path does not compare titles and always runs on IO.
                CoroutineScope(Dispatchers.IO).async {
                    val songID = getCurrentItem().getString("song_id")
                    // A thumb-down rating is sent when unlikeButton returns the
                    // ResultStatus.Success instance (compared by identity), or when no liked song
                    // is found for the id.
                    getMediaService()?.playerHolder?.findLikedSong(songID)?.let { likedSongModel ->
                        val result = getMediaService()?.playerHolder?.unlikeButton(likedSongModel)

                        // Optionally handle the result
                        if (result === ResultStatus.Success) {
                            getMediaService()?.callbackCompat?.onSetRating(
                                RatingCompat.newThumbRating(
                                    false
                                )
                            )
                        }
                    } ?: run {
                        getMediaService()?.callbackCompat?.onSetRating(
                            RatingCompat.newThumbRating(
                                false
                            )
                        )
                    }
                }
            }
            "com.socastappv2.common.custom_action_undislike" -> {
                CoroutineScope(Dispatchers.IO).async {
                    val songID = getCurrentItem().getString("song_id")
                    // When a match exists, only undislikeButton runs and no rating is sent here.
                    // The thumb-up rating is sent only when the lookup yields null.
                    getMediaService()?.playerHolder?.findLikedSong(songID)?.let { likedSongModel ->
                        getMediaService()?.playerHolder?.undislikeButton(likedSongModel)
                    } ?: run {
                        getMediaService()?.callbackCompat?.onSetRating(
                            RatingCompat.newThumbRating(
                                true
                            )
                        )
                    }
                }
            }
        }
    }
}
