/*
 * Binds one song row in a RecyclerView: it fills in the title, artist, artwork and time-ago text,
 * and runs a like/dislike vote widget. Each bind cancels the coroutines of the previous bind. It
 * then starts three main-thread coroutines under a fresh bindJob: one reads the stored vote and
 * picks the icons and a count, one tags the vote icons with a SONG_STATUS, and one keeps applying
 * display settings. Vote taps read those tags and call likeSong, unlikeSong, undislikeSong or
 * disLikeSong. These read and write LikedSongs rows through the MusicDao on the IO dispatcher and
 * pass the result to addMusicSong. All of them except likeSong look the song up by boundSongId, so
 * they act on the row's latest bind.
 */
package com.drasaRa

import android.content.res.Resources
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.peakradio.R
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.SONG_STATUS
import com.renlelix.common.daos.MusicDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.getMediaService
import com.renlelix.common.interfaces.LikeUnlikeTrack
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music
import com.utils.Util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first

/**
 * The row view is inflated from recent_list_item with attachToRoot false, because RecyclerView
 * attaches it itself. ratingLike and ratingDislike choose which vote icons appear and how they
 * look, and listener receives taps on the title, artist and artwork.
 */
class MusicViewHolder(parent: ViewGroup, val listener: LikeUnlikeTrack, val ratingLike: RatingEnum, val ratingDislike: RatingEnum) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recent_list_item, parent, false)) {
    internal val songTitleTextView: TextView = itemView.findViewById(R.id.tvSongTitle)
    private val imgSong: ImageView = itemView.findViewById(R.id.imgSong)
    internal val tvAlbumTitle: TextView = itemView.findViewById(R.id.tvAlbumTitle)
    internal val tvTime: TextView = itemView.findViewById(R.id.tvTime)
    internal val tvLikes: TextView = itemView.findViewById(R.id.tvLikesCount)
    internal val imgLike: ImageView = itemView.findViewById(R.id.imgLike)
    internal val imgDisLike: ImageView = itemView.findViewById(R.id.imgDisLike)
    internal val imgClock: ImageView = itemView.findViewById(R.id.imgClock)
    internal val res: Resources = itemView.context.resources
    /**
     * Each holder builds its own settings manager from the parent's context; the bind collector
     * and the vote methods all read settings through it.
     */
    internal var appSettingsDataStoreManager: AppSettingsDataStoreManager
    /**
     * This is null when getMediaService() returns null or has no application context. Each vote
     * path checks for null before any database call and then either sets tags to NONE or does
     * nothing.
     */
    internal val musicRepository: MusicDao?

    init {
        appSettingsDataStoreManager = AppSettingsDataStoreManager(parent.context)
        musicRepository = getMediaService()?.applicationContext?.let { RenlelixDatabase.getDatabase(it, CoroutineScope(Dispatchers.IO)).musicDao() }
    }


    /** The song of the row's last bind, which the vote taps act on. */
    internal var boundSongId: String? = null

    /**
     * This is the Job of the lifecycle scope of the view tree owner found from the parent. When no
     * owner is found it is null, and Job(null) makes each bindJob a standalone root job that no
     * screen ends.
     */
    private val screenJob = parent.findViewTreeLifecycleOwner()?.lifecycleScope?.coroutineContext?.get(Job)

    /** The lookups and settings collector of the row's last bind; they end with the row's screen. */
    internal var bindJob = Job(screenJob)

    fun bindTo(item: Music?) {
        // A cancelled Job cannot start new children, so the old one is cancelled to stop the
        // previous bind's work and a fresh one is made for this bind.
        bindJob.cancel()
        bindJob = Job(screenJob)
        // This is set before any async work starts, so a tap that comes during the lookups already
        // targets this song.
        boundSongId = item?.songId
        // When item or its field is null, calling toString on the null gives the text "null".
        songTitleTextView.text = item?.songName.toString()
        tvAlbumTitle.text = item?.artistName.toString()
        // Icons are set up only for a non-empty songId. With a null or empty id, a recycled view
        // keeps the icons of its earlier bind.
        if (item?.songId?.isNotEmpty() == true) {
            // The like icon is a thumb, a heart or a bookmark, or it is hidden for LIKEISDISABLED.
            // Any other RatingEnum value leaves the icon as it was.
            when (ratingLike) {
                RatingEnum.LIKEISTHUMBSUP -> {
                    imgLike.visibility = View.VISIBLE
                    imgLike.setImageDrawable(
                        ContextCompat.getDrawable(imgLike.context, R.drawable.ic_thumb_up)
                    )
                }

                RatingEnum.LIKEISHEART -> {
                    imgLike.visibility = View.VISIBLE
                    imgLike.setImageDrawable(
                        ContextCompat.getDrawable(imgLike.context, R.drawable.ic_cart_heart)
                    )
                }

                RatingEnum.LIKEISBOOKMARK -> {
                    imgLike.visibility = View.VISIBLE
                    imgLike.setImageDrawable(
                        ContextCompat.getDrawable(imgLike.context, R.drawable.ic_bookmark)
                    )
                }

                RatingEnum.LIKEISDISABLED -> {
                    imgLike.visibility = View.GONE
                }

                else -> {}
            }
        }

        if (item?.songId?.isNotEmpty() == true) {
            // The dislike icon is shown as a thumb down or hidden. Like-type values of RatingEnum
            // fall to else and change nothing.
            when (ratingDislike) {
                RatingEnum.DISLIKEISTHUMBSDOWN -> {
                    imgDisLike.visibility = View.VISIBLE
                    imgDisLike.setImageDrawable(
                        ContextCompat.getDrawable(imgLike.context, R.drawable.ic_thumb_down)
                    )
                }

                RatingEnum.DISLIKEISDISABLED -> {
                    imgDisLike.visibility = View.GONE
                }

                else -> {}
            }
        }


        // Worked example: upvotes 1 with a local like gives 2, so both vote icons hide and only
        // "2" shows. Null upvotes with no local vote give 0, so both outline icons show and the
        // count hides. A negative total matches no branch and leaves the views as they were.
        CoroutineScope(bindJob + Dispatchers.Main).launch {
            // If either vote type is disabled, the else branch hides all three vote views, even
            // the one whose rating is enabled.
            if (!(ratingLike == RatingEnum.LIKEISDISABLED || ratingDislike == RatingEnum.DISLIKEISDISABLED)) {
                if (item?.songId != null) {
                    // The lookup runs on IO. Without a repository the vote comes back null and
                    // adds nothing to the count.
                    val likedSongVote = withContext(Dispatchers.IO) { musicRepository?.getLikedSong(item.songId ?: "0") }
                    // Only a stored like (2) adds one. A stored dislike (1) or 0 adds nothing.
                    val likedTotalCount = if (likedSongVote?.votedbyme == 2) 1 else 0
                    // a like stored locally for this song is counted into the total
                    val total =
                        (item.upvotes ?: 0) + likedTotalCount
                    // Example: upvotes 0 with a stored like gives 1, so the like icon hides, the
                    // dislike thumb shows, and the count reads "1".
                    if (total == 1) {
                        withContext(Dispatchers.Main) {
                            imgDisLike.visibility = View.VISIBLE
                            imgLike.visibility = View.GONE
                            tvLikes.visibility = View.VISIBLE
                            imgDisLike.setImageDrawable(
                                ContextCompat.getDrawable(
                                    imgLike.context,
                                    R.drawable.ic_thumb_down
                                )
                            )
                            tvLikes.text = "$total"
                        }
                    } else if (total >= 2) {
                        withContext(Dispatchers.Main) {
                            imgLike.visibility = View.GONE
                            imgDisLike.visibility = View.GONE
                            tvLikes.text = "$total"
                            tvLikes.visibility = View.VISIBLE
                        }
                    } else if (total == 0) {
                        withContext(Dispatchers.Main) {
                            imgDisLike.visibility = View.VISIBLE
                            imgLike.visibility = View.VISIBLE
                            tvLikes.visibility = View.GONE
                            imgDisLike.setImageDrawable(
                                ContextCompat.getDrawable(imgLike.context, R.drawable.ic_dislike_out)
                            )
                            imgLike.setImageDrawable(
                                ContextCompat.getDrawable(imgLike.context, R.drawable.ic_thumbs_up)
                            )
                        }
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    tvLikes.visibility = View.GONE
                    imgDisLike.visibility = View.GONE
                    imgLike.visibility = View.GONE
                }
            }
        }

        // The two click handlers switch on the tags set here. Until this lookup finishes, a
        // recycled view keeps the tags of its earlier bind and a fresh view has null tags, which
        // both handlers ignore. A stored 2 (a like) tags the like icon LIKEDBYME. A stored 1 (a
        // dislike) tags the dislike icon DISLIKEDBYOTHER, so a dislike tap goes to disLikeSong,
        // which does nothing for an existing 1. A later bind cancels both lookups, so a recycled
        // view never takes the results of its earlier song.
        CoroutineScope(bindJob + Dispatchers.Main).launch {
            if (musicRepository != null) {
                // The branch is chosen by the votedbyme of the stored record. With no record for
                // the songId it is null.
                when (withContext(Dispatchers.IO) { musicRepository.getLikedSong(item?.songId ?: "0") }?.votedbyme) {
                    // A missing record and a stored 0 both tag NONE, so a tap on either icon
                    // starts a fresh vote.
                    null -> {
                        imgLike.setTag(SONG_STATUS.NONE)
                        imgDisLike.setTag(SONG_STATUS.NONE)
                    }

                    0 -> {
                        imgLike.setTag(SONG_STATUS.NONE)
                        imgDisLike.setTag(SONG_STATUS.NONE)
                    }

                    2 -> {
                        withContext(Dispatchers.Main) {
                            // Any rating other than LIKEISTHUMBSUP, bookmark included, shows
                            // ic_cart_heart for a stored like.
                            if (ratingLike == RatingEnum.LIKEISTHUMBSUP) {
                                imgLike.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        imgLike.context,
                                        R.drawable.ic_thumb_up2
                                    )
                                )
                            } else {
                                imgLike.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        imgLike.context,
                                        R.drawable.ic_cart_heart
                                    )
                                )
                            }


                            imgLike.setTag(SONG_STATUS.LIKEDBYME)
                            imgDisLike.setTag(SONG_STATUS.NONE)
                        }
                    }

                    1 -> {
                        withContext(Dispatchers.Main) {
                            // Both branches set ic_down2, so the rating does not change the icon
                            // for a stored dislike.
                            if (ratingLike == RatingEnum.LIKEISTHUMBSUP) {
                                imgDisLike.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        imgLike.context,
                                        R.drawable.ic_down2
                                    )
                                )
                            } else {
                                imgDisLike.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        imgLike.context,
                                        R.drawable.ic_down2
                                    )
                                )
                            }
                            imgDisLike.setTag(SONG_STATUS.DISLIKEDBYOTHER)
                            imgLike.setTag(SONG_STATUS.NONE)
                        }
                    }

                    else -> {
                        imgLike.setTag(SONG_STATUS.NONE)
                        imgDisLike.setTag(SONG_STATUS.NONE)
                    }
                }
            } else {
                // With no repository both tags are NONE. Taps then reach likeSong or disLikeSong,
                // and both of them do nothing without a repository.
                imgLike.setTag(SONG_STATUS.NONE)
                imgDisLike.setTag(SONG_STATUS.NONE)
            }
        }


        // Example: a screen 1080 px wide turns "100x100" in the URL into "1080x1080". A URL
        // without that text loads unchanged.
        if (!TextUtils.isEmpty(item?.image)) {
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            val resizedImage = item?.image?.replace("100x100", "${screenWidth}x${screenWidth}")
            Glide.with(imgSong.context).load(resizedImage).into(imgSong)
        } else {
            // With no image, the app logo from the main settings data loads instead, and ic_music
            // is shown if that load fails.
            Glide.with(imgSong.context).load(SettingsDataManager.getMainData()?.logo)
                .error(R.drawable.ic_music).into(imgSong)
        }


        // Each bind replaces the listeners and captures this bind's item. Taps run in a standalone
        // IO scope, not under bindJob, so a rebind does not cancel a tap already running.
        imgLike.setOnClickListener {
            CoroutineScope(Dispatchers.IO).launch {
                when (imgLike.tag) {
                    SONG_STATUS.NONE -> {
                        likeSong(item)
                    }

                    SONG_STATUS.LIKEDBYME -> {
                        unlikeSong()
                    }

                    // join makes the dislike delete finish before likeSong looks the song up.
                    // likeSong then finds no record and inserts a like row.
                    SONG_STATUS.DISLIKEDBYME -> {
                        undislikeSong().join()
                        likeSong(item)
                    }

                    // Tags not set by the bind lookup are ignored, as is a null tag.
                    SONG_STATUS.LIKEDBYOTHER -> {}
                    SONG_STATUS.DISLIKEDBYOTHER, null -> {}
                    SONG_STATUS.BOTHLIKEDDISLIKEDBYMEANDOTHERS -> {}
                }
            }
        }

        imgDisLike.setOnClickListener {
            CoroutineScope(Dispatchers.IO).launch {
                when (imgDisLike.tag) {
                    // A tap on these tags does nothing.
                    SONG_STATUS.LIKEDBYMEANDDISLIKEDBYOTTHERS,  SONG_STATUS.DISLIKEDBYME-> {}

                    SONG_STATUS.NONE -> {
                        disLikeSong()
                    }

                    SONG_STATUS.LIKEDBYME -> {
                        // join makes disLikeSong's lookup run after the like row has been deleted,
                        // so it takes its no-record branch and inserts a dislike row.
                        unlikeSong().join()
                        disLikeSong()
                    }

                    SONG_STATUS.DISLIKEDBYOTHER -> {
                        disLikeSong()
                    }

                    null -> {}
                }
            }
        }


        // The title, artist and artwork all open track info for this bind's item; a null item does
        // nothing.
        songTitleTextView.setOnClickListener {
            item?.let { it1 -> listener.getTrackInfo(it1) }
        }
        tvAlbumTitle.setOnClickListener {
            item?.let { it1 -> listener.getTrackInfo(it1) }
        }
        imgSong.setOnClickListener {
            item?.let { it1 -> listener.getTrackInfo(it1) }
        }

        // This is lastPlayed turned into time-ago text and trimmed. A null lastPlayed, or a null
        // result, sets null text, which the TextView shows as empty.
        tvTime.text = item?.lastPlayed?.let { Util.svgUtil.calculateTimeAgo(it)?.trim() }

        // This runs alongside the vote lookups above and sets visibility on the same views, so
        // whichever finishes last wins. It runs on the main thread, which alone may touch views. collectLatest reapplies these rules on every later
        // settings emission until the row is bound again or recycled, or its screen is destroyed.
        CoroutineScope(bindJob + Dispatchers.Main).launch {

            // The block reruns on each settings emission. collectLatest cancels a block still
            // running when a newer emission comes.
            appSettingsDataStoreManager.getAppSettingsFromDataStore().collectLatest {


                if (it.imgClock) {
                    imgClock.visibility = View.VISIBLE
                } else {
                    imgClock.visibility = View.GONE
                }
                // A timeSetting of 0 or less hides the time text.
                if (it.timeSetting > 0) {
                    tvTime.visibility = View.VISIBLE
                } else {
                    tvTime.visibility = View.GONE
                }

                // One flag shows or hides both vote icons together.
                if (it.imgLike) {
                    imgLike.visibility = View.VISIBLE
                    imgDisLike.visibility = View.VISIBLE
                } else {
                    imgLike.visibility = View.GONE
                    imgDisLike.visibility = View.GONE
                }

                // The four count flags each set tvLikes in turn, so byOtherCount, checked last,
                // decides the view's final visibility.
                if (it.likesCount) {
                    tvLikes.visibility = View.VISIBLE
                } else {
                    tvLikes.visibility = View.GONE
                }
                if (it.dislikesCount) {
                    tvLikes.visibility = View.VISIBLE
                } else {
                    tvLikes.visibility = View.GONE
                }
                if (it.byMeCount) {
                    tvLikes.visibility = View.VISIBLE
                } else {
                    tvLikes.visibility = View.GONE
                }
                if (it.byOtherCount) {
                    tvLikes.visibility = View.VISIBLE
                } else {
                    tvLikes.visibility = View.GONE
                }


            }
        }
    }


    /**
     * A vote row is inserted only when item.id is non-null; with a null id only addMusicSong runs.
     * A stored 1 (a dislike) keeps its row and only calls addMusicSong, and a stored 2 (a like)
     * does nothing. Without a repository nothing happens.
     */
    internal fun likeSong(item: Music?) {
        // This runs in its own IO scope, apart from bindJob, so the write goes on after the row is
        // rebound or recycled.
        CoroutineScope(Dispatchers.IO).launch {
            if (musicRepository != null) {
                // The lookup uses the songId of the item passed from the bind, not boundSongId. A
                // stored 0, or any value other than null, 1 or 2, matches no branch and does
                // nothing.
                when (musicRepository.getLikedSong(item?.songId ?: "0")?.votedbyme) {
                    null -> {
                        item?.id?.let {
                            LikedSongs(
                                songId = item.songId ?: "",
                                likeTimeStamp = System.currentTimeMillis(),
                                votedbyme = 2,
                                votedbyother = 0,
                                music_id = it
                            )
                        }?.let { musicRepository.insertLikedSong(it) }
                        // addMusicSong runs even when no row was inserted, with an empty songId
                        // when item or its songId is null.
                        addMusicSong(
                            item, MAKE_LIKE, item?.songId ?: "",
                            imgDisLike.context, imgLike, imgDisLike
                        )
                    }

                    2 -> {}
                    1 -> {
                        addMusicSong(
                            item, MAKE_LIKE, item?.songId ?: "",
                            imgDisLike.context, imgLike, imgDisLike
                        )
                    }
                }
            }
        }


    }

    /**
     * This acts on the bound song's record. A stored 2 (a like) is deleted before addMusicSong,
     * and a stored 1 keeps its row. Both send MAKE_UNLIKE.
     */
    internal fun unlikeSong(): Job {
        // The launched Job is returned so that a tap handler can join it before it sends the
        // opposite vote.
        return CoroutineScope(Dispatchers.IO).launch {
            // This runs once, with the settings as stored when the tap comes.
            appSettingsDataStoreManager.getAppSettingsFromDataStore().first().let {

                if (musicRepository != null) {
                    // item is the Music row for boundSongId, or null when there is none. Both
                    // addMusicSong calls below use it.
                    val item = musicRepository.getMusic(boundSongId)
                    // Without a Music row the lookup falls back to "0". A null or 0 vote resets
                    // only the like tag.
                    when (musicRepository.getLikedSong(musicRepository.getMusic(boundSongId)?.songId ?: "0")?.votedbyme) {
                        null -> {
                            imgLike.setTag(SONG_STATUS.NONE)
                        }

                        0 -> {
                            imgLike.setTag(SONG_STATUS.NONE)
                        }

                        2 -> {
                            // The like row is deleted by songId before the unlike is sent.
                            musicRepository.getMusic(boundSongId)?.songId?.let { musicRepository.deleteLikedSong(it) }
                            addMusicSong(
                                item, MAKE_UNLIKE,
                                item?.songId ?: "", imgDisLike.context, imgLike, imgDisLike
                            )
                        }

                        1 -> {
                            addMusicSong(
                                item, MAKE_UNLIKE,
                                item?.songId ?: "", imgDisLike.context, imgLike, imgDisLike
                            )
                        }
                    }
                } else {
                    imgLike.setTag(SONG_STATUS.NONE)
                }
            }
        }

    }

    /**
     * This follows the same rules as unlikeSong, keyed on the bound song. A stored 1 (a dislike)
     * is deleted, a stored 2 is kept, and both send MAKE_UNLIKE.
     */
    internal fun undislikeSong(): Job {
        // The Job is returned so that the like tap can join it before likeSong runs.
        return CoroutineScope(Dispatchers.IO).launch {
            appSettingsDataStoreManager.getAppSettingsFromDataStore().first().let {
                if (musicRepository != null) {
                    val item = musicRepository.getMusic(boundSongId)
                    // The lookup and fallback are the same as in unlikeSong. A null or 0 vote
                    // resets only the dislike tag.
                    when (musicRepository.getLikedSong(musicRepository.getMusic(boundSongId)?.songId ?: "0")?.votedbyme) {
                        null -> {
                            imgDisLike.setTag(SONG_STATUS.NONE)
                        }

                        0 -> {
                            imgDisLike.setTag(SONG_STATUS.NONE)
                        }

                        1 -> {
                            // The stored dislike is deleted by songId before the unlike is sent.
                            musicRepository.getMusic(boundSongId)?.songId?.let { musicRepository.deleteLikedSong(it) }
                            addMusicSong(
                                item, MAKE_UNLIKE,
                                item?.songId ?: "", imgDisLike.context, imgLike, imgDisLike
                            )
                        }

                        2 -> {
                            addMusicSong(
                                item, MAKE_UNLIKE,
                                item?.songId ?: "", imgDisLike.context, imgLike, imgDisLike
                            )
                        }
                    }
                } else {
                    imgDisLike.setTag(SONG_STATUS.NONE)
                }
            }
        }

    }

    /**
     * This stores votedbyme 1 for the bound song. A stored like is deleted and replaced by a
     * dislike row, and a stored 1 does nothing. music_id falls back to 0 when the song has no
     * Music row.
     */
    internal fun disLikeSong() {
        // No Job is returned, so the tap handlers cannot wait for the dislike to finish.
        CoroutineScope(Dispatchers.IO).launch {
            appSettingsDataStoreManager.getAppSettingsFromDataStore().first().let {
                if (musicRepository != null) {
                    val item = musicRepository.getMusic(boundSongId)
                    // A stored 0, or any value other than null, 1 or 2, matches no branch and does
                    // nothing.
                    when (musicRepository.getLikedSong(musicRepository.getMusic(boundSongId)?.songId ?: "0")?.votedbyme) {
                        null -> {
                            // When the bound song has no Music row, nothing is inserted, but
                            // addMusicSong still runs with a null item and an empty songId.
                            musicRepository.getMusic(boundSongId)?.songId?.let {
                                LikedSongs(
                                    songId = it,
                                    likeTimeStamp = System.currentTimeMillis(),
                                    votedbyme = 1,
                                    votedbyother = 0,
                                    music_id = musicRepository.getMusic(boundSongId)?.id ?: 0
                                )
                            }
                                ?.let { musicRepository.insertLikedSong(it) }
                            addMusicSong(
                                item, MAKE_DISLIKE,
                                item?.songId ?: "", imgDisLike.context, imgLike, imgDisLike
                            )
                        }

                        2 -> {
                            // The like row is deleted before the dislike row for the same songId
                            // is inserted.
                            musicRepository.getMusic(boundSongId)?.songId?.let { musicRepository.deleteLikedSong(it) }
                            musicRepository.getMusic(boundSongId)?.songId?.let {
                                LikedSongs(
                                    songId = it,
                                    likeTimeStamp = System.currentTimeMillis(),
                                    votedbyme = 1,
                                    votedbyother = 0,
                                    music_id = musicRepository.getMusic(boundSongId)?.id ?: 0
                                )
                            }
                                ?.let { musicRepository.insertLikedSong(it) }
                            addMusicSong(
                                item, MAKE_DISLIKE,
                                item?.songId ?: "", imgDisLike.context, imgLike, imgDisLike
                            )
                        }

                        1 -> {}
                    }
                }
            }
        }
    }

    /**
     * Each collector below runs in its own IO scope with no link to bindJob or the screen.
     */
    internal fun restoreLikeCounter(likedSong: LikedSongs?) {
        CoroutineScope(Dispatchers.IO).async {
            if (likedSong != null) {
                // A null record or a stored 0 starts no collector; null, 1 and 2 each start one.
                when (likedSong.votedbyme) {
                    null -> CoroutineScope(Dispatchers.IO).launch {
                        appSettingsDataStoreManager.getAppSettingsFromDataStore().collectLatest {

                        }
                    }

                    0 -> {}
                    1 -> {
                        CoroutineScope(Dispatchers.IO).launch {
                            appSettingsDataStoreManager.getAppSettingsFromDataStore().collectLatest {

                            }
                        }
                    }

                    2 -> {
                        CoroutineScope(Dispatchers.IO).launch {
                            appSettingsDataStoreManager.getAppSettingsFromDataStore().collectLatest {

                            }
                        }
                    }
                }
            }
        }
    }
}
