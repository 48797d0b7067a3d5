/*
 * Builds a settings screen with rows for privacy, version update, notification switch and photo
 * cache, plus logout and account-cancel buttons that are shown only when a login is stored. Every
 * row is wired to one shared click listener that branches on the row's tag string. The
 * notification switch also has its own listener that opens the system notification settings, and
 * onResume re-reads the system state so the switch matches whatever the user changed there. Logout
 * and a successful account cancellation both clear local user data through UserHelper, post
 * LoginStatusChangedEvent and finish the activity.
 */
package com.lorsavia.show.ui.profile

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope

import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.bumptech.glide.Glide
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivitySettingsBinding
import com.lorsavia.show.event.LoginStatusChangedEvent
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.helper.FileHelper
import com.lorsavia.show.helper.LogHelper
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UserHelper
import com.lorsavia.show.service.ApiService
import com.haroldadmin.cnradapter.NetworkResponse
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.taobao.update.datasource.UpdateDataSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class SettingsActivity : BaseAppCompatActivity() {
    private lateinit var binding: ActivitySettingsBinding
    /**
     * Switch taken from the push row so onResume can update it; it is null until initGroupListView
     * runs.
     */
    private var pushSwitcher: CheckBox? = null

    /**
     * Tags put on the list rows; the shared listener compares a row's tag against these to pick an
     * action. TAG_PUSH matches no branch, so tapping the push row itself does nothing there.
     */
    companion object {
        private const val TAG_UPGRADE: String = "TAG_UPGRADE"
        private const val TAG_CACHE: String = "TAG_CACHE"
        private const val TAG_PUSH: String = "TAG_PUSH"
        private const val TAG_PRIVACY: String = "TAG_PRIVACY"
    }

    /**
     * Kept as a field so the size text can be rewritten after the disk cache is cleared.
     */
    var cacheItem: QMUICommonListItemView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTopbar()
        initGroupListView()
        // Login state is read once for visibility; both button handlers check it again and just
        // finish if no login is stored by the time of the tap.
        val isLogin = SharedPreferencesHelp.hasLogined()
        // 未登录情况下隐藏退出和注销按钮
        binding.logoutButton.visibility = if (isLogin) View.VISIBLE else View.GONE
        binding.cancelAccountButton.visibility = if (isLogin) View.VISIBLE else View.GONE
        binding.logoutButton.setOnClickListener {
            // 检查登录状态
            if (!SharedPreferencesHelp.hasLogined()) {
                finish()
                return@setOnClickListener
            }

            // The request runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // first. Success and failure do the same cleanup, so local login data is dropped even
            // when the server call fails.
            lifecycleScope.launch {
                val rsp = ApiService.getInstance().logout()
                when (rsp) {
                    is NetworkResponse.Success -> {
                        UserHelper.logout()
                        EventBus.getDefault().post(LoginStatusChangedEvent())
                        this@SettingsActivity.finish();
                    }
                    else -> {
                        // logout失败, 也要清掉本地的登录信息
                        UserHelper.logout()
                        EventBus.getDefault().post(LoginStatusChangedEvent())
                        this@SettingsActivity.finish();
                    }
                }
            }
        }
        binding.cancelAccountButton.setOnClickListener {
            // 检查登录状态
            if (!SharedPreferencesHelp.hasLogined()) {
                finish()
                return@setOnClickListener
            }

            showDestoryAccountConfirmWindow()
        }
    }

    override fun onResume() {
        super.onResume()
        // initGroupListView runs in onCreate, before onResume, so the switch exists here; its
        // checked state mirrors the system notification setting, not a stored preference.
        pushSwitcher?.isChecked = checkPushSwitchStatus()
    }

    private fun initTopbar() {
        binding.topbar.setTitle(R.string.title_settings)
        binding.topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    private fun initGroupListView() {
        // Clicks from any view other than a list row are ignored; rows are dispatched by tag.
        val listener = View.OnClickListener {
            if (it !is QMUICommonListItemView) {
                return@OnClickListener
            }

            val tag = it.tag;
            if (tag == TAG_UPGRADE) {
                // The update check runs in GlobalScope, not tied to this activity, and its result
                // is never awaited; any exception is only logged.
                GlobalScope.async {
                    try {
                        UpdateDataSource.getInstance().startManualUpdate(true);
                        UpdateDataSource.getInstance().getRecentData(false);
                    } catch (e: Exception) {
                        LogHelper.e(SettingsActivity.toString(), "update exception:${e}")
                    }
                }
            } else if (tag == TAG_CACHE) {
                clearPhotoCache();
            } else if (tag == TAG_PRIVACY) {
                PrivacySettingsActivity.start(this);
            }
        }
        val section = QMUIGroupListView.newSection(this)
        section.setUseTitleViewForSectionSpace(false)

        val privacyItem =
                binding.groupListView.createItemView(getString(R.string.title_privacy_settings))
        privacyItem.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        privacyItem.tag = TAG_PRIVACY
        section.addItemView(privacyItem, listener)

        val updateItem = binding.groupListView.createItemView("更新版本")
        // The installed version name is shown as the row's detail text.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        updateItem.detailText = versionName
        updateItem.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        updateItem.tag = TAG_UPGRADE
        val pushItem = binding.groupListView.createItemView("推送设置")
        pushItem.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_SWITCH
        // Tapping the switch opens system settings instead of saving a value; the checked state
        // the tap produced is overwritten in onResume on return.
        pushItem.switch.setOnClickListener {
            openMobilePushSettings()
        }
        pushSwitcher = pushItem.switch
        pushItem.tag = TAG_PUSH

        section.addItemView(updateItem, listener)
        section.addItemView(pushItem, listener)

        cacheItem = binding.groupListView.createItemView("清理缓存")
        // The cache size is measured synchronously while the list is built.
        cacheItem!!.detailText = getString(R.string.txt_current_cache_size, getPhotoCachedSizeStr())
        cacheItem!!.detailTextView.setTextColor(getColor(R.color.colorSubtitle));
        cacheItem!!.detailTextView.setTextSize(12f);
        cacheItem!!.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON)
        cacheItem!!.tag = TAG_CACHE
        section.addItemView(cacheItem, listener)
        section.addTo(binding.groupListView)
    }

    private fun showDestoryAccountConfirmWindow() {
        // Nothing happens without a stored user. A user whose membership_1.membership is true gets
        // the member tip instead of the confirmation dialog.
        val user = SharedPreferencesHelp.getCurrentUser() ?: return;
        val membership = user.membership_1;
        if (membership?.membership == true) {
            showDestoryMemberTipWindow()
            return;
        }

        val builder = AlertDialog.Builder(this)
        builder.setTitle("注销提示")
        builder.setMessage("是否确定注销？\n注销后您的账号收藏夹将清空且无法恢复。")
        // Only the positive button starts cancellation; the negative button just closes the
        // dialog.
        builder.setPositiveButton("确定") { _: DialogInterface?, _: Int -> destoryAccount() }
        builder.setNegativeButton(
                "取消"
        ) { _: DialogInterface?, _: Int -> } // 创建AlertDialog
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * A loading dialog stays up while cancelAccount runs and is dismissed in both branches before
     * anything else. A successful response can still carry serverError; then the error is handled
     * and the user stays logged in. Network failures go to handleNetworkError without logging out.
     */
    private fun destoryAccount() {
        val tipDialog: QMUITipDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create()
        tipDialog.show()
        lifecycleScope.launch {
            val rsp = ApiService.getInstance().cancelAccount()
            when (rsp) {
                is NetworkResponse.Success -> {
                    tipDialog.dismiss()
                    val error = rsp.body.serverError;
                    if (error != null) {
                        ErrorHandler.handleError(error, this@SettingsActivity)
                        return@launch;
                    }
                    UserHelper.logout()
                    EventBus.getDefault().post(LoginStatusChangedEvent())
                    this@SettingsActivity.finish()
                }
                else -> {
                    tipDialog.dismiss()
                    ErrorHandler.handleNetworkError(rsp, this@SettingsActivity)
                }
            }
        }
    }

    private fun showDestoryMemberTipWindow() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("注销提示")
        builder.setMessage("您的示例秀会员身份依然有效，注销请联系客服。")
        // Confirming opens the contact screen; this is the only path offered to members.
        builder.setPositiveButton("确定") { _: DialogInterface?, _: Int -> ContactActivity.start(this) }
        builder.setNegativeButton("取消") { _: DialogInterface?, _: Int -> }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Measures the parent of Glide's photo cache directory, so anything else under that parent is
     * counted too.
     */
    fun getPhotoCachedSizeStr(): String {
        var cacheDir = Glide.getPhotoCacheDir(this)?.parentFile
        var size = FileHelper.getDirSize(cacheDir)
        // Sizes up to 16 MiB (16 × 1024 × 1024 = 16,777,216 bytes) are reported as 0. For example
        // 10,000,000 bytes is passed on as 0, while 20,000,000 bytes is passed on unchanged.
        if (size <= 16L * 1024 * 1024) {
            size = 0;
        }
        val sizeText = FileHelper.byteConversionGBMBKB(size.toDouble());
        return sizeText;
    }

    private fun clearPhotoCache() {
        // clearDiskCache runs on the IO dispatcher; this coroutine is in GlobalScope, so it keeps
        // running if the activity closes.
        GlobalScope.launch(Dispatchers.IO) {
            Glide.get(applicationContext).clearDiskCache()
            // The toast and the size refresh run on Main because views may only be touched on the
            // main thread; the size is measured again after clearing.
            GlobalScope.launch(Dispatchers.Main) {
                Toast.makeText(this@SettingsActivity, "清除成功", Toast.LENGTH_SHORT).show()
                cacheItem?.detailText = getString(R.string.txt_current_cache_size, getPhotoCachedSizeStr());
            }
        }
    }

    private fun checkPushSwitchStatus(): Boolean {
        val manager = NotificationManagerCompat.from(this)
        // Reports whether the system allows this app's notifications at all.
        return manager.areNotificationsEnabled()
    }

    private fun openMobilePushSettings() {
        val mIntent = Intent()
        try {
            // Both the standard extras and the "app_package"/"app_uid" keys are filled in on the
            // same intent.
            mIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            mIntent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
            mIntent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)

            mIntent.putExtra("app_package", packageName)
            mIntent.putExtra("app_uid", applicationInfo.uid)

            startActivity(mIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            // 通知设置页打不开时，跳到应用详情设置界面
            mIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            mIntent.data = Uri.fromParts("package", packageName, null)
            startActivity(mIntent)
        }
    }
}
