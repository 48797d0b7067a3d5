/*
 * Receives Aliyun push callbacks in an intent service, and every callback logs its arguments. Only
 * opening a notification does more: if the notification carries a JSON extra with a string path,
 * the path is stored in UserHelper.pendingNavUrl, and a PendingNavEvent is posted on the default
 * EventBus. Subscribers to that event can then read the stored URL and navigate to it.
 * MyMessageReceiver handles the same callbacks the same way.
 */
package com.lorsavia.show.push

import android.content.Context
import com.alibaba.sdk.android.push.AliyunMessageIntentService
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.lorsavia.show.event.PendingNavEvent
import com.lorsavia.show.helper.LogHelper
import com.lorsavia.show.helper.UserHelper
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MyMessageIntentService : AliyunMessageIntentService() {

    val TAG = "MyMessageIntentService"
    override fun onNotificationOpened(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: String?
    ) {
        LogHelper.i(TAG, "onNotificationOpened, title: ${title}, summary: $summary, extraMap:${extraMap}")
        // Nothing happens unless both the extra JSON and a context are present; the context is not
        // used further.
        if (extraMap != null && context != null) {
            // For example, the extra {"path":"/a"} yields "/a". A missing or non-string path
            // returns early without posting, and malformed JSON makes the JSONObject constructor
            // throw.
            val path = JSONObject(extraMap).opt("path") as? String ?: return
            // The URL is stored before posting, so any subscriber handling the event finds it
            // already set.
            UserHelper.pendingNavUrl = path
            EventBus.getDefault().post(PendingNavEvent())
        }
    }

    override fun onNotificationRemoved(context: Context?, messageId: String?) {
        LogHelper.i(TAG, "onNotificationRemoved")
    }

    override fun onNotification(context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?) {
        LogHelper.i(TAG, "Receive notification, title: ${title}, summary: ${summary}, extraMap: $extraMap")
    }

    override fun onMessage(context: Context?, cPushMessage: CPushMessage?) {
        LogHelper.i(
            TAG, "onMessage, messageId: ${cPushMessage?.messageId}, title: ${cPushMessage?.title}, content:" +
                    cPushMessage?.content
        )
    }

    override fun onNotificationClickedWithNoAction(
        context: Context?,
        title: String?,
        summary: String?,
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
