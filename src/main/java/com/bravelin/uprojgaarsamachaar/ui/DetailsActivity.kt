/*
 * Shows a web page, whose address comes from the "url" extra, inside a WebFragment with zoom
 * enabled, and forwards toolbar actions to that fragment through findWebFragment. The fragment
 * reports page titles back through WebFragmentListener, and an empty title falls back to a name
 * chosen from the starting URL. Ads run alongside: a bottom banner is revealed once it loads, and
 * an interstitial loaded at start is shown on back and on nav-back. Once that interstitial is
 * dismissed, a second one is loaded into the same field for later presses.
 */
package com.bravelin.uprojgaarsamachaar.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.bravelin.uprojgaarsamachaar.App
import com.bravelin.uprojgaarsamachaar.R
import com.bravelin.uprojgaarsamachaar.data.listener.WebFragmentListener
import com.bravelin.uprojgaarsamachaar.databinding.ActivityDetailsBinding
import com.bravelin.uprojgaarsamachaar.ui.web.WebFragment

class DetailsActivity: AppCompatActivity(), WebFragmentListener{

    private var binding: ActivityDetailsBinding? = null
    /**
     * Holds the most recently loaded interstitial; it stays null until a load succeeds, and until
     * then showFullScreenAd does nothing.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * The starting page address, used both to load the fragment and to pick a fallback title.
     */
    private var webUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDetailsBinding.inflate(layoutInflater)
        webUrl = intent?.getStringExtra("url")
        binding?.let {
            setContentView(it.root)
            setSupportActionBar(it.toolbar)
            configureToolbar(toolbar = it.toolbar)
        }


        // A missing url extra simply leaves the key out of the arguments; zoom is always enabled.
        val webFragment = WebFragment()
        val args = Bundle()
        webUrl?.let {
            args.putString("url", it)
        }
        args.putBoolean("enableZoom", true)
        webFragment.arguments = args
        webFragment.setWebFragmentListener(this)

        // findWebFragment looks the fragment up by this same tag, so both must stay in step.
        // After a recreate the restored fragment stays, and only gets this screen as its listener.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.details_fragment_container, webFragment, WebFragment::class.simpleName
            ).commit()
        } else {
            findWebFragment()?.setWebFragmentListener(this)
        }

        loadBottomAd()
        requestInterstitial()

    }

    private fun findWebFragment() = supportFragmentManager.findFragmentByTag(WebFragment::class.simpleName) as WebFragment?

    private fun configureToolbar(toolbar: Toolbar) {
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_home)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_details, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Back and forward move through the fragment's own history, and each action does nothing if no
     * fragment is found by tag. The toolbar's home arrow goes through onBackPressed, so it also
     * shows an interstitial when one is loaded.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_nav_back -> {
                showFullScreenAd()
                findWebFragment()?.loadPreviousPage()
            }
            R.id.action_nav_fwd -> findWebFragment()?.loadNextPage()
            R.id.action_nav_reload -> findWebFragment()?.reloadPage()
            R.id.action_nav_share -> {
                findWebFragment()?.sharePage()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the interstitial first when one is loaded, then leaves the screen as usual.
     */
    override fun onBackPressed() {
        showFullScreenAd()
        super.onBackPressed()
    }

    private fun showFullScreenAd(){
        if (mInterstitialAd != null) {
            mInterstitialAd?.show(this)
        }
    }

    /**
     * Loads from the first ad unit once per creation. When that ad is dismissed,
     * requestNewInterstitial loads from a second unit into the same field, so a later back or
     * nav-back press can show an ad again.
     */
    private fun requestInterstitial(){
        val adRequest: AdRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this, getString(R.string.interstial_ad_1), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    mInterstitialAd = interstitialAd
                    mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                            requestNewInterstitial()
                        }
                    }
                }
            })
    }

    fun requestNewInterstitial(){
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this, getString(R.string.interstial_ad_2), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    mInterstitialAd = interstitialAd
                    mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                        }
                    }
                }
            })
    }

    /**
     * Makes the banner visible only after an ad arrives, so a failed load leaves it with whatever
     * visibility the layout gives it.
     */
    private fun loadBottomAd(){
        binding?.let {
            val adRequest: AdRequest = AdRequest.Builder().build()
            val adView = it.adViewBottomBanner
            adView.loadAd(adRequest)
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    adView.visibility = View.VISIBLE
                    super.onAdLoaded()
                }
            }
        }
    }

    /**
     * Called by the fragment through WebFragmentListener. The page's own title is used when
     * present, and only an empty title falls back to setPageTitle.
     */
    override fun onPageTitleUpdate(title: String) {
        supportActionBar?.title = title

        if (title.isEmpty()) {
            setPageTitle(webUrl)
        }
    }

    /**
     * Matches the starting URL, not the current page. The configured privacy URL gives the privacy
     * title, one fixed address gives the app name, and anything else gives the vacancy title. If
     * appConfig is null, the first branch compares against null, which a non-null url never
     * equals, so matching falls through.
     */
    private fun setPageTitle(url : String?) {
        if (url == null) return

        val appConfig = App.getInstance().appConfig
        val title = when (url) {
            appConfig?.privacy_url -> {
                getString(R.string.privacy_policy)
            }
            "https://blog.example/search?q=chhattisgarh&max-results=8" -> {
                getString(R.string.app_name)
            }
            else -> {
                getString(R.string.vacancy_details)
            }
        }

        supportActionBar?.title = title
    }
}
