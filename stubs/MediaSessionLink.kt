// Stand-in for the system's media session service, which Robolectric does not have: a controller's
// transport calls reach the app's session callback, and the session's playback state and metadata
// reach the controllers made with its token, as the system passes them on a device. Registered in
// src/test/resources/robolectric.properties.
package stubs

import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager.RemoteUserInfo
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.Handler
import android.os.Process
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@Implements(MediaSession::class)
class LinkedMediaSession : ShadowMediaSession() {
    @RealObject
    private lateinit var session: MediaSession

    @Implementation
    fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
        reflector(SessionReflector::class.java, session).setCallback(callback, handler)
        current = session
    }

    @Implementation
    fun setPlaybackState(state: PlaybackState?) {
        reflector(SessionReflector::class.java, session).setPlaybackState(state)
        linked().forEach { Shadow.extract<ShadowMediaController>(it).executeOnPlaybackStateChanged(state) }
    }

    @Implementation
    fun setMetadata(metadata: MediaMetadata?) {
        reflector(SessionReflector::class.java, session).setMetadata(metadata)
        linked().forEach { Shadow.extract<ShadowMediaController>(it).executeOnMetadataChanged(metadata) }
    }

    /** A released session's controllers hear from it no more. */
    @Implementation
    fun release() {
        reflector(SessionReflector::class.java, session).release()
        controllers.removeAll(linked())
    }

    private fun linked() = controllers.filter { it.sessionToken == session.sessionToken }

    @ForType(MediaSession::class)
    interface SessionReflector {
        @Direct fun setCallback(callback: MediaSession.Callback?, handler: Handler?)
        @Direct fun setPlaybackState(state: PlaybackState?)
        @Direct fun setMetadata(metadata: MediaMetadata?)
        @Direct fun release()
    }

    companion object {
        /**
         * Transport calls from every controller go to the session that last set a callback,
         * whatever token the controller was made with, unlike Android, which sends a controller's
         * transport calls to the session of its own token.
         */
        var current: MediaSession? = null
        val controllers = ArrayList<MediaController>()

        /** Posts a command to the session's callback as the system does, in this app's name. */
        fun dispatch(method: String, vararg args: ReflectionHelpers.ClassParameter<*>) {
            val caller = RemoteUserInfo("com.peakradio", Process.myPid(), Process.myUid())
            ReflectionHelpers.callInstanceMethod<Unit>(current ?: return, method, from(RemoteUserInfo::class.java, caller), *args)
        }
    }
}

@Implements(MediaController::class)
class LinkedMediaController : ShadowMediaController() {
    @RealObject
    private lateinit var controller: MediaController

    @Implementation
    override fun __constructor__(context: Context, token: MediaSession.Token) {
        super.__constructor__(context, token)
        LinkedMediaSession.controllers += controller
    }
}

@Implements(MediaController.TransportControls::class)
class LinkedTransportControls {
    @Implementation
    fun play() = LinkedMediaSession.dispatch("dispatchPlay")

    @Implementation
    fun playFromMediaId(mediaId: String, extras: Bundle?) =
        LinkedMediaSession.dispatch("dispatchPlayFromMediaId", from(String::class.java, mediaId), from(Bundle::class.java, extras))

    @Implementation
    fun playFromSearch(query: String, extras: Bundle?) =
        LinkedMediaSession.dispatch("dispatchPlayFromSearch", from(String::class.java, query), from(Bundle::class.java, extras))

    @Implementation
    fun pause() = LinkedMediaSession.dispatch("dispatchPause")

    @Implementation
    fun sendCustomAction(action: String, args: Bundle?) =
        LinkedMediaSession.dispatch("dispatchCustomAction", from(String::class.java, action), from(Bundle::class.java, args))
}
