/*
 * Lets the user change their account email. The field is prefilled from the stored user, and the
 * submit button checks the format locally before sending the address through ApiService.update on
 * the lifecycle scope. A reply with no server error replaces the stored user, posts
 * LoginStatusChangedEvent and closes the screen. Any failure goes to ErrorHandler and leaves the
 * screen open.
 */
package com.lorsavia.show.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View.OnClickListener
import androidx.lifecycle.lifecycleScope
import cc.shinichi.library.tool.ui.ToastUtil
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivityEmailBinding
import com.lorsavia.show.event.LoginStatusChangedEvent
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.StringUtils
import com.lorsavia.show.service.ApiService
import com.haroldadmin.cnradapter.NetworkResponse
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class EmailActivity : BaseAppCompatActivity() {
    private lateinit var binding: ActivityEmailBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTopbar()
        // With no stored user the safe call yields null, which leaves the field empty.
        binding.editTextEmail.setText(SharedPreferencesHelp.getCurrentUser()?.email)
        binding.submitButton.onClick {
            val email = binding.editTextEmail.text.toString()
            if (!StringUtils.isEmailValid(email)) {
                ToastUtil.getInstance()._short(this, "请输入有效邮箱")
                // Invalid input returns here, so no request is sent.
                return@onClick
            }
            // The coroutine is tied to the activity's lifecycle and is cancelled when the activity
            // is destroyed.
            lifecycleScope.launch {
                val response = ApiService.getInstance().update(email, null)
                when (response) {
                    is NetworkResponse.Success -> {
                        val body = response.body
                        val serverError = body.serverError
                        // A success status can still carry a server error in its body; it is
                        // reported and the stored user stays unchanged.
                        if (serverError != null) {
                            ErrorHandler.handleError(serverError, this@EmailActivity)
                            return@launch
                        }
                        // If no user comes back, nothing is saved and the screen stays open
                        // without a message.
                        val currentUser = body.current_user ?: return@launch
                        SharedPreferencesHelp.saveCurrentUser(currentUser)
                        // The event is posted after saving, so listeners that read
                        // SharedPreferencesHelp see the new email.
                        EventBus.getDefault().post(LoginStatusChangedEvent())
                        finish()
                    }

                    is NetworkResponse.Error -> {
                        ErrorHandler.handleNetworkError(response, this@EmailActivity)
                    }

                    else -> {
                        // Any other response kind is handled the same way as an error.
                        ErrorHandler.handleNetworkError(response, this@EmailActivity)
                    }
                }

            }
        }
    }

    private fun initTopbar() {
        binding.topbar.setTitle(R.string.title_bind_email);
        binding.topbar.addLeftBackImageButton().setOnClickListener(OnClickListener { finish() });


    }

    companion object {
        /**
         * No extras are passed, because the screen takes its starting value from the stored user.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, EmailActivity::class.java))
        }
    }
}
