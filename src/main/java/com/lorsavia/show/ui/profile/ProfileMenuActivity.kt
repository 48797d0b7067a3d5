/*
 * Shows a profile menu with phone, email and nickname rows built from the stored current user, and
 * routes taps on those rows to login or editing screens. onCreate builds the rows and then
 * registers with EventBus. onLoginStatusChangedEvent reads the user again but rewrites only the
 * email row, reaching it through the emailItem field. The phone and nickname rows keep the state
 * they had when the screen was created.
 */
package com.lorsavia.show.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivityProfileMenuBinding
import com.lorsavia.show.event.LoginStatusChangedEvent
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfileMenuActivity : BaseAppCompatActivity() {
    companion object {
        /**
         * Each row view stores one of these tags, and the shared click listener compares the tag
         * with == to tell which row was tapped.
         */
        private const val TAG_PHONE = "TAG_PHONE"
        private const val TAG_EMAIL = "TAG_EMAIL"
        private const val TAG_NICKNAME = "TAG_NICKNAME"

        /**
         * Passes no extras, so everything the screen shows comes from the stored user when the
         * screen is created.
         */
        fun start(activity: BaseAppCompatActivity) {
            val intent = Intent(activity, ProfileMenuActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityProfileMenuBinding
    /**
     * Kept so the event handler can update the email row later. It is null until initGroupListView
     * runs, and the handler's safe calls skip the update in that case.
     */
    private var emailItem: QMUICommonListItemView? = null

    /**
     * Subscribed from onCreate until onDestroy, so a change posted while EmailActivity or
     * NicknameActivity covers this screen still reaches it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStatusChangedEvent(event: LoginStatusChangedEvent) {
        // Only the email row is refreshed here, so a phone bound after this screen opened is not
        // shown until the screen is recreated.
        val user = SharedPreferencesHelp.getCurrentUser()
        // isNullOrEmpty is true both when no user is stored and when the user has no email, so
        // both cases show the bind prompt.
        if (user?.email.isNullOrEmpty()) {
            emailItem?.detailText = "去绑定"
        } else {
            emailItem?.detailText = user?.email
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTopbar()
        initGroupListView()
        // Registration happens after the list is built, so an event arriving straight away finds
        // emailItem already set. It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)

        binding.deviceIdTextView.visibility = View.GONE
    }

    private fun initTopbar() {
        binding.topbar.setTitle(R.string.title_profile_menu)
        binding.topbar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    private fun initGroupListView() {
        // One listener serves all three rows. It receives the tapped row view, and that view's tag
        // selects the action.
        val listener = View.OnClickListener {
            if (it !is QMUICommonListItemView) {
                return@OnClickListener
            }
            if (it.tag == TAG_PHONE) {
                val user = SharedPreferencesHelp.getCurrentUser()
                // When a phone is already bound, the tap does nothing, which matches that row
                // having no chevron. LoginActivity opens only when there is no user or the phone
                // is empty.
                if (!user?.phone.isNullOrEmpty()) return@OnClickListener
                // 没有绑定
                LoginActivity.start(this@ProfileMenuActivity)
            } else if (it.tag == TAG_EMAIL) {
                // Email and nickname editing both require a logged-in user. Without one, the tap
                // opens LoginActivity instead of the editor.
                if (SharedPreferencesHelp.getCurrentUser() == null) {
                    LoginActivity.start(this@ProfileMenuActivity)
                } else {
                    EmailActivity.start(this@ProfileMenuActivity)
                }
            } else if (it.tag == TAG_NICKNAME) {
                if (SharedPreferencesHelp.getCurrentUser() == null) {
                    LoginActivity.start(this@ProfileMenuActivity)
                } else {
                    NicknameActivity.start(this@ProfileMenuActivity)
                }
            }
        }

        // A single snapshot of the user is taken, and all three rows are built from it.
        val user = SharedPreferencesHelp.getCurrentUser()

        val section = QMUIGroupListView.newSection(this)
        section.setUseTitleViewForSectionSpace(false)
        val phoneItem =
            binding.groupListView.createItemView("手机号码").also { item ->
                item.tag = TAG_PHONE
                item.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_phone, null))
                // The chevron and bind prompt appear only when no phone is stored. Otherwise the
                // row shows the country code and number with no accessory.
                if (user?.phone.isNullOrEmpty()) {
                    item.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
                    item.detailText = "去绑定"
                } else {
                    item.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_NONE
                    item.detailText = "+${user?.country_code} ${user?.phone}"
                }
            }

        emailItem =
            binding.groupListView.createItemView("邮箱账号").also {
                it.tag = TAG_EMAIL
                it.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_email, null))
                it.detailText = user?.email
                // The email row always shows a chevron, because tapping it opens EmailActivity
                // whether or not an email is bound.
                it.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
                if (user?.email.isNullOrEmpty()) {
                    it.detailText = "去绑定"
                } else {
                    it.detailText = user?.email
                }
            }

        val nicknameItem =
            binding.groupListView.createItemView("修改昵称").also {
                it.tag = TAG_NICKNAME
                it.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_nickname, null))
                it.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
            }

        // Rows appear in the order they are added, and the same listener is attached to each one.
        section.addItemView(phoneItem, listener)
        section.addItemView(emailItem, listener)
        section.addItemView(nicknameItem, listener)

        section.addTo(binding.groupListView)
    }
}
