/*
 * Robolectric tests against the config asset that App loads at start, with MainActivity built from
 * an empty post_url so nothing opens on launch. They check the parsed fields, the page per
 * category with the title following the selected page, the side menu's labels and the url it
 * opens, and the notification menu item.
 */
package com.bravelin.uprojgaarsamachaar

import android.content.Intent
import android.os.Looper
import android.widget.ExpandableListView
import androidx.viewpager2.widget.ViewPager2
import com.bravelin.uprojgaarsamachaar.firebase.NotificationSubscriptionActivity
import com.bravelin.uprojgaarsamachaar.ui.DetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The app config, a page per category and the side menu. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * JUnit makes a new test object per test method, so each test gets a freshly built activity.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("post_url", "")).setup().get()

    @Test
    fun appLoadsTheConfigFromAssets() {
        // The !! fails the test if the asset could not be read or parsed.
        val config = App.getInstance().appConfig!!
        assertEquals("https://jobnews.example/p/privacy-policy.html", config.privacy_url)
        assertEquals("Bank Jobs", config.job_category[1].label)
        assertEquals("Privacy Policy", config.side_menu[2].label)
        // A category entry without a url parses to null.
        assertEquals(null, config.state_category[1].url)
    }

    @Test
    fun showsAPagePerCategoryTitledByItsLabel() {
        val pager = main.findViewById<ViewPager2>(R.id.viewPager)
        // Four categories give four pages, and the first page's label becomes the title on start.
        assertEquals(4, pager.adapter!!.itemCount)
        assertEquals("Latest Jobs", main.supportActionBar!!.title)
        // Jumps to page 2 without animation; idling delivers onPageSelected, which sets the title.
        pager.setCurrentItem(2, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Railway Jobs", main.supportActionBar!!.title)
    }

    @Test
    fun sideMenuListsLabelsAndOpensTheTappedUrl() {
        val list = main.findViewById<ExpandableListView>(R.id.navList)
        assertEquals(3, list.expandableListAdapter.groupCount)
        assertEquals("Results", list.expandableListAdapter.getGroup(1))
        // Clicking group 1 fires the group click listener, which opens that entry's url in
        // DetailsActivity.
        list.performItemClick(null, 1, 1)
        val details = shadowOf(main).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, details.component!!.className)
        assertEquals("https://jobnews.example/search/label/Result", details.getStringExtra("url"))
    }

    @Test
    fun menuItemOpensNotificationSettings() {
        // The notification item opens the subscription settings screen.
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_notification))
        assertEquals(NotificationSubscriptionActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
