/*
 * Shows the investment research membership subscription page: a recipe (price plan), a paged list
 * of posts from the investment club category, and FAQ/founder info, all loaded over the network
 * into one adapter when the screen is created. Paying goes through a fixed guard sequence of
 * recipe loaded, agreement box ticked, and no successful purchase in the last 30 days. It then
 * offers a bottom sheet that starts WeChat or Alipay payment. Both payment paths first ask the
 * server to create an order with createPay, then hand the signed data to the chosen SDK. Alipay's
 * result returns to the main thread through mHandler.
 */
package com.lorsavia.show.ui.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivityResearchMemberBinding
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.helper.LogHelper
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.helper.UserHelper
import com.lorsavia.show.model.Post
import com.lorsavia.show.model.Recipe
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.article.ArticleDetailActivity
import com.haroldadmin.cnradapter.NetworkResponse
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.launch

class ResearchMemberActivity : BaseAppCompatActivity() {

    /**
     * Set in onCreate before anything reads it; every loader below reaches the adapter through
     * this binding.
     */
    lateinit var binding: ActivityResearchMemberBinding

    companion object {

        private val TAG: String = ResearchMemberActivity::class.java.simpleName

        private const val ALIPAY_FLAG = 1

        private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

        /**
         * Opens the page with a plain intent carrying no extras, since everything shown is fetched
         * after creation.
         */
        fun start(context: Context) {
            val intent = Intent(context, ResearchMemberActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Filled by updateRecipe once loadData succeeds; stays null if the request fails or returns no
     * recipes, and the pay button then does nothing.
     */
    private var recipe: Recipe? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityResearchMemberBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTopbar()

        // The adapter must be attached before the three loads at the end of onCreate, because each
        // of them casts the RecyclerView's adapter back to ResearchMemberAdapter.
        val adapter = ResearchMemberAdapter(false, object : ResearchMemberAdapterListener {
            // Marks the list as loading before fetching the next page from the cursor the adapter
            // last received as next_cursor.
            override fun onLoadMoreEventButtonClick(cursor: Int) {
                val adapter = binding.researchMemberRecyclerView.adapter as ResearchMemberAdapter
                adapter.updateEventLoadingStatus(true)
                loadInvestmentData(cursor)
            }

            override fun onPostItemClick(post: Post) {
                ArticleDetailActivity.startActivity(post.id, this@ResearchMemberActivity)
            }
        })
        binding.researchMemberRecyclerView.adapter = adapter

        val spannableContent = SpannableString.valueOf("开通则表示您同意《星辰社付费用户服务协议》，费用不可以退还，可开具电子发票。")
        spannableContent.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Nothing happens if the site config or its "agreement" page entry is missing;
                // otherwise the page id is sent through the app's URL router as an article-detail
                // link.
                SharedPreferencesHelp.getSiteConfig()?.pages?.get("agreement")?.let {
                    val urlString = "luxe://articleDetail?post_type=page&id=$it"
                    UrlParserHelp.navigateToURL(urlString, this@ResearchMemberActivity)
                }
            }
            // Draws the link in plain black without an underline, so it blends with the
            // surrounding checkbox text.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.BLACK
                ds.isUnderlineText = false
            }
        }, 9, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.agreementCheckBox.setText(spannableContent, TextView.BufferType.SPANNABLE)
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        binding.agreementCheckBox.movementMethod = LinkMovementMethod.getInstance()

        binding.payButton.onClick {
            val recipe = this.recipe
            recipe?.let {
                // The agreement must be accepted before any purchase check runs; the toast asks
                // the user to agree to the terms first.
                if (!binding.agreementCheckBox.isChecked) {
                    Toast.makeText(this, "请先同意服务条款", Toast.LENGTH_SHORT).show()
                    return@onClick
                }
                val currentUser = SharedPreferencesHelp.getCurrentUser()
                // The 30-day check only applies when a user with an id is stored; with no
                // logged-in user the flow goes straight to the payment options.
                currentUser?.id?.let { userID ->
                    val paymentSuccessTimeline = SharedPreferencesHelp.getLastResearchMemberPaySuccessTimeline(userID)
                    // Converted to seconds to match the stored success timeline. For example, a
                    // purchase 10 days ago gives 864,000 seconds, which is below 2,592,000, so the
                    // alert is shown and no payment sheet opens.
                    val currentTimeline = System.currentTimeMillis() / 1000
                    // 距离上次支付成功时间
                    val duration = currentTimeline - paymentSuccessTimeline
                    // 一个月是 60 * 60 * 24 * 30 秒
                    if (duration < 60 * 60 * 24 * 30) {
                        showRecentlyBoughtAlert()
                        return@onClick
                    }
                }
                showPayOption(recipe)
            }
        }

        // All three requests are launched independently and may finish in any order; each one
        // updates only its own part of the adapter.
        loadData()
        loadInvestmentData(0)
        loadFaqData()
    }

    /**
     * Fetches recipes of type 2. A serverError in the body is handled first; otherwise only the
     * first recipe is used. Both NetworkResponse.Error and any other non-success form go to the
     * network error handler.
     */
    private fun loadData() {
        lifecycleScope.launch {
            val response = ApiService.getInstance().recipes(type = 2)
            when (response) {
                is NetworkResponse.Success -> {
                    response.body.serverError?.let {
                        ErrorHandler.handleError(it, this@ResearchMemberActivity)
                    } ?: kotlin.run {
                        if (response.body.recipes.isNotEmpty()) {
                            updateRecipe(response.body.recipes[0])
                        }
                    }
                }
                is NetworkResponse.Error -> ErrorHandler.handleNetworkError(response, this@ResearchMemberActivity)
                else -> ErrorHandler.handleNetworkError(response, this@ResearchMemberActivity)
            }
        }
    }

    private fun loadInvestmentData(cursor: Int) {
        lifecycleScope.launch {
            // Without an investment_club_category_id in the site config, the coroutine ends here
            // and no post request is made.
            val categoryId = SharedPreferencesHelp.getSiteConfig()?.investment_club_category_id ?: return@launch
            // Requests 5 posts per page starting at cursor; the adapter gets posts plus
            // next_cursor on success, and failToLoadEventList on every failure branch so it can
            // leave its loading state.
            val response = ApiService.getInstance().getPostList(
                cat = categoryId, cursor = cursor, number = 5)
            when (response) {
                is NetworkResponse.Success -> {
                    val adapter = binding.researchMemberRecyclerView.adapter as ResearchMemberAdapter
                    response.body.serverError?.let {
                        adapter.failToLoadEventList()
                        ErrorHandler.handleError(it, this@ResearchMemberActivity)
                    } ?: kotlin.run {
                        adapter.updateEventPostList(response.body.posts, response.body.next_cursor)
                    }
                }
                is NetworkResponse.Error -> {
                    val adapter = binding.researchMemberRecyclerView.adapter as ResearchMemberAdapter
                    adapter.failToLoadEventList()
                    ErrorHandler.handleNetworkError(response, this@ResearchMemberActivity)
                }
                else -> {
                    val adapter = binding.researchMemberRecyclerView.adapter as ResearchMemberAdapter
                    adapter.failToLoadEventList()
                    ErrorHandler.handleNetworkError(response, this@ResearchMemberActivity)
                }
            }
        }
    }

    /**
     * Loads founder, FAQs, banner and links in one call and passes them to the adapter together.
     */
    private fun loadFaqData() {
        lifecycleScope.launch {
            val response = ApiService.getInstance().getInvestmentSubscription()
            when (response) {
                is NetworkResponse.Success -> {
                    response.body.serverError?.let {
                        ErrorHandler.handleError(it, this@ResearchMemberActivity)
                    } ?: kotlin.run {
                        val adapter = binding.researchMemberRecyclerView.adapter as ResearchMemberAdapter
                        adapter.updateInvestmentSubscriptionInfo(
                            response.body.founder, response.body.faqs, response.body.banner, response.body.links)
                    }
                }
                is NetworkResponse.Error -> ErrorHandler.handleNetworkError(response, this@ResearchMemberActivity)
                else -> ErrorHandler.handleNetworkError(response, this@ResearchMemberActivity)
            }
        }
    }

    private fun initTopbar() {
        binding.topbar.setTitle("投资研究专区 - 订阅页")
        binding.topbar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    /**
     * Reads the stored user's membership_2 flag, defaulting to false when there is no user or no
     * flag. Members see a renew label on the button, and others see the open-access label.
     */
    private fun updateRecipe(recipe: Recipe) {
        val currentUser = SharedPreferencesHelp.getCurrentUser()
        val isUserHasMembership = currentUser?.membership_2?.membership ?: false
        this.recipe = recipe
        binding.recipeTitleTextView.text = recipe.title
        binding.recipePriceTextView.text = "￥${recipe.price}"
        // The description line depends on auto_renewal: yearly auto-renew text versus a
        // non-renewing product note.
        binding.recipeDescTextView.text = if (recipe.auto_renewal) "每年自动续费，可随时关闭"
            else "非自动续订产品"
        binding.payButton.text = if (isUserHasMembership) "立即续费" else "开通全部\n阅读权限"
    }

    private fun showPayOption(recipe: Recipe) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
        builder.setTitle("请选择支付方式")
        builder.addItem(getDrawable(R.drawable.ic_wxpay), "微信")
        builder.addItem(getDrawable(R.drawable.ic_alipay), "支付宝")
        // Positions follow the addItem order above, 0 for WeChat and 1 for Alipay; reordering the
        // items requires reordering these branches.
        builder.setOnSheetItemClickListener { dialog, itemView, position, tag ->
            when(position) {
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
     * Creates an order with payment kind 1 and the last article id from UserHelper, then builds a
     * PayReq from the returned pay_sign fields.
     */
    private fun payWithWechat(recipe: Recipe) {
        lifecycleScope.launch {
            val response = ApiService.getInstance().createPay(recipe.id, 1, UserHelper.getLastArticleId())
            when (response) {
                is NetworkResponse.Success -> {
                    response.body.serverError?.let {
                        ErrorHandler.handleError(it, this@ResearchMemberActivity)
                    } ?: kotlin.run {
                        val api = WXAPIFactory.createWXAPI(this@ResearchMemberActivity, WECHAT_APP_ID)
                        // The app is registered with the WeChat API before sendReq is called on
                        // the same instance.
                        api.registerApp(WECHAT_APP_ID)
                        val wxPayRequest = PayReq().apply {
                            appId = WECHAT_APP_ID
                            partnerId = response.body.pay_sign.partnerId
                            prepayId = response.body.pay_sign.prepayId
                            packageValue = response.body.pay_sign.`package`
                            nonceStr = response.body.pay_sign.nonceStr
                            timeStamp = response.body.pay_sign.timeStamp
                            sign = response.body.pay_sign.sign
                            extData = getPayExtData()
                        }
                        // sendReq only reports whether the request was handed to WeChat. Here that
                        // boolean is just logged, and no payment result is processed in this
                        // method.
                        val wxPayRspCode = api.sendReq(wxPayRequest)
                        if (wxPayRspCode) {
                            LogHelper.i(TAG, "wxPayRspCode: $wxPayRspCode")
                        } else {
                            LogHelper.e(TAG, "wxPayRspCode: $wxPayRspCode")
                        }
                    }
                }
                is NetworkResponse.Error -> ErrorHandler.handleNetworkError(response, this@ResearchMemberActivity)
                else -> ErrorHandler.handleNetworkError(response, this@ResearchMemberActivity)
            }
        }
    }

    /**
     * Same order creation as WeChat but with payment kind 2; the server's pay_url is the order
     * string passed to PayTask.payV2.
     */
    private fun payWithAlipay(recipe: Recipe) {
        lifecycleScope.launch {
            val response = ApiService.getInstance().createPay(recipe.id, 2, UserHelper.getLastArticleId())
            when (response) {
                is NetworkResponse.Success -> {
                    response.body.serverError?.let {
                        ErrorHandler.handleError(it, this@ResearchMemberActivity)
                    } ?: kotlin.run {
                        // payV2 blocks while the Alipay flow runs, so it runs on a separate
                        // thread. Its result map is posted to mHandler rather than touching views
                        // from that thread.
                        val payRunnable = Runnable {
                            val alipay = PayTask(this@ResearchMemberActivity)
                            val result = alipay.payV2(response.body.pay_url, true)
                            val msg = Message().apply {
                                what = ALIPAY_FLAG
                                obj = result
                            }
                            mHandler.sendMessage(msg)
                        }
                        val payThread = Thread(payRunnable)
                        payThread.start()
                    }
                }
                is NetworkResponse.Error -> ErrorHandler.handleNetworkError(response, this@ResearchMemberActivity)
                else -> ErrorHandler.handleNetworkError(response, this@ResearchMemberActivity)
            }
        }
    }

    /**
     * Created during construction with the no-argument Handler constructor, so it uses the looper
     * of the thread building the activity. handleMessage therefore runs where the activity can
     * show toasts and start activities.
     */
    val mHandler: Handler = object: Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                ALIPAY_FLAG -> {
                    // payV2 returns a Map<String, String>, which is why this cast is unchecked but
                    // expected.
                    @Suppress(names = ["UNCHECKED_CAST"]) val payResult = msg.obj as Map<String, String>
                    val resultStatus = payResult["resultStatus"]
                    val memo = payResult["memo"]
                    // "9000" is the status this code treats as success. It opens the success page
                    // with the same ext data sent to WeChat, then closes this page.
                    if (resultStatus.equals("9000")) {
                        PaySuccessActivity.start(this@ResearchMemberActivity, getPayExtData())
                        finish()
                    } else if (resultStatus.equals("6001")) {
                        // 用户取消支付，无需提示
                    } else {
                        // Any other status, including a null one, is logged and shown with the
                        // memo so the user sees the raw result.
                        val msg = "支付结果：($resultStatus)$memo"
                        LogHelper.e(TAG, msg)
                        Toast.makeText(this@ResearchMemberActivity, msg, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /**
     * Shown when the last recorded success is under 30 days old. Confirming clears that stored
     * timeline for the current user, or does nothing if no user is stored.
     */
    private fun showRecentlyBoughtAlert() {
        val ret = AlertDialog.Builder(this)
        ret.setTitle("温馨提示")
        ret.setMessage("您已开通星辰社投资研究会员，开通之日起30日内不可再次购买。")
        ret.setPositiveButton("确定") { dialog, which ->
            val currentUser = SharedPreferencesHelp.getCurrentUser() ?: return@setPositiveButton
            SharedPreferencesHelp.clearLastResearchMemberPaySuccessTimeline(currentUser.id)
        }
        ret.create().show()
    }

    /**
     * Builds the JSON object {"recipe_type":"2"}. It is used as WeChat extData and passed to
     * PaySuccessActivity after an Alipay success.
     */
    fun getPayExtData(): String {
        val gson = Gson()
        val map: Map<String, String> = mutableMapOf<String, String>().apply {
            put("recipe_type", "2")
        }
        val ret: String = gson.toJson(map)
        return ret
    }
}
