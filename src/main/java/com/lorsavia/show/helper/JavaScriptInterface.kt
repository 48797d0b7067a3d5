/*
 * Exposes methods that page scripts in a WebView can call: open an image gallery, follow a link,
 * and control article audio through AudioPlayerManager. Only methods annotated
 * @JavascriptInterface are reachable from script, and the WebView calls them on a background
 * thread. Methods needing the activity return early when context is null.
 */
package com.lorsavia.show.helper

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.view.listener.OnDownloadClickListener

import com.lorsavia.show.R

/**
 * 处理WebView中的JavaScript相关调用
 */
class JavaScriptInterface constructor(val context: FragmentActivity?) {

    @JavascriptInterface
    fun openImage(img: String, urlsStr: String) {
        if (context == null) return

        // The page sends all image URLs in one string joined by a $$$$ separator.
        val imageList = urlsStr.split("\$\$\$\$")
        // indexOf gives -1 when img is not in the list, and that value is passed to setIndex
        // unchanged.
        val index = imageList.indexOf(img)

        // getInstance returns a shared preview, so each call sets the context, listener, index and
        // list again before start.
        ImagePreview.getInstance()
            .setContext(context)
            .setDownloadClickListener(object : OnDownloadClickListener() {
                /**
                 * 点击下载时显示权限提示
                 *
                 * @param activity 上下文
                 * @param view   触发事件View
                 * @param position 图片位置
                 */
                override fun onClick(activity: Activity, view: View, position: Int) {
                    // The hint adds views to the window, so it runs on the UI thread.
                    activity.runOnUiThread {
                        showPermissionHint(activity)
                    }
                }

                /**
                 * 是否拦截下载事件
                 *
                 * @return false-不拦截
                 */
                override fun isInterceptDownload(): Boolean {
                    // Returning false leaves the download to go ahead; onClick only adds the hint.
                    return false
                }
            })
            .setIndex(index)
            .setImageList(imageList)
            .start()
    }

    /**
     * Shows a hint bar at the top of the window once. An app_settings flag keeps it from
     * reappearing while the flag stays set, and the bar is removed after 10 seconds.
     */
    private fun showPermissionHint(activity: Activity) {
        val sharedPrefs = activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        val hasShownHint = sharedPrefs.getBoolean("has_shown_permission_hint", false)

        if (hasShownHint) return

        val hintView = LayoutInflater.from(activity).inflate(R.layout.image_permission_hint, null)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.TOP
            // 添加状态栏高度，使提示显示在状态栏下方
            val statusBarHeightId =
                activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            // getIdentifier returns 0 if the resource is missing, which leaves topMargin at 0.
            if (statusBarHeightId > 0) {
                topMargin = activity.resources.getDimensionPixelSize(statusBarHeightId)
            }
        }

        // Adding the hint to the decor view draws it over the window content without changing the
        // activity's own layout.
        val decorView = activity.window.decorView as ViewGroup
        decorView.addView(hintView, layoutParams)

        // 标记为已显示，避免重复显示
        sharedPrefs.edit().putBoolean("has_shown_permission_hint", true).apply()

        // 十秒后移除提示
        hintView.postDelayed({
            try {
                // Any exception while removing the hint is printed and ignored.
                decorView.removeView(hintView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 10000)
    }

    @JavascriptInterface
    fun clickLink(urlStr: String) {
        if (context == null) return

        UrlParserHelp.navigateToURL(urlStr, context)
    }

    @JavascriptInterface
    fun playAudio(postId: String, index: String) {
        if (context == null) return
        // Both arguments arrive as strings, and toInt throws NumberFormatException for non-numeric
        // text.
        AudioPlayerManager.play(postId.toInt(), index.toInt())
    }

    @JavascriptInterface
    fun pauseAudio() {
        // Pausing and seeking do not use the activity, so they skip the null check.
        AudioPlayerManager.pause()
    }

    @JavascriptInterface
    fun audioSeekTo(position: Int) {
        AudioPlayerManager.seekToPostion(position)
    }
}
