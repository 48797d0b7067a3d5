/*
 * Handles callbacks from the WeChat SDK. onCreate and onNewIntent pass the incoming intent to an
 * IWXAPI, which calls back onReq or onResp on this activity. A show-message request from WeChat
 * stores its message extension in UserHelper.pendingNavUrl. It then posts a PendingNavEvent if the
 * splash has already been shown, or starts SplashActivity if not, and closes. Any response simply
 * closes the activity.
 */
package com.lorsavia.show.wxapi

import android.content.Intent
import android.os.Bundle

import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.lorsavia.show.SplashActivity
import com.lorsavia.show.event.PendingNavEvent
import com.lorsavia.show.helper.UserHelper
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : BaseAppCompatActivity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        try {
            api!!.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            // A request of that type that is not a ShowMessageFromWX.Req returns early, without
            // finishing the activity.
            val showReq = baseReq as? ShowMessageFromWX.Req ?: return
            val messageExt = showReq.message.messageExt
            UserHelper.pendingNavUrl = messageExt
            if(UserHelper.hasSplashShown){
                EventBus.getDefault().post(PendingNavEvent())
            } else {
                startActivity(Intent(this, SplashActivity::class.java))
            }
            finish()
        }
    }

    override fun onResp(baseResp: BaseResp) {
        // Every response is closed without inspecting its type or error code.
        finish()
    }

}
