/*
 * Checks that an article link handed over by a tapped push notification, the pop-up push screen or
 * a WeChat message ends with ArticleDetailActivity started for the right id. When Main is gone, or
 * the splash has not yet shown, the link is parked in UserHelper.pendingNavUrl instead. LinkTest,
 * shared with the Hualitong tests, marks a warm start before each test and provides startMain,
 * openedArticle and drainStarted. Tests drain started intents after starting Main, so the next
 * read sees only what the link caused. hasSplashShown and pendingNavUrl are static and outlive a
 * test, so tests set or clear them before relying on them.
 */
package com.lorsavia.show.push

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.haroldadmin.cnradapter.NetworkResponse
import com.lorsavia.show.AppTest
import com.lorsavia.show.MainActivity
import com.lorsavia.show.R
import com.lorsavia.show.SplashActivity
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UserHelper
import com.lorsavia.show.press
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.article.ArticleDetailActivity
import com.lorsavia.show.ui.profile.ProfileActivity
import com.lorsavia.show.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.channel.a.a as WeChatChecksum
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Opens links the way the app's pushes and WeChat hand them over, then checks what Main opened. */
abstract class LinkTest : AppTest() {

    /** Links arrive on a warm start: the splash has shown. */
    @Before
    fun warmStart() {
        // Tests of the cold path set this back to false themselves, and this @Before restores it
        // for the next test.
        UserHelper.hasSplashShown = true
    }

    fun startMain(): ActivityController<MainActivity> {
        // The cast makes a failed config request fail the test rather than start Main without a
        // config.
        runBlocking { SharedPreferencesHelp.saveSiteConfig((ApiService.getInstance().getSiteConfig() as NetworkResponse.Success).body) }
        // setup() takes Main through create, start and resume before the settle runs.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { settle(1500) { false } }
    }

    /** The id of the article the app opened next (fails if it opened something else); [shot] names its screenshot. */
    fun openedArticle(shot: String? = null): Int = nextStarted()!!.let {
        // Reads one started intent and fails if it is not an ArticleDetailActivity.
        assertEquals(ArticleDetailActivity::class.java.name, it.component!!.className)
        // The detail screen is started, given 3000 ms and screenshotted only when a name is
        // passed.
        if (shot != null) shot(start(ArticleDetailActivity::class.java, it).also { settle(3000) { false } }, shot)
        // Gives 0 when the intent has no articleId.
        it.getIntExtra("articleId", 0)
    }

    fun drainStarted() { while (nextStarted() != null) Unit }
}

class PushTest : LinkTest() {

    /**
     * Calls a fresh receiver's handler directly, as the push SDK would on a tap. extraMap is the
     * notification's JSON extras, or null.
     */
    private fun tap(extraMap: String?) = MyMessageReceiver().onNotificationOpened(app, "title", "summary", extraMap)

    @Test
    fun anOpenedNotificationIsOpenedByMain() {
        startMain()
        drainStarted()
        tap("""{"path":"luxe://articleDetail?id=102"}""")
        settle(500) { false }
        assertEquals(102, openedArticle("push-opened-article"))
        // Main took the path itself, so nothing is left pending.
        assertNull(UserHelper.pendingNavUrl)
    }

    @Test
    fun aNotificationOpenedWhileMainIsStoppedIsStillOpened() {
        val main = startMain()
        // Main stays created but stopped.
        main.pause().stop()
        drainStarted()
        // The intent service's handler also gets the path through to the stopped Main.
        Robolectric.setupService(MyMessageIntentService::class.java).onNotificationOpened(app, "t", "s", """{"path":"luxe://articleDetail?id=109"}""")
        settle(500) { false }
        assertEquals(109, openedArticle())

        // Once Main is gone the path waits, and the next Main opens it when created.
        main.destroy()
        // With no Main left, the path is parked in pendingNavUrl.
        tap("""{"path":"luxe://articleDetail?id=110"}""")
        assertEquals("luxe://articleDetail?id=110", UserHelper.pendingNavUrl)
        // No drain comes between starting Main and the read, so the first started intent must be
        // the parked article.
        startMain()
        assertEquals(110, openedArticle())
    }

    @Test
    fun aTapWithoutAStringPathOnlyLogs() {
        startMain()
        drainStarted()
        val service = Robolectric.setupService(MyMessageIntentService::class.java)
        // Null extras, JSON without a path, and a non-string path each go to both the receiver and
        // the service. None of them may start anything or park a path.
        listOf(null, "{}", """{"path":5}""").forEach {
            tap(it)
            service.onNotificationOpened(app, "t", "s", it)
        }
        // A null context with a valid path is dropped as well.
        MyMessageReceiver().onNotificationOpened(null, "t", "s", """{"path":"luxe://articleDetail?id=101"}""")
        settle(300) { false }
        assertNull(UserHelper.pendingNavUrl)
        assertNull(nextStarted())
        // Extras that are not JSON are not caught, so the receiver throws JSONException.
        assertThrows(JSONException::class.java) { tap("not json") }
    }

    @Test
    fun thePopUpHandsThePathToMainOrToTheSplash() {
        startMain()
        drainStarted()
        // With Main running and the splash marked shown, the pop-up hands the path on and
        // finishes.
        val popup = start(PopupPushActivity::class.java, popupIntent(hashMapOf("path" to "luxe://articleDetail?id=104")))
        settle(300) { false }
        assertEquals(104, openedArticle())
        assertTrue(popup.isFinishing)

        // Cold path: the pop-up starts SplashActivity and parks the path instead.
        UserHelper.hasSplashShown = false
        start(PopupPushActivity::class.java, popupIntent(hashMapOf("path" to "luxe://articleDetail?id=105")))
        assertEquals(SplashActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("luxe://articleDetail?id=105", UserHelper.pendingNavUrl)

        // Cleared first, so the checks below show that this pop-up parked nothing.
        UserHelper.pendingNavUrl = null
        // An extMap without a path makes the pop-up finish without starting or parking anything.
        assertTrue(start(PopupPushActivity::class.java, popupIntent(hashMapOf("other" to "x"))).isFinishing)
        assertNull(nextStarted())
        assertNull(UserHelper.pendingNavUrl)
    }

    private fun popupIntent(extMap: HashMap<String, String>) =
        Intent(app, PopupPushActivity::class.java).putExtra("title", "t").putExtra("summary", "s").putExtra("extMap", extMap)

    @Test
    fun signInBindsThePushAccountAndSignOutUnbindsIt() {
        val user = signIn("13800001101").current_user!!
        // The push account is the user's id as a string.
        assertEquals(user.id.toString(), PushServiceFactory.getCloudPushService().account)

        val profile = start(ProfileActivity::class.java)
        // The page's own reload of the user ends first, so its answer cannot land after the sign-out.
        assertTrue(settleLoads(profile))
        profile.findViewById<View>(R.id.logoutButton).press()
        assertTrue(settle { SharedPreferencesHelp.getCurrentUser() == null })
        // Signing out clears the push account.
        assertNull(PushServiceFactory.getCloudPushService().account)
    }

    @Test
    fun mainChecksForAnUpdateAndFindsNone() {
        val main = startMain().get()
        drainStarted()
        settle(500) { false }
        assertNull(nextStarted())
        // Any dialog the update check shows must already be closed.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        shot(main, "push-main-no-update")
    }
}

class WeChatEntryTest : LinkTest() {

    /** What WeChat sends when its message opens the app: a ShowMessageFromWX request carrying [ext]. */
    private fun showMessage(ext: String): Intent {
        // The same content, SDK version and package go both into their own extras and into the
        // checksum below, so changing one place alone breaks the pair.
        val content = "weixin://sendreq?appid=YOUR_WX_APP_ID"
        val extras = Bundle().also { ShowMessageFromWX.Req().apply { message = WXMediaMessage().apply { messageExt = ext } }.toBundle(it) }
        return Intent(app, WXEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", WeChatChecksum.a(content, Build.SDK_INT, "com.tencent.mm"))
    }

    @Test
    fun anOpenAppMessageIsOpenedByTheApp() {
        startMain()
        drainStarted()
        val entry = start(WXEntryActivity::class.java, showMessage("luxe://articleDetail?id=101"))
        settle(300) { false }
        // The entry activity finishes after handing the link on.
        assertTrue(entry.isFinishing)
        assertEquals(101, openedArticle("wechat-opened-article"))
    }

    @Test
    fun beforeTheSplashHasShownTheAppStartsFromTheSplash() {
        UserHelper.hasSplashShown = false
        // A list link works as well: before the splash it is parked exactly as given.
        val entry = start(WXEntryActivity::class.java, showMessage("luxe://articleList?brand_id=207"))
        assertTrue(entry.isFinishing)
        assertEquals(SplashActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("luxe://articleList?brand_id=207", UserHelper.pendingNavUrl)

        // An intent that did not come from WeChat is not handled.
        UserHelper.pendingNavUrl = null
        // Dropping only the token key is enough for the entry to ignore the intent.
        start(WXEntryActivity::class.java, showMessage("luxe://articleDetail?id=101").apply { removeExtra("wx_token_key") })
        assertNull(UserHelper.pendingNavUrl)
        assertNull(nextStarted())
    }
}
