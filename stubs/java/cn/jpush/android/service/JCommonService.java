/*
 * Stand-in for the JPush (JCommon) SDK's JCommonService, the push service the app extends: a plain
 * Service. Started with an intent that carries the JPushInterface extras (EXTRA_KIND, EXTRA_MESSAGE,
 * ...), it delivers them to the app's JPushMessageReceiver as the JPushInterface.ACTION_RECEIVE_MESSAGE
 * broadcast, as the push service does when a message arrives.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

public class JCommonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            Intent broadcast = new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE);
            broadcast.setPackage(getPackageName());
            broadcast.addCategory(getPackageName());
            broadcast.putExtras(intent.getExtras());
            sendBroadcast(broadcast);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
