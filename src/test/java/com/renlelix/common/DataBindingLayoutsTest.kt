/*
 * Inflates layouts through DataBindingUtil under Robolectric and checks that each returns the
 * expected binding class with its views typed and reachable. It also checks that a binding
 * variable reaches its view after executePendingBindings. The two episodes tests inflate one
 * layout id without a qualifier and with the land qualifier, to show that the mapper picks the
 * binding for the variant Android loads.
 */
package com.renlelix.common

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import android.widget.TableRow
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.renlelix.common.databinding.ActivityTabbarBottomCustomBinding
import com.renlelix.common.databinding.FragmentEpisodesBindingImpl
import com.renlelix.common.databinding.FragmentEpisodesBindingLandImpl
import com.renlelix.common.databinding.FragmentExpandedMediaBinding
import com.renlelix.common.databinding.FragmentMusicBinding
import com.renlelix.common.databinding.FragmentSigninBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The layouts' tags and ids meet the binding classes through DataBindingUtil and the app's mapper. */
@RunWith(RobolectricTestRunner::class)
class DataBindingLayoutsTest {

    private fun <T : ViewDataBinding> inflate(layout: Int): T {
        // Wrapping the application in AppTheme gives the layouts' theme attributes a theme to
        // resolve against.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.peakradio.R.style.AppTheme)
        // The type T is not checked here, so a wrong T fails only as a ClassCastException where
        // the caller uses the result.
        return DataBindingUtil.inflate(LayoutInflater.from(context), layout, null, false)
    }

    @Test
    fun checkedInBindingsFindTaggedViewsIdsAndIncludes() {
        val music = inflate<FragmentMusicBinding>(R.layout.fragment_music)
        assertTrue(music.root is SwipeRefreshLayout)
        assertTrue(music.btStart is MaterialButton)
        music.mainTextColor = Color.RED
        // Variables are applied on the next frame unless this call forces them now, and the colour
        // check after it relies on that.
        music.executePendingBindings()
        assertEquals(Color.RED, music.tvTitle1.currentTextColor)

        val tabBar = inflate<ActivityTabbarBottomCustomBinding>(R.layout.activity_tabbar_bottom_custom)
        // include and mediaPlayer are bindings of included layouts, so their views are reached one
        // level down.
        assertNotNull(tabBar.include.webView)
        assertNotNull(tabBar.mediaPlayer.root)
        assertNotNull(tabBar.bottomNavigation)

        val expanded = inflate<FragmentExpandedMediaBinding>(R.layout.fragment_expanded_media)
        assertTrue(expanded.menuPlayerSwitch is TableRow)
    }

    @Test
    fun handWrittenBindingAppliesItsVariables() {
        val signIn = inflate<FragmentSigninBinding>(R.layout.fragment_signin)
        assertTrue(signIn.layoutTextInput is TextInputLayout)
        assertNotNull(signIn.etPassword)
        signIn.mainTextColor = Color.BLUE
        signIn.mainAccentColor = Color.GREEN
        signIn.executePendingBindings()
        assertEquals(Color.BLUE, signIn.tvEmail.currentTextColor)
        assertEquals(Color.GREEN, signIn.tvForgotPwd.currentTextColor)
    }

    @Test
    fun portraitEpisodesLayoutGetsItsBinding() {
        // Without a qualifier the portrait resource is loaded, so the mapper must return the plain
        // implementation.
        assertTrue(inflate<ViewDataBinding>(R.layout.fragment_episodes) is FragmentEpisodesBindingImpl)
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeEpisodesLayoutGetsTheLandBinding() {
        assertTrue(inflate<ViewDataBinding>(R.layout.fragment_episodes) is FragmentEpisodesBindingLandImpl)
    }
}
