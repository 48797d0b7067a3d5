/*
 * Shows the post-payment screen and polls the account endpoint until the purchased membership
 * shows as active. Once it does, it stores the refreshed user, records the pay-success time, posts
 * a login-status event and shows the new expiry date. onCreate reads the membership type from the
 * JSON extra written by start, then shows a loading dialog and starts a countdown whose ticks each
 * launch a request on lifecycleScope. showLoading, hideLoading and the timer callbacks share the
 * loading dialog field, and a tick cancels the timer once membership is confirmed.
 */
package com.lorsavia.show.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorsavia.show.databinding.ActivityPaySuccessBinding
import com.lorsavia.show.event.LoginStatusChangedEvent
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.helper.UserHelper
import com.lorsavia.show.service.ApiService
import com.haroldadmin.cnradapter.NetworkResponse
import com.mpaas.mas.adapter.api.MPLogger
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class PaySuccessActivity : BaseAppCompatActivity() {
    private lateinit var binding: ActivityPaySuccessBinding

    private var loadingDialog: QMUITipDialog? = null

    companion object {
        /**
         * Extra key written by start and read back in onCreate.
         */
        private const val PayExtDataKey = "PayExtData"

        fun start(context: Context, payExtData: String?) {
            val intent = Intent(context, PaySuccessActivity::class.java)
            intent.putExtra(PayExtDataKey, payExtData)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaySuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTopbar()

        // Membership type to wait for: 1 checks membership_1 and 2 checks membership_2. It stays 1
        // when the extra or its recipe_type entry is absent.
        var recipeType = 1

        // The extra is parsed as a flat string-to-string JSON object and only recipe_type is used.
        // For example, "2" gives 2, while a non-numeric value makes toInt throw.
        intent.getStringExtra(PayExtDataKey)?.let { json ->
            val map = Gson().fromJson<Map<String, String>>(json, object : TypeToken<Map<String, String>>() {}.type)
            map["recipe_type"]?.let {
                recipeType = it.toInt()
            }
        }

        binding.billButton.onClick {
            UrlParserHelp.navigateToURL("https://invoice.example/form", this)
        }

        showLoading()

        // 启动定时器
        val timer = object : CountDownTimer(100000, 5000) {
            override fun onFinish() {
                // Hides the spinner after 100 seconds when membership was never confirmed.
                hideLoading()
            }

            // Ticks come about every 5 seconds over 100 seconds, roughly 20 polls, and each
            // launches its own request. A failed response, a not-ok body or an inactive membership
            // just waits for the next tick.
            override fun onTick(millisUntilFinished: Long) {
                lifecycleScope.launch {
                    val resp = ApiService.getInstance().getSiteMe()
                    if (resp is NetworkResponse.Success) {
                        val siteMe = resp.body
                        if (!siteMe.isOk) {
                            return@launch
                        }

                        // A type other than 1 or 2 matches no branch, so it skips the membership
                        // test.
                        when (recipeType) {
                            1 -> {
                                // A null membership object counts as inactive, so polling goes on.
                                if (!(siteMe.current_user.membership_1?.membership ?: false)) {
                                    return@launch
                                }
                            }
                            2 -> {
                                if (!(siteMe.current_user.membership_2?.membership ?: false)) {
                                    return@launch
                                }
                            }
                        }

                        // 数据获取到了，关闭加载框
                        hideLoading()
                        // Stops later ticks and also keeps onFinish from running.
                        cancel()

                        // 更新本地提示
                        SharedPreferencesHelp.saveCurrentUser(siteMe.current_user)
                        when (recipeType) {
                            1 -> SharedPreferencesHelp.updateLastPaySuccessTimeline(siteMe.current_user.id)
                            2 -> SharedPreferencesHelp.updateLastResearchMemberPaySuccessTimeline(siteMe.current_user.id)
                        }
                        EventBus.getDefault().post(LoginStatusChangedEvent())

                        // Any type other than 1 reads membership_2, and a missing expiry becomes
                        // 0.
                        val membershipExpireAt =
                            if (recipeType == 1) {
                                siteMe.current_user.membership_1?.membership_expire_at ?: 0L
                            } else {
                                siteMe.current_user.membership_2?.membership_expire_at ?: 0L
                            }

                        showSuccessAlert(recipeType, membershipExpireAt)
                    }
                }
            }
        }
        timer.start()

        // Tracking event
        MPLogger.event("BuyMemeberSuccess", mapOf(
            "lastArticleId" to UserHelper.getLastArticleId().toString()
        ))
    }

    private fun initTopbar() {
        binding.doneButton.setOnClickListener {
            finish()
        }
    }

    private fun showLoading() {
        // Dismisses any earlier dialog first, so the field holds at most one open dialog.
        hideLoading()
        val tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()
        tipDialog.show()
        loadingDialog = tipDialog
    }

    private fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    private fun showSuccessAlert(recipeType: Int, membershipExpireAt: Long) {
        val membershipTitle = if (recipeType == 1) "订阅会员" else "投研会员"
        // Expiry is in seconds, and times 1000 gives the milliseconds Date expects: 1000 becomes
        // 1,000,000. A value of 0 formats as the epoch day in the default time zone.
        val expiredDate = Date(membershipExpireAt * 1000)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val expiredString = dateFormat.format(expiredDate)

        val builder = AlertDialog.Builder(this)
        builder.setTitle("开通成功")
        builder.setMessage("恭喜！你已成功开通悦览${membershipTitle}。\n目前有效期至${expiredString}")
        builder.setPositiveButton("确定") { dialog, which ->
        }
        builder.create().show()
    }
}
