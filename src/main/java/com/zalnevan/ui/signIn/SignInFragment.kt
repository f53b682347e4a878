/*
 * Shows a sign-in form, checks the email and password on the device, sends them to the login API
 * and moves the user on when login succeeds. onCreateView inflates the data-bound layout, applies
 * colours and a font from app settings held in DataStore, and wires the buttons. The sign-in
 * button runs validateData, which either marks field errors through updateEmailValidation and
 * updatePwdValidation or calls login. login posts a map of text parts through Retrofit without
 * blocking. Its callback either stores user details, logs an event and navigates according to the
 * "back" argument, or maps the server's reply back onto field errors and a top snackbar.
 */
package com.zalnevan.ui.signIn

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.PlayerApp
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ForgotPasswordFragment
import com.zalnevan.ui.signupForm.SignUpFragment
import com.zalnevan.ui.webview.WebViewFragment
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.Snackbar.SnackbarLayout
import com.tordavex.ServiceBuilder
import com.peakradio.R
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.databinding.FragmentSigninBinding
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.enums.Urls
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.models.LoginData
import com.renlelix.common.models.User
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.streamCustomization.PrefsHelper
import com.utils.Util

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Expects to be hosted by a TabBarActivity, which it uses for navigation, the progress dialog and
 * the back button.
 */
class SignInFragment : Fragment() {
    private lateinit var fragmentSigninBinding: FragmentSigninBinding
    /**
     * The ViewModel is created with the view, so the successful-login callback has it even after
     * the fragment is gone.
     */
    private lateinit var signInViewModel: SignInViewModel
    /**
     * Set in onAttach and used from the network callback, so every use goes through a safe call
     * and does nothing when the host is absent.
     */
    var tabBarActivity: TabBarActivity? = null
    /**
     * Holds a colour string that is passed to Color.parseColor, and is updated by the app-settings
     * collector in onCreateView.
     */
    lateinit var accentColor: String
    private lateinit var bundle: Bundle
    /**
     * Holds a font name that TextFontEnum.create turns into the heading typeface.
     */
    lateinit var mainHeadingFont: String
    var userPreferencesDataStoreManager: UserPreferencesDataStoreManager? = null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The nullable cast yields null when there is no activity, but throws ClassCastException
        // if the host is a different Activity type.
        tabBarActivity = activity as TabBarActivity?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())

        val fragmentSigninBinding: FragmentSigninBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_signin,
            container,
            false
        )

        this.fragmentSigninBinding = fragmentSigninBinding


        // The collector keeps running for each new settings emission until the fragment's
        // lifecycle is destroyed, so later changes to the settings recolour the bound layout.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest {
                fragmentSigninBinding.apply {
                    // These binding variables feed the layout's colours; Color.parseColor throws
                    // IllegalArgumentException on a malformed colour string.
                    mainBackgroundColor = Color.parseColor(it.generalContentBackgroundColor)
                    mainTextColor = Color.parseColor(it.generalDefaultTextColor)
                    mainAccentColor = Color.parseColor(it.generalAccentColor)

                    // When a stored setting is null, the elvis keeps the field's current value
                    // instead of clearing it.
                    accentColor = it.generalAccentColor ?: accentColor
                    mainHeadingFont = it.generalHeadingFont ?: mainHeadingFont
                }
            }
        }

        fragmentSigninBinding.btSignIn.setBackgroundColor(Color.parseColor(accentColor))
        fragmentSigninBinding.btSignUp.setBackgroundColor(Color.parseColor(accentColor))
        fragmentSigninBinding.layoutTextInput.endIconDrawable?.setTint(Color.parseColor(accentColor))
        // Only the first title uses the heading font, forced to bold.
        fragmentSigninBinding.tvTitle1.setTypeface(TextFontEnum.create(mainHeadingFont,requireContext()), Typeface.BOLD)

        // The forgot-password screen is opened with addFragment, while sign-up below uses
        // replaceFragment.
        fragmentSigninBinding.tvForgotPwd.setOnClickListener {
            tabBarActivity?.addFragment(ForgotPasswordFragment())
            tabBarActivity?.showBackButton()
        }

        fragmentSigninBinding.btSignUp.setOnClickListener {
            tabBarActivity?.showBackButton();
            tabBarActivity?.replaceFragment(SignUpFragment());
        }

        fragmentSigninBinding.btSignIn.setOnClickListener { validateData() }


        // The call-to-action texts are replaced only when membership is enabled and true; a null
        // or false flag leaves the layout's own texts. A null title or message shows as empty
        // text.
        SettingsDataManager.mainData?.membership?.enabled?.let {
            if (it) {
              fragmentSigninBinding.tvNoteAMember.text = SettingsDataManager.mainData?.membership?.settings?.callToAction?.title
              fragmentSigninBinding.tvMessage.text = SettingsDataManager.mainData?.membership?.settings?.callToAction?.message

            }
        }

        return fragmentSigninBinding.root
    }

    /**
     * Stops at the first failing check, so at most one case is reported per tap. Example: email
     * "abc" with an empty password shows only "Enter a valid Email" and leaves the password field
     * unmarked.
     */
    private fun validateData() {

        // Clears both fields first, so errors from an earlier attempt never outlive this one.
        updateEmailValidation(isValid=true, message = null)
        updatePwdValidation(isValid=true, message = null);

        val email: String = fragmentSigninBinding.etEmail.text.toString().trim()
        val pwd : String = fragmentSigninBinding.etPassword.text.toString().trim()
        // Read here and sent unchanged with the login request.
        val accountId: Int? = SettingsDataManager.mainData?.id

        if(email.isEmpty() && pwd.isEmpty()) {
            updateEmailValidation(isValid=false, message = "Email is a required field");
            updatePwdValidation(isValid=false, message = "Password is a required field");}
        else if(email.isEmpty()){
            updatePwdValidation(isValid = true, message = null);
            updateEmailValidation(isValid = false, message = "Email is a required field");
        }
        else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            updatePwdValidation(isValid = true, message = null);
            updateEmailValidation(isValid=false, message = "Enter a valid Email");
        }
        else if(pwd.isEmpty()){
            updateEmailValidation(isValid = true, message = null);
            updatePwdValidation(isValid = false, message = "Password is a required field");
        }
        else{
            // The progress dialog is shown before the request; hideProgressDialog is called from
            // both onResponse and onFailure.
            tabBarActivity?.showProgressDialog()
            updateEmailValidation(isValid = true, message = null)
            updatePwdValidation(isValid = true, message = null)
            login(email,pwd,accountId)
        }
    }

    /**
     * With isValid true it hides the icon and message and restores the normal border and black
     * label. With false it shows the message and switches the border and both texts to the error
     * style. The email field is handled by updateEmailValidation in the same way.
     */
    private fun updatePwdValidation(isValid: Boolean, message: String?) {
        if(isValid){
            fragmentSigninBinding.imgPwdError.visibility = View.GONE
            fragmentSigninBinding.tvPwdError.visibility = View.GONE
            fragmentSigninBinding.etPassword.background = ContextCompat.getDrawable(requireContext(), R.drawable.border_input_box)
            fragmentSigninBinding.tvPassword.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            fragmentSigninBinding.tvPwdError.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        }
        else{
            fragmentSigninBinding.imgPwdError.visibility = View.VISIBLE
            fragmentSigninBinding.tvPwdError.visibility = View.VISIBLE
            fragmentSigninBinding.tvPwdError.text = message
            fragmentSigninBinding.etPassword.background = ContextCompat.getDrawable(requireContext(), R.drawable.border_input_box_error)
            fragmentSigninBinding.tvPassword.setTextColor(ContextCompat.getColor(requireContext(), R.color.error))
            fragmentSigninBinding.tvPwdError.setTextColor(ContextCompat.getColor(requireContext(), R.color.error))
        }
    }

    /**
     * Builds a top-anchored snackbar whose content is a custom error or success layout, with the
     * message text tinted to match.
     */
    private fun showSnackBar(isError: Boolean, message: String?) {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // The snackbar is anchored to the password error view; message must not be null because of
        // the !!, and the only caller passes a literal.
        val snackbar = Snackbar.make(fragmentSigninBinding.tvPwdError, message!!, Snackbar.LENGTH_LONG)
        val snackbarLayout = snackbar.view as SnackbarLayout
        val snackBarView: View

        if(isError){
            snackBarView = layoutInflater.inflate(R.layout.snackbar_error, null)
            val tvMsg = snackBarView.findViewById<TextView>(R.id.tvMessage)
            tvMsg?.setTextColor(ContextCompat.getColor(requireContext(), R.color.danger_dark))
        }
        else{
            snackBarView = layoutInflater.inflate(R.layout.snackbar_success, null)
            val tvMsg = snackBarView.findViewById<TextView>(R.id.tvMessage)
            tvMsg?.setTextColor(ContextCompat.getColor(requireContext(), R.color.success_dark))
        }

        val tvMsg: TextView = snackBarView.findViewById(R.id.tvMessage)
        tvMsg.text = message

        // These LayoutParams values are raw pixels: the top margin is 46 * 3 = 138 px and the
        // height is 50 * 3 = 150 px, whatever the screen density.
        val params = snackbarLayout.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.TOP
        params.topMargin = 46 * 3
        params.height = 50 * 3
        snackbarLayout.setPadding(0, 0, 0, 0)
        // The inflated layout is added inside the default snackbar layout, which has had its
        // padding set to zero.
        snackbarLayout.addView(snackBarView, layoutParams)
        snackbar.show()
    }

    private fun updateEmailValidation(isValid: Boolean, message: String?) {
        if(isValid){
            fragmentSigninBinding.imgEmailError.visibility = View.GONE
            fragmentSigninBinding.tvEmailError.visibility = View.GONE
            fragmentSigninBinding.etEmail.background = ContextCompat.getDrawable(requireContext(), R.drawable.border_input_box)
            fragmentSigninBinding.tvEmail.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            fragmentSigninBinding.tvEmailError.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        }
        else{
            fragmentSigninBinding.imgEmailError.visibility = View.VISIBLE
            fragmentSigninBinding.tvEmailError.visibility = View.VISIBLE
            fragmentSigninBinding.tvEmailError.text = message
            fragmentSigninBinding.etEmail.background = ContextCompat.getDrawable(requireContext(), R.drawable.border_input_box_error)
            fragmentSigninBinding.tvEmailError.setTextColor(ContextCompat.getColor(requireContext(), R.color.error))
            fragmentSigninBinding.tvEmail.setTextColor(ContextCompat.getColor(requireContext(), R.color.error))
        }
    }

    /**
     * Builds a map of text/plain request parts keyed login, password, accountID and deviceID, then
     * sends it with enqueue. Retrofit delivers the callbacks on Android's main thread.
     */
    private fun login(email: String?, pwd: String?, accId: Int?) {
        val apiService = ServiceBuilder.buildService(APIInterface::class.java, Urls.MUSIC.index)
        val mEmailRequestBody: RequestBody? = email?.toRequestBody("text/plain".toMediaTypeOrNull())
        val mPasswordRequestBody: RequestBody? = pwd?.toRequestBody("text/plain".toMediaTypeOrNull())
        // Int?.toString() turns a null account id into the text "null", so this part is always
        // present.
        val mAccountRequestBody: RequestBody = accId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val mDeviceRequestBody: RequestBody = "dsdbsdsdhgsdhg".toRequestBody("text/plain".toMediaTypeOrNull())

        val map = HashMap<String, RequestBody>()
        // If either body is null, the elvis returns from login before any request is built or
        // sent.
        map["login"] = mEmailRequestBody ?: return
        map["password"] = mPasswordRequestBody ?: return
        map["accountID"] = mAccountRequestBody
        map["deviceID"] = mDeviceRequestBody

        val loginCall: Call<LoginData> = apiService.login(map)
        loginCall.enqueue(object : Callback<LoginData> {
            override fun onResponse(call: Call<LoginData>, response: Response<LoginData>) {
                tabBarActivity?.hideProgressDialog()
                // Retrofit gives a null body for non-2xx responses, so HTTP errors fall into the
                // else branch below, just like a body without user data.
                val loginData : LoginData? = response.body()
                val userData: User? = loginData?.data
                if (userData != null) {

                    // The access token and display name are handed to Util.svgUtil only while a
                    // host activity is attached.
                    tabBarActivity?.let {
                        Util.svgUtil.saveUserData(userData.accessToken, userData.displayName,
                            it)
                    }

                    // Gender and birthdate are written only when present, while member_id is
                    // always written, as an empty string when userId is null.
                    userData.gender?.let { PrefsHelper.write("gender", it) }
                    userData.birthdate?.let { PrefsHelper.write("birthdate", it) }
                    PrefsHelper.write("member_id", userData.userId ?: "")

                    // Saves the gender to DataStore off the main thread, then collects the stored
                    // preferences. The collection keeps running until lifecycleScope is cancelled
                    // and logs the gender on each emission that has one.
                    lifecycleScope.launch(Dispatchers.IO) {
                        userData.gender?.let {
                            userPreferencesDataStoreManager?.saveCurrentUserInfo(gender = it) }
                        userPreferencesDataStoreManager?.getFromDataStore()?.collectLatest {
                            if (!it.gender.isNullOrEmpty()) Log.e("gender from datastore", it.gender.toString())
                        }
                    }

                    Log.e("TAG", "onResponse: gender " + PrefsHelper.readString("gender") +
                            " --- birthdate  " + PrefsHelper.readString("birthdate") +
                            "  --- memId " + PrefsHelper.readString("member_id") +
                            " --- uuId " + PrefsHelper.readString("device_id") +
                            " -- session " + PrefsHelper.readString("session_id"))


                    // The analytics bundle carries the account id as text, so it reads "null" when
                    // the id is absent.
                    bundle = Bundle()
                    bundle.putString("item_id", accId.toString())
                    tabBarActivity?.let { Util.svgUtil.logFirebaseEvent("user_login_successful", it, bundle) }

                    val arguments: Bundle? = this@SignInFragment.arguments
                    // A "back" argument of true resets the app's fragment count to 0 and opens a
                    // WebViewFragment with this fragment's own arguments. A false or missing flag
                    // calls resetOptions instead.
                    if(arguments != null && arguments.containsKey("back")){
                        if (arguments.getBoolean("back")) {
                            PlayerApp.appInstance.fragmentsCount = 0
                            val webViewFragment = WebViewFragment()
                            // requireArguments cannot throw here because arguments was checked
                            // non-null above.
                            webViewFragment.arguments = requireArguments()
                            // takeUnless skips the replacement when the activity has already been
                            // destroyed by the time the response arrives.
                            tabBarActivity?.takeUnless { it.isDestroyed }?.replaceFragment(webViewFragment)
                        }
                        else{
                            // Dispatchers.Main posts the call to the main looper instead of
                            // running it inline in this callback.
                            CoroutineScope(Dispatchers.Main).launch { tabBarActivity?.resetOptions() }
                        }
                    }else{
                        CoroutineScope(Dispatchers.Main).launch { tabBarActivity?.resetOptions() }
                    }

                    // Runs after the navigation above has been requested, on the ViewModel
                    // obtained in onViewCreated.
                    signInViewModel.updateStreamUrl()

                } else{
                    showSnackBar(true,"Sorry! Please re-enter your credentials and try again.")
                    // The server message is compared as an exact string. Any other reply,
                    // including a null body from an HTTP error, marks the password as incorrect
                    // and the email as valid.
                    if(loginData?.msg == "No user with that login exists"){
                        updateEmailValidation(false,"Email does not match our records")
                        updatePwdValidation(true, null)
                    }else{
                        updateEmailValidation(true,null)
                        updatePwdValidation(false, "Password is incorrect")
                    }
                }
            }

            // Reached on network, I/O or response-conversion errors. A throwable with no message
            // shows the text "null", because toString() is called on a nullable String.
            override fun onFailure(call: Call<LoginData>, t: Throwable) {
                tabBarActivity?.hideProgressDialog()
                Toast.makeText(tabBarActivity, t.message.toString(), Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this fragment through its fragment manager, allowing state loss, and then hides
        // the host's back button.
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        tabBarActivity?.hideBackButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Util.svgUtil.logFirebaseEvent("view_signin", requireContext())
        // These are created before any sign-in callback can run, so the success path can use them.
        userPreferencesDataStoreManager = UserPreferencesDataStoreManager(requireContext())
        // ViewModelProvider(this) scopes the ViewModel to this fragment, so configuration changes
        // return the same instance.
        signInViewModel = ViewModelProvider(this)[SignInViewModel::class.java]

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // unbind releases the data binding before the view is torn down.
        fragmentSigninBinding.unbind()
        super.onDestroyView()
    }
}
