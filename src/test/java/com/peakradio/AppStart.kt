package com.peakradio

import android.app.Activity
import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): starts the stub, then the app from its manifest's launcher as a
 * person would, twice (the second start shows the promo the first one stored), following each
 * screen to the next; prints what each shows and draws it into target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val stub = startApp()
        try {
            val app = RuntimeEnvironment.getApplication()
            repeat(2) { run ->
                var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
                var screen = 0
                while (intent != null && screen < 3) {
                    @Suppress("UNCHECKED_CAST")
                    val type = Class.forName(intent.component!!.className) as Class<Activity>
                    val activity = Robolectric.buildActivity(type, intent).setup().get()
                    waitFor(3_000) { null }
                    val name = "${run + 1}-${++screen}-${type.simpleName}"
                    println("== $name")
                    describe(activity).forEach { println("   $it") }
                    println("   drawn to ${screenshot(activity, name)}")
                    intent = waitFor { shadowOf(activity).nextStartedActivity }
                }
            }
        } finally {
            stopApp(stub)
        }
    }
}
