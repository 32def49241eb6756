/*
 * Runs SplashScreen in Robolectric, lets one simulated second of main-looper time pass, then
 * builds MainActivity from the intent the splash recorded on its shadow, since no real launch
 * follows it. The looper is idled after each step so that layout and posted work finish before
 * save() draws the window's decor view into a bitmap, which the native graphics mode turns into
 * real pixels.
 */
package com.bravelin.uprojgaarsamachaar

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bravelin.uprojgaarsamachaar.ui.SplashScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app in Robolectric as the launcher would (README): the splash, then the screen it
 * opens, saved as a PNG, and again with its side menu open. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // Only posts due within one second run here, so the splash must start its next screen
        // inside that delay or nextStartedActivity below has nothing to give.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        save(main, "target/main-screen.png")
        // The cast expects the content root to be a DrawerLayout and throws ClassCastException
        // otherwise.
        val drawer = main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as DrawerLayout
        // Opening without animation puts the menu fully open at once, so one idle is enough before
        // the capture.
        drawer.openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
        save(main, "target/main-screen-side-menu.png")
    }

    private fun save(activity: Activity, path: String) {
        val screen = activity.window.decorView
        // createBitmap throws for a zero width or height, so the window must already be laid out.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File(path).absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved the screen: $file")
    }
}
