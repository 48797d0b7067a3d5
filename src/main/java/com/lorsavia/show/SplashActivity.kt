/*
 * Runs the launch screen. It records an incoming deep link for MainActivity and asks for the user
 * agreement before crash reporting and the share SDK start. It may then show a full-screen ad from
 * the cached site config with a seven-second countdown. Every exit to the main screen goes through
 * navToMainActivity, which first fetches and saves the site config when none is cached, then
 * starts MainActivity and sets UserHelper.hasSplashShown. That flag, together with an accepted
 * agreement and a cached config, lets a later deep-link launch close at once and leave the link to
 * the MainActivity that is already running.
 */
package com.lorsavia.show

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.bumptech.glide.Glide
import com.lorsavia.show.databinding.ActivitySplashBinding
import com.lorsavia.show.event.PendingNavEvent
import com.lorsavia.show.helper.Constants
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.helper.UserHelper
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.dialog.UserAgreementDialogFragment
import com.haroldadmin.cnradapter.NetworkResponse
import com.mob.MobSDK
import com.mpaas.mas.adapter.api.MPLogger
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class SplashActivity : BaseAppCompatActivity(), UserAgreementDialogFragment.UserAgreementDialogListener {

    private lateinit var binding: ActivitySplashBinding
    private var loadingDialog: QMUITipDialog? = null
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        MPLogger.reportLaunchTime(this)

        // 深度链接
        if (intent.data != null && (Constants.appLinkHostList.contains(intent.data!!.host) || intent.data!!.scheme == "luxe")) {
            if (intent.data!!.scheme == "https") {
                // https://host/path -> luxe://host/path
                UserHelper.pendingNavUrl = intent.dataString?.replace("https://", "luxe://")
            } else {
                UserHelper.pendingNavUrl = intent.dataString
            }

            // 通知启动 MainActivity 处理 UserHelper.pendingNavUrl
            EventBus.getDefault().post(PendingNavEvent())

            // 已同意且获取到 siteConfig 且热启动，直接 finish
            if (isAllowedUserAgreement() && SharedPreferencesHelp.siteConfig != null && UserHelper.hasSplashShown) {
                finish()
                return
            }
        }

        // This also returns here when no config is cached, because isAllowedUserAgreement needs
        // privacy.time. The dialog callbacks continue the flow.
        if (!isAllowedUserAgreement()) {
            binding.skipButton.visibility = View.GONE
            // 请先同意用户协议再初始化 Bugly 和 ShareSDK
            showUserAgreementDialog()
            return
        }

        initBugly()

        val siteConfig = SharedPreferencesHelp.siteConfig

        // 启动页
        if (siteConfig?.full_screen?.image.isNullOrEmpty()) {
            navToMainActivity()
            return
        }

        Glide.with(this)
                .load(siteConfig?.full_screen?.image)
                .into(binding.adImageView)

        val path = siteConfig?.full_screen?.path
        // 7000 ms in total, ticking every 1000 ms. millisUntilFinished / 1000 truncates, so 6500 ms
        // left shows 6.
        val countDownTimer = object : CountDownTimer(7000, 1000) {
            override fun onFinish() {
                navToMainActivity()
            }

            override fun onTick(millisUntilFinished: Long) {
                binding.skipButton.text = getString(R.string.button_skip, millisUntilFinished / 1000)
            }
        }
        // Kept in the field so onDestroy can cancel it.
        this.countDownTimer = countDownTimer
        countDownTimer.start()

        binding.skipButton.setOnClickListener {
            countDownTimer.cancel()
            navToMainActivity()
        }

        // The image only reacts to taps when a target path is set.
        if (!path.isNullOrEmpty()) {
            binding.adImageView.setOnClickListener {
                adClicked = true
                countDownTimer.cancel()
                binding.skipButton.text = "跳过广告"
                // MainActivity is started before navigating to path, so it is already open beneath
                // the target, and the splash then finishes.
                startActivity(Intent(this, MainActivity::class.java))
                // 导航到 path
                UrlParserHelp.navigateToURL(path, this)
                finish()
            }
        }
    }

    /**
     * Set by an ad tap, after which onResume continues to the main screen.
     */
    private var adClicked = false
    override fun onResume() {
        super.onResume()
        if (adClicked) {
            navToMainActivity()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A splash closed during the countdown opens nothing later.
        countDownTimer?.cancel()
    }

    private fun navToMainActivity() {
        if (SharedPreferencesHelp.siteConfig == null) {
            // Without a cached config, it is fetched first. After a failed fetch the call repeats a
            // second later, so the request is retried until a config is saved.
            lifecycleScope.launch {
                // The loading dialog covers the request and is hidden before the result is
                // checked.
                showLoading()
                val response = ApiService.getInstance().getSiteConfig()
                hideLoading()
                if (response is NetworkResponse.Success) {
                    SharedPreferencesHelp.saveSiteConfig(response.body)
                } else {
                    delay(1000)
                }
                navToMainActivity()
            }
            return
        }
        // Reached only with a cached config. hasSplashShown is read by the deep-link check in
        // onCreate.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
        UserHelper.hasSplashShown = true
    }

    /**
     * False without a cached config or privacy.time. Otherwise SharedPreferencesHelp decides for
     * that privacy.time.
     */
    private fun isAllowedUserAgreement(): Boolean {
        val siteConfig = SharedPreferencesHelp.siteConfig
        if (siteConfig != null && siteConfig.privacy != null && siteConfig.privacy.time != null) {
            return SharedPreferencesHelp.isAllowedUserAgreement(siteConfig.privacy.time)
        }
        return false
    }

    private fun setAllowedUserAgreement() {
        // Consent enables crash reporting and reports the granted policy to MobSDK. The acceptance
        // is stored only when privacy.time is known.
        initBugly()
        MobSDK.submitPolicyGrantResult(true, null)
        val siteConfig = SharedPreferencesHelp.siteConfig
        if (siteConfig != null && siteConfig.privacy != null && siteConfig.privacy.time != null) {
            SharedPreferencesHelp.setAllowedUserAgreement(siteConfig.privacy.time)
        }
    }

    private fun showUserAgreementDialog() {
        // Not cancelable by back or outside taps, and the choice returns through onAllowClick or
        // onDisallowClick.
        val userAgreementDialogFragment = UserAgreementDialogFragment().apply { isCancelable = false }
        userAgreementDialogFragment.show(supportFragmentManager, "UserAgreementDialogFragment")
    }

    override fun onDisallowClick(dialogFragment: UserAgreementDialogFragment) {
        finish()
    }

    override fun onAllowClick(dialogFragment: UserAgreementDialogFragment) {
        setAllowedUserAgreement()
        navToMainActivity()
    }

    private fun initBugly() {
        CrashReport.initCrashReport(MyApplication.context, "YOUR_BUGLY_APP_ID", false)
    }

    private fun showLoading() {
        // Dismisses any earlier dialog first so only the newest one is referenced.
        hideLoading()
        loadingDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create()
        loadingDialog!!.show()
    }

    private fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
