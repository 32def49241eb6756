/*
 * Checks how the home fragment's WebView and DetailsActivity handle page loads, errors and toolbar
 * actions in Robolectric. No page really loads, so each test takes the app's WebViewClient from
 * the shadow and calls its callbacks by hand with requests and errors built by request() and
 * error(). It then reads back from shadows what was loaded, which activity was started and which
 * views are visible. JUnit makes a new instance for each test, so the lazy MainActivity is a fresh
 * one in each test.
 */
package com.bravelin.uprojgaarsamachaar

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bravelin.uprojgaarsamachaar.ui.DetailsActivity
import com.bravelin.uprojgaarsamachaar.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.util.ReflectionHelpers

/** The category page and the web page screen. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    /**
     * With its defaults this fakes a fresh main-frame navigation; tests pass redirect or mainFrame
     * only to reach the other branches of the client.
     */
    private fun request(url: String, mainFrame: Boolean = true, redirect: Boolean = false) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = redirect
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun error(code: Int) = object : WebResourceError() {
        override fun getErrorCode() = code
        override fun getDescription() = "error $code"
    }

    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    /**
     * first() throws if no HomeFragment is attached, and requireView() throws if its view has not
     * been created yet.
     */
    private fun homePage(): View = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().requireView()

    private fun homeWebView() = homePage().findViewById<WebView>(R.id.webContentView)

    @Test
    fun categoryPageLoadsItsUrlInPlaceAndSendsItsLinks() {
        val webView = homeWebView()
        assertEquals("https://jobnews.example/search?max-results=8", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.supportZoom())
        val client = shadowOf(webView).webViewClient
        // Returning false leaves the load to the WebView itself, and the null check below confirms
        // that nothing else was opened.
        assertFalse("a redirect of the page's load stays in place",
            client.shouldOverrideUrlLoading(webView, request("https://jobnews.example/search?m=1", redirect = true)))
        assertNull(shadowOf(main).nextStartedActivity)
        // nextStartedActivity removes the intent it returns, so each call checks the intent for
        // its own link, not an earlier one.
        fun sent(link: String) {
            assertTrue(client.shouldOverrideUrlLoading(webView, request(link)))
            val details = shadowOf(main).nextStartedActivity
            assertEquals(DetailsActivity::class.java.name, details.component!!.className)
            assertEquals(link, details.getStringExtra("url"))
        }
        sent("https://jobnews.example/first")
        sent("https://jobnews.example/second")

        // Pull to refresh loads the category url again, and its first link is sent too.
        webView.loadUrl("https://jobnews.example/elsewhere")
        val swipe = homePage().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The listener is read from SwipeRefreshLayout's private field and called directly, which
        // stands for a pull without a touch gesture; this depends on that field name.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        // The page was moved elsewhere just before, so this proves the refresh loads the category
        // url and does not just reload the current page.
        assertEquals("https://jobnews.example/search?max-results=8", shadowOf(webView).lastLoadedUrl)
        sent("https://jobnews.example/third")
    }

    @Test
    fun errorsShowTheNoNetworkViewUntilTheNextPageStarts() {
        val webView = homeWebView()
        val noNetwork = homePage().findViewById<View>(R.id.noNwView)
        val client = shadowOf(webView).webViewClient
        // Both must hold: the no-network view shown and the WebView gone.
        fun shown() = noNetwork.visibility == View.VISIBLE && webView.visibility == View.GONE

        // Robolectric gives the connectivity manager an active network by default, so this error
        // arrives while online.
        client.onReceivedError(webView, request("https://jobnews.example/x"), error(-2))
        assertFalse("an online error other than 404 / 403 keeps the page", shown())
        fun httpError(code: Int, mainFrame: Boolean = true) = client.onReceivedHttpError(webView,
            request("https://jobnews.example/x", mainFrame), WebResourceResponse("text/html", "utf-8", code, "status", emptyMap(), null))
        httpError(500)
        httpError(404, mainFrame = false)
        assertFalse("a 500, or a 404 for a part of the page, keeps the page", shown())
        // onPageStarted after each code resets the views, so the 403 is checked from a visible
        // page and not from what the 404 left behind.
        for (code in listOf(404, 403)) {
            httpError(code)
            assertTrue(shown())
            client.onPageStarted(webView, "https://jobnews.example/y", null)
            assertFalse(shown())
        }
        // Null handler and error are passed, so only the fact that an SSL error arrived is tested.
        client.onReceivedSslError(webView, null, null)
        assertTrue(shown())
        // Resets the views so that the next assertion can only pass because of the offline error.
        client.onPageStarted(webView, "https://jobnews.example/y", null)

        val connectivity = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the same error that was ignored above must now show the
        // no-network view.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        client.onReceivedError(webView, request("https://jobnews.example/x"), error(-2))
        assertTrue(shown())
    }

    private fun webScreen(url: String) = Robolectric.buildActivity(DetailsActivity::class.java, Intent().putExtra("url", url)).setup().get()

    private fun fragmentWebView(screen: DetailsActivity): WebView {
        val container = screen.findViewById<ViewGroup>(R.id.details_fragment_container)
        // single() fails on zero or on several WebViews, which is what shows that a recreate
        // leaves exactly one page.
        return (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<WebView>().single()
    }

    @Test
    fun webPageScreenLoadsItsUrlTitlesItselfAndActsOnTheToolbar() {
        // A recreate, as on rotation, keeps one page, which still titles the screen.
        val screen = Robolectric.buildActivity(DetailsActivity::class.java, Intent().putExtra("url", "https://jobnews.example/p/1.html"))
            .setup().recreate().get()
        val webView = fragmentWebView(screen)
        assertEquals("https://jobnews.example/p/1.html", shadowOf(webView).lastLoadedUrl)
        // onPageFinished is called by hand because the shadow never loads the page; the title
        // check relies on it.
        shadowOf(webView).webViewClient.onPageFinished(webView, webView.url)
        assertEquals(webView.title, screen.supportActionBar!!.title)

        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_nav_back))
        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_nav_fwd))
        // With an empty history, back and forward must not reach the WebView at all.
        assertEquals(0, shadowOf(webView).goBackInvocations + shadowOf(webView).goForwardInvocations)
        // After two pushes, back and then forward return to the last entry, which is why the share
        // below carries p/3.
        shadowOf(webView).pushEntryToHistory("https://jobnews.example/p/2.html")
        shadowOf(webView).pushEntryToHistory("https://jobnews.example/p/3.html")
        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_nav_back))
        assertEquals(1, shadowOf(webView).goBackInvocations)
        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_nav_fwd))
        assertEquals(1, shadowOf(webView).goForwardInvocations)
        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_nav_reload))
        assertEquals(1, shadowOf(webView).reloadInvocations)

        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_nav_share))
        val share = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://jobnews.example/p/3.html", share.getStringExtra(Intent.EXTRA_TEXT))

        // The toolbar's home button finishes the screen instead of going back in the page history.
        screen.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anEmptyTitleFallsBackByTheStartUrl() {
        val privacy = webScreen("https://jobnews.example/p/privacy-policy.html")
        // An empty title makes the screen choose its title from the url it was started with, as
        // the two cases below show.
        privacy.onPageTitleUpdate("")
        assertEquals("Privacy Policy", privacy.supportActionBar!!.title)
        val other = webScreen("https://jobnews.example/p/1.html")
        other.onPageTitleUpdate("")
        assertEquals("Vacancy Details", other.supportActionBar!!.title)
    }
}
