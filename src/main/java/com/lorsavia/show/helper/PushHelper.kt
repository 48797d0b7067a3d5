/*
 * Links this device's push registration to the signed-in user, or removes that link, through the
 * Alibaba Cloud push service. bindAccount uses the user's ID as the account name. Both calls
 * report results only through callbacks, which just log success or failure; nothing retries or
 * notifies the caller.
 */
package com.lorsavia.show.helper

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.lorsavia.show.model.CurrentUser

object PushHelper {
    internal const val TAG = "PushHelper"

    fun bindAccount(user: CurrentUser) {
        // The ID becomes the account name through toString, so account 42 is bound as "42".
        PushServiceFactory.getCloudPushService().bindAccount(user.id.toString(), object : CommonCallback {
            override fun onSuccess(message: String?) {
                LogHelper.i(TAG, "push bindAccount success.")
            }
            override fun onFailed(errorCode: String?, errorMessage: String?) {
                LogHelper.e(TAG, "push bindAccount failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage)
            }
        })
    }

    fun unbindAccount() {
        PushServiceFactory.getCloudPushService().unbindAccount(object : CommonCallback {
            override fun onSuccess(message: String?) {
                LogHelper.i(TAG, "push unbindAccount success.")
            }
            override fun onFailed(errorCode: String?, errorMessage: String?) {
                LogHelper.e(TAG, "push unbindAccount failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage)
            }
        })
    }
}
