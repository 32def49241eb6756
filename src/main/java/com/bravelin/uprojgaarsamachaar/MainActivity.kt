/*
 * Reads the parsed config from App; a null config falls back to empty lists, so the pager and side
 * menu show nothing rather than fail. The pager adapter and its page callback share one captured
 * category list, and the side menu adapter and its click listener share another, so any position a
 * callback receives indexes the list its adapter was built from.
 */
package com.bravelin.uprojgaarsamachaar

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.bravelin.uprojgaarsamachaar.databinding.ActivityMainBinding
import com.bravelin.uprojgaarsamachaar.firebase.NotificationSubscriptionActivity
import com.bravelin.uprojgaarsamachaar.ui.DetailsActivity
import com.bravelin.uprojgaarsamachaar.ui.adapters.CustomExpandableListAdapter
import com.bravelin.uprojgaarsamachaar.ui.adapters.HomeViewPagerAdapter

/**
 * Shows one page per job category, titled by the open category's label, and the side menu. A
 * non-empty "post_url" extra opens in DetailsActivity when the activity is first created.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        val drawerToggle = ActionBarDrawerToggle(
            this, binding.root, binding.toolbar, R.string.drawer_open, R.string.drawer_close
        )
        binding.root.addDrawerListener(drawerToggle)
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        drawerToggle.syncState()

        val appConfig = App.getInstance().appConfig
        val jobCategories = appConfig?.job_category.orEmpty()
        binding.viewPager.adapter = HomeViewPagerAdapter(supportFragmentManager, lifecycle, jobCategories)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Position comes from the adapter built on this same list, so it stays in range.
                supportActionBar?.title = jobCategories[position].label
            }
        })

        val sideMenu = appConfig?.side_menu.orEmpty()
        binding.navList.setAdapter(CustomExpandableListAdapter(this, sideMenu))
        binding.navList.setOnGroupClickListener { _, _, groupPosition, _ ->
            binding.root.closeDrawers()
            openInDetails(sideMenu[groupPosition].url)
            // Returning true marks the click as handled, so the group opens its url instead of
            // expanding.
            true
        }

        // The bundle is null only on first creation; after a rotation it is not, so the post is
        // not opened twice.
        if (savedInstanceState == null) {
            // An empty extra counts as no post, since the splash screen sends an empty post_url
            // when it has none.
            intent.getStringExtra("post_url")?.takeIf { it.isNotEmpty() }?.let { openInDetails(it) }
        }
    }

    private fun openInDetails(url: String) {
        // DetailsActivity reads the address from the "url" extra.
        startActivity(Intent(this, DetailsActivity::class.java).putExtra("url", url))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_notification) {
            startActivity(Intent(this, NotificationSubscriptionActivity::class.java))
            return true
        }
        // Other items, such as home, go to the default handling.
        return super.onOptionsItemSelected(item)
    }
}
