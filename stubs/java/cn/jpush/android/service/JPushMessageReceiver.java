/*
 * Stand-in for the JPush SDK's JPushMessageReceiver: a BroadcastReceiver that turns the push
 * service's broadcast (JPushInterface.ACTION_RECEIVE_MESSAGE) into calls of onMessage,
 * onNotifyMessageOpened or onAliasOperatorResult, written from this app's receiver.
 *
 * The intent's JPushInterface.EXTRA_KIND picks the call (KIND_MESSAGE when absent):
 * - KIND_MESSAGE: onMessage with a CustomMessage of EXTRA_MESSAGE;
 * - KIND_NOTIFICATION_OPENED: onNotifyMessageOpened with a NotificationMessage of EXTRA_EXTRA; by
 *   default this opens the app's launcher activity with those extras;
 * - KIND_ALIAS: onAliasOperatorResult with a JPushMessage of EXTRA_ALIAS and EXTRA_ERROR_CODE.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String kind = intent.getStringExtra(JPushInterface.EXTRA_KIND);
        if (kind == null || JPushInterface.KIND_MESSAGE.equals(kind)) {
            onMessage(context, new CustomMessage(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE)));
        } else if (JPushInterface.KIND_NOTIFICATION_OPENED.equals(kind)) {
            onNotifyMessageOpened(context, new NotificationMessage(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)));
        } else if (JPushInterface.KIND_ALIAS.equals(kind)) {
            onAliasOperatorResult(context, new JPushMessage(intent.getStringExtra(JPushInterface.EXTRA_ALIAS),
                    intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0)));
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    /** Default handling of a tapped notification: opens the app's launcher activity with the extras. */
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        if (context == null) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (message != null) {
            launch.putExtra(JPushInterface.EXTRA_EXTRA, message.notificationExtras);
        }
        context.startActivity(launch);
    }
}
