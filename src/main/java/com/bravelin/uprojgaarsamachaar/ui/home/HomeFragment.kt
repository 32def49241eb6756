/*
 * Shows one web page in a WebView, opens later links in DetailsActivity and swaps the page for a
 * no-network view on load failures. onCreateView configures the WebView and its clients before
 * onViewCreated reads the "url" argument and loads it through setWebEndPoint. The pageCount field,
 * shared by setWebEndPoint, the swipe-refresh listener and shouldOverrideUrlLoading, decides
 * whether a navigation stays in place. mCurrentUrl keeps the last loaded address so a
 * pull-to-refresh can load it again.
 */
package com.bravelin.uprojgaarsamachaar.ui.home

import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bravelin.uprojgaarsamachaar.databinding.FragmentHomeBinding
import com.bravelin.uprojgaarsamachaar.ui.DetailsActivity
import com.bravelin.uprojgaarsamachaar.util.ConnectionDetector

class HomeFragment : Fragment() {

    /**
     * Null until onCreateView inflates it; every later use goes through ?. except the return in
     * onCreateView.
     */
    private var binding : FragmentHomeBinding? = null
    /**
     * Last address given to setWebEndPoint, stored even when no WebView exists; reloadPage loads
     * it again.
     */
    private var mCurrentUrl : String? = null
    /**
     * Counts navigations allowed in place; from 1 on, every link but a redirect is sent to DetailsActivity.
     */
    private var pageCount = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val homeViewModel =
            ViewModelProvider(this).get(HomeViewModel::class.java)
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        binding?.apply {
            webContentView?.let { setUpWebView(it) }
        }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a "url" argument nothing is loaded and pageCount stays 0.
        arguments?.let { args ->
            args.getString("url")?.let { setWebEndPoint(it) }
        }
        binding?.apply {
            binding?.swipeRefreshLayout?.let {
                it.setOnRefreshListener {
                    // The swipe spinner is hidden at once; load progress is shown by progressBar
                    // through the chrome client instead.
                    it.isRefreshing = false
                    // Resetting the counter lets the reloaded page count as the one page loaded
                    // in place once more.
                    pageCount = 0
                    reloadPage()

                }
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun setUpWebView(webView: WebView) {
        // Cache, including disk files, and back history are wiped before any load.
        webView.clearCache(true);
        webView.clearHistory();
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.defaultTextEncodingName = "utf-8"
        webView.settings.domStorageEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        // getBoolean gives false when the key is missing, so the let block always runs and zoom
        // stays off unless the argument says true.
        arguments?.let { args ->
            args.getBoolean("enableZoom")?.let {
                webView.settings.setSupportZoom(it)
                webView.settings.builtInZoomControls = it
            }
        }

        // Text is drawn at 125 percent of its normal size.
        webView.settings.textZoom = 125

        webView.webViewClient = object : WebViewClient() {

            // Only the first page, counted by setWebEndPoint, loads in place, with any redirect of
            // its load; later links open in DetailsActivity.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Trace: after setWebEndPoint, pageCount is 1; tapping a link gives a non-redirect
                // request, so DetailsActivity opens and returning true keeps this WebView on its
                // page. A server redirect during the first load falls through instead.
                if (pageCount > 0 && request?.isRedirect != true) {
                    request?.let {
                        val intent = Intent(requireContext(), DetailsActivity::class.java)
                        intent.putExtra("url", it.url.toString())
                        startActivity(intent)
                    }
                    return true
                }
                pageCount++
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Every new page start restores the WebView and hides noNwView, undoing an earlier
                // error state.
                showNetworkErrorDialog(false)
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                var hasError = false
                context?.let {
                    // Context is null once the fragment is detached; then hasError stays false and
                    // no view is switched.
                    if (!ConnectionDetector(it).isOnline() ||
                        error != null && error.errorCode == 404 ||
                        error != null && error.errorCode == 403) {
                        hasError = true
                    }
                }
                if (hasError) {
                    showNetworkErrorDialog(true)
                }
                super.onReceivedError(view, request, error)
            }

            // A 404 or 403 answer for the page itself arrives here, not in onReceivedError.
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                if (request?.isForMainFrame == true &&
                    (errorResponse?.statusCode == 404 || errorResponse?.statusCode == 403)) {
                    showNetworkErrorDialog(true)
                }
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                showNetworkErrorDialog(true)
                // Cancelling means a page with a certificate error is never shown; the no-network
                // view takes its place.
                handler?.cancel()
            }

        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                this@HomeFragment.binding?.progressBar.let {
                    // The bar stays visible below 100 and hides once loading completes, e.g. 60
                    // shows it at 60, while 100 hides it.
                    it?.let { progressBar ->
                        progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                        progressBar.progress = newProgress
                    }

                }
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setWebEndPoint(url: String) {
        mCurrentUrl = url
        // With no WebView the URL is only stored and pageCount is left unchanged.
        binding?.webContentView?.let {
            // loadUrl never passes through shouldOverrideUrlLoading, so the page is counted here.
            pageCount++
            it.loadUrl(url)
        }
    }
    fun reloadPage() {
        if (binding?.webContentView != null) {
            mCurrentUrl?.let {
                setWebEndPoint(it)
            }
        }

    }

    /**
     * Toggles two views rather than a dialog: exactly one of webContentView and noNwView is
     * visible after each call.
     */
    private fun showNetworkErrorDialog(isNwError: Boolean) {
        binding?.apply {
            if (isNwError) {
                webContentView.visibility = View.GONE
                noNwView.visibility = View.VISIBLE
            } else {
                webContentView.visibility = View.VISIBLE
                noNwView.visibility = View.GONE
            }

        }
    }
}
