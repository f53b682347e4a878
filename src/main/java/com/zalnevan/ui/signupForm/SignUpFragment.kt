/*
 * Asks the server for the sign-up form and, when the form has a birthyear field, hosts a
 * BirthYearFragment built from that field. The sign-up button validates that child and posts the
 * account. It then shows the server's message or a status error, or moves to the confirmation
 * screen with the email and the new user id.
 */
package com.zalnevan.ui.signupForm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.miratra.getErrorMessage
import com.peakradio.R
import com.renlelix.common.databinding.FragmentSignupBinding
import com.renlelix.common.enums.Urls
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.safeApiRequest
import com.renlelix.common.streamCustomization.PrefsHelper
import com.tordavex.ServiceBuilder
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.signup.BirthYearFragment
import com.zalnevan.ui.signupconfirmation.SignupConfirmationFragment
import kotlinx.coroutines.launch
import retrofit2.await

/**
 * Creates an account from the email, the password and the birth year, then shows the sign-up
 * confirmation. The server's sign-up form says whether the birth year is asked and required.
 */
class SignUpFragment : Fragment() {

    private var birthYearFragment: BirthYearFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSignupBinding.inflate(inflater, container, false)
        // The loaded settings' id is sent with both requests.
        val accountId = SettingsDataManager.mainData?.id.toString()
        val api = ServiceBuilder.buildService(APIInterface::class.java, Urls.USER.index)

        lifecycleScope.launch {
            // A failed request, a missing form or a form without a field labelled birthyear leaves
            // birthYearFragment null, and sign-up then goes on without a birth year.
            safeApiRequest { api.signUpData(accountId, "signup") }.result?.fields?.firstOrNull { it.label == "birthyear" }?.let {
                birthYearFragment = BirthYearFragment().apply { setField(it) }
                childFragmentManager.beginTransaction().replace(R.id.birthYearContainer, birthYearFragment!!).commit()
            }
        }

        binding.btSignUp.setOnClickListener {
            // With no birth-year child the comparison is null == false, which is false, so sign-up
            // proceeds; only a child that fails validation stops it.
            if (birthYearFragment?.validateData() == false) return@setOnClickListener
            val email = binding.etEmail.text.toString().trim()
            lifecycleScope.launch {
                val answer = safeApiRequest {
                    api.signUp(accountId, email, binding.etPassword.text.toString(), "", "", "", "", "", "", "",
                        birthYearFragment?.getBirthYear() ?: "", "", PrefsHelper.readString("device_id") ?: "").await()
                }
                val user = answer.result?.data
                // A missing data object counts as failure: the server's msg is shown if there is
                // one, and the request status's message otherwise.
                if (user == null) binding.tvMessage.text = answer.result?.msg ?: answer.status.getErrorMessage(requireContext())
                else (activity as? TabBarActivity)?.replaceFragment(SignupConfirmationFragment.newInstance(email, user.userId))
            }
        }
        return binding.root
    }
}
