/*
 * Shows an about/settings menu of two grouped list sections, built in onCreate after the view
 * binding is inflated. Every row carries a tag constant and shares one click listener that
 * switches on that tag. Most rows read a page id from the cached site config and open
 * AboutActivity with it. The upgrade row checks for updates on a background coroutine and reports
 * back through toasts on the UI thread. The push row's switch mirrors the system notification
 * permission and is refreshed in onResume, because the user changes that permission in system
 * settings.
 */
package com.lorsavia.show.ui.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivityAboutMenuBinding
import com.lorsavia.show.helper.LogHelper
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.taobao.update.datasource.UpdateDataSource
import com.taobao.update.datasource.local.UpdateInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class AboutMenuActivity : BaseAppCompatActivity() {

    /**
     * Each row's view tag holds one of these strings and the shared listener compares against
     * them, so they must stay distinct. TAG_PUSH has no branch in the listener, so tapping the
     * body of that row does nothing.
     */
    companion object {
        private const val TAG_UPGRADE = "TAG_UPGRADE"
        private const val TAG_PRIVACY = "TAG_PRIVACY"
        private const val TAG_APP_RIGHT = "TAG_APP_RIGHT"
        private const val TAG_SDK_LIST = "TAG_SDK_LIST"
        private const val TAG_PUSH = "TAG_PUSH"
        private const val TAG_AD = "TAG_AD"
        private const val TAG_ABOUT = "TAG_ABOUT"
    }

    private lateinit var binding: ActivityAboutMenuBinding

    //推送开关
    private var pushSwitcher: CheckBox? = null

    /**
     * The binding must be inflated before initTopbar and initGroupListView run, since both read
     * the lateinit binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTopbar()
        initGroupListView()
    }

    /**
     * This runs after onCreate and again on return from the settings screen, so the switch shows
     * the current permission. Its checked state is display only and is never saved.
     */
    override fun onResume() {
        super.onResume()
        pushSwitcher?.isChecked = checkPushSwitchStatus()
    }

    /**
     * Reads the system-level notification setting for this app; no local preference is involved.
     */
    private fun checkPushSwitchStatus(): Boolean {
        return NotificationManagerCompat.from(this).areNotificationsEnabled()
    }

    private fun initTopbar() {
        binding.topbar.setTitle(R.string.title_about_menu)
        binding.topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    private fun initGroupListView() {
        // If the site config, the privacy entry or a page key is missing, the `?: return` exits
        // quietly and the tap opens nothing.
        val clickListener = View.OnClickListener {
            if (it !is QMUICommonListItemView) {
                return@OnClickListener
            }
            when (it.tag) {
                TAG_PRIVACY -> {
                    // The privacy page id comes from its own field, while the other pages are
                    // looked up by key in the pages map.
                    val id = SharedPreferencesHelp.siteConfig?.privacy?.id ?: return@OnClickListener
                    AboutActivity.start(this, id, "隐私政策")
                }
                TAG_APP_RIGHT -> {
                    val id = SharedPreferencesHelp.siteConfig?.pages?.get("access") ?: return@OnClickListener
                    AboutActivity.start(this, id, "应用权限说明")
                }
                TAG_SDK_LIST -> {
                    val id = SharedPreferencesHelp.siteConfig?.pages?.get("sdk") ?: return@OnClickListener
                    AboutActivity.start(this, id, "第三方SDK列表")
                }
                TAG_UPGRADE -> {
                    checkUpgrade()
                }
                TAG_AD -> {
                    val id = SharedPreferencesHelp.siteConfig?.pages?.get("bd") ?: return@OnClickListener
                    AboutActivity.start(this, id, "商务合作")
                }
                TAG_ABOUT -> {
                    val id = SharedPreferencesHelp.siteConfig?.pages?.get("about") ?: return@OnClickListener
                    AboutActivity.start(this, id, "关于华丽志")
                }
            }
        }

        // Rows are added to the sections first; the sections are attached to the list view at the
        // end, in order, which sets the on-screen order.
        val section1 = QMUIGroupListView.newSection(this)
        section1.setUseTitleViewForSectionSpace(true)

        val itemPrivacy = binding.groupListView.createItemView("隐私政策")
        itemPrivacy.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        itemPrivacy.tag = TAG_PRIVACY
        section1.addItemView(itemPrivacy, clickListener)

        val itemAppRight = binding.groupListView.createItemView("应用权限说明")
        itemAppRight.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        itemAppRight.tag = TAG_APP_RIGHT
        section1.addItemView(itemAppRight, clickListener)

        val itemSDKList = binding.groupListView.createItemView("第三方SDK列表")
        itemSDKList.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        itemSDKList.tag = TAG_SDK_LIST
        section1.addItemView(itemSDKList, clickListener)


        val section2 = QMUIGroupListView.newSection(this)
        section2.setUseTitleViewForSectionSpace(true)

        val itemUpgrade = binding.groupListView.createItemView("更新版本")
        // Shows the installed versionName as the row's detail text.
        itemUpgrade.detailText = packageManager.getPackageInfo(packageName, 0).versionName
        itemUpgrade.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        itemUpgrade.tag = TAG_UPGRADE
        section2.addItemView(itemUpgrade, clickListener)

        val itemPushSettings = binding.groupListView.createItemView("推送设置")
        itemPushSettings.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_SWITCH
        // Tapping the switch opens system settings instead of acting as a toggle. The checkbox
        // flips visually, but onResume overwrites it with the real permission when the user comes
        // back.
        itemPushSettings.switch.setOnClickListener {
            openMobilePushSettings()
        }
        pushSwitcher = itemPushSettings.switch
        itemPushSettings.tag = TAG_PUSH
        section2.addItemView(itemPushSettings, clickListener)

        val itemAD = binding.groupListView.createItemView("商务合作")
        itemAD.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        itemAD.tag = TAG_AD
        section2.addItemView(itemAD, clickListener)

        val itemAbout = binding.groupListView.createItemView("关于华丽志")
        itemAbout.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        itemAbout.tag = TAG_ABOUT
        section2.addItemView(itemAbout, clickListener)

        section1.addTo(binding.groupListView)
        section2.addTo(binding.groupListView)
    }

    // 打开系统设置页面
    private fun openMobilePushSettings() {
        // Adds the package extras under both the provider key names and the plain
        // app_package/app_uid names, so one intent carries both forms. If startActivity throws,
        // for example when no activity handles the action, the same intent is reused for the app
        // details screen with a package URI; its extras stay attached.
        val intent = Intent()
        try {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
            intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)

            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
            startActivity(intent)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", packageName, null)
            startActivity(intent)
        }
    }

    /**
     * The coroutine runs on GlobalScope's default dispatcher, off the main thread, so each toast
     * is posted with runOnUiThread.
     */
    private fun checkUpgrade() {
        GlobalScope.async {
            try {
                val updateInfoResult = UpdateDataSource.getInstance().getRecentData(true)
                // The check counts as up to date only when success is true and the list is empty,
                // which shows the toast. Any other result, such as success=false or a non-empty
                // list, starts a manual update.
                if (!(updateInfoResult.success && (updateInfoResult.data as UpdateInfo).updateList.isEmpty())) {
                    UpdateDataSource.getInstance().startManualUpdate(true)
                } else {
                    /**
                     * 已经最新，提示
                     */
                    runOnUiThread { Toast.makeText(this@AboutMenuActivity, "已是最新版本", Toast.LENGTH_SHORT).show() }
                }
            } catch (e: Exception) {
                // A failed fetch, a failed cast of data to UpdateInfo or a failing update start
                // lands here.
                runOnUiThread { Toast.makeText(this@AboutMenuActivity, "检查更新版本出错，请稍后再试", Toast.LENGTH_SHORT).show() }
                LogHelper.e(SettingsActivity.toString(), "update exception:$e")
            }
        }
    }
}
