/*
 * Robolectric tests that build a splash screen with a given intent, advance the main looper one
 * second and check that exactly one MainActivity start follows, carrying the forwarded extra. They
 * also check that MainActivity opens a non-empty post_url once and opens nothing for an empty one.
 */
package com.bravelin.uprojgaarsamachaar

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.bravelin.uprojgaarsamachaar.ui.DetailsActivity
import com.bravelin.uprojgaarsamachaar.ui.SplashScreen
import com.galdatix.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The splash screens of both versions open MainActivity after one second. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    private fun <T : Activity> afterSplash(splash: Class<T>, intent: Intent): Intent {
        // setClass points the given intent at the chosen splash screen, keeping its extras.
        val activity = Robolectric.buildActivity(splash, intent.setClass(RuntimeEnvironment.getApplication(), splash)).setup().get()
        // Nothing may start before the second has passed.
        assertNull(shadowOf(activity).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // Exactly one start follows the delay.
        assertNull(shadowOf(activity).nextStartedActivity)
        return next
    }

    @Test
    fun splashForwardsPostUrlAndMainActivityOpensIt() {
        val next = afterSplash(SplashScreen::class.java, Intent().putExtra("post_url", "https://jobnews.example/p/1.html"))
        // The splash copies post_url unchanged into the MainActivity intent.
        assertEquals("https://jobnews.example/p/1.html", next.getStringExtra("post_url"))
        val controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        val details = shadowOf(controller.get()).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, details.component!!.className)
        assertEquals("https://jobnews.example/p/1.html", details.getStringExtra("url"))
        // Rotating the main screen afterwards does not open the post again.
        assertNull(shadowOf(controller.recreate().get()).nextStartedActivity)
    }

    @Test
    fun splashWithoutPostUrlSendsAnEmptyOneThatOpensNothing() {
        // With no extra or only an unrelated one, the splash still sends post_url, as an empty
        // string.
        for (intent in listOf(Intent(), Intent().putExtra("other", "x"))) {
            val next = afterSplash(SplashScreen::class.java, intent)
            assertEquals("", next.getStringExtra("post_url"))
            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
            // An empty post_url opens no DetailsActivity.
            assertNull(shadowOf(main).nextStartedActivity)
        }
    }

    @Test
    fun otherSplashForwardsIdAsPostId() {
        // SplashScreenActivity copies its ID extra into post_id, and sends an empty post_id when
        // ID is missing.
        assertEquals("42", afterSplash(SplashScreenActivity::class.java, Intent().putExtra("ID", "42")).getStringExtra("post_id"))
        assertEquals("", afterSplash(SplashScreenActivity::class.java, Intent()).getStringExtra("post_id"))
    }
}
