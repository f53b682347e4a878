/*
 * Reflects one stored vote record on the player's like and dislike icons. A dislike hides the like
 * icon, shows the dislike icon at 0.25 alpha and puts the vote in its tag; any other vote value
 * restores both icons.
 */
package com.zalnevan.ui.player

import android.view.View
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.roommodels.LikedSongs

internal fun playerDislikeVoteUpdate(likedSong: LikedSongs, fragment: PlayerFragment) {
    // votedbyme == 1 marks a song disliked by this user
    if (likedSong.votedbyme == SongVoteEnum.DISLIKE.index) {
        fragment.fragmentPlayerBinding.imgLike.visibility = View.GONE
        fragment.fragmentPlayerBinding.imgDisLike.apply {
            visibility = View.VISIBLE
            alpha = 0.25f
            tag = SongVoteEnum.DISLIKE
        }
        fragment.fragmentPlayerBinding.imgLike.apply {
            alpha = 1f
            tag = null
        }
    } else {
        // Only alpha and tags are reset here, so visibility stays as earlier calls left it.
        fragment.fragmentPlayerBinding.imgDisLike.alpha = 1f
        fragment.fragmentPlayerBinding.imgLike.alpha = 1f
        fragment.fragmentPlayerBinding.imgDisLike.tag = null
        fragment.fragmentPlayerBinding.imgLike.tag = null
    }
}
