package com.bravelin.uprojgaarsamachaar.ui.web

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.bravelin.uprojgaarsamachaar.data.listener.WebFragmentListener

/**
 * Shows its "url" argument in a WebView, following links in place, and tells its listener the
 * title of each page that loads.
 */
class WebFragment : Fragment() {

    private var webView: WebView? = null
    private var webFragmentListener: WebFragmentListener? = null

    fun setWebFragmentListener(listener: WebFragmentListener) {
        webFragmentListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = WebView(requireContext())
        val enableZoom = arguments?.getBoolean("enableZoom") ?: false
        view.settings.domStorageEnabled = true
        view.settings.setSupportZoom(enableZoom)
        view.settings.builtInZoomControls = enableZoom
        view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                webFragmentListener?.onPageTitleUpdate(view?.title ?: "")
                super.onPageFinished(view, url)
            }
        }
        arguments?.getString("url")?.let { view.loadUrl(it) }
        webView = view
        return view
    }

    override fun onDestroyView() {
        webView = null
        super.onDestroyView()
    }

    /** Steps back only where the history allows. */
    fun loadPreviousPage() {
        webView?.takeIf { it.canGoBack() }?.goBack()
    }

    /** Steps forward only where the history allows. */
    fun loadNextPage() {
        webView?.takeIf { it.canGoForward() }?.goForward()
    }

    fun reloadPage() {
        webView?.reload()
    }

    /** Sends the current page's url as text. */
    fun sharePage() {
        val url = webView?.url ?: return
        startActivity(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, url).setType("text/plain"))
    }
}
