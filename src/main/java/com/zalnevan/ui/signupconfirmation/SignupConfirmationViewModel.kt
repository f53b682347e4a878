/*
 * Resends the activation email and reapplies a member id to playback. resendActivationEmail hands
 * a suspend request to sendRequest, which runs it on the IO dispatcher and discards its
 * ResultStatus. updateStreamUrl stores the id. Only when the player is playing the radio item with
 * a current URI does it save a new session id and restart playback from the first player's android
 * stream URL with "&np=1" appended. Cart tags are updated afterward in every case.
 */
package com.zalnevan.ui.signupconfirmation

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peakradio.R
import com.repositories.UserRepository
import com.renlelix.common.SessionGenerator
import com.renlelix.common.currentItem
import com.renlelix.common.currentItemUri
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.filledOutStreamUrl
import com.renlelix.common.mediaService
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.streamCustomization.PrefsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignupConfirmationViewModel : ViewModel() {

    var userRepository = UserRepository()
    val errorMessage = MutableLiveData("")

    fun resendActivationEmail(email: String, context: Context) {
        viewModelScope.launch(Dispatchers.Main) {
            sendRequest(request = suspend {
                userRepository.resendActivationEmail(context.getString(R.string.ActualID), email)
            })
        }
    }

    /**
     * The request runs inside viewModelScope, so it is cancelled when the view model is cleared.
     */
    private fun sendRequest(request: suspend () -> ResultStatus) {
        viewModelScope.launch(Dispatchers.IO) {
            request.invoke()
        }
    }

    fun updateStreamUrl(memberId: String?) {
        PrefsHelper.write("member_id", memberId ?: "")
        // Stays false when the service, holder or player is null, so no restart happens.
        var isPlaying = false
        mediaService?.playerHolder?.player?.apply {
            isPlaying = this.isPlaying

        }
        // Restart the radio stream with a fresh session so the new member id is picked up
        if (isPlaying && currentItem.description.mediaId == "Radio Details") {
            val sessionId = SessionGenerator.generateSessionId()
            PrefsHelper.write("session_id", sessionId)

            if (currentItemUri.value != null) {
                mediaService?.playerHolder?.let {
                    val updatedSourceUrl = Uri.parse(
                        SettingsDataManager.mainData?.players?.firstOrNull()?.streams?.android?.let { android ->
                            filledOutStreamUrl(android + "&np=1")
                        }
                    )

                    it.startPlaying(updatedSourceUrl)

                }
            }
        }
        // Called whether or not the stream was restarted.
        mediaService?.updateCartIdTags()

    }
}
