/*
 * Shows a QR code image and, on tap or long press, opens a bottom sheet with two actions. One
 * saves the bundled QR drawable to the gallery; the other copies a fixed id to the clipboard. The
 * companion start helper launches the screen.
 */
package com.lorsavia.show.ui.profile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import cc.shinichi.library.tool.image.DownloadPictureUtil
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivityContactBinding
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

class ContactActivity : BaseAppCompatActivity() {

    companion object {
        /**
         * A null context returns early, so nothing is launched.
         */
        fun start(context: Context?) {
            val starter = Intent(context ?: return, ContactActivity::class.java)
            context?.startActivity(starter)
        }
    }

    private lateinit var binding: ActivityContactBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTopbar()

        binding.qrcodeImageView.setOnClickListener {
            showMenu()
        }
        // A long press opens the same menu; returning true consumes it, so no click follows.
        binding.qrcodeImageView.setOnLongClickListener {
            showMenu()
            true
        }
    }

    private fun initTopbar() {
        binding.topbar.setTitle(R.string.title_contact)
        binding.topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    /**
     * The positions in the when follow the addItem order, 0 for save and 1 for copy, so reordering
     * or inserting items means updating the branches. The sheet is dismissed after any listed item
     * is chosen.
     */
    private fun showMenu() {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
        builder.apply {
            addItem("保存到相册")
            addItem("复制微信号")
            setAddCancelBtn(true)
            setGravityCenter(true)
            setOnSheetItemClickListener { dialog, itemView, position, tag ->
                when(position) {
                    0 -> {
                        // Builds an android.resource URI from the package name and drawable id, so
                        // the download utility can take the bundled image as a string URI.
                        val uri: Uri = Uri.parse("android.resource://$packageName/${R.drawable.ic_qrcode_wechat}")
                        DownloadPictureUtil.downloadPicture(this@ContactActivity, uri.toString())
                    }
                    1 -> {
                        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The toast confirms the copy without checking that the clipboard accepted
                        // it.
                        cm.setPrimaryClip(ClipData.newPlainText("text", "example_contact_id"))
                        Toast.makeText(this@ContactActivity, "复制成功", Toast.LENGTH_SHORT).show()
                    }
                }
                dialog.dismiss()
            }
            build().show()
        }
    }
}
