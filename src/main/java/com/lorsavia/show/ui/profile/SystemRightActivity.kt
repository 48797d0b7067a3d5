/*
 * Shows a single row describing whether the storage write permission is granted. Tapping that row
 * opens the permission settings page through XXPermissions. When the user returns, both callbacks
 * rebuild the row from the current grant state.
 */
package com.lorsavia.show.ui.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivitySystemRightBinding
import com.lorsavia.show.model.SimpleData
import com.hjq.permissions.OnPermissionPageCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

class SystemRightActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context?) {
            // A null context makes the elvis operator return from start without launching
            // anything.
            val intent = Intent(context ?: return, SystemRightActivity::class.java)
            context?.startActivity(intent)
        }
    }

    private lateinit var binding: ActivitySystemRightBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySystemRightBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTopbar()
        initGroupListView()
    }

    private fun initTopbar() {
        binding.topbar.setTitle(R.string.title_system_right_settings)
        binding.topbar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    private fun initGroupListView() {
        // The list has one element, so position 0 is the only row that can be clicked.
        val list = listOf(getSimpleData())
        val adapter = SimpleAdapter(list, this)
        binding.simpleListView.adapter = adapter
        binding.simpleListView.setOnItemClickListener { parent, view, position, id ->
            if (position == 0) {
                // The user may grant or revoke the permission on the settings page, so both
                // callbacks read the state again instead of trusting which callback fired.
                XXPermissions.startPermissionActivity(this, Permission.WRITE_EXTERNAL_STORAGE, object : OnPermissionPageCallback {
                    override fun onGranted() {
                        refreshData()
                    }

                    override fun onDenied() {
                        refreshData()
                    }
                })
            }
        }
    }

    /**
     * Granted gives grey text with the enabled label. Not granted switches to red text and the
     * prompt to go to settings.
     */
    private fun getSimpleData(): SimpleData {
        var extra = "已开启"
        var color = Color.parseColor("#9B9B9B")
        if (!XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)) {
            extra = "去设置"
            color = Color.parseColor("#D0021B")
        }
        return SimpleData("存储信息权限", "用于帮助您现实图片和文件的保存和读取，关闭后，将不能访问此功能", extra,color)
    }

    /**
     * Called from both permission-page callbacks. It casts the adapter set in initGroupListView,
     * so the cast fails if that has not run.
     */
    fun refreshData() {
        val list = listOf(getSimpleData())
        (binding.simpleListView.adapter as SimpleAdapter).refreshData(list)
    }
}
