/*
 * Handles an opened offline push notice, then closes itself. A path in the extras is stored as
 * pendingNavUrl. If the splash screen has already been shown, a PendingNavEvent is posted;
 * otherwise SplashActivity is started and the stored URL waits there.
 */
package com.lorsavia.show.push

import android.content.Intent
import com.alibaba.sdk.android.push.AndroidPopupActivity
import com.lorsavia.show.SplashActivity
import com.lorsavia.show.event.PendingNavEvent
import com.lorsavia.show.helper.LogHelper
import com.lorsavia.show.helper.UserHelper
import org.greenrobot.eventbus.EventBus

class PopupPushActivity : AndroidPopupActivity() {

    companion object {
        val TAG: String = PopupPushActivity::class.java.simpleName
    }

    override fun onSysNoticeOpened(title: String?, summary: String?, extMap: Map<String, String>?) {
        LogHelper.e(TAG, "收到离线推送, title: $title, content: $summary, extMap: $extMap")
        extMap?.let {
            val value = it["path"]
            if (value != null) {
                UserHelper.apply {
                    pendingNavUrl = value
                    if (hasSplashShown) {
                        EventBus.getDefault().post(PendingNavEvent())
                    } else {
                        startActivity(Intent(this@PopupPushActivity, SplashActivity::class.java))
                    }
                }
            }
        }
        // finish is called on every path, including when extMap is null or has no path.
        finish()
    }
}
