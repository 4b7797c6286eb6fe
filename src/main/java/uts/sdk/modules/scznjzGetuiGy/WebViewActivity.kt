/*
 * Builds a full-screen web page entirely in code, shown by an Android Activity whose URL and title
 * come from intent extras. From top to bottom the layout is a white title bar, a gray divider, a
 * hidden horizontal progress bar and a WebView that fills the rest of the screen. The title bar
 * holds a back text that finishes the activity, a weighted title and a spacer. The progress bar is
 * passed to WebChromeClientImpl. The URL load is posted to the uni activity's UI thread, so if
 * getUniActivity returns null, nothing is loaded and the activity stays open.
 */
package uts.sdk.modules.scznjzGetuiGy

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import io.dcloud.uts.Math
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console
import io.dcloud.uts.times

/**
 * WebView (Activity)
 * - 白色 TitleBar + 返回 + 显示 title 文案
 * - 进度条
 * - 加载 intent 传入的 url
 */
open class WebViewActivity : Activity() {
	override fun onCreate(savedInstanceState:Bundle?) {
		// 移除可能存在的自定义标题/操作栏
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		super.onCreate(savedInstanceState)
		val activity:Activity = this
		window?.statusBarColor = Color.WHITE
		// Light status bar mode exists only from API 23, where it draws dark icons on the white
		// status bar; assigning the flag also replaces any other visibility flags.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
		}
		// Density falls back to 1 when resources or metrics are null, so dp values are then used
		// as raw pixels.
		val density: Number = activity.resources?.displayMetrics?.density ?: 1
		val titleBarHeight = Math.round(TITLE_BAR_HEIGHT_DP * density)
		val dividerHeight = Math.round(DIVIDER_HEIGHT_DP * density)
		// Padding is 15dp in pixels, for example 15 × 2.75 = 41.25, rounded to 41.
		val symmetricPadding = Math.round(15 * density).toInt()
		val root = LinearLayout(activity).apply {
			orientation = LinearLayout.VERTICAL
			layoutParams = WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		}
		// 标题栏
		val titleBar = LinearLayout(activity).apply {
			orientation = LinearLayout.HORIZONTAL
			setBackgroundColor(Color.WHITE)
			gravity = Gravity.CENTER_VERTICAL
			layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight.toInt())
		}
		// 返回按钮
		val backBtn = TextView(activity).apply {
			text = " < "
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
			setTextColor(Color.BLACK)
			setPadding(symmetricPadding, 0, symmetricPadding, 0)
			// The back text is as wide as its text plus padding and as tall as the bar.
			layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER_VERTICAL }
			gravity = Gravity.CENTER_VERTICAL
			setOnClickListener { activity.finish() }
		}
		titleBar.addView(backBtn)
		// 标题文本 (从 intent 获取 title，回退到应用名)
		val titleText = TextView(activity).apply {
			// A null or empty title extra falls back to the app name.
			text = intent?.getStringExtra(WebViewActivity.EXTRA_TITLE).let { t -> if (!t.isNullOrEmpty()) t else UTSAndroid.appName }
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
			setTextColor(Color.BLACK)
			// A width of 0 with weight 1 gives the title all the horizontal space left between the
			// back text and the spacer.
			layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply { weight = 1f }
			gravity = Gravity.CENTER
		}
		titleBar.addView(titleText)
		// 对称占位
		val placeholder = View(activity).apply {
			// Unlike the other sizes, this width is 180 pixels and is not scaled by density.
			layoutParams = LinearLayout.LayoutParams(180, ViewGroup.LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER_VERTICAL }
			setPadding(symmetricPadding, 0, symmetricPadding, 0)
		}
		titleBar.addView(placeholder)
		root.addView(titleBar)
		// 分割线
		val divider = View(activity).apply {
			layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight.toInt())
			// The literal is an opaque light gray ARGB value; it is a Long in Kotlin, so toInt
			// turns it into the signed Int color.
			setBackgroundColor(0xFFCCCCCC.toInt())
		}
		root.addView(divider)
		// 进度条
		val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
			// The height is 3dp, converted to pixels with the display metrics.
			layoutParams = FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, activity.resources.displayMetrics).toInt()
			).apply { gravity = Gravity.TOP }
			max = 100
			progress = 0
			// GONE starts the bar hidden and taking no space, on a 0–100 scale.
			visibility = View.GONE
		}
		root.addView(progressBar)
		// WebView
		val webView = WebView(activity).apply {
			// A height of 0 with weight 1 makes the WebView fill all remaining vertical space
			// below the bar.
			layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply { weight = 1f }
			settings.javaScriptEnabled = true
			settings.domStorageEnabled = true
			settings.loadWithOverviewMode = true
			settings.useWideViewPort = true
		}
		root.addView(webView)
		setContentView(root)
		// This view is rendered in software rather than with hardware acceleration.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
		webView.webViewClient = WebViewClientImpl()
		webView.webChromeClient = WebChromeClientImpl(progressBar)
		// 加载 URL（从 intent 读取）
		val url = intent?.getStringExtra(WebViewActivity.EXTRA_URL)
		// 禁止混合内容
		webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
		// 在 UI 线程上安排加载/finish
		UTSAndroid.getUniActivity()?.let { uni ->
			uni.runOnUiThread {
				// A missing or empty url extra logs an error and closes the page instead of
				// showing a blank WebView.
				if (!url.isNullOrEmpty()) {
					console.log("Loading URL in WebView: " + url)
					webView.loadUrl(url)
				} else {
					console.error("UTS ERROR: 找不到 URL，Activity 结束。")
					activity.finish()
				}
			}
		}
	}
	companion object {
		/**
		 * Callers must use these keys when putting the URL and title into the intent.
		 */
		val EXTRA_URL:String = "url"
		val EXTRA_TITLE:String = "title"
	}
}
