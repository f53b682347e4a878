/*
 * Shows where the activation email went, resends it when the button is pressed, and hands the
 * member id to the view model as soon as the view is created. Build it with newInstance, since
 * onCreateView reads both of the arguments that newInstance writes.
 */
package com.zalnevan.ui.signupconfirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.renlelix.common.databinding.FragmentSignupConfirmationBinding

/**
 * Asks the new member to activate the account from the email sent, and sends it again on request.
 * The stream goes on under the new member's id.
 */
class SignupConfirmationFragment : Fragment() {

    /**
     * The view model is scoped to this fragment, not the activity, and is created on first use.
     */
    private val signupConfirmationViewModel: SignupConfirmationViewModel by lazy {
        ViewModelProvider(this)[SignupConfirmationViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSignupConfirmationBinding.inflate(inflater, container, false)
        // A missing email shows as an empty address.
        val email = requireArguments().getString("email") ?: ""
        binding.tvMessage.text = "We sent an activation email to $email."
        binding.btResend.setOnClickListener { signupConfirmationViewModel.resendActivationEmail(email, requireContext()) }
        // The member id may be null, as newInstance accepts.
        signupConfirmationViewModel.updateStreamUrl(requireArguments().getString("member_id"))
        return binding.root
    }

    companion object {
        fun newInstance(email: String, memberId: String?) = SignupConfirmationFragment().apply {
            arguments = Bundle().apply {
                putString("email", email)
                putString("member_id", memberId)
            }
        }
    }
}
