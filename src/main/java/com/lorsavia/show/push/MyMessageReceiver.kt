/*
 * Receives Aliyun push callbacks through a broadcast receiver and logs each one, with the same
 * behaviour as MyMessageIntentService. When a notification is opened and its extra JSON holds a
 * string path, the path is saved to UserHelper.pendingNavUrl and a PendingNavEvent is posted on
 * the default EventBus. Subscribers to that event can then read the shared URL and navigate. The
 * other callbacks are logged and otherwise ignored.
 */
package com.lorsavia.show.push

import android.content.Context
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.lorsavia.show.event.PendingNavEvent
import com.lorsavia.show.helper.LogHelper
import com.lorsavia.show.helper.UserHelper
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MyMessageReceiver : MessageReceiver() {

    val TAG = "MyMessageReceiver"
    /**
     * 消息打开回调
     */
    override fun onNotificationOpened(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: String?
    ) {
        LogHelper.i(TAG, "onNotificationOpened, title: ${title}, summary: $summary, extraMap:${extraMap}")
        // Both the JSON extra and the context must be non-null. The context only acts as a guard
        // and is not passed on.
        if (extraMap != null && context != null) {
            // opt returns null for an absent key, and the safe cast turns a non-string value into
            // null, so either case returns early. For example, {"path":5} posts nothing.
            val path = JSONObject(extraMap).opt("path") as? String ?: return
            // The URL is saved before the event is posted, so handlers never see a stale value.
            UserHelper.pendingNavUrl = path
            EventBus.getDefault().post(PendingNavEvent())
        }
    }

    override fun onNotificationRemoved(context: Context?, messageId: String?) {
        LogHelper.i(TAG, "onNotificationRemoved")
    }

    override fun onNotification(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: Map<String, String>?
    ) {
        LogHelper.i(TAG, "Receive notification, title: ${title}, summary: ${summary}, extraMap: $extraMap")
    }

    /**
     * Pass-through messages are only logged here; their content does not trigger navigation.
     */
    override fun onMessage(context: Context?, cPushMessage: CPushMessage?) {
        LogHelper.i(
            TAG, "onMessage, messageId: ${cPushMessage?.messageId}, title: ${cPushMessage?.title}, content:" +
                    cPushMessage?.content
        )
    }

    override fun onNotificationClickedWithNoAction(
        context: Context?, title: String?, summary: String?,
        extraMap: String?
    ) {
        LogHelper.i(TAG, "onNotificationClickedWithNoAction, title: ${title}, summary: $summary, extraMap:${extraMap}")
    }

    override fun onNotificationReceivedInApp(
        context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?, openType: Int,
        openActivity: String?, openUrl: String?
    ) {
        LogHelper.i(
            TAG, "onNotificationReceivedInApp, title: ${title}, summary: $summary, extraMap:${extraMap}" +
                    ", openType:$openType, openActivity:$openActivity, openUrl:$openUrl"
        )
    }
}
