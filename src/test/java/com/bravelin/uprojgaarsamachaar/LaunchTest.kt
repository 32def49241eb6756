package com.bravelin.uprojgaarsamachaar

import android.content.Intent
import android.os.Looper
import com.bravelin.uprojgaarsamachaar.ui.DetailsActivity
import com.bravelin.uprojgaarsamachaar.ui.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun splashOpensMainActivityAfterOneSecond() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("", next.getStringExtra("post_url"))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("title=" + main.supportActionBar?.title)
    }
}
