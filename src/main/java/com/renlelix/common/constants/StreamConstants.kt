/*
 * Groups string keys for stream commands and their arguments, such as song id, player id and
 * position, so senders and handlers share one spelling of each.
 */
package com.renlelix.common.constants

object StreamConstants {

    const val PAUSE = "pause"
    const val AD_URL = "ad_url"
    const val PLAYER_ID = "player_id"
    const val PLAY = "play"
    const val SKIP_FORWARD = "skip_forward30"
    const val SKIP_PREVIOUS = "skip_previous"
    const val SKIP_NEXT = "skip_next"
    const val SKIP_BACK = "skip_back30"
    const val SONG_ID = "song_id"
    const val POSITION = "position"
    const val SONG_LIKE = "song_like"
    const val SONG_DISLIKE = "song_dislike"
    const val SONG_UNLIKE = "song_unlike"
    const val SONG_UNDISLIKE = "song_undislike"
    const val ID3 = "id3"
}
