/*
 * When the radio item is playing, this stores a fresh session id and restarts playback on a
 * rebuilt stream URL. Cart ID tags are updated either way.
 */
package com.zalnevan.ui.signIn

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.renlelix.common.currentItem
import com.renlelix.common.currentItemUri
import com.renlelix.common.filledOutStreamUrl
import com.renlelix.common.mediaService
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.streamCustomization.PrefsHelper
import com.renlelix.common.SessionGenerator

class SignInViewModel: ViewModel() {

    fun updateStreamUrl() {
        // Both checks must hold, so a paused player or a non-radio item is left untouched.
        if (mediaService?.playerHolder?.player?.isPlaying == true && currentItem.description.mediaId == "Radio Details") {
            PrefsHelper.write("session_id", SessionGenerator.generateSessionId())

            if (currentItemUri.value != null) {
                mediaService?.playerHolder?.let {
                    // Takes the first player's Android stream and appends "&np=1". Any null along
                    // this chain gives a null streamUrl.
                    val streamUrl =
                        SettingsDataManager.mainData?.players?.firstOrNull()?.streams?.android?.plus("&np=1")?.filledOutStreamUrl()
                    it.startPlaying(Uri.parse(streamUrl))
                }
            }
        }

        //No matter what - update the cart IDs
        mediaService?.updateCartIdTags()
    }
}
