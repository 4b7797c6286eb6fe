package uts.sdk.modules.scznjzGetuiGy

import android.webkit.WebViewClient

/**
 * With a client set, links in the agreement pages load inside this WebView instead of a browser.
 */
open class WebViewClientImpl : WebViewClient()
