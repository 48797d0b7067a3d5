/*
 * Shows the membership plans fetched from ApiService and takes the user through agreement, 30-day
 * repeat-purchase and payment-choice checks, then pays through WeChat or Alipay. Both payment
 * paths first ask the server to create an order with createPay, then hand the returned data to the
 * matching SDK. A WeChat outcome arrives later as a WxPaySuccedEvent over EventBus. An Alipay
 * outcome comes back from a worker thread as a Message to mHandler. getPayExtData supplies the
 * same JSON extra to the WeChat request and to PaySuccessActivity.
 */
package com.lorsavia.show.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivityMemberBinding
import com.lorsavia.show.event.WxPaySuccedEvent
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.helper.LogHelper
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.helper.UserHelper
import com.lorsavia.show.model.Recipe
import com.lorsavia.show.service.ApiService
import com.haroldadmin.cnradapter.NetworkResponse
import com.mpaas.mas.adapter.api.MPLogger
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MemberActivity : BaseAppCompatActivity() {
    private val binding: ActivityMemberBinding by lazy {
        ActivityMemberBinding.inflate(layoutInflater)
    }
    private var recipes: List<Recipe>? = null
    val TAG: String = MemberActivity::class.java.simpleName
    /**
     * Message.what value that mHandler matches to know the message carries an Alipay result map.
     */
    private val ALIPAY_FLAG = 1
    /**
     * Registering here and unregistering in onStop means a WxPaySuccedEvent posted while the
     * activity is stopped is not delivered.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initTopbar()
        // loadData is asynchronous, so the list appears only after the coroutine gets the recipes
        // response.
        loadData()
        // Records page entry with the last article id as a string.
        MPLogger.event("EnterMemberPage", mapOf("lastArticleId" to UserHelper.getLastArticleId().toString()))
    }

    /**
     * Closes this page once a WeChat payment is reported successful. MAIN mode ensures finish runs
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxPaySuccedEvent(event: WxPaySuccedEvent) {
        finish()
    }


    /**
     * Positions 0 and 1 follow the order of the addItem calls, so reordering the items also means
     * changing the when branches.
     */
    private fun showPayOption(recipe: Recipe) {

        val builder: QMUIBottomSheet.BottomListSheetBuilder = QMUIBottomSheet.BottomListSheetBuilder(this)

        builder.setTitle("请选择支付方式")
        builder.addItem(getDrawable(R.drawable.ic_wxpay), "微信")
        builder.addItem(getDrawable(R.drawable.ic_alipay), "支付宝")
        builder.setOnSheetItemClickListener { dialog, itemView, position, tag ->
            when (position) {
                0 -> {
                    payWithWechat(recipe)
                }
                1 -> {
                    payWithAlipay(recipe)
                }
            }
        }

        builder.build().show()
    }

    /**
     * Asks the server for an order with payment type 2, then runs the Alipay SDK off the main
     * thread. A server error in the body or a failed request is passed to ErrorHandler, and
     * payment does not start.
     */
    private fun payWithAlipay(recipe: Recipe) {
        lifecycleScope.launch {
            when (val response = ApiService.getInstance().createPay(recipe.id, 2, UserHelper.getLastArticleId())) {
                is NetworkResponse.Success -> {
                    // 请求成功，使用response.body获取返回的数据
                    if (response.body.serverError != null) {
                        ErrorHandler.handleError(response.body.serverError!!, this@MemberActivity)
                        return@launch
                    }
                    // 以下是支付宝SDK集成流程
                    val activity = this@MemberActivity
                    val payRunnable = Runnable {
                        val alipay = PayTask(activity)
                        // pay 方法的调用必须放在子线程中, 否则将会阻塞当前UI 线程直到支付结束
                        val result: Map<String, String> = alipay.payV2(response.body.pay_url, true)
                        val msg = Message()
                        msg.what = ALIPAY_FLAG
                        msg.obj = result
                        // The result is handed back through mHandler so that the toast, the
                        // activity start and finish run on the main thread.
                        mHandler.sendMessage(msg)
                    }
                    // 必须异步调用
                    val payThread = Thread(payRunnable)
                    payThread.start()

                }
                is NetworkResponse.Error -> {
                    // 处理错误，可以根据错误类型做出相应的处理
                    ErrorHandler.handleNetworkError(response, this@MemberActivity)
                }
                else -> ErrorHandler.handleNetworkError(response, this@MemberActivity)
            }
        }
    }

    /**
     * Same order flow as payWithAlipay, but with payment type 1. The signed fields from pay_sign
     * are copied into a WeChat PayReq.
     */
    private fun payWithWechat(recipe: Recipe) {
        lifecycleScope.launch {
            when (val response = ApiService.getInstance().createPay(recipe.id, 1, UserHelper.getLastArticleId())) {
                is NetworkResponse.Success -> {
                    // 请求成功，使用response.body获取返回的数据
                    if (response.body.serverError != null) {
                        ErrorHandler.handleError(response.body.serverError!!, this@MemberActivity)
                        return@launch
                    }

                    // The app is registered with the WeChat API before sendReq is called.
                    val api = WXAPIFactory.createWXAPI(this@MemberActivity, "YOUR_WX_APP_ID")
                    api.registerApp("YOUR_WX_APP_ID")

                    val req = PayReq()
                    req.appId = "YOUR_WX_APP_ID"
                    req.partnerId = response.body.pay_sign.partnerId
                    req.prepayId = response.body.pay_sign.prepayId
                    req.packageValue = response.body.pay_sign.`package`
                    req.nonceStr = response.body.pay_sign.nonceStr
                    req.timeStamp = response.body.pay_sign.timeStamp
                    req.sign = response.body.pay_sign.sign
                    // Extra data is sent with the request as JSON, for example
                    // {"recipe_type":"1"}.
                    req.extData = getPayExtData()

                    // sendReq only reports whether the request was handed to WeChat. It does not
                    // report the payment result, which comes back through WxPaySuccedEvent.
                    val wxPayRspCode = api.sendReq(req)
                    if (wxPayRspCode) {
                        LogHelper.i(TAG, "wxPayRspCode: $wxPayRspCode")
                    } else {
                        LogHelper.e(TAG, "wxPayRspCode: $wxPayRspCode")
                    }
                }

                is NetworkResponse.Error -> {
                    // 处理错误，可以根据错误类型做出相应的处理
                    ErrorHandler.handleNetworkError(response, this@MemberActivity)
                }
                else -> ErrorHandler.handleNetworkError(response, this@MemberActivity)
            }
        }
    }

    private fun initTopbar() {
        binding.topbar.setTitle(com.lorsavia.show.R.string.title_member)
        binding.topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    /**
     * Fetches recipes of type 1. A serverError in the body stops here, so the list is never built.
     */
    private fun loadData() {
        lifecycleScope.launch {
            when (val response = ApiService.getInstance().recipes(type = 1)) {
                is NetworkResponse.Success -> {
                    // 请求成功，使用response.body获取返回的数据
                    if (response.body.serverError != null) {
                        ErrorHandler.handleError(response.body.serverError!!, this@MemberActivity)
                        return@launch
                    }
                    recipes = response.body.recipes
                    initGroupListView(response.body.recipes)
                }
                is NetworkResponse.Error -> {
                    // 处理错误，可以根据错误类型做出相应的处理
                    ErrorHandler.handleNetworkError(response, this@MemberActivity)
                }
                else -> ErrorHandler.handleNetworkError(response, this@MemberActivity)
            }
        }
    }

    /**
     * Builds the adapter from the recipes, the current user's membership_1 membership value (null
     * when no user is stored) and a click listener.
     */
    private fun initGroupListView(recipes: List<Recipe>) {
        val user = SharedPreferencesHelp.getCurrentUser()
        val adapter = MemberAdapter(recipes, user?.let {
            it.membership_1?.membership
        }, object : OnMemberClickListener {
            // Checks run in order: agreement consent, then the 30-day repeat-purchase window, then
            // the payment sheet.
            override fun onSubmitButtonClick(recipe: Recipe, isAllowedAgreement: Boolean) {
                if (!isAllowedAgreement) {
                    Toast.makeText(this@MemberActivity, "请先同意服务条款", Toast.LENGTH_SHORT).show()
                    return
                }

                // With no current user or no id, the time check is skipped and the payment sheet
                // opens directly.
                SharedPreferencesHelp.getCurrentUser()?.id?.let {
                    val ts = SharedPreferencesHelp.getLastPaySuccessTimeline(it)
                    // The current time is in seconds, so the stored timestamp is compared as
                    // seconds.
                    val now = System.currentTimeMillis() / 1000

                    val diff = now - ts
                    // 24*60*60*30 = 2,592,000 seconds. For example, ts = 1,000,000 and now =
                    // 2,000,000 give diff = 1,000,000, which is less than max, so the alert is
                    // shown and no payment starts.
                    val max = 24 * 60 * 60 * 30 //30天
                    if (diff < max) { //30天内已经购买不予再购买
                        showRecentlyBoughtAlert()
                        return
                    }
                }
                showPayOption(recipe)
            }

            override fun onAgreementLinkClick() {
                // Opens the "agreement" page id from the cached site config. If the config, the
                // pages map or that key is missing, nothing happens.
                SharedPreferencesHelp.getSiteConfig()?.let {
                    it.pages?.let {
                        it["agreement"]?.let {
                            UrlParserHelp.navigateToURL("luxe://articleDetail?post_type=page&id=$it", this@MemberActivity)
                        }
                    }
                }
            }
        })

        binding.memberRecyclerView.adapter = adapter
    }

    /**
     * Tells the user a repeat purchase is blocked within 30 days.
     */
    private fun showRecentlyBoughtAlert() {
        // 创建 AlertDialog.Builder
        val builder = AlertDialog.Builder(this)

        // 设置标题
        builder.setTitle("温馨提示")

        // 设置内容
        builder.setMessage("您已开通华丽志会员，开通之日起30日内不可再次购买。")

        // 添加确定按钮
        builder.setPositiveButton("确定") { dialog, which ->
            // 用户点击确定按钮后的操作
            val user = SharedPreferencesHelp.getCurrentUser()
            if (user === null) return@setPositiveButton
            // Clears the stored purchase timestamp for this user when they press OK.
            SharedPreferencesHelp.clearLastPaySuccessTimeline(uid = user.id)
        }

        // 显示对话框
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Handler is built with no Looper argument, so it binds to the thread that creates the
     * activity, which is the main thread. That is where the Alipay result is processed.
     */
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                ALIPAY_FLAG -> {
                    // Only ALIPAY_FLAG messages reach this cast, and they always carry the map
                    // from payV2.
                    val result = msg.obj as Map<String, String>
                    val resultStatus = result["resultStatus"]
                    val memo = result["memo"]
                    // "9000" opens PaySuccessActivity with the extra data and closes this page.
                    // "6001" does nothing. Any other status is logged and shown in a long toast.
                    if (resultStatus == "9000") {
                        PaySuccessActivity.start(this@MemberActivity, getPayExtData())
                        finish()
                    } else if (resultStatus == "6001") {

                    } else {
                        // For example, a status "4000" with memo "x" produces "支付结果：(4000)x".
                        val content = "支付结果：($resultStatus)$memo"
                        LogHelper.e(TAG, content)
                        Toast.makeText(this@MemberActivity, content, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    companion object {
        fun start(context: Context?) {
            // With a null context, the function returns before building the intent, so nothing
            // starts.
            val intent = Intent(context ?: return, MemberActivity::class.java)
            context?.startActivity(intent)
        }
    }

    fun getPayExtData(): String {
        // 使用Gson将对象转换为JSON字符串
        val gson = Gson()
        // LinkedHashMap keeps keys in insertion order, so the JSON field order stays fixed.
        val extDataMap = LinkedHashMap<String, String>()
        extDataMap["recipe_type"] = "1"
        return gson.toJson(extDataMap)
    }
}
