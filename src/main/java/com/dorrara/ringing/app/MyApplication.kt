package com.dorrara.ringing.app

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import cn.jpush.android.api.JPushInterface
import com.meituan.android.walle.WalleChannelReader
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.http.util.NetURL
import com.dorrara.ringing.widget.socket.AppResponseDispatcher
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.zhangke.websocket.WebSocketHandler
import com.zhangke.websocket.WebSocketSetting

class MyApplication : Application() {

    var patId: String? = null

    companion object {
        var api: IWXAPI? = null
            set
            get() = field

        /**
         * Throws if read before onCreate has assigned the instance.
         */
        lateinit var application: MyApplication
            private set
    }

    /**
     * Runs at construction, before onCreate, so every SmartRefreshLayout created later gets a
     * ClassicsHeader and, for loading the next page, a ClassicsFooter by default.
     */
    init {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            ClassicsHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout -> ClassicsFooter(context) }
    }

    // Installed before anything else runs, so classes in secondary dex files can be found.
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so application is set for anything the SDK calls below trigger.
        application = this
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        JPushInterface.setDebugMode(AppConfig.debug)
        JPushInterface.init(this)
        // The channel comes from the installed APK through Walle, so analytics are split by
        // distribution channel.
        UMConfigure.init(
            this, "YOUR_UMENG_APP_KEY", WalleChannelReader.getChannel(applicationContext), 1, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setLogEnabled(false)
    }

    fun initWebSocket(sessionId: String) {
        val webSocketSetting = WebSocketSetting()
        webSocketSetting.connectUrl = NetURL.getWebSocketUrl(sessionId)
        webSocketSetting.connectTimeout = 15 * 1000 //设置连接超时时间
        // 24 * 60 * 60 = 86400.
        webSocketSetting.connectionLostTimeout = 24 * 60 * 60//设置心跳间隔时间
        webSocketSetting.reconnectFrequency = 10 //设置重连次数
        //解析消息(必须)
        webSocketSetting.responseProcessDispatcher = AppResponseDispatcher()

        //在后台处理数据
        webSocketSetting.setProcessDataOnBackground(true)

        //设置网络变化时，是否创建一个新的连接。 true：需要连接。false:不需要连接
        webSocketSetting.isReconnectWithNetworkChanged = true

        // All settings must be filled in before init, because start connects with them.
        WebSocketHandler.init(webSocketSetting).start()

        // Registered after start so reconnectWithNetworkChanged has a running handler to act on.
        WebSocketHandler.registerNetworkChangedReceiver(this)

    }

}
