package com.meldeto

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.drasaRa.MusicViewHolder
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.interfaces.LikeUnlikeTrack
import com.renlelix.common.roommodels.Music

/**
 * The recently played songs, one MusicViewHolder row each; the listener gets the rows' taps.
 */
class SongsAdapter(
    private val listener: LikeUnlikeTrack,
    private val ratingLike: RatingEnum,
    private val ratingDislike: RatingEnum
) : ListAdapter<Music, MusicViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MusicViewHolder(parent, listener, ratingLike, ratingDislike)

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) = holder.bindTo(getItem(position))

    /** A recycled row's lookups and settings collector end; its next bind starts its own. */
    override fun onViewRecycled(holder: MusicViewHolder) = holder.bindJob.cancel()

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Music>() {
            override fun areItemsTheSame(oldItem: Music, newItem: Music) = oldItem.songId == newItem.songId
            override fun areContentsTheSame(oldItem: Music, newItem: Music) = oldItem == newItem
        }
    }
}
