/*
 * Shows the privacy settings screen: a top bar with a back button and two grouped lists whose rows
 * open the system-permission screen or site pages. A single click listener serves all four rows
 * and picks the action from the string tag set on each row, so every row's tag must match one of
 * its cases. The page ids come from the site config stored in SharedPreferencesHelp and are read
 * at click time, not when the screen is built.
 */
package com.lorsavia.show.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivityPrivacySettingsBinding
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView

class PrivacySettingsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPrivacySettingsBinding

    companion object {
        /**
         * A null context returns before the intent is built, so nothing is started.
         */
        fun start(context: Context?) {
            val intent = Intent(context ?: return, PrivacySettingsActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTopbar()
        initGroupListView()
    }

    private fun initTopbar() {
        binding.topbar.setTitle(R.string.title_privacy_settings)
        binding.topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    private fun initGroupListView() {
        // Clicks from views that are not list item views are ignored, and a tag that matches no
        // case does nothing.
        val onClickListener = View.OnClickListener { v ->
            if (v !is QMUICommonListItemView) {
                return@OnClickListener
            }

            when (v.tag) {
                "TAG_SYSTEM_RIGHT" -> {
                    SystemRightActivity.start(this)
                }
                "TAG_PRIVACY" -> {
                    // The config is read again on each click; if it or its privacy entry is
                    // missing, the tap has no effect.
                    val siteConfig = SharedPreferencesHelp.getSiteConfig()
                    siteConfig?.privacy?.let {
                        AboutActivity.start(this, it.id, "隐私政策")
                    }
                }
                "TAG_APP_RIGHT" -> {
                    val siteConfig = SharedPreferencesHelp.getSiteConfig()
                    // The pages map is looked up by the keys access and sdk; a missing key or
                    // config leaves the tap without effect.
                    siteConfig?.pages?.get("access")?.let {
                        AboutActivity.start(this, it, "应用权限说明")
                    }
                }
                "TAG_SDK_LIST" -> {
                    val siteConfig = SharedPreferencesHelp.getSiteConfig()
                    siteConfig?.pages?.get("sdk")?.let {
                        AboutActivity.start(this, it, "第三方SDK列表")
                    }
                }
            }
        }

        // 权限管理
        val baseSection = QMUIGroupListView.newSection(this)
        // The first section uses no title view for its spacing, while the second one does.
        baseSection.setUseTitleViewForSectionSpace(false)
        val sysRight = binding.groupListView.createItemView("系统权限管理")
        sysRight.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        sysRight.tag = "TAG_SYSTEM_RIGHT"
        baseSection.addItemView(sysRight, onClickListener)
        // Sections appear in the list in the order addTo is called, so this permission section
        // comes before the other.
        baseSection.addTo(binding.groupListView)

        // 其他
        val section = QMUIGroupListView.newSection(this)
        section.setUseTitleViewForSectionSpace(true)
        val privacyPolicy = binding.groupListView.createItemView("隐私政策")
        privacyPolicy.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        privacyPolicy.tag = "TAG_PRIVACY"
        section.addItemView(privacyPolicy, onClickListener)

        val appRight = binding.groupListView.createItemView("应用权限说明")
        appRight.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        appRight.tag = "TAG_APP_RIGHT"
        section.addItemView(appRight, onClickListener)

        val sdkList = binding.groupListView.createItemView("第三方SDK列表")
        sdkList.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        sdkList.tag = "TAG_SDK_LIST"
        section.addItemView(sdkList, onClickListener)
        section.addTo(binding.groupListView)
    }
}
