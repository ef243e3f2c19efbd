/*
 * Shows a web page in a WebView whose URL, plus an optional phone number, comes from the extras
 * set by launch. initView configures the WebView, registers the JavaScript bridge and installs the
 * progress and navigation clients. initData then loads the page. The progress client drives a
 * header progress bar. A menu action dials the phone extra, and onDestroy releases the WebView.
 */
package com.dorrara.ringing.ui.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import kotlinx.android.synthetic.main.activity_web_view.*

class WebLiveActivity : BaseUiActivity() {


    override fun attachChildLayoutRes(): Int {
        return R.layout.activity_web_view
    }

    override fun initView() {
        // The bar starts indeterminate, so it animates before the first progress callback arrives.
        val bar = findViewById<fr.castorflex.android.smoothprogressbar.SmoothProgressBar>(R.id.progressBar)
        bar.isIndeterminate = true

        web_view.settings.javaScriptEnabled = true
        web_view.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        web_view.settings.allowFileAccess = true // 设置允许访问文件数据

        web_view.settings.setAppCacheEnabled(true)
        // 设置出现缩放工具 是否可缩放
        web_view.settings.setSupportZoom(true)
        // 设置缩放功能
        web_view.settings.builtInZoomControls = true
        //设置支持DOM存储
        web_view.settings.domStorageEnabled = true

        //设置此属性，可任意比例缩放。大视图模式
        web_view.settings.useWideViewPort = true
        //和setUseWideViewPort(true)一起解决网页自适应问题
        web_view.settings.loadWithOverviewMode = true

        // Page script reaches the WebJsHook as window.dorrara, for example to set the header title
        // text. This runs in initView, before initData loads the URL, so the bridge is present for
        // the first page.
        web_view.addJavascriptInterface(WebJsHook(this, findViewById<TextView>(R.id.base_title_tv)), "dorrara")
        //是否支持屏幕缩放
        web_view.settings.setSupportZoom(true)
        web_view.settings.builtInZoomControls = true
        // Pinch zoom stays active, but the on-screen zoom buttons are hidden.
        web_view.settings.displayZoomControls = false
        //缓存路径
        val appCachePath = application.cacheDir.absolutePath
        web_view.settings.setAppCachePath(appCachePath)
        web_view.settings.databaseEnabled = true
        //https页面不加载http内联资源
        if (Build.VERSION.SDK_INT >= 21) {
            // The version check is needed because mixedContentMode exists only from API 21. With
            // this setting, an https page silently drops any http subresources.
            web_view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        //处理加载进度
        web_view.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                // Any value below 100 shows the bar and 100 hides it. A report of 40, for example,
                // leaves the bar visible with progress 40, while 100 hides it after setting
                // progress to 100.
                if (newProgress < 100) {
                    val bar = findViewById<fr.castorflex.android.smoothprogressbar.SmoothProgressBar>(R.id.progressBar)
                    bar.visibility = View.VISIBLE
                } else if (newProgress >= 100) {
                    val bar = findViewById<fr.castorflex.android.smoothprogressbar.SmoothProgressBar>(R.id.progressBar)
                    bar.visibility = View.GONE
                }

                val bar = findViewById<fr.castorflex.android.smoothprogressbar.SmoothProgressBar>(R.id.progressBar)
                bar.progress = newProgress
            }
        }

        //处理链接跳转和证书错误
        web_view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Web links stay inside this WebView. Other schemes such as tel: or mailto: are
                // sent to an ACTION_VIEW intent. If no app handles the intent, startActivity
                // throws, and returning false hands the URL back to the WebView.
                return if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url)
                    true
                } else {
                    // 非 http 链接交给外部应用打开
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        true
                    } catch (e: Exception) {
                        false
                    }

                }
            }

            // Cancelling the handler means a page with any certificate error is not shown at all.
            override fun onReceivedSslError(view: android.webkit.WebView, handler: android.webkit.SslErrorHandler, error: android.net.http.SslError) {
                //证书错误时停止加载
                handler.cancel()
            }
        }
    }

    override fun initData() {
        super.initData()
        // getUrl reads the url extra, which is null if the activity was started without it.
        web_view.loadUrl(getUrl())
    }

    override fun onDestroy() {
        super.onDestroy()
        // destroy is called after super.onDestroy so the WebView's internal resources are released
        // once the activity is finished.
        web_view.destroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.live_call_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if (item!!.itemId == R.id.action_call) {
            // 直播电话
            val phone = intent.getStringExtra("phone")
            com.lanvibex.kotlin.baselibs.utils.CommonUtil.callPhone(this, phone)
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    @JvmName("liveUrl") private fun getUrl(): String? {
        return url
    }

    // The url extra is read from the intent once, on first access.
    private val url by lazy { intent.getStringExtra("url") }

    companion object {
        /**
         * Packs the url and phone into the intent extras that this activity reads later. The phone
         * defaults to an empty string.
         */
        fun launch(context: Context, url: String, phone: String = "") {
            context.startActivity(Intent(context, WebLiveActivity::class.java).putExtra("url", url).putExtra("phone", phone))
        }
    }
}
