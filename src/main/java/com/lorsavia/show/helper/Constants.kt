/*
 * Holds app-wide fixed values: app-link hosts, the URL scheme and path segments, site base URLs
 * and attribute names. articleThumbnailRound converts 2 dp to pixels through MyApplication.context
 * when the object is first initialized.
 */
package com.lorsavia.show.helper

import com.lorsavia.show.MyApplication
import com.qmuiteam.qmui.util.QMUIDisplayHelper

object Constants {
    val appLinkHostList = arrayOf(
        "site.example",
        "test.site.example",
    )
    const val WxAppId = "YOUR_WECHAT_APP_ID"

    const val SchemeLuxe = "sampleapp"
    const val DownloadPathComponent = "d"
    const val Download2PathComponent = "d2"
    const val ShortPathComponent = "s"
    /**
     * 网站地址
     */
    const val MainURL = "https://site.example"

    const val HualitongMainURL = "https://portal.site.example"

    const val AttributeInvestment = "investment"
    const val AttributeMembership = "membership"
    val articleThumbnailRound = QMUIDisplayHelper.dp2px(MyApplication.context, 2)
}
