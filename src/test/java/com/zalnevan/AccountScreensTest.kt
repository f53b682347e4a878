/*
 * Drives the account screens from app start against the stub. The tab bar opens on a
 * WebViewFragment, and the about, terms, sign-in, forgot-password and sign-up flows are run by
 * typing into and clicking views of whichever fragment is in tabbar_container. Results are read
 * from PrefsHelper, the stub's request log and the error texts that are visible. Two tests sign in
 * inside synchronized(stub) and, within that block, leave the screen or recreate the activity,
 * then check the member id is still saved.
 */
package com.zalnevan

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.peakradio.R
import com.peakradio.addSilentMp3Decoder
import com.peakradio.startApp
import com.peakradio.stopApp
import com.peakradio.describe
import com.peakradio.screenshot
import com.peakradio.waitFor
import com.renlelix.common.mediaService
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.streamCustomization.PrefsHelper
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.signIn.SignInFragment
import com.zalnevan.ui.signupForm.SignUpFragment
import com.zalnevan.ui.signupconfirmation.SignupConfirmationFragment
import com.zalnevan.ui.webview.WebViewFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.net.URL
import java.util.Calendar

/** About, the web view, sign in and sign up, from the app's start against the stub. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountScreensTest {

    private val stub = startApp()

    @After
    fun stop() = stopApp(stub)

    private fun start(): TabBarActivity {
        val activity = Robolectric.buildActivity(TabBarActivity::class.java).setup().get()
        // The first tab is a web page, and tests go on only once its fragment is shown.
        assertNotNull(waitFor { shown(activity) as? WebViewFragment })
        return activity
    }

    private fun shown(activity: TabBarActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.tabbar_container)

    private fun tab(activity: TabBarActivity, index: Int) = activity.activityTabbarBottomCustomBinding!!.bottomNavigation.getChildAt(index).performClick()

    private fun webView(activity: TabBarActivity) = (shown(activity) as WebViewFragment).view as WebView

    /** The listen page's sign-in link, as a tap on it reaches the web view's client. */
    private fun openSignIn(activity: TabBarActivity): SignInFragment {
        val web = webView(activity)
        @Suppress("DEPRECATION")
        val link = Regex("href=\"([^\"]+)\"").find(URL(shadowOf(web).lastLoadedUrl).readText())!!.groupValues[1]
        // The client must take over the link (true) and open the sign-in screen in place of the
        // page.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        return waitFor { shown(activity) as? SignInFragment }!!
    }

    /** The view [id] on the screen on top. */
    private fun <T : View> on(activity: TabBarActivity, id: Int): T = shown(activity)!!.requireView().findViewById<T>(id)!!

    private fun type(activity: TabBarActivity, id: Int, text: String) = on<EditText>(activity, id).setText(text)

    private fun click(activity: TabBarActivity, id: Int) = on<View>(activity, id).performClick()

    /**
     * Gives null when the view is missing or not shown, so asserting null means no such text is
     * visible.
     */
    private fun text(activity: TabBarActivity, id: Int) =
        shown(activity)?.view?.findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString()

    private fun signIn(activity: TabBarActivity, email: String, password: String) {
        type(activity, R.id.etEmail, email)
        type(activity, R.id.etPassword, password)
        click(activity, R.id.btSignIn)
    }

    @Test
    fun aboutShowsTitleYearVersionAndTokenAndTermsOpenInTheWebView() {
        val activity = start()
        tab(activity, 2)
        // Waits for the about screen with its version text filled in.
        val about = waitFor { (shown(activity) as? AboutFragment)?.takeIf { text(activity, R.id.tvAppVersion) == "1.0" } }
        assertNotNull(about)
        // The view tree's text lines, used for the checks below and printed in their failure
        // messages; the screenshot is of the same state.
        val lines = describe(activity)
        screenshot(activity, "about")
        assertTrue(lines.toString(), "text: About" in lines)
        // The year is read when the test runs, so the check follows the calendar.
        assertTrue(lines.toString(), "text: © ${Calendar.getInstance().get(Calendar.YEAR)} All rights reserved." in lines)
        assertTrue(lines.toString(), "text: Device Token: ${PrefsHelper.readString("push_token")}" in lines)

        click(activity, R.id.tvTerms)
        // Terms open in a resumed web view fragment with the back arrow shown.
        val terms = waitFor { (shown(activity) as? WebViewFragment)?.takeIf { it.isResumed } }!!
        assertEquals("${stub.base}/page/terms", shadowOf(terms.view as WebView).lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.activityTabbarBottomCustomBinding!!.imgGoBack.visibility)
    }

    @Test
    fun signingInSavesTheUserRestartsTheStreamAndReturnsToThePage() {
        addSilentMp3Decoder()
        val activity = start()
        // Playing first lets the test see the stream restart after sign-in.
        activity.playByMediaId("Radio Details", SettingsDataManager.mainData!!.players!!.first())
        assertNotNull(waitFor { mediaService?.playerHolder?.player?.takeIf { it.isPlaying } })
        // The session id before sign-in, compared afterwards to show it changed.
        val session = PrefsHelper.readString("session_id")
        openSignIn(activity)
        signIn(activity, "listener@peakradio.test", "secret12")
        assertEquals("501", waitFor { PrefsHelper.readString("member_id") })
        // After sign-in the player's current item URI contains "&np=1".
        assertNotNull(waitFor { mediaService?.playerHolder?.player?.currentMediaItem?.localConfiguration?.uri?.toString()?.takeIf { "&np=1" in it } })
        assertNotEquals(session, PrefsHelper.readString("session_id"))
        assertEquals("Pat Listener", PrefsHelper.readString("display_name"))
        assertFalse(PrefsHelper.readString("access_token").isNullOrEmpty())
        // The stub's request log shows the login was sent as a POST.
        assertTrue(stub.requests.any { it.startsWith("POST") && it.endsWith("/login") })
        // Back on the page that asked for the sign-in.
        val page = waitFor { (shown(activity) as? WebViewFragment)?.takeIf { it.isResumed } }!!
        assertEquals("${stub.base}/page/listen", shadowOf(page.view as WebView).lastLoadedUrl)
    }

    @Test
    fun aSignInLeftWhileItsRequestIsPendingStillSavesTheUser() {
        val activity = start()
        openSignIn(activity)
        synchronized(stub) {
            // Signing in and going back both happen while the test holds the stub's monitor.
            signIn(activity, "listener@peakradio.test", "secret12")
            activity.activityTabbarBottomCustomBinding!!.imgGoBack.performClick()
            waitFor { shown(activity) as? WebViewFragment }!!
        }
        assertEquals("501", waitFor { PrefsHelper.readString("member_id") })
        waitFor(1_000) { null }
    }

    @Test
    fun aSignInPendingThroughARotationStillSavesTheUser() {
        val controller = Robolectric.buildActivity(TabBarActivity::class.java).setup()
        assertNotNull(waitFor { shown(controller.get()) as? WebViewFragment })
        openSignIn(controller.get())
        synchronized(stub) {
            signIn(controller.get(), "listener@peakradio.test", "secret12")
            // The activity is recreated inside the same synchronized block as the sign-in.
            controller.recreate()
        }
        assertEquals("501", waitFor { PrefsHelper.readString("member_id") })
        waitFor(1_000) { null }
    }

    @Test
    fun wrongPasswordUnknownEmailAndEmptyFieldsShowTheirErrors() {
        val activity = start()
        openSignIn(activity)
        // Both fields empty gives both required-field errors; a filled email then clears its own
        // error.
        signIn(activity, "", "")
        assertEquals("Email is a required field", text(activity, R.id.tvEmailError))
        assertEquals("Password is a required field", text(activity, R.id.tvPwdError))
        signIn(activity, "listener@peakradio.test", "")
        assertEquals(null, text(activity, R.id.tvEmailError))
        assertEquals("Password is a required field", text(activity, R.id.tvPwdError))

        // The password error and the notice both come back from the stub's answer, so they are
        // awaited.
        signIn(activity, "listener@peakradio.test", "wrong")
        assertEquals("Password is incorrect", waitFor { text(activity, R.id.tvPwdError) })
        assertTrue(describe(activity).contains("text: Sorry! Please re-enter your credentials and try again."))
        signIn(activity, "nobody@peakradio.test", "secret12")
        assertEquals("Email does not match our records", waitFor { text(activity, R.id.tvEmailError) })
        assertEquals(null, text(activity, R.id.tvPwdError))
        // None of the failed attempts saved a member id.
        assertEquals(null, PrefsHelper.readString("member_id"))
    }

    @Test
    fun forgotPasswordSendsTheResetEmailAndSignUpOpens() {
        val activity = start()
        openSignIn(activity)
        click(activity, R.id.tvForgotPwd)
        assertNotNull(waitFor { shown(activity) as? ForgotPasswordFragment })
        type(activity, R.id.etEmail, "listener@peakradio.test")
        click(activity, R.id.btSend)
        // takeIf waits past an empty message view until the text arrives.
        assertEquals("Password reset email sent", waitFor { text(activity, R.id.tvMessage)?.takeIf { it.isNotEmpty() } })

        activity.onBackPressed()
        // Back returns to the sign-in screen, from which sign-up opens.
        waitFor { shown(activity) as? SignInFragment }!!
        click(activity, R.id.btSignUp)
        assertNotNull(waitFor { shown(activity) as? SignUpFragment })
    }

    @Test
    fun signUpChecksTheBirthYearThenTheConfirmationResendsTheActivationEmail() {
        val activity = start()
        openSignIn(activity)
        click(activity, R.id.btSignUp)
        waitFor { shown(activity)?.view?.findViewById<View>(R.id.etZipCode) }!!
        // The zip code field is labelled as a birth year.
        assertEquals("birthyear *", text(activity, R.id.tvZipCode))
        type(activity, R.id.etEmail, "fresh@peakradio.test")
        type(activity, R.id.etPassword, "secret56")
        // A three-digit year fails the check; after half a second no createUser request has
        // reached the stub.
        type(activity, R.id.etZipCode, "199")
        click(activity, R.id.btSignUp)
        assertEquals("Birth Year is a required field", text(activity, R.id.tvZipCodeError))
        waitFor(500) { null }
        assertTrue(stub.requests.none { it.contains("createUser") })

        type(activity, R.id.etZipCode, "1995")
        click(activity, R.id.btSignUp)
        assertNotNull(waitFor { shown(activity) as? SignupConfirmationFragment })
        // The member id from sign-up, 3, is stored before any confirmation.
        assertEquals("3", PrefsHelper.readString("member_id"))
        click(activity, R.id.btResend)
        // The email appears URL-encoded in the resend request, with @ as %40.
        assertNotNull(waitFor { stub.requests.firstOrNull { it.contains("resendActivationEmail") && it.contains("fresh%40peakradio.test") } })
    }
}
