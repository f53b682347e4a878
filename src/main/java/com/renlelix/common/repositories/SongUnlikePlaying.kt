/*
 * Asks the server to unlike the song that is playing and reports whether it worked. The player,
 * account, member and device ids come from the metadata item, the settings, an app string resource
 * and saved preferences. The request goes through safeApiRequest to
 * songUnlikePlayingStreamsResult. The result is Success only when both the request and the reply
 * status succeed, otherwise GeneralException.
 */
package com.renlelix.common.repositories

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.util.Log
import com.renlelix.common.R
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.safeApiRequest
import com.renlelix.common.streamCustomization.PrefsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.CoroutineScope

suspend fun songUnlikePlaying(context: Context,item: MediaMetadataCompat,repository: StreamsRepository): ResultStatus {

    val accountId = context.resources.getString(R.string.ActualID)
    val playerId = (item.getString("player_id") ?: SettingsDataManager.playerData?.id.toString()
    )

    // The song id is looked up on the IO dispatcher because its fallback may read the track DAO,
    // and await suspends until it is ready.
    val songId = CoroutineScope(Dispatchers.IO).async {
        return@async playingSongId(item = item, repository = repository)
    }.await()
    // The id3 text is sent only when the item carries that key, and later becomes the optional
    // JSON payload.
    val id3 = if (item.containsKey("id3")) {
        item.getString("id3")
    } else {
        null
    }

    val memberId = PrefsHelper.readString("member_id") ?: ""
    val uuid = PrefsHelper.readString("device_id") ?: ""

    val response = safeApiRequest {
        songUnlikePlayingStreamsResult(playerId, accountId, songId, memberId, uuid, id3)
    }

    if (response.status == ResultStatus.Success) {
        if (response.result?.status == "success") {
            Log.e("songUnlikePlaying", response.result.status + "  -- " + response.result.data?.song_id+" -- "+songId
            )
            return ResultStatus.Success
        }
    }

    return ResultStatus.GeneralException
}
