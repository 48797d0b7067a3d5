/*
 * Runs a phone-number login screen in two steps: an image captcha plus the phone number requests
 * an SMS code, then the phone number plus that code logs the user in. Both requests run in
 * lifecycleScope and use the same pattern: a successful response is checked for serverError,
 * failures go to ErrorHandler, and the UI is restored. The countDownTimer field is shared by the
 * send-code flow, login, the back button and onDestroy, and each of those later paths cancels it.
 * The agreement toggle gates login, and a clickable tip text opens the agreement and privacy pages
 * from the cached site config.
 */
package com.lorsavia.show.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.bumptech.glide.Glide
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivityLoginBinding
import com.lorsavia.show.event.LoginStatusChangedEvent
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.helper.UserHelper
import com.lorsavia.show.service.ApiService
import com.haroldadmin.cnradapter.NetworkResponse
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.sahooz.library.countrypicker.Country
import com.sahooz.library.countrypicker.CountryPickerFragment
import com.sahooz.library.countrypicker.Language
import com.tencent.bugly.crashreport.CrashReport

import java.util.Date

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * Country.load in onCreate is paired with Country.destroy in onDestroy, so the country data lives
 * only as long as this activity.
 */
class LoginActivity : BaseAppCompatActivity() {

    /**
     * Assigned in onCreate before any listener is attached, so every click handler and timer
     * callback can use it.
     */
    lateinit var binding: ActivityLoginBinding

    /**
     * Stays null until the picker returns a country; a null code is still passed to sendCode and
     * login.
     */
    private var selectedCountry: Country? = null
    /**
     * Starts false, so login is refused until the agreement icon has been tapped an odd number of
     * times.
     */
    private var allowedAgreement = false
    var countDownTimer: CountDownTimer? = null

    companion object {
        fun start(context: Context?) {
            // A null context makes start return without launching anything.
            val intent = Intent(context ?: return, LoginActivity::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * Cancelling the timer here stops onTick and onFinish from writing to the views after the
     * activity is destroyed.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        Country.destroy()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        Country.load(this, Language.SIMPLIFIED_CHINESE)

        initTopbar()

        refreshCaptcha()
        binding.captchaImageView.onClick {
            refreshCaptcha()
        }

        binding.sendCodeButton.setOnClickListener {
            // The check is on length only: "12345" (5 characters) is rejected and any 6 or more
            // characters pass; the captcha needs at least 4.
            if (binding.editTextPhone.text.length <= 5) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else if (binding.editTextCaptcha.text.length < 4) {
                Toast.makeText(this, "请输入正确的图形验证码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val mobile = binding.editTextPhone.text.toString()
            val phoneCode = selectedCountry?.code
            val captcha = binding.editTextCaptcha.text.toString()
            // The Bugly device ID is also sent as device_id when the captcha image is loaded, so
            // the server can match the typed captcha to the image this device was shown.
            val apiKey = CrashReport.getDeviceID(this)
            // Disabled before the request to block duplicate sends; every failure branch
            // re-enables it, and on success only the timer's onFinish does.
            binding.sendCodeButton.isEnabled = false

            lifecycleScope.launch {
                val response = ApiService.getInstance()
                    .sendCode(phoneCode, mobile, captcha, apiKey)
                when (response) {
                    is NetworkResponse.Success -> {
                        // A transport-level success can still carry an application error, so
                        // serverError is checked before the countdown starts.
                        val serverError = response.body.serverError
                        if (serverError != null) {
                            ErrorHandler.handleError(serverError, this@LoginActivity)
                            binding.sendCodeButton.isEnabled = true
                            return@launch
                        }

                        //验证码下发成功，开始计时，并将焦点移到验证码输入栏
                        countDownTimer = object : CountDownTimer(1000 * 60, 1000) {
                            override fun onFinish() {
                                binding.sendCodeButton.isEnabled = true
                                binding.sendCodeButton.text = getString(R.string.button_get_code)
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                // Integer division truncates, so 42,700 ms remaining is shown as
                                // 42 seconds.
                                binding.sendCodeButton.text =
                                    getString(R.string.button_get_code_enable, millisUntilFinished / 1000)
                            }

                        }
                        countDownTimer?.start()

                        // Moves the cursor to the SMS code field so the user can type the code as
                        // soon as it arrives.
                        binding.editTextCode.requestFocus()

                    }
                    is NetworkResponse.Error -> {
                        binding.sendCodeButton.isEnabled = true
                        ErrorHandler.handleNetworkError(response, this@LoginActivity)
                    }
                    else -> {
                        binding.sendCodeButton.isEnabled = true
                        ErrorHandler.handleNetworkError(response, this@LoginActivity)
                    }
                }


            }
        }
        // The picker callback updates both the stored country and the two labels, so the code
        // shown always matches the code that is sent.
        binding.countryNameLayout.setOnClickListener {
            val picker = CountryPickerFragment.newInstance { country ->
                selectedCountry = country
                binding.selectedCountryNameTextView.text = country.name
                binding.selectedCountryCodeTextView.text = "+" + country.code
            }
            picker.show(supportFragmentManager, "country")
        }
        binding.loginButton.setOnClickListener {

            // The agreement is checked first, so an unchecked box is reported even when the phone
            // or code fields are also invalid.
            if (!allowedAgreement) {
                Toast.makeText(this, "您必需阅读并同意服务条款和隐私政策才能登录示例应用", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }



            if (binding.editTextPhone.text.length <= 5) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else if (binding.editTextCode.text.length < 4) {
                Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val mobile = binding.editTextPhone.text.toString()
            val captcha = binding.editTextCode.text.toString()
            val pc = selectedCountry?.code

            // The loading dialog is dismissed in every branch of the response handling below,
            // including when serverError is present.
            val dialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create()
            dialog.show()

            //登录
            lifecycleScope.launch {
                val response = ApiService.getInstance().login(pc, mobile, captcha)
                when (response) {
                    is NetworkResponse.Success -> {
                        dialog.dismiss()
                        val serverError = response.body.serverError
                        if (serverError != null) {
                            ErrorHandler.handleError(serverError, this@LoginActivity)
                            return@launch
                        }
                        // Stops the resend countdown because the activity is about to finish.
                        countDownTimer?.cancel()
                        // UserHelper.login runs before the event is posted, so subscribers to
                        // LoginStatusChangedEvent run only after it has returned.
                        UserHelper.login(response.body)
                        finish()

                        //发送登录状态变更事件
                        EventBus.getDefault().post(LoginStatusChangedEvent())

                        //如果用户当前邮箱为空。则提示用户设置邮箱
                        if (response.body.current_user?.email.isNullOrEmpty()) {
                            // Runs when current_user or its email is null or empty; it is started
                            // from this activity's context after finish() has been requested.
                            EmailActivity.start(this@LoginActivity)
                        }


                    }
                    is NetworkResponse.Error -> {
                        dialog.dismiss()
                        ErrorHandler.handleNetworkError(response, this@LoginActivity)
                    }
                    else -> {
                        dialog.dismiss()
                        ErrorHandler.handleNetworkError(response, this@LoginActivity)
                    }
                }
            }

        }

        val tip = getString(R.string.txt_login_tip)
        val spannableString = SpannableString.valueOf(tip)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // Reads the cached site config on each click; if there is no config or no
                // "agreement" page id, the tap does nothing.
                val config = SharedPreferencesHelp.getSiteConfig()
                val pageId = config?.pages?.get("agreement")
                if (pageId != null) {
                    val url = "luxe://articleDetail?post_type=page&id=$pageId"
                    UrlParserHelp.navigateToURL(url, this@LoginActivity)
                }

            }
        }

        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(view: View) {
                val config = SharedPreferencesHelp.getSiteConfig()
                // Uses the id of the privacy entry instead of the pages map; a missing entry makes
                // the tap a no-op.
                val privacy = config?.privacy
                if (privacy != null) {
                    val url = "luxe://articleDetail?post_type=page&id=${privacy.id}"
                    UrlParserHelp.navigateToURL(url, this@LoginActivity)
                }

            }
        }

        //提示文案中服务条款和隐私政策两处文字可点击
        spannableString.setSpan(clickableSpan, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // These offsets are fixed character positions (end exclusive), so they must be changed
        // whenever the wording of R.string.txt_login_tip changes.
        spannableString.setSpan(clickableSpan2, 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.loginTipTextView.setText(spannableString, TextView.BufferType.SPANNABLE)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        binding.loginTipTextView.movementMethod = LinkMovementMethod.getInstance()

        // Each tap flips the flag and swaps the checked and normal icons so the image always
        // matches the flag.
        binding.checkedAgreementImageView.onClick {
            allowedAgreement = !allowedAgreement
            if (allowedAgreement) {
                binding.checkedAgreementImageView.setImageResource(R.drawable.ic_radio_checked)
            } else {
                binding.checkedAgreementImageView.setImageResource(R.drawable.ic_radio_normal)
            }
        }


    }

    /**
     * The timestamp is in whole seconds, so each refresh gets a new URL and Glide does not reuse a
     * cached image; two refreshes within the same second produce the same URL.
     */
    private fun refreshCaptcha() {
        val apiKey = CrashReport.getDeviceID(this)
        val url =
            System.getProperty("show.captcha.url", "https://service.example/captcha.jpg") + "?t=${(Date().time / 1000)}&device_id=$apiKey"
        Glide.with(this).load(url).into(binding.captchaImageView)
    }

    private fun initTopbar() {
        binding.topbar.setTitle(R.string.title_login)
        // Cancels the countdown before finishing, the same as a successful login does.
        binding.topbar.addLeftBackImageButton().setOnClickListener {
            countDownTimer?.cancel()
            finish()
        }
    }

}
