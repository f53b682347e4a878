/*
 * When Send is tapped, sends the form's trimmed address and the main data's id to the user
 * service's forgotPassword call, then shows the reply in the message view. The request runs in a
 * coroutine of the fragment's lifecycle scope, wrapped by safeApiRequest.
 */
package com.zalnevan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.miratra.getErrorMessage
import com.renlelix.common.databinding.FragmentForgotPasswordBinding
import com.renlelix.common.enums.Urls
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.safeApiRequest
import com.tordavex.ServiceBuilder
import kotlinx.coroutines.launch
import retrofit2.await

/**
 * Asks the server to send a password reset email to the address given, and shows its answer.
 */
class ForgotPasswordFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentForgotPasswordBinding.inflate(inflater, container, false)
        binding.btSend.setOnClickListener {
            // The field is read at tap time, so each tap sends whatever the field holds at that
            // moment.
            val email = binding.etEmail.text.toString().trim()
            lifecycleScope.launch {
                val answer = safeApiRequest {
                    ServiceBuilder.buildService(APIInterface::class.java, Urls.USER.index)
                        .forgotPassword(SettingsDataManager.mainData?.id.toString(), email).await()
                }
                // When the result has no msg, the answer's status is turned into an error message
                // instead.
                binding.tvMessage.text = answer.result?.msg ?: answer.status.getErrorMessage(requireContext())
            }
        }
        return binding.root
    }
}
