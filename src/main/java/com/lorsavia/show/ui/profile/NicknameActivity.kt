/*
 * Lets the user edit their nickname. The field is prefilled from the cached current user. Submit
 * sends the text through ApiService.update, and on a response carrying current_user it caches that
 * user, posts LoginStatusChangedEvent on the default EventBus and closes. Server or network errors
 * go through ErrorHandler and leave the screen open with the text intact.
 */
package com.lorsavia.show.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import cc.shinichi.library.tool.ui.ToastUtil
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivityNicknameBinding
import com.lorsavia.show.event.LoginStatusChangedEvent
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.service.ApiService
import com.haroldadmin.cnradapter.NetworkResponse
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class NicknameActivity : BaseAppCompatActivity() {
    private lateinit var binding: ActivityNicknameBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNicknameBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        initTopbar()

        // If no user is cached, the field starts empty.
        binding.editTextNickname.setText(SharedPreferencesHelp.getCurrentUser()?.nickname)

        binding.submitButton.onClick {
            val nicknameText = binding.editTextNickname.text.toString()
            // Only an empty string is rejected; text made only of spaces is sent as typed.
            if (nicknameText.isEmpty()) {
                ToastUtil.getInstance()._short(this, "请输入昵称")
                return@onClick
            }

            lifecycleScope.launch {
                when (val response = ApiService.getInstance().update(null, nicknameText)) {
                    is NetworkResponse.Success -> {
                        response.body.serverError?.let {
                            ErrorHandler.handleError(it, this@NicknameActivity)
                        } ?: kotlin.run {
                            // A success with no current_user saves nothing and keeps the screen
                            // open. The user is saved before the event is posted, so any
                            // subscriber that reads SharedPreferencesHelp sees the new nickname.
                            response.body.current_user?.let {
                                SharedPreferencesHelp.saveCurrentUser(it)
                                EventBus.getDefault().post(LoginStatusChangedEvent())
                                finish()
                            }
                        }
                    }
                    is NetworkResponse.Error -> {
                        ErrorHandler.handleNetworkError(response, this@NicknameActivity)
                    }
                    else -> {
                        ErrorHandler.handleNetworkError(response, this@NicknameActivity)
                    }
                }
            }
        }
    }

    private fun initTopbar() {
        binding.topbar.setTitle(R.string.title_update_nickname)

        binding.topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    companion object {
        /**
         * Accepts any Context and starts the screen with no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, NicknameActivity::class.java)
            context.startActivity(intent)
        }
    }
}
