/*
 * Drives a ProgressBar from a WebView's loading progress. At 100 the bar is hidden. Below 100 it
 * is shown again if it was hidden, then updated to the new value.
 */
package uts.sdk.modules.scznjzGetuiGy

import android.os.Build
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

open class WebChromeClientImpl(private var progressBar: ProgressBar) : WebChromeClient() {
        
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE)
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE)
            }
            // On API level N and above, the progress change is animated; older versions set the
            // value directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(newProgress, true)
            } else {
                progressBar.setProgress(newProgress)
            }
        }
        super.onProgressChanged(view, newProgress)
    }
}
