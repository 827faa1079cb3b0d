/*
 * Shows a web page whose URL and optional title come from intent extras, with a title bar, a
 * progress bar and support for HTML5 full-screen video. InsideWebChromeClient drives the progress
 * bar and title, and it swaps the page for the page's custom full-screen view inside mFrameLayout.
 * InsideWebViewClient keeps link navigation inside the same WebView. The chrome client's
 * mCustomView is state shared with onBackPressed, so back leaves full-screen video first, then web
 * history, and only then the activity.
 */
package com.draranix.video.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.binding.VideoWebBinding
import com.draranix.video.R
import com.draranix.video.ui.base.XBaseActivity
import com.app.logger.AppLogger
import kotlinx.android.synthetic.main.activity_video_web.*

class VideoWebActivity : XBaseActivity<VideoWebBinding>() {
    companion object {
        /**
         * Either extra may be null, and a missing title makes the bar show the URL until the page
         * reports its own title.
         */
        fun startToActivity(context: Context, url: String?,title: String?) {
            val intent = Intent(context, VideoWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_video_web

    override fun onBackPressed() {
        // Full-screen video is closed before history is checked, so back never changes pages
        // behind a hidden custom view.
        if (chromeClient.mCustomView != null) {
            chromeClient.onHideCustomView()
        } else if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        // Portrait brings the status bar back and landscape hides it. Each branch clears the
        // opposite flag first so both are never set together, and other orientation values leave
        // the flags unchanged.
        when (config.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    override fun onDestroy() {
        mWebView.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()
    }

    // Holds the caller's title. While it is null or empty, onReceivedTitle may replace the bar
    // text with the page title; otherwise the caller's title stays.
    private var title: String? = null
    // Kept as a field so onBackPressed can read its custom-view state.
    private val chromeClient = InsideWebChromeClient()

    override fun initData() {
        val url = intent.getStringExtra("url")
        AppLogger.d("VideoWebActivity："+url)
        mWebView.loadUrl(url)
        title = intent.getStringExtra("title")
        // A null or empty title extra falls back to showing the URL.
        if (TextUtils.isEmpty(title)) {
            tv_title.text = url
        } else {
            tv_title.text = title
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        val webSettings = mWebView.settings
        // 启用JavaScript功能
        webSettings.javaScriptEnabled = true
        // 允许JS自动打开窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // 设置对插件（Flash）的支持
        webSettings.setPluginState(WebSettings.PluginState.ON)
        // 允许访问文件
        webSettings.allowFileAccess = true
        // 将图片调整到适合webview的大小
        webSettings.loadWithOverviewMode = true
        // 支持viewport
        webSettings.useWideViewPort = true
        // 开启DOM存储功能，H5缓存功能
        webSettings.domStorageEnabled = true
        // 不使用缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        //设置不支持混合模式：HTTPS页面不加载HTTP内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only set from Lollipop on, the first level where this setter exists.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        mWebView.webChromeClient = chromeClient
        mWebView.webViewClient = InsideWebViewClient()

        iv_back.setOnClickListener { v: View -> onBackClick(v) }
    }

    private fun onBackClick(view: View?) {
        // The toolbar back icon finishes directly and skips the full-screen and history handling
        // in onBackPressed.
        finish()
    }

    override fun initListener() {
    }

    /**
     * 自定义WebChromeClient
     */
    private inner class InsideWebChromeClient : WebChromeClient() {
        /**
         * Non-null exactly while a full-screen view is attached; onBackPressed reads it to decide
         * what back does.
         */
        var mCustomView: View? = null
        private var mCustomViewCallback: CustomViewCallback? = null

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // The bar is shown on each progress update and hidden once loading reaches 100, so
            // each new navigation makes it reappear.
            web_progress.visibility = View.VISIBLE
            web_progress.progress = newProgress
            if (newProgress == 100) {
                web_progress.visibility = View.GONE
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (TextUtils.isEmpty(this@VideoWebActivity.title)) {
                tv_title.text = title
            }
        }

        /* 全屏播放配置*/
        @SuppressLint("SourceLockedOrientationActivity")
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            super.onShowCustomView(view, callback)
            // A second request while one is shown is refused by telling WebView right away that
            // the view is hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden()
                return
            }
            mCustomView = view
            mFrameLayout.addView(mCustomView)
            mCustomViewCallback = callback
            mWebView.visibility = View.GONE
            rl_title!!.visibility = View.GONE
            // The page and title bar stay hidden and the screen stays locked to landscape until
            // onHideCustomView.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        @SuppressLint("SourceLockedOrientationActivity")
        override fun onHideCustomView() {
            // The page and title bar are restored even when no custom view is active, so a stray
            // call still leaves the normal layout visible.
            mWebView.visibility = View.VISIBLE
            rl_title!!.visibility = View.VISIBLE
            if (mCustomView == null) {
                return
            }
            mCustomView!!.visibility = View.GONE
            mFrameLayout.removeView(mCustomView)
            if (mCustomViewCallback != null) {
                // Tells WebView the full-screen view is gone so the page's player can leave its
                // full-screen state.
                mCustomViewCallback!!.onCustomViewHidden()
            }
            mCustomView = null
            // Locks back to portrait, and the window flags for that orientation are set when
            // onConfigurationChanged is called.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            super.onHideCustomView()
        }
    }

    /**
     * 自定义WebViewClient
     */
    private inner class InsideWebViewClient : WebViewClient() {
        /**
         * Every URL the page navigates to is loaded in this same WebView, and returning true marks
         * the navigation as handled here.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }
    }
}
