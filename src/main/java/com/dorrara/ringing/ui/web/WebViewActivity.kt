/*
 * Shows a web page in a WebView inside the base activity's layout. It is started through launch,
 * which carries a URL and an optional title as intent extras. initView sets up the WebView,
 * exposes a native object to page scripts, and installs two clients: a chrome client that drives
 * the progress bar and title, and a view client that routes links. initData then loads the URL
 * from the extras. Whether the title extra is empty decides if the page's own title replaces the
 * toolbar text.
 */
package com.dorrara.ringing.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseUiActivity() {

    // 获取Url
    private val url by lazy { intent.getStringExtra("url") }

    companion object {
        /**
         * The title defaults to an empty string, so calling launch(ctx, url) lets onReceivedTitle
         * later fill the toolbar with the page's own title.
         */
        fun launch(context: Context, url: String, title: String = "") {
            context.startActivity(
                    Intent(context, WebViewActivity::class.java)
                            .putExtra("url", url)
                            .putExtra("title", title)
            )
        }
    }

    override fun attachChildLayoutRes(): Int {
        return R.layout.activity_web_view
    }

    override fun getToolbarTitle(): String {
        return intent.getStringExtra("title")
    }

    @SuppressLint("JavascriptInterface")
    override fun initView() {
        progressBar.isIndeterminate = true

        web_view.settings.javaScriptEnabled = true //打开javascript支持
        web_view.settings.javaScriptCanOpenWindowsAutomatically = true //打开JS弹框
        web_view.settings.allowFileAccess = true //允许访问文件
        web_view.settings.setAppCacheEnabled(true) //打开缓存

        /**
         * 缩放设置
         */
        web_view.settings.setSupportZoom(true)
        web_view.settings.builtInZoomControls = true
        // 开启 DOM storage API 功能
        web_view.settings.domStorageEnabled = true
        // 使用宽视口
        web_view.settings.useWideViewPort = true
        // 以概览模式加载页面
        web_view.settings.loadWithOverviewMode = true

        // 添加WebView与原生交互的方法
        web_view.addJavascriptInterface(WebJsHook(this, findViewById<TextView>(R.id.base_title_tv)), "dorrara")

        web_view.settings.setSupportZoom(true)
        web_view.settings.builtInZoomControls = true
        // 缩放按钮隐藏
        web_view.settings.displayZoomControls = false

        // App cache files are stored under the application's cache directory.
        val cacheDir = application.cacheDir.absolutePath
        web_view.settings.setAppCachePath(cacheDir)
        web_view.settings.databaseEnabled = true //启用数据库存储
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, an HTTPS page will not load any HTTP subresources.
            web_view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        web_view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The page title is shown only when the title extra was empty. For example,
                // launch(ctx, url) with no title shows the document's own title.
                if (getToolbarTitle().isNullOrEmpty()) {
                    findViewById<TextView>(R.id.base_title_tv)?.text = title
                }
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Below 100 the bar is shown, and at 100 the load is complete and the bar is
                // hidden. For example, 40 shows it and 100 hides it.
                if (newProgress < 100) {
                    progressBar.visibility = View.VISIBLE
                } else if (newProgress >= 100) {
                    progressBar.visibility = View.GONE
                }
                progressBar.progress = newProgress //设置 WebView 的加载进度条
            }
        }

        web_view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // http and https links load in this same WebView, and returning true stops the
                // system from opening another app for them.
                return if ((url.startsWith("http://") || url.startsWith("https://"))) {
                    view.loadUrl(url) //使用当前WebView处理跳转
                    true
                } else { //加载的url如果是第三方协议开头，执行该代码
                    // Other schemes, such as tel:, go to whatever activity handles ACTION_VIEW for
                    // that URI. If none does, startActivity throws and false is returned, so the
                    // WebView tries the URL itself.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent) //打开第三方App
                        true
                    } catch (ignored: Exception) {
                        /**
                         * 未安装第三方时
                         */
                        false
                    }
                }
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Cancelling makes the WebView stop loading any page whose certificate fails
                // validation instead of proceeding.
                handler.cancel()
            }
        }
    }

    override fun initData() {
        super.initData()
        // url is read lazily from the extra set by launch, after initView has set up the settings
        // and clients.
        web_view.loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed after the base teardown so its resources are released when the
        // activity ends.
        web_view.destroy()
    }
}
