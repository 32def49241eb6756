/*
 * Robolectric tests that build ad-showing screens and read which ad unit appeared from the text of
 * the latest dialog. The web page screen must show a bottom banner, an interstitial on toolbar
 * back, and a second interstitial on the back key, which also finishes it; the com.galdatix result
 * and detail screens are built offline and must still show their banners.
 */
package com.bravelin.uprojgaarsamachaar

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravelin.uprojgaarsamachaar.ui.DetailsActivity
import com.galdatix.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** Banners and interstitials through the ad stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    /**
     * Expects the newest dialog to be showing and reads the first child of its content view as a
     * TextView holding the ad unit label.
     */
    private fun shownAdUnit(): String {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        return (dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text.toString()
    }

    @Test
    fun webPageScreenShowsItsBannerAndAnInterstitialOnNavBackThenTheSecondOnBack() {
        val screen = Robolectric.buildActivity(DetailsActivity::class.java, Intent().putExtra("url", "https://jobnews.example/")).setup().get()
        // Drains the main looper so posted banner loading has run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.adView_bottomBanner).visibility)

        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_nav_back))
        assertEquals("Ad interstitial-unit-1", shownAdUnit())
        // The first interstitial is dismissed and the looper drained, so the dialog read after
        // back is a new one.
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()

        screen.onBackPressed()
        assertEquals("Ad interstitial-unit-2", shownAdUnit())
        // The back key must both show the second interstitial and close the screen.
        assertTrue(screen.isFinishing)
    }

    private fun offline() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
    }

    @Test
    fun jobResultsShowTheBottomBannerOnceLoaded() {
        // Offline, so the screen's content request does not use the network; the banner must show
        // anyway.
        offline()
        val results = Robolectric.buildActivity(ResultActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, results.findViewById<View>(R.id.adView_bottomBanner).visibility)
    }

    @Test
    fun jobDetailsShowTheTopBannerThenLoadTheBottomOne() {
        offline()
        val details = Robolectric.buildActivity(com.galdatix.DetailsActivity::class.java, Intent().putExtra("post_id", "101")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.adView_topBanner).visibility)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.adView_bottomBanner).visibility)
    }
}
