/*
 * Supplies one HomeFragment page per JobCategory to a ViewPager2, in list order. Each page gets
 * the category's url and an enableZoom flag in its arguments, which HomeFragment reads when its
 * view is set up.
 */
package com.bravelin.uprojgaarsamachaar.ui.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bravelin.uprojgaarsamachaar.data.model.JobCategory
import com.bravelin.uprojgaarsamachaar.ui.home.HomeFragment

class HomeViewPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val jobCategoryList: List<JobCategory>
) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = jobCategoryList.size

    override fun createFragment(position: Int): Fragment {
        val args = Bundle()
        args.putString("url", jobCategoryList[position].url);
        // Always true here, so every page turns on WebView zoom controls.
        args.putBoolean( "enableZoom",true);
        return HomeFragment().apply { arguments = args  }
    }
}
