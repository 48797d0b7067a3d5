/*
 * Checks the about, contact, settings, privacy and system permission screens. Most tests start a
 * screen, press a row found by its title and read the intent the app started next. Pages filled
 * from the site config need siteConfig to fetch and store it first. The page helper reads the
 * screen class and the article id extra from that intent, with 0 when the extra is missing.
 */
package com.lorsavia.show.profile

import android.Manifest
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.haroldadmin.cnradapter.NetworkResponse
import com.lorsavia.show.R
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.press
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.profile.*
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class OtherScreensTest : SignedOutTest() {

    private fun siteConfig() = runBlocking {
        SharedPreferencesHelp.saveSiteConfig((ApiService.getInstance().getSiteConfig() as NetworkResponse.Success).body)
    }

    private fun page() = nextStarted()!!.let { it.component!!.className to it.getIntExtra("ArticleIdKey", 0) }

    @Test
    fun aboutMenuOpensSiteConfigPagesFilledFromTheServer() {
        siteConfig()
        val menu = start(AboutMenuActivity::class.java)
        shot(menu, "profile-about-menu")
        menu.row("关于华丽志").press()
        // The about row starts the about page with article id 901, and the test starts that same
        // intent.
        val about = start(AboutActivity::class.java, nextStarted()!!.also { assertEquals(901, it.getIntExtra("ArticleIdKey", 0)) })

        val web = about.findViewById<WebView>(R.id.aboutWebView)
        // The page loads a local asset template, which the article is then put into.
        assertTrue(settle { shadowOf(web).lastLoadedUrl == "file:///android_asset/article.html" })
        assertEquals("关于我们", about.findViewById<QMUITopBarLayout>(R.id.topbar).topBar.title.toString())
        shot(about, "profile-about-page")
        val back = about.findViewById<View>(R.id.qmui_topbar_item_left_back)
        val drawn = Bitmap.createBitmap(back.width, back.height, Bitmap.Config.ARGB_8888).also { back.draw(Canvas(it)) }
        // The centre pixel of the back button, drawn into a bitmap, must be opaque and dark, so
        // the arrow shows on the light bar.
        drawn.getPixel(back.width / 2, back.height / 2).let { assertTrue("the back arrow is dark on the light bar", Color.alpha(it) == 255 && Color.luminance(it) < 0.5f) }
        val calls = mutableListOf<String>()
        // onPageFinished is called with a WebView that records loadUrl, to capture the scripts the
        // client runs after load.
        shadowOf(web).webViewClient.onPageFinished(object : WebView(about) {
            override fun loadUrl(url: String) { calls += url }
        }, shadowOf(web).lastLoadedUrl)
        // The first script puts the article's content into the template's article_content element.
        assertTrue(calls[0].startsWith("javascript:replace('article_content', \"<p>示例资讯关注全球时尚商业。"))
        // The second script resizes the images after the content is in place.
        assertEquals("javascript:resetImageSize()", calls[1])
    }

    @Test
    fun contactLongPressOpensOneSheetAndTheSheetCopiesTheId() {
        val contact = start(ContactActivity::class.java)
        val qr = contact.findViewById<View>(R.id.qrcodeImageView)
        val down = SystemClock.uptimeMillis()
        // A touch down held past the long-press timeout, plus 200 ms, then a touch up, makes a
        // long press.
        qr.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200L))
        qr.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        settle(300)
        // Only one dialog is showing after the long press, so the touch up did not also open one
        // through a click.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })

        ShadowDialog.getLatestDialog().dismiss()
        // A plain click opens the sheet again.
        qr.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val sheet = ShadowDialog.getLatestDialog()
        shot(sheet.window!!.decorView, "profile-contact-sheet")
        sheet.window!!.decorView.clickableWith("复制微信号")!!.press()
        val clipboard = contact.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy button puts the contact id on the clipboard and shows a toast.
        assertEquals("example_contact_id", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun settingsLogsOutAndDeletesTheAccount() {
        val guest = start(SettingsActivity::class.java)
        // A guest sees no logout button, but the privacy row still opens.
        assertEquals(View.GONE, guest.findViewById<View>(R.id.logoutButton).visibility)
        guest.row(app.getString(R.string.title_privacy_settings)).press()
        assertEquals(PrivacySettingsActivity::class.java.name, opened())

        signIn("13800000913")
        val settings = start(SettingsActivity::class.java)
        shot(settings, "profile-settings")
        settings.findViewById<View>(R.id.logoutButton).performClick()
        assertTrue(settle { settings.isFinishing })
        assertFalse(SharedPreferencesHelp.hasLogined())

        signIn("13800000914")
        val deleting = start(SettingsActivity::class.java)
        // Deleting the account asks for confirmation, and the positive button carries it out.
        deleting.findViewById<View>(R.id.cancelAccountButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(settle { deleting.isFinishing })
        assertFalse(SharedPreferencesHelp.hasLogined())
    }

    @Test
    fun pushSwitchesFallBackToTheAppDetailsPage() {
        // This device has an app details page but no notification settings page.
        val details = ComponentName("com.android.settings", "com.android.settings.AppDetails")
        // Only the app details screen is registered, with a package data scheme, so any other
        // settings intent has nothing to resolve to.
        shadowOf(app.packageManager).addActivityIfNotPresent(details)
        shadowOf(app.packageManager).addIntentFilterForActivity(details, IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("package")
        })
        // With activity checking on, starting an intent that resolves to nothing throws, so the
        // app must fall back to the details page.
        shadowOf(app).checkActivities(true)
        for (screen in listOf(AboutMenuActivity::class.java, SettingsActivity::class.java)) {
            start(screen).row("推送设置").switch.performClick()
            // Both screens' push switches open the details page for this app's package.
            assertEquals("package:${app.packageName}", nextStarted()!!.dataString)
        }
    }

    @Test
    fun privacySettingsOpenSystemRightsAndPolicyPages() {
        val privacy = start(PrivacySettingsActivity::class.java)
        privacy.row("隐私政策").press()
        // Before the site config is stored, the policy row starts nothing.
        assertNull(nextStarted()) // no site config yet: the row does nothing
        siteConfig()
        privacy.row("隐私政策").press()
        // With the config stored, the row opens the about page with article id 906.
        assertEquals(AboutActivity::class.java.name to 906, page())
        shot(privacy, "profile-privacy")
        privacy.row("系统权限管理").press()
        assertEquals(SystemRightActivity::class.java.name, opened())
    }

    @Test
    fun systemRightShowsTheStoragePermissionAndRereadsItOnReturn() {
        val controller = Robolectric.buildActivity(SystemRightActivity::class.java).setup()
        val list = controller.get().findViewById<ListView>(R.id.simpleListView)
        fun extra() = list.getChildAt(0).findViewById<TextView>(R.id.extraTextView).text.toString()
        // Without the storage permission, the row offers to go to settings.
        assertEquals("去设置", extra())
        shot(controller.get(), "profile-system-right")
        list.performItemClick(list.getChildAt(0), 0, 0)
        // Tapping the row opens the system details page for the app.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted()!!.action)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The permission is read again on resume, so the row changes once it is granted.
        controller.pause().resume()
        settle(300)
        assertEquals("已开启", extra())
    }
}
