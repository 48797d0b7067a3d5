/*
 * Follows a WeChat payment result into PaySuccessActivity, which polls the server until the paid
 * membership appears. paidOrder orders a recipe through the app's client and marks it paid on the
 * test server. waitSeconds advances the main looper's clock so poll intervals pass. The tests
 * cover a poll that finds the membership, saves it and shows one dialog however long time runs on,
 * and a poll for an unpaid membership that gives up without a dialog. They also cover
 * WXPayEntryActivity's answers to non-pay, cancelled and failed responses.
 */
package com.lorsavia.show.member

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lorsavia.show.AppTest
import com.lorsavia.show.R
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.profile.MemberActivity
import com.lorsavia.show.ui.profile.PaySuccessActivity
import com.lorsavia.show.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

class PaySuccessTest : AppTest() {

    /** Makes an order of [recipeId] through the app's client and marks it paid (the test's own call). */
    private fun paidOrder(phone: String, recipeId: Int) {
        runBlocking { ApiService.getInstance().createPay(recipeId, 1, 0) }
        assertTrue(server.markPaid(server.lastOrderId(phone)))
    }

    /**
     * Only AlertDialogs are counted, which leaves out the loading dialog the page shows while it
     * polls.
     */
    private fun alerts() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()

    private fun waitSeconds(seconds: Long) {
        // idleFor runs the main looper's tasks that fall due within the span, then settle(150)
        // gives the work they start time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        settle(150)
    }

    @Test
    fun afterWechatPaysThePollFindsTheMembershipSavesItAndSaysSoOnce() {
        val phone = "13800001010"
        val userId = signIn(phone).current_user!!.id
        paidOrder(phone, 2)
        val entry = start(WXPayEntryActivity::class.java)
        // Recipe 2 was paid, but the result names recipe_type 1, the subscription membership_1
        // that the page then polls for.
        entry.onResp(PayResp().apply { errCode = 0; extData = "{\"recipe_type\":\"1\"}" })
        assertTrue(entry.isFinishing)
        // The entry finishes and leaves an intent for PaySuccessActivity, which is started from
        // that intent.
        val page = start(PaySuccessActivity::class.java, nextStarted()!!)
        assertTrue(settle { alerts().isNotEmpty() })
        val membership = SharedPreferencesHelp.getCurrentUser()!!.membership_1!!
        assertTrue(membership.membership)
        // A found membership is saved as the current user and also stamps the pay-success time
        // that MemberActivity checks.
        assertNotEquals(0L, SharedPreferencesHelp.getLastPaySuccessTimeline(userId))
        // membership_expire_at is in seconds and becomes milliseconds for Date, formatted in the
        // default time zone.
        val expiry = SimpleDateFormat("yyyy-MM-dd").format(Date(membership.membership_expire_at * 1000))
        val alert = alerts().single()
        assertTrue(alert.window!!.decorView.withText("恭喜！你已成功开通悦览订阅会员。\n目前有效期至$expiry") != null)
        shot(alert.window!!.decorView, "pay-success-dialog")
        shot(page, "pay-success")
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitSeconds(5)
        waitSeconds(5)
        // Ten more seconds of clock after confirming bring no second success dialog.
        assertEquals(1, alerts().size)

        val list = start(MemberActivity::class.java).findViewById<RecyclerView>(R.id.memberRecyclerView)
        // With the membership saved, MemberActivity offers renewal instead of a first purchase.
        assertTrue(settle { list.withText("立即续费") != null })
    }

    @Test
    fun pollingForAMembershipNotPaidStopsAtItsLimitWithoutADialog() {
        val phone = "13800001011"
        signIn(phone)
        paidOrder(phone, 2) // the subscription is paid, the research membership polled for is not
        start(PaySuccessActivity::class.java, Intent(app, PaySuccessActivity::class.java).putExtra("PayExtData", "{\"recipe_type\":\"2\"}"))
        // The latest dialog right after start is the polling dialog, kept so its closing can be
        // checked.
        val loading = ShadowDialog.getLatestDialog()
        // 20 × 5 s advances the clock 100 s, within which polling must reach its limit and close
        // the dialog.
        repeat(20) { waitSeconds(5) }
        assertFalse(loading.isShowing)
        assertTrue(alerts().isEmpty())
        assertFalse(SharedPreferencesHelp.getCurrentUser()!!.membership_1!!.membership)
    }

    @Test
    fun aCancelledOrFailedWechatPayClosesTheEntryAndOnlyAFailureIsShown() {
        val other = start(WXPayEntryActivity::class.java)
        // A sign-in response is not a pay response, so the entry stays open.
        other.onResp(SendAuth.Resp().apply { errCode = 0 })
        assertFalse(other.isFinishing)

        val cancelled = start(WXPayEntryActivity::class.java)
        cancelled.onResp(PayResp().apply { errCode = -2 })
        // A cancelled pay closes the entry without a toast.
        assertTrue(cancelled.isFinishing)
        assertNull(ShadowToast.getTextOfLatestToast())

        val failed = start(WXPayEntryActivity::class.java)
        failed.onResp(PayResp().apply { errCode = -1; errStr = "签名错误" })
        assertTrue(failed.isFinishing)
        assertEquals("支付过程发生错误:(-1)签名错误", ShadowToast.getTextOfLatestToast())
        // A failure toasts its code and error text, and nothing is started after it.
        assertNull(nextStarted())
    }
}
