/*
 * Tests the brand article list screen. Each test runs one of the list's companion start helpers
 * from a bare host activity, takes the intent it fired with nextStarted, and starts the list from
 * that intent. Expected row counts come from the server's data file through posts, so they follow
 * that data rather than fixed numbers. The first test walks through paging, refreshing, a failed
 * refresh after the server drops the session, and the share sheet. The second runs every start
 * helper through one loop, and the third covers a tag that has no posts.
 */
package com.lorsavia.show.brand

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorsavia.show.AppTest
import com.lorsavia.show.R
import com.lorsavia.show.noMoreData
import com.lorsavia.show.pullDown
import com.lorsavia.show.pullUp
import com.lorsavia.show.helper.UserHelper
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.profile.LoginActivity
import kotlinx.coroutines.runBlocking
import com.lorsavia.show.ui.brand.BrandArticleListActivity
import com.lorsavia.show.ui.brand.BrandArticleListActivity.Companion as Starters
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class BrandArticleListTest : AppTest() {

    /** Runs a start helper as its callers do, from a screen, and opens the list it asks for. */
    private fun open(starter: (Context) -> Unit): BrandArticleListActivity {
        // The throwaway Activity gives the starter a real Context to start from. The !! on
        // nextStarted fails the test if the helper started nothing.
        starter(Robolectric.buildActivity(Activity::class.java).setup().get())
        return start(BrandArticleListActivity::class.java, nextStarted()!!)
    }

    /**
     * Counts the adapter's items rather than laid-out views, so it includes every page loaded so
     * far.
     */
    private val BrandArticleListActivity.rows get() = findViewById<RecyclerView>(R.id.articleRecyclerView).adapter!!.itemCount
    private val BrandArticleListActivity.barTitle get() = findViewById<QMUITopBarLayout>(R.id.topbar).titleView!!.text.toString()
    private val BrandArticleListActivity.refresh get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    /** The footer shows that the list has ended. */
    private val SmartRefreshLayout.footerEnded get() = refreshFooter!!.view.findViewById<TextView>(R.id.srl_classics_title).text == context.getString(R.string.srl_footer_nothing)

    /** How many of the server's posts have one of these ids under [key] (cats, tags, brands, author). */
    private fun posts(key: String, vararg ids: Int) = JsonParser.parseString(File("stubs/server/com/lorsavia/show/stub/data.json").readText())
        .asJsonObject["posts"].asJsonArray.map { it as JsonObject }
        .count { post -> post[key].let { if (it.isJsonArray) it.asJsonArray.map { id -> id.asInt } else listOf(it.asInt) }.any { it in ids } }

    @Test
    fun anAuthorsPostsArePagedRefreshedAndShared() {
        val list = open { Starters.startWithAuthorName(it, "林晓") }
        // The first page holds 10 rows. This author has more posts than that, which the following
        // noMoreData check confirms by finding paging still open.
        assertTrue(settle { list.rows == 10 })
        assertEquals("林晓", list.barTitle)
        assertFalse(list.refresh.noMoreData)
        shot(list, "brand-article-list")

        list.refresh.pullUp()
        // A single pull-up reaches the author's full count. So with 10 rows per page, the author's
        // total in the data file lies between 11 and 20.
        assertTrue(settle { list.rows == posts("author", 1) })
        // Paging must end in both places: the refresh layout's no-more-data flag and the footer's
        // text.
        assertTrue("the last page ends the paging", list.refresh.noMoreData && list.refresh.footerEnded)

        // A refresh starts again from the first page.
        assertTrue(list.refresh.autoRefresh())
        // autoRefresh returns whether a refresh began. Afterwards the list is back to one page,
        // and both the flag and the footer text are reset.
        assertTrue(settle { list.rows == 10 && !list.refresh.noMoreData && !list.refresh.footerEnded })

        // A failed refresh (the server dropped the session) keeps the rows, and paging goes on after them.
        signIn("13800000705")
        // Ending the session on the server while the app still holds the signed-in user makes the
        // next refresh request fail.
        runBlocking { ApiService.getInstance().logout() }
        list.refresh.pullDown()
        // The failed refresh sends the user to the login screen.
        assertTrue(settle { nextStarted()?.component?.className == LoginActivity::class.java.name })
        // The failure leaves the 10 rows in place.
        assertEquals(10, list.rows)
        // After the local sign-out, the pull-up loads the remaining page on top of the kept rows.
        UserHelper.logout()
        list.refresh.pullUp()
        assertTrue(settle { list.rows == posts("author", 1) })

        // The view with id 1000 opens the share sheet, whose title is checked next.
        list.findViewById<View>(1000).performClick()
        val sheet = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("林晓 - 示例资讯", shadowOf(sheet).title)
        settle(200)
        shot(sheet.window!!.decorView, "brand-article-list-share")
        // Opens a fresh sheet for each choice and clicks the single touchable TextView with that
        // label, so a missing or repeated label fails. It returns whatever intent the choice
        // started, or null.
        fun item(label: String): Intent? {
            list.findViewById<View>(1000).performClick()
            val rows = ShadowAlertDialog.getLatestAlertDialog().window!!.decorView.touchables.filterIsInstance<TextView>()
            rows.single { it.text == label }.performClick()
            return nextStarted()
        }
        val browser = item("用浏览器打开")!!
        assertEquals(Intent.ACTION_VIEW to "https://site.example/", browser.action to browser.dataString)
        // Copying starts nothing, so the clipboard and the toast are checked instead.
        assertEquals(null, item("复制链接"))
        assertEquals("https://site.example/", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        // This choice starts a chooser, and the send intent inside its EXTRA_INTENT carries the
        // link and the title.
        val send = item("更多...")!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://site.example/", send.getStringExtra(Intent.EXTRA_REFERRER))
        assertEquals("林晓 - 示例资讯", send.getStringExtra(Intent.EXTRA_TITLE))
    }

    @Test
    fun eachStarterListsTheMatchingPosts() {
        // Each case holds a starter, the top bar title it should show and the row count expected
        // from the data file. The API-named starters take a slug and the bar shows the name
        // resolved from it. The category case counts posts under either of two category ids.
        val cases = listOf<Triple<(Context) -> Unit, String, Int>>(
            Triple({ Starters.startWithCategory(it, 3, "投资") }, "投资", posts("cats", 3, 17)),
            Triple({ Starters.startWithBrand(it, 207, "Gucci") }, "Gucci", posts("brands", 207)),
            Triple({ Starters.startWithPostTag(it, 105, "会员专享") }, "会员专享", posts("tags", 105)),
            Triple({ Starters.startWithApiCategoryName(it, "retail") }, "零售", posts("cats", 2)),
            Triple({ Starters.startWithApiTagName(it, "summit") }, "峰会", posts("tags", 110)),
            Triple({ Starters.startWithApiTaxonomy(it, "brand", "orangebay") }, "Orangebay", posts("brands", 211)),
        )
        for ((starter, title, count) in cases) {
            val list = open(starter)
            // The settle result goes unchecked here, so the assertEquals below reports title and
            // count together on a failure.
            settle { list.rows == count && list.barTitle == title }
            assertEquals(title to count, list.barTitle to list.rows)
            // Every case fits on one page, so paging has already ended.
            assertTrue(title, list.refresh.noMoreData)
        }
        // Without a context a start helper opens nothing.
        Starters.startWithBrand(null, 207)
        // Passing a null context to the start helper leaves nothing started.
        assertEquals(null, nextStarted())
    }

    @Test
    fun aTagWithNoPostsListsNothingAndEndsThePaging() {
        // Tag id 999 matches no post in the data.
        val list = open { Starters.startWithPostTag(it, 999, "旧标签") }
        // The empty result still ends paging, rather than leaving the footer waiting.
        assertTrue(settle { list.refresh.noMoreData })
        assertEquals(0, list.rows)
    }
}
