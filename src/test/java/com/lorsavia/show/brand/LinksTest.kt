/*
 * Tests where links lead. open passes a URL to UrlParserHelp.navigateToURL from a plain host
 * activity and returns the intent started. opens then checks the target screen and the exact set
 * of extras, and opensOutside checks for an ACTION_VIEW of the same URL. launch resolves a link
 * through the manifest's intent filters to SplashActivity, as the system would. allow accepts the
 * agreement dialog, waits for the site config, then returns the next started intent. The tests
 * cover app links held as a pending link, list and detail deep links, download links gated by
 * login and membership, and the in-app web screen.
 */
package com.lorsavia.show.brand

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.haroldadmin.cnradapter.NetworkResponse
import com.lorsavia.show.AppTest
import com.lorsavia.show.MainActivity
import com.lorsavia.show.R
import com.lorsavia.show.SplashActivity
import com.lorsavia.show.WebActivity
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.helper.UserHelper
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.article.ArticleDetailActivity
import com.lorsavia.show.ui.brand.BrandArticleListActivity
import com.lorsavia.show.ui.dialog.UserAgreementDialogFragment
import com.lorsavia.show.ui.profile.AboutActivity
import com.lorsavia.show.ui.profile.LoginActivity
import com.lorsavia.show.ui.profile.MemberActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LinksTest : AppTest() {

    private lateinit var host: Activity

    @Before
    fun openHost() {
        // A fresh host for each test, used only as the context the router starts from.
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun open(url: String?): Intent? {
        UrlParserHelp.navigateToURL(url, host)
        return nextStarted()
    }

    private fun Intent?.opens(type: Class<*>, vararg extras: Pair<String, Any?>) {
        assertEquals(type.name, this!!.component!!.className)
        // Comparing key sets makes an unexpected extra fail the test. An intent with no extras
        // compares as an empty set.
        assertEquals(extras.map { it.first }.toSet(), this.extras?.keySet().orEmpty())
        // Using the key as the message names which extra differs.
        extras.forEach { (key, value) -> assertEquals(key, value, this.extras!!.get(key)) }
    }

    private fun Intent?.opensOutside(url: String) = assertEquals(Intent.ACTION_VIEW to url, this!!.action to dataString)

    /** Launches SplashActivity as the system does for a link that its manifest filters accept. */
    private fun launch(link: String?): SplashActivity {
        // A null link gives the launcher intent; otherwise a browsable VIEW of the link.
        val intent = if (link == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        else Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // The query is limited to this package, and single fails unless exactly one activity's
        // filter accepts the intent.
        val found = app.packageManager.queryIntentActivities(intent.setPackage(app.packageName), 0).single().activityInfo
        return start(SplashActivity::class.java, intent.setClassName(found.packageName, found.name))
    }

    private fun allow(splash: SplashActivity): Intent {
        // Calls the accept handler directly with the dialog found by its fragment tag.
        splash.onAllowClick(splash.supportFragmentManager.findFragmentByTag("UserAgreementDialogFragment") as UserAgreementDialogFragment)
        // The site config is saved only after consent, so waiting for it means startup has gone
        // on.
        assertTrue(settle { SharedPreferencesHelp.getSiteConfig() != null })
        return nextStarted()!!
    }

    @Test
    fun anAppLinkOpensItsArticleOnceTheAppHasStarted() {
        val splash = launch("https://site.example/post/101")
        // The https link is kept as the pending link under the app's own scheme, with the same
        // host and path.
        assertEquals("luxe://site.example/post/101", UserHelper.pendingNavUrl)

        // Starting MainActivity from the splash's intent consumes the pending link. The next
        // intent opens the article, and the pending link is cleared.
        start(MainActivity::class.java, allow(splash))
        val article = nextStarted()
        article.opens(ArticleDetailActivity::class.java, "articleId" to 101)
        assertNull(UserHelper.pendingNavUrl)
        val detail = start(ArticleDetailActivity::class.java, article!!)
        settle(1500)
        shot(detail, "link-article")
    }

    @Test
    fun deepLinksSetThePendingLinkAndAWarmStartClosesAtOnce() {
        // Consent is kept under the site config's privacy time, so a first run with no config yet asks again.
        allow(launch(null))
        // The second launcher start accepts again only if the dialog came back, and neither start
        // leaves a pending link.
        launch(null).let { if (it.supportFragmentManager.findFragmentByTag("UserAgreementDialogFragment") != null) allow(it) }
        assertNull(UserHelper.pendingNavUrl)

        // With the app already started, the splash stores the link, finishes and starts nothing.
        val splash = launch("luxe://articleList?brand_id=207")
        assertEquals("luxe://articleList?brand_id=207", UserHelper.pendingNavUrl)
        assertTrue(splash.isFinishing)
        assertNull(nextStarted())

        // The code checks the host too: an https link on another host is no deep link.
        UserHelper.pendingNavUrl = null
        // setClass skips the intent filters, which launch's single() would reject. The link
        // therefore reaches SplashActivity directly, but its host is not accepted.
        val other = Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/post/1")).setClass(app, SplashActivity::class.java)
        start(SplashActivity::class.java, other)
        assertNull(UserHelper.pendingNavUrl)
    }

    @Test
    fun articleListLinksOpenTheListOfTheFirstParameterPresent() {
        // Precedence shown by these cases: cat, then brand_id, then tag_id, then category_name,
        // then tag, then taxonomy with term, and finally author_name. Only the first one present
        // becomes the single extra.
        open("luxe://articleList?cat=3&brand_id=207").opens(BrandArticleListActivity::class.java, "category_id" to 3)
        open("luxe://articleList?tag=summit&brand_id=207").opens(BrandArticleListActivity::class.java, "brand_id" to 207)
        open("luxe://articleList?tag=summit&tag_id=105").opens(BrandArticleListActivity::class.java, "tag_id" to 105)
        open("luxe://articleList?tag=summit&category_name=retail").opens(BrandArticleListActivity::class.java, "api_category_name" to "retail")
        open("luxe://articleList?author_name=林晓&tag=summit").opens(BrandArticleListActivity::class.java, "api_tag_name" to "summit")
        // taxonomy and term travel together and outrank author_name.
        open("luxe://articleList?author_name=x&term=gucci&taxonomy=brand")
            .opens(BrandArticleListActivity::class.java, "taxonomy" to "brand", "term" to "gucci")
        // taxonomy without term does not count, so author_name is used.
        open("luxe://articleList?taxonomy=brand&author_name=林晓").opens(BrandArticleListActivity::class.java, "author_name" to "林晓")
        assertNull("a list link without a parameter opens nothing", open("luxe://articleList"))
        // A cat that is not a number is passed over, and brand_id is used.
        open("luxe://articleList?cat=abc&brand_id=207").opens(BrandArticleListActivity::class.java, "brand_id" to 207)
    }

    @Test
    fun articleDetailLinksOpenAPostOrAPage() {
        open("luxe://articleDetail?id=101").opens(ArticleDetailActivity::class.java, "articleId" to 101)
        open("luxe://site.example/post/101").opens(ArticleDetailActivity::class.java, "articleId" to 101)
        // A page id opens the about screen with an empty title, while a page name also carries the
        // post type.
        open("luxe://articleDetail?post_type=page&id=901").opens(AboutActivity::class.java, "ArticleIdKey" to 901, "PageTitleKey" to "")
        open("luxe://articleDetail?post_type=page&pagename=about")
            .opens(AboutActivity::class.java, "PageNameKey" to "about", "PostTypeKey" to "page")
        // Signed out, the subscriber page leads to login; signed in, it leads to the member
        // screen.
        open("luxe://articleDetail?post_type=page&pagename=subscriber").opens(LoginActivity::class.java)
        // Each of these opens nothing: a page with neither id nor name, a missing or non-numeric
        // id, another host, a post path without a numeric id, the empty string and null.
        for (nothing in listOf("luxe://articleDetail?post_type=page", "luxe://articleDetail", "luxe://articleDetail?id=abc",
                "luxe://nowhere/post/1", "luxe://site.example/post", "luxe://site.example/post/abc", "", null))
            assertNull(nothing, open(nothing))
    }

    @Test
    fun downloadLinksAreGatedByLoginAndMembershipAndOtherLinksOpenOutsideOrInTheWebScreen() {
        // On the site, the s path and links to other hosts open outside the app, while an http
        // link opens in WebActivity.
        open("https://site.example/s/5").opensOutside("https://site.example/s/5")
        open("https://survey.example/2024").opensOutside("https://survey.example/2024")
        open("http://site.example/about").opens(WebActivity::class.java, "url" to "http://site.example/about")
        // Download paths d and d2, including on a subdomain, first require sign-in.
        open("https://site.example/d/7").opens(LoginActivity::class.java)
        open("https://test.site.example/d2/7").opens(LoginActivity::class.java)

        val phone = "13800000701"
        signIn(phone)
        // Signed in without membership, a download leads to the member screen.
        open("https://site.example/d/7").opens(MemberActivity::class.java)
        open("luxe://articleDetail?post_type=page&pagename=subscriber").opens(MemberActivity::class.java)

        // Saves the server's current user so that routing sees the latest membership.
        fun refreshUser() = runBlocking {
            SharedPreferencesHelp.saveCurrentUser((ApiService.getInstance().getSiteMe() as NetworkResponse.Success).body.current_user)
        }
        // Creating an order is not enough; the download stays gated until the order is paid.
        runBlocking { ApiService.getInstance().createPay(2, 2, 0) }
        refreshUser()
        open("https://site.example/d/7").opens(MemberActivity::class.java)

        // Once the order is paid, d links open outside, but d2 still leads to the member screen,
        // so the two paths are gated differently.
        assertTrue(server.markPaid(server.lastOrderId(phone)))
        refreshUser()
        open("https://site.example/d/7").opensOutside("https://site.example/d/7")
        open("https://site.example/d2/7").opens(MemberActivity::class.java)
    }

    @Test
    fun otherLinksOpenInTheInAppBrowserWithThePageTitleAndABackButton() {
        val web = start(WebActivity::class.java, open("https://news.example/a")!!)
        val view = web.findViewById<WebView>(R.id.aboutWebView)
        assertEquals("https://news.example/a", shadowOf(view).lastLoadedUrl)
        // The page title reported to the chrome client becomes the top bar's title.
        shadowOf(view).webChromeClient!!.onReceivedTitle(view, "外部新闻")
        assertEquals("外部新闻", web.findViewById<QMUITopBarLayout>(R.id.topbar).titleView!!.text.toString())
        settle(200)
        shot(web, "link-web")
        // The top bar's back button finishes the screen.
        web.findViewById<View>(R.id.qmui_topbar_item_left_back).performClick()
        assertTrue(web.isFinishing)
    }
}
