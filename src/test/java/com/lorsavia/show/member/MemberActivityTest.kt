/*
 * Tests the membership purchase page, MemberActivity, against the test server and the WeChat Pay
 * and Alipay SDKs. open() waits for all seven recipe rows, and pay() sets the agreement box and
 * presses pay. The tests then follow the pay sheet through five cases: ordering through each SDK,
 * the agreement and recent-purchase guards, a token the server rejects, Alipay result codes, and
 * the WeChat success event. isMember reads the server's record, so a membership granted by mistake
 * would show even if the app's cache missed it.
 */
package com.lorsavia.show.member

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.haroldadmin.cnradapter.NetworkResponse
import com.lorsavia.show.AppTest
import com.lorsavia.show.R
import com.lorsavia.show.event.WxPaySuccedEvent
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.press
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.profile.LoginActivity
import com.lorsavia.show.ui.profile.MemberActivity
import com.lorsavia.show.ui.profile.PaySuccessActivity
import com.lorsavia.show.ui.profile.ProfileActivity
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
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
 * The tall fixed screen lets all seven rows be laid out together, which open() needs, since it
 * waits for childCount == 7.
 */
@Config(qualifiers = "w360dp-h800dp")
class MemberActivityTest : AppTest() {

    private fun open(): Pair<MemberActivity, RecyclerView> {
        val member = start(MemberActivity::class.java)
        val list = member.findViewById<RecyclerView>(R.id.memberRecyclerView)
        assertTrue(settle { list.adapter?.itemCount == 7 && list.childCount == 7 })
        return member to list
    }

    /**
     * findViewById on the RecyclerView searches its rows, so the checkbox and pay button belong to
     * a row of the list.
     */
    private fun RecyclerView.pay(agree: Boolean = true) {
        findViewById<CheckBox>(R.id.agreementCheckBox).isChecked = agree
        findViewById<View>(R.id.payButton).performClick()
        // The short settle gives the pay sheet or the toast time to appear before the caller
        // checks for it.
        settle(300)
    }

    private fun isMember(): Boolean = runBlocking {
        (ApiService.getInstance().getSiteMe() as NetworkResponse.Success).body.current_user.membership_1!!.membership
    }

    @Test
    fun theChosenRecipeIsOrderedUnpaidThroughBothPaySdksAndGrantsNoMembership() {
        val phone = "13800001001"
        signIn(phone)
        val profile = start(ProfileActivity::class.java)
        profile.findViewById<View>(R.id.normalMemberButton).press()
        // Pressing the profile button must start MemberActivity, checked through nextStarted,
        // while open() starts its own instance for the rest of the test.
        val (member, list) = open().also { assertEquals(MemberActivity::class.java.name, nextStarted()!!.component!!.className) }
        // Each text doubles as the assertion message, so a failure names the missing text.
        listOf("体验周卡", "月度会员", "连续包月", "年度会员", "￥298.00", "每年自动续费，可随时关闭", "立即开通").forEach { assertNotNull(it, list.withText(it)) }
        list.tap("月度会员")
        // Tapping the second recipe selects its row, and the first row loses its selection.
        assertTrue(settle { list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.checkedImageView).isSelected })
        assertFalse(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.checkedImageView).isSelected)
        shot(member, "member-recipes")

        list.pay()
        val sheet = shownDialog()!!
        shot(sheet.window!!.decorView, "member-pay-sheet")
        sheet.window!!.decorView.tap("微信")
        assertTrue(settle { server.lastOrderId(phone) != null })
        // This log line is all the WeChat request leaves behind here, so it marks that the WeChat
        // path ran after the order was made.
        assertTrue(settle { ShadowLog.getLogs().any { it.msg == "wxPayRspCode: false" } })
        val wechatOrder = server.lastOrderId(phone)
        sheet.window!!.decorView.tap("支付宝")
        // Alipay creates a new order, so each choice on the sheet orders separately.
        assertTrue(settle { server.lastOrderId(phone) != wechatOrder })
        settle(500)
        assertNull(nextStarted())
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(member.isFinishing)
        // No activity, no toast and no membership follow: both orders stay unpaid on the server.
        assertFalse(isMember())
    }

    @Test
    fun anUntickedAgreementOrARecentPurchaseStopsThePaySheet() {
        val user = signIn("13800001002").current_user!!
        val (_, list) = open()
        list.pay(agree = false)
        // With the agreement unticked, only the toast appears and no sheet opens.
        assertEquals("请先同意服务条款", ShadowToast.getTextOfLatestToast())
        assertNull(shownDialog())

        // Recording a pay success just now for this user trips the 30-day rule on the next pay.
        SharedPreferencesHelp.updateLastPaySuccessTimeline(user.id)
        list.pay()
        val notice = shownDialog() as androidx.appcompat.app.AlertDialog
        assertNotNull(notice.window!!.decorView.withText("您已开通华丽志会员，开通之日起30日内不可再次购买。"))
        notice.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        settle(100)
        // Confirming the notice resets the stored time to 0, which is why the pay that follows
        // opens the sheet.
        assertEquals(0L, SharedPreferencesHelp.getLastPaySuccessTimeline(user.id))
        list.pay()
        assertNotNull(shownDialog()!!.window!!.decorView.withText("微信"))
    }

    @Test
    fun anExpiredTokenOpensLoginInsteadOfPaying() {
        signIn("13800001003")
        runBlocking { ApiService.getInstance().logout() }
        val (_, list) = open()
        list.pay()
        shownDialog()!!.window!!.decorView.tap("微信")
        // The login redirect follows the order request, so the test waits for any started activity
        // before checking which one it is.
        assertTrue(settle { org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null })
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun alipayAnswersOtherThanUnpaidAreShownOrOpenTheSuccessPage() {
        signIn("13800001004")
        val (member, list) = open()
        list.pay()
        val sheet = shownDialog()!!.window!!.decorView
        // Answer 4000 is shown as a toast carrying the code and the SDK's memo, and nothing is
        // started.
        PayTask.setNextResultStatusForTest("4000")
        sheet.tap("支付宝")
        assertTrue(settle { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("支付结果：(4000)Answer set by a test.", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())

        PayTask.setNextResultStatusForTest("9000")
        sheet.tap("支付宝")
        assertTrue(settle { member.isFinishing })
        val success = nextStarted()!!
        assertEquals(PaySuccessActivity::class.java.name, success.component!!.className)
        // Answer 9000 finishes the page and passes the chosen recipe type on to PaySuccessActivity
        // as PayExtData.
        assertEquals("{\"recipe_type\":\"1\"}", success.getStringExtra("PayExtData"))
    }

    @Test
    fun aWechatPaySuccessClosesTheVisiblePage() {
        val (member, _) = open()
        EventBus.getDefault().post(WxPaySuccedEvent())
        // isFinishing is checked right after post, with no settling, so the page closes while the
        // event is delivered.
        assertTrue(member.isFinishing)
    }
}
