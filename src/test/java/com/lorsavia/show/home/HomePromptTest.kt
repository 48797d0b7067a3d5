/*
 * Checks the home screen's two pop-ups against the test server. The first is the pop-up ad: once
 * it is dismissed or tapped, the app stores an ad in shared preferences, and that stored ad
 * decides whether the next home shows it again. The second is the membership renewal dialog: it
 * appears only for a member set up by expiringMember, and both of its buttons make the server stop
 * reporting show_prompt. The popup and dialog helpers return null unless the latest one is still
 * showing, so "not shown" is asserted with assertNull.
 */
package com.lorsavia.show.home

import android.content.DialogInterface
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.haroldadmin.cnradapter.NetworkResponse
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.profile.LoginActivity
import com.lorsavia.show.ui.profile.MemberActivity
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The pop-up ad and the membership renewal prompt of the home screen. */
class HomePromptTest : HomeBase() {

    /**
     * A dismissed popup stays Robolectric's latest one, so takeIf is what turns it into null.
     */
    private fun popup() = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }

    /**
     * The ad is the ImageView whose parent is a QMUIFrameLayout; the !! fails the test when the
     * popup holds no such view.
     */
    private fun adImage(popup: android.widget.PopupWindow) = popup.contentView.find { it is ImageView && it.parent is QMUIFrameLayout }!!

    private fun prompt() = (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing }

    /**
     * Reads the server's own answer, not the app's state; the cast fails the test on any
     * non-success response.
     */
    private fun promptShown() = runBlocking { (ApiService.getInstance().getMembershipStatus() as NetworkResponse.Success).body.show_prompt }

    /** A member whose membership_1 (the 7-day recipe, paid) ends within a week without auto-renewal. */
    private fun expiringMember(phone: String) {
        signIn(phone)
        // createPay(1, 1, 0) orders recipe 1 for the signed-in user, and markPaid on that phone's
        // last order then pays it without any pay SDK.
        runBlocking { ApiService.getInstance().createPay(1, 1, 0) }
        assertTrue(server.markPaid(server.lastOrderId(phone)))
    }

    @Test
    fun thePopUpAdShowsUntilItIsDismissed() {
        openHome()
        val popup = popup()!!
        settle(500)
        shot(popup.contentView.rootView, "home-popup")
        popup.dismiss()
        // Dismissing stores the config's current ad as the last one shown, and that is what keeps
        // the second home below from showing it.
        assertEquals(SharedPreferencesHelp.getSiteConfig()!!.pop_up, SharedPreferencesHelp.getLastPopupTimeline())
        openHome()
        assertNull(popup())
    }

    @Test
    fun aNewAdShowsAgainAndTappingItOpensItsLink() {
        storeSiteConfig()
        val ad = SharedPreferencesHelp.getSiteConfig()!!.pop_up!!
        // A copy differing only in path is not equal to the config's ad, so the home counts it as
        // a new ad and shows it.
        SharedPreferencesHelp.saveLastPopupTimeline(ad.copy(path = "luxe://articleList?cat=1"))
        openHome()
        val popup = popup()!!
        adImage(popup).performClick()
        // Nobody is signed in here, and the tap ends in LoginActivity.
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertFalse(popup.isShowing)
        // After the tap the stored ad is the config's own again, not the altered copy.
        assertEquals(ad, SharedPreferencesHelp.getLastPopupTimeline())
    }

    @Test
    fun aMembershipEndingWithinAWeekIsOfferedForRenewal() {
        expiringMember("13800000502")
        openHome()
        // The dialog depends on a membership request, so the test waits for it instead of checking
        // at once.
        assertTrue(settle { prompt() != null })
        val dialog = prompt()!!
        assertEquals("您的订阅会员将在 7 天内到期，续费后可继续阅读会员内容。", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        shot(dialog.window!!.decorView, "home-renewal-prompt")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(100)
        assertEquals(MemberActivity::class.java.name, nextStarted()!!.component!!.className)
        // Even the renewal path acknowledges the prompt, since the server then reports show_prompt
        // false.
        assertTrue(settle { promptShown() == false })
    }

    @Test
    fun noPromptWhenSignedOutAndCancelOnlyAcknowledgesIt() {
        openHome()
        // The full second gives a signed-out home time to show a prompt, so the null that follows
        // means none came.
        settle(1000)
        assertNull(prompt())
        expiringMember("13800000503")
        openHome()
        assertTrue(settle { prompt() != null })
        prompt()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(settle { promptShown() == false })
        // Cancel acknowledges on the server like renewal does, but starts no activity.
        assertNull(nextStarted())
    }
}
