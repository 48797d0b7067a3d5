/*
 * Connects a Flutter method channel to native Android actions: link navigation, login, a login
 * check, an image gallery, crash reporting and a share panel. registerWith must run first, because
 * it creates the channel and makes this object its handler. onMethodCall then picks a branch by
 * method name. Only method_hasLogined sends a value back, and unknown names get notImplemented.
 * The other branches finish without replying. method_showHualitongPoster parses the article JSON
 * into a map, and showShare uses that map for the share panel and its three custom buttons.
 */
package com.lorsavia.show.ui.home

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.Gravity
import android.widget.Toast

import androidx.core.content.ContextCompat

import cc.shinichi.library.ImagePreview

import cn.sharesdk.onekeyshare.OnekeyShare

import com.lorsavia.show.MyApplication
import com.lorsavia.show.R
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.StringUtils
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.ui.common.HualitongPostCardWindow
import com.lorsavia.show.ui.profile.LoginActivity
import com.tencent.bugly.crashreport.CrashReport

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class HualitongFlutterHelper(
    private val activity: Activity,
) : MethodChannel.MethodCallHandler {
    private var methodChannel: MethodChannel? = null

    fun registerWith(messenger: BinaryMessenger) {
        methodChannel = MethodChannel(messenger, "luxe_news_flutter")
        methodChannel?.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "method_navToLuexLink" -> {
                // A missing url argument ends the branch with no navigation and no reply.
                val url = call.argument<String>("url") ?: return
                UrlParserHelp.navigateToURL(url, activity)
            }

            "method_navToLogin" -> {
                LoginActivity.start(activity)
            }

            "method_hasLogined" -> {
                // Reports logged in whenever a current user is stored, whatever that user holds.
                if (SharedPreferencesHelp.getCurrentUser() == null) {
                    result.success(false)
                } else {
                    result.success(true)
                }
            }

            "method_openGallery" -> {
                val photos: List<String>? = call.argument("imageList")
                val index: Int? = call.argument("index")
                // Both arguments are required, and index is passed to the viewer unchecked against
                // the list size.
                if (photos == null || null == index) return
                ImagePreview
                    .getInstance()
                    .setContext(activity)
                    .setIndex(index)
                    .setImageList(photos)
                    .start()
            }

            "method_reportError" -> {
                val stacktrace: String? = call.argument("details")
                val reason: String? = call.argument("summary")
                val type: String? = call.argument("library")
                // Maps library to the exception type, summary to the reason and details to the
                // stack trace, with category 0 and an empty extra-data map.
                CrashReport.postException(0, type, reason, stacktrace, HashMap())
            }

            "method_dismiss_flutter" -> {}
            "method_showHualitongPoster" -> {
                val json = call.argument<String>("article") ?: return
                // If the JSON cannot be turned into a map, the share panel is not shown.
                val map = StringUtils.getMap(json) ?: return
                showShare(map)
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    private fun showShare(articleMap: HashMap<String, Any>) {
        // If post_url is missing or not a String, urlPath is null and the text "null" is added to
        // the fixed base address.
        val urlPath = articleMap["post_url"] as? String
        val url = "https://posts.example${urlPath}"
        val title = articleMap["share_title"] as? String
        val shareParams = OnekeyShare()
        shareParams.setTitle(title)
        shareParams.setTitleUrl(url)
        shareParams.setUrl(url)
        shareParams.setText("来自 华丽通")
        shareParams.setImageData(
            BitmapFactory
                .decodeResource(
                    activity.resources,
                    R.drawable.hualitong_logo
                )
        )
        // The copy button puts url on the clipboard as plain text and throws if
        // MyApplication.context is null.
        shareParams.setCustomerLogo(
            BitmapFactory
                .decodeResource(
                    activity.resources,
                    R.drawable.icon_copy
                ), "复制链接"
        ) { _ ->
            ContextCompat.getSystemService(MyApplication.context!!, ClipboardManager::class.java)
                ?.apply {
                    setPrimaryClip(ClipData.newPlainText("Gleam", url))
                    Toast
                        .makeText(activity, "复制成功", Toast.LENGTH_SHORT)
                        .show()
                }
        }
        // The more button hands url to the system chooser as text/html, with title as both title
        // and subject.
        shareParams.setCustomerLogo(
            BitmapFactory
                .decodeResource(
                    activity.resources,
                    R.drawable.ic_more
                ), "更多..."
        ) { _ ->
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/html"
            sendIntent.putExtra(Intent.EXTRA_TITLE, title)
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title)
            sendIntent.putExtra(Intent.EXTRA_REFERRER, url)
            sendIntent.putExtra(Intent.EXTRA_TEXT, url)
            activity.startActivity(Intent.createChooser(sendIntent, "分享到..."))
        }
        // The poster button opens a centered popup built from the whole article map, not only the
        // url and title.
        shareParams.setCustomerLogo(
            BitmapFactory
                .decodeResource(
                    activity.resources,
                    R.drawable.ic_share_postcard
                ), "海报分享"
        ) { _ ->
            HualitongPostCardWindow(
                activity,
                articleMap
            )
                .setPopupGravity(Gravity.CENTER).showPopupWindow()
        }
        shareParams.show(activity)
    }
}
