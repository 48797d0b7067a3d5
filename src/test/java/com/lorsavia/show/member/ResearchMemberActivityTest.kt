/*
 * Drives the research membership screen under Robolectric against the `server` these tests query.
 * Each test signs in its own phone number and calls open, which stores the site config, starts the
 * screen and waits until the recipe and the first five posts are bound. The tests cover the recipe
 * text and post paging, FAQ rows that keep their open state when posts are added, and the two
 * checks in front of the pay sheet: the agreement box and a purchase time stored per user.
 */
package com.lorsavia.show.member

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.haroldadmin.cnradapter.NetworkResponse
import com.lorsavia.show.AppTest
import com.lorsavia.show.R
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.press
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.article.ArticleDetailActivity
import com.lorsavia.show.ui.profile.ResearchMemberActivity
import com.lorsavia.show.ui.profile.ResearchMemberAdapter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * A fixed 360 by 800 dp screen makes the laid-out rows and the pictures taken by shot the same on
 * every run.
 */
@Config(qualifiers = "w360dp-h800dp")
class ResearchMemberActivityTest : AppTest() {

    /** Nothing routes to the page: it is started directly, after the site config is saved as the splash does. */
    private fun open(): Pair<ResearchMemberActivity, ResearchMemberAdapter> {
        // The cast to Success throws if the config request fails, so the test stops here rather
        // than on a screen with no config.
        SharedPreferencesHelp.saveSiteConfig(runBlocking { (ApiService.getInstance().getSiteConfig() as NetworkResponse.Success).body })
        val page = start(ResearchMemberActivity::class.java)
        val adapter = page.binding.researchMemberRecyclerView.adapter as ResearchMemberAdapter
        // The 12 items are more than the 5 posts, so this wait also covers the rows bound around
        // the posts.
        assertTrue(settle { page.binding.recipeTitleTextView.text.isNotEmpty() && adapter.eventList.size == 5 && adapter.itemCount == 12 })
        return page to adapter
    }

    /**
     * The box is set on every call, so a call's outcome never depends on what an earlier call left
     * ticked.
     */
    private fun ResearchMemberActivity.pay(agree: Boolean = true) {
        binding.agreementCheckBox.isChecked = agree
        binding.payButton.press()
        // The wait gives the press time to show its toast or dialog before the caller checks for
        // them.
        settle(300)
    }

    @Test
    fun theResearchRecipeAndPostsShowAndPayingMakesUnpaidOrdersOnly() {
        val phone = "13800001006"
        signIn(phone)
        val (page, adapter) = open()
        assertEquals("投研会员年卡", page.binding.recipeTitleTextView.text.toString())
        assertEquals("￥1998.00", page.binding.recipePriceTextView.text.toString())
        assertEquals("开通全部\n阅读权限", page.binding.payButton.text.toString())
        assertEquals(listOf(103, 113, 118, 123, 128), adapter.eventList.map { it.id })
        val list = page.binding.researchMemberRecyclerView
        assertNotNull(list.withText("投资研究会员"))
        shot(page, "research-member")
        // Position 7 is scrolled into view first, because findViewById only finds the load-more
        // button once its row is laid out.
        list.scrollToPosition(7)
        settle(300)
        list.findViewById<View>(R.id.loadMoreButton).press()
        assertTrue(settle { adapter.eventList.size == 6 })
        assertEquals(130, adapter.eventList.last().id)
        // After the extra page the adapter's cursor reads 0.
        assertEquals(0, adapter.investmentPostListCursor)

        page.pay()
        val sheet = shownDialog()!!.window!!.decorView
        // Choosing the first method creates an order on the server, and the app logs that its
        // payment request returned false.
        sheet.tap("微信")
        assertTrue(settle { server.lastOrderId(phone) != null })
        assertTrue(settle { ShadowLog.getLogs().any { it.msg == "wxPayRspCode: false" } })
        val wechatOrder = server.lastOrderId(phone)
        // The second method creates a further order, which shows up as a new last order id.
        sheet.tap("支付宝")
        assertTrue(settle { server.lastOrderId(phone) != wechatOrder })
        settle(500)
        assertNull(nextStarted())
        assertNull(ShadowToast.getTextOfLatestToast())
        // Neither order is paid, so the server still reports no membership for the user.
        assertFalse(runBlocking { (ApiService.getInstance().getSiteMe() as NetworkResponse.Success).body.current_user.membership_2!!.membership })
    }

    @Test
    fun anUnfoldedFaqStaysUnfoldedWhenMorePostsArrive() {
        signIn("13800001008")
        val (page, adapter) = open()
        val list = page.binding.researchMemberRecyclerView
        list.scrollToPosition(adapter.itemCount - 1)
        settle(300)
        // Tapping the question unfolds its answer before more posts arrive.
        list.tap("如何开具发票？")
        // One more post with more to come, as a 'more' page brings it: the FAQ rows move down one.
        val categoryId = SharedPreferencesHelp.getSiteConfig()!!.investment_club_category_id
        val more = runBlocking { (ApiService.getInstance().getPostList(cat = categoryId, cursor = 0, number = 1) as NetworkResponse.Success).body }
        // The fetched page is handed straight to the adapter, so the rows shift without scrolling
        // to the load-more button.
        adapter.updateEventPostList(more.posts, more.next_cursor)
        list.scrollToPosition(adapter.itemCount - 1)
        settle(300)
        // The answer tapped before the shift is still visible at its new position.
        assertEquals(View.VISIBLE, list.withText("支付成功后在订单页申请电子发票。")!!.visibility)
        // An answer that was never tapped stays folded, so the open state follows the question and
        // not the position.
        assertEquals(View.GONE, list.withText("投资俱乐部全部文章、季度报告与线下活动名额。")!!.visibility)
    }

    @Test
    fun anUntickedAgreementOrARecentPurchaseStopsThePaySheetAndAPostOpensItsArticle() {
        val user = signIn("13800001007").current_user!!
        val (page, _) = open()
        // With the box unticked, pay shows a toast and opens no sheet.
        page.pay(agree = false)
        assertEquals("请先同意服务条款", ShadowToast.getTextOfLatestToast())
        assertNull(shownDialog())

        // Storing a pay success time for this user makes the next pay show the 30-day notice
        // instead of the sheet.
        SharedPreferencesHelp.updateLastResearchMemberPaySuccessTimeline(user.id)
        page.pay()
        val notice = shownDialog() as AlertDialog
        assertNotNull(notice.window!!.decorView.withText("您已开通星辰社投资研究会员，开通之日起30日内不可再次购买。"))
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(100)
        // Confirming the notice resets the stored time to 0, so the following pay reaches the
        // sheet.
        assertEquals(0L, SharedPreferencesHelp.getLastResearchMemberPaySuccessTimeline(user.id))
        page.pay()
        assertNotNull(shownDialog()!!.window!!.decorView.withText("支付宝"))

        // The row at adapter position 2 holds the first post, id 103.
        page.binding.researchMemberRecyclerView.findViewHolderForAdapterPosition(2)!!.itemView.press()
        val article = nextStarted()!!
        assertEquals(ArticleDetailActivity::class.java.name, article.component!!.className)
        // The single extra key is read without naming it, so the check holds whatever key the
        // screen uses for the id.
        assertEquals(103, article.extras!!.getInt(article.extras!!.keySet().single()))
    }
}
