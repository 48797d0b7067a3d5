/*
 * Shows a popup card built from an article map, with brand chips, date, title, a hashtag line and
 * an optional poster, plus a button that saves the rendered card to the device's image gallery.
 * The map is read once in onViewCreated. A value of the wrong type leaves its view empty instead
 * of throwing. The binding is inflated at construction and handed to setContentView in init, so
 * onViewCreated fills in the same views that the popup displays.
 */
package com.lorsavia.show.ui.common

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ViewHualitongPostcardBinding
import com.lorsavia.show.extension.dp
import com.qmuiteam.qmui.kotlin.onClick
import org.json.JSONArray
import org.json.JSONObject
import razerdp.basepopup.BasePopupWindow

class HualitongPostCardWindow(
    context: Context,
    private var articleMap: Map<String, Any>
) : BasePopupWindow(context) {
    /**
     * Inflated without a parent view; the popup shows these views only because init sets their
     * root as the content.
     */
    private var binding = ViewHualitongPostcardBinding.inflate(
        LayoutInflater.from(context)
    )

    init {
        setContentView(binding.root)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding.apply {
            savePhotoImageButton.setImageResource(R.drawable.ic_save_photo)
            qrcodeImageView.setImageResource(R.drawable.hualitong_qrcode)
            logoImageView.setImageResource(R.drawable.ic_hualitong_postcard_logo)
            powerByImageView.setImageResource(R.drawable.ic_poweredby)
            // Tapping the background layer behind the card closes the popup.
            bgButton.onClick { dismiss(true) }

            (articleMap["entities"] as? JSONArray)?.let {
                for (i in 0 until it.length()) {
                    // Entries that are not a JSONObject, or whose name is missing or not a String,
                    // yield null and are skipped.
                    val brandName = (it[i] as? JSONObject)?.opt("name") as? String

                    if (!brandName.isNullOrEmpty()) {
                        TextView(context).apply {
                            text = brandName
                            textSize = 14f
                            background = ResourcesCompat.getDrawable(resources, R.drawable.shape_ffec00_round_2dp, null)
                            setPadding(10.dp, 2.dp, 10.dp, 2.dp)
                            // MarginLayoutParams leave 5dp after and below each chip, so chips
                            // that wrap onto new flexbox rows stay spaced apart.
                            layoutParams = ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                marginEnd = 5.dp
                                bottomMargin = 5.dp
                            }
                            setTextColor(Color.BLACK)
                        }.let {
                            brandFlexboxLayout.addView(it)
                        }
                    }
                }
            }

            // If the value is missing or is not a String, the text is set to null and the view
            // shows nothing.
            dateTextView.text = articleMap["date"] as? String
            articleTitleTextView.text = articleMap["title"] as? String

            // Tags are joined with a trailing space after each one. For example, tags a and b give
            // "#a #b ". If post_tag is missing, the text stays empty.
            var tagsText = ""
            (articleMap["post_tag"] as? JSONArray)?.let {
                // optString with a null fallback returns null when name is absent, so that entry
                // is skipped rather than shown as an empty tag.
                for (i in 0 until it.length()) {
                    (it[i] as? JSONObject)?.optString("name", null)?.let { tag ->
                        tagsText += "#$tag "
                    }
                }
            }
            tagListTextView.text = tagsText

            val coverUrl = articleMap["poster"] as? String

            // GONE, not INVISIBLE, so a card without a poster takes no space for the image.
            if (coverUrl.isNullOrEmpty()) {
                posterImageView.visibility = View.GONE
            } else {
                Glide.with(context).load(coverUrl).into(posterImageView)
                posterImageView.visibility = View.VISIBLE
            }

            // The permission is requested on every tap. The callback saves the card only when
            // every requested permission was granted.
            savePhotoImageButton.onClick {
                PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback { isAllGranted, _, _, _ ->
                        if (isAllGranted) {
                            val mainView = hualitongPostcardContentConstraintLayout
                            var saved: String? = null
                            // Scroll to the top so the whole card is captured, then restore the position
                            wrapContentScrollView.apply {
                                val x = scrollX
                                val y = scrollY
                                scrollX = 0
                                scrollY = 0
                                isVerticalScrollBarEnabled = false
                                // The whole content layout is drawn to a bitmap and inserted into
                                // MediaStore. insertImage returns the new image's URI string, or
                                // null on failure, and that result picks the toast below.
                                saved = MediaStore.Images.Media.insertImage(context.contentResolver, ImageUtils.view2Bitmap(mainView), null, null)
                                scrollX = x
                                scrollY = y
                                isVerticalScrollBarEnabled = true
                            }
                            Toast.makeText(context, if (saved != null) "保存成功" else "保存失败", Toast.LENGTH_SHORT).show()
                            // The window closes only after a successful save. After a failure or a
                            // denial it stays open.
                            if (saved != null) dismiss()
                        } else {
                            Toast.makeText(context, "保存失败：权限不足", Toast.LENGTH_SHORT).show()
                        }
                    }.request()
            }
        }
    }

    private fun saveScreenShot() {
    }
}
