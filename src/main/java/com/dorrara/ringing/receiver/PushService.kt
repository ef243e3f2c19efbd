package com.dorrara.ringing.receiver

import cn.jpush.android.service.JCommonService

/*
 * 继承JPush SDK使用的JCommon SDK中的JCommonService
 */
class PushService:JCommonService() {
}
