/*
 * Handles payment results from the WeChat SDK. The intent reaching onCreate or onNewIntent goes to
 * an IWXAPI, which calls onResp on this activity. Only responses of type 5 are acted on, and every
 * outcome closes the activity. An errCode of 0 opens PaySuccessActivity with the response's
 * extData and posts a WxPaySuccedEvent, -2 only logs, and any other code shows a long toast with
 * the code and errStr. Requests are ignored.
 */
package com.lorsavia.show.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.lorsavia.show.MyApplication
import com.lorsavia.show.event.WxPaySuccedEvent
import com.lorsavia.show.helper.LogHelper
import com.lorsavia.show.ui.profile.PaySuccessActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : BaseAppCompatActivity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null
    private val TAG: String = "WXPayEntryActivity"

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
        // setIntent makes getIntent return the newest intent instead of the one the activity was
        // created with.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }


    override fun onReq(baseReq: BaseReq?) {

    }

    override fun onResp(rsp: BaseResp?) {
        // A null response is ignored and the activity stays open.
        if (rsp == null) return
        if (rsp.type == 5) {
            when (rsp.errCode) {
                0 -> {
                    //支付成功
                    LogHelper.i(TAG, "onPayFinish,errCode=" + rsp.errCode)
                    val result = rsp as PayResp
                    val extData = result.extData
                    // extData from the PayResp is passed to PaySuccessActivity unchanged.
                    PaySuccessActivity.Companion.start(this, extData)

                    finish()
                    //通知支付成功
                    EventBus.getDefault().post(WxPaySuccedEvent())
                }
                -2 -> {
                    //用户取消
                    LogHelper.i(TAG, "onPayFinish,errCode=" + rsp.errCode)
                    finish()
                }

                else -> {
                    //支付失败
                    LogHelper.e(TAG, "onPayFinish,errCode=" + rsp.errCode)
                    finish()
                    // The application context lets the toast outlive this finishing activity.
                    Toast.makeText(
                        MyApplication.getContext(),
                        "支付过程发生错误:(" + rsp.errCode + ")" + rsp.errStr,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

        }
    }
}
