/*
 * Robolectric tests that start a local JobPortalServer, route the JVM's HTTPS through it as a
 * proxy and trust its certificate, then drive the com.galdatix ResultActivity and DetailsActivity
 * against the jobs in stubs/jobportal/jobs.json. Searches are set through the MyPrefs keys
 * search_Key and search_text, each screen's loadTask is polled until finished, and cards are read
 * from the RecyclerView after scrolling to them. The tests cover matching, paging, empty results,
 * detail rows, favourites, sharing, link opening, quoting and the offline dialog.
 */
package com.bravelin.uprojgaarsamachaar

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.galdatix.DetailsActivity
import com.galdatix.ResultActivity
import jobportal.JobPortalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.nio.file.Path
import java.time.Duration
import javax.net.ssl.HttpsURLConnection

/** Job results and job details, read from the job portal stand-in as the app's HTTPS proxy. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JVM's own TLS talks to the stand-in
class JobPortalTest {

    /**
     * Port 0 lets the server take a free port, read back through port().
     */
    private val server = JobPortalServer(0, Path.of("stubs/jobportal/jobs.json"))
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun useServerAsProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", server.port().toString())
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trust().socketFactory)
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Polls for up to ten seconds, sleeping 10 ms and draining the main looper each round so the
     * task's main-thread steps run; the task is fetched again every pass, so one that is still
     * null at first is seen once started. Fails if it has not finished by then.
     */
    private fun waitFor(task: () -> AsyncTask<*, *, *>?) {
        val end = System.currentTimeMillis() + 10_000
        while (task()?.status != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(AsyncTask.Status.FINISHED, task()?.status)
    }

    private fun results(category: String, text: String): ResultActivity {
        // Written before the activity is built, since the screen reads its search from these keys
        // when it loads.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
            .putString("search_Key", category).putString("search_text", text).commit()
        val results = Robolectric.buildActivity(ResultActivity::class.java).setup().get()
        waitFor { results.loadTask }
        return results
    }

    /**
     * Scrolls first so the holder is bound, since findViewHolderForAdapterPosition returns null
     * for positions not laid out.
     */
    private fun card(results: ResultActivity, position: Int): View {
        results.recyclerView.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return results.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun resultsListMatchingJobsAndSaveShareAndOpenThem() {
        val results = results("Bank", "officer")
        // The search text becomes the screen title.
        assertEquals("officer", results.supportActionBar!!.title)
        // Only jobs matching both the category and the text are listed, in this order.
        assertEquals(listOf("102", "104", "105"), results.jobs.map { it.id })
        val card = card(results, 0)
        assertEquals("Bank Probationary Officer Vacancy", text(card, R.id.tvName))
        // The date field prefixes a label and a newline before the formatted date.
        assertEquals("पोस्ट दिनांक\n16 Dec, 2026", text(card, R.id.tvDate))
        assertEquals("अंतिम तिथि\n11 Jan, 2027", text(card, R.id.tvLastDate))

        val save = card.findViewById<TextView>(R.id.tvSave)
        assertEquals("Save", save.text)
        save.performClick()
        assertEquals("Saved", save.text)
        // The shadow tells which drawable resource sits at the left of the Save label.
        assertEquals(R.drawable.ic_heart_select, shadowOf(save.compoundDrawables[0]).createdFromResId)
        assertTrue(Config.checkSaved(app, "102"))
        save.performClick()
        assertEquals("Save", save.text)
        assertEquals(R.drawable.ic_heart, shadowOf(save.compoundDrawables[0]).createdFromResId)
        assertFalse(Config.checkSaved(app, "102"))

        card.findViewById<View>(R.id.tvShare).performClick()
        // Sharing is started from the results screen, so its shadow holds the intent.
        val share = shadowOf(results).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Bank Probationary Officer Vacancy"))

        card.performClick()
        // The card click starts details through the application context, so the app's shadow holds
        // that intent.
        val details = shadowOf(app).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, details.component!!.className)
        // The job id travels in the post_id extra.
        assertEquals("102", details.getStringExtra("post_id"))
    }

    @Test
    fun singleQuotesInTitleAndContentStayAsTheApiGaveThem() {
        // The apostrophe must come through unchanged in the list, the detail title, the share text
        // and the post HTML.
        val title = "Lecturer Vacancy in Women's Government College"
        val results = results("Teacher", "women's")
        assertEquals(title, text(card(results, 0), R.id.tvName))
        val details = details("111")
        assertEquals(title, text(details.window.decorView, R.id.tv_title))
        details.onOptionsItemSelected(RoboMenuItem(R.id.action_share))
        // Shared text starts with the title, a space and a newline.
        assertTrue(shadowOf(details).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("$title \n"))
        val content = shadowOf(details.findViewById<WebView>(R.id.wv_post_content)).lastLoadDataWithBaseURL.data
        // Single-quoted HTML attributes in the content stay as given, so the link still works.
        assertTrue(content.contains("<a href='https://jobportal.example/notice/111.pdf'>"))
    }

    @Test
    fun resultsLoadTheNextPageNearTheEndAndStopAfterAnEmptyOne() {
        // An empty category and text list every job; the first page holds 13.
        val results = results("", "")
        assertEquals(13, results.jobs.size)
        assertFalse(results.allLoaded)
        // The background step leaves the shown list to the main thread.
        results.LoadJobsTask().doInBackground()
        // Running the background step by hand must not change the shown list.
        assertEquals(13, results.jobs.size)
        card(results, 12)
        // Reaching the last card adds one item past the jobs while the next page is requested.
        assertEquals(14, results.adapter.itemCount)
        // The next page's request is held until the user has scrolled back to the end.
        val held = mutableListOf<Runnable>()
        // The executor keeps each background runnable instead of running it, so the next page's
        // request stays pending.
        ShadowPausedAsyncTask.overrideExecutor { held.add(it) }
        // Lets delayed main-thread work run while the request is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        card(results, 0)
        card(results, 12)
        // With the page still held, scrolling away and back to the end must not add another item.
        assertEquals("no scroll asks for the same page while it loads", 13, results.adapter.itemCount)
        // Runs the held request now; the server returns an empty page.
        held.forEach { it.run() }
        waitFor { results.loadTask }
        // An empty page marks the list as fully loaded.
        assertTrue(results.allLoaded)
        assertEquals(13, results.adapter.itemCount)
        card(results, 0)
        card(results, 12)
        // Once all is loaded, reaching the end asks for nothing more.
        assertEquals(13, results.adapter.itemCount)
    }

    @Test
    fun resultsShowTheEmptyViewWhenNothingComes() {
        val noMatch = results("Railway", "bank")
        // No job matches both "Railway" and "bank", so the empty view replaces the list.
        assertEquals(View.VISIBLE, noMatch.emptyView.visibility)
        assertEquals(View.GONE, noMatch.recyclerView.visibility)
        // With the server stopped the request fails, and a failed request also shows the empty
        // view.
        server.stop()
        val noAnswer = results("", "")
        assertEquals(View.VISIBLE, noAnswer.emptyView.visibility)
    }

    private fun details(postId: String): DetailsActivity {
        val details = Robolectric.buildActivity(DetailsActivity::class.java, Intent().putExtra("post_id", postId)).setup().get()
        waitFor { details.loadTask }
        return details
    }

    /**
     * Reads the item from the real toolbar menu so its icon changes can be checked.
     */
    private fun favourite(details: DetailsActivity) =
        details.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_favorite)

    @Test
    fun detailsShowThePostAndToggleShareAndOpenItsLinks() {
        val details = details("101")
        assertEquals("State Bank Clerk Recruitment", text(details.window.decorView, R.id.tv_title))
        assertEquals("17 Dec, 2026", text(details.window.decorView, R.id.tv_date))
        val rows = mapOf(R.id.tv_name_of_organization to "State Bank", R.id.tv_name_of_post to "Clerk",
            R.id.tv_eligibility to "Graduate", R.id.tv_location to "Lucknow", R.id.tv_pay_scale to "Rs 19,900 - 47,920",
            R.id.tv_last_date to "10 Jan, 2027", R.id.tv_website to "https://bank.example/careers")
        // Each labelled row shows the post's value for that field.
        rows.forEach { (id, value) -> assertEquals(value, text(details.window.decorView, id)) }
        val webView = details.findViewById<WebView>(R.id.wv_post_content)
        // The post body is loaded into the WebView as HTML data.
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("official notice"))

        // Selecting the favourite item saves the post and shows the selected heart; selecting it
        // again removes it and restores the white icon.
        details.onOptionsItemSelected(favourite(details))
        assertTrue(Config.checkSaved(details, "101"))
        assertEquals(R.drawable.ic_heart_select, shadowOf(favourite(details).icon).createdFromResId)
        details.onOptionsItemSelected(favourite(details))
        assertFalse(Config.checkSaved(details, "101"))
        assertEquals(R.drawable.ic_action_favorite_white, shadowOf(favourite(details).icon).createdFromResId)

        details.onOptionsItemSelected(RoboMenuItem(R.id.action_share))
        assertTrue(shadowOf(details).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("State Bank Clerk Recruitment"))

        // The website row and a link tapped inside the post body each open the app's web page
        // screen with the link in its "url" extra.
        details.findViewById<View>(R.id.tv_website).performClick()
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://jobportal.example/notice/101.pdf")
        // nextStartedActivity gives the latest start first, so the body link comes before the
        // website.
        for (url in listOf("https://jobportal.example/notice/101.pdf", "https://bank.example/careers")) {
            val page = shadowOf(details).nextStartedActivity
            assertEquals(com.bravelin.uprojgaarsamachaar.ui.DetailsActivity::class.java.name, page.component!!.className)
            assertEquals(url, page.getStringExtra("url"))
        }
    }

    @Test
    fun detailsHideEmptyRowsAndShowNothingForAnUnknownPost() {
        val partial = details("103")
        // Post 103 has no eligibility, pay scale or website, so those rows are hidden while the
        // others show.
        val hidden = listOf(R.id.ll_eligibility, R.id.ll_pay_scale, R.id.ll_website)
        val shown = listOf(R.id.ll_name_of_organization, R.id.ll_name_of_post, R.id.ll_location, R.id.ll_last_date)
        hidden.forEach { assertEquals(View.GONE, partial.findViewById<View>(it).visibility) }
        shown.forEach { assertEquals(View.VISIBLE, partial.findViewById<View>(it).visibility) }

        // An unknown id gives an empty title and hides every row.
        val unknown = details("999")
        assertEquals("", text(unknown.window.decorView, R.id.tv_title))
        (hidden + shown).forEach { assertEquals(View.GONE, unknown.findViewById<View>(it).visibility) }
    }

    @Test
    fun detailsOfflineSaySoAndOkCloses() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the screen shows its no-connection dialog instead of loading.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val details = Robolectric.buildActivity(DetailsActivity::class.java, Intent().putExtra("post_id", "101")).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("No Internet Connection !", shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // OK in that dialog finishes the screen.
        assertTrue(details.isFinishing)
    }
}
