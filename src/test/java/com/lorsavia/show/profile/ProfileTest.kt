/*
 * Checks the profile screen signed out, as a member and while logging out or deleting the account.
 * openProfile reaches it the way the app does, from the header's profile button placed on a plain
 * activity, and binds its layout to read the views. buy creates an order for a recipe and marks it
 * paid on the server, so the profile loads a membership. The tests then check the member text, the
 * button image, which screen each row opens, and the state after logout and deletion.
 */
package com.lorsavia.show.profile

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivityProfileBinding
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.press
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.common.NormalHeader
import com.lorsavia.show.ui.profile.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

class ProfileTest : SignedOutTest() {

    /** Opens the profile as the app does: the header's profile button on the main tabs. */
    private fun openProfile(): Pair<ProfileActivity, ActivityProfileBinding> {
        // The header is placed on a bare activity so that its button's intent can be caught and
        // started.
        NormalHeader(Robolectric.setupActivity(Activity::class.java)).findViewById<View>(R.id.profileButton).performClick()
        val profile = start(ProfileActivity::class.java, nextStarted()!!)
        // The binding is made from the first child of the content view, which is the profile's
        // inflated layout.
        return profile to ActivityProfileBinding.bind(profile.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    /**
     * Two drawables match when they share the constant state of the drawable resource.
     */
    private fun ImageButton.shows(drawable: Int) = this.drawable.constantState == ContextCompat.getDrawable(app, drawable)!!.constantState

    /** Buys a membership the way the stand-in allows: an order, paid by the test's own call. */
    private fun buy(phone: String, recipeId: Int) {
        runBlocking { ApiService.getInstance().createPay(recipeId, 1, 0) }
        // markPaid returns true when the last order for this phone was marked paid.
        assertTrue(server.markPaid(server.lastOrderId(phone)))
    }

    @Test
    fun signedOutThenSignedInMemberWithRowsToEachScreen() {
        val (_, out) = openProfile()
        assertEquals(View.VISIBLE, out.loginButton.visibility)
        assertEquals("您还不是会员", out.normalMemberTextView.text.toString())
        out.myLikeLinearLayout.press()
        // A signed-out press on a row shows a toast and opens nothing.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertNull(opened())
        out.loginButton.performClick()
        assertEquals(LoginActivity::class.java.name, opened())

        signIn("13800000904")
        buy("13800000904", 1)
        val (profile, b) = openProfile()
        // Recipe 1 runs for 7 days: 7 × 86,400,000 ms = 604,800,000 ms are added to now, and only
        // the date is compared.
        val expire = SimpleDateFormat("yyyy年MM月dd日").format(Date(System.currentTimeMillis() + 7 * 86400_000L))
        assertTrue(settle { b.normalMemberTextView.text.toString() == "至${expire}有效" })
        assertTrue(b.normalMemberButton.shows(R.drawable.btn_now_repay))
        // The username shows the phone masked, keeping its first three and last two digits.
        assertEquals("138****04", b.usernameTextView.text.toString())
        shot(profile, "profile-member")

        val rows = listOf(b.normalMemberButton to MemberActivity::class, b.myLikeLinearLayout to MyFavListActivity::class,
            b.myMessageLinearLayout to ProfileMenuActivity::class, b.myOrderLinearLayout to OrderListActivity::class,
            b.downloadManageLinearLayout to DownloadListActivity::class, b.contactButton to ContactActivity::class,
            b.aboutButton to AboutMenuActivity::class)
        for ((row, screen) in rows) {
            row.press()
            assertEquals(screen.java.name, opened())
        }
        // A member may not delete the account here: the tip leads to the contact screen.
        b.destroyAccountButton.press()
        // For a member, the delete tip's positive button leads to the contact screen and keeps the
        // user signed in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(200)
        assertEquals(ContactActivity::class.java.name, opened())
        assertTrue(SharedPreferencesHelp.hasLogined())
    }

    @Test
    fun autoRenewalTextThenLogoutAndDeleteAccount() {
        signIn("13800000905")
        buy("13800000905", 3)
        val (_, b) = openProfile()
        // Recipe 3 makes the member text read as auto-renewing.
        assertTrue(settle { b.normalMemberTextView.text.toString() == "会员自动续费中" })
        b.logoutButton.press()
        assertTrue(settle { !SharedPreferencesHelp.hasLogined() })
        assertEquals(View.VISIBLE, b.loginButton.visibility)
        assertTrue(b.normalMemberButton.shows(R.drawable.btn_now_subscribe))
        // Logout clears the push account along with the stored sign-in.
        assertNull(PushServiceFactory.getCloudPushService().account)

        val deleted = signIn("13800000906").current_user!!.id
        val (deleting, d) = openProfile()
        // The page's own reload of the user ends first, so its answer cannot land after the deletion.
        assertTrue(settleLoads(deleting))
        d.destroyAccountButton.press()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(settle { !SharedPreferencesHelp.hasLogined() })
        assertEquals(View.VISIBLE, d.loginButton.visibility)
        // The account is gone on the server: the same phone signs up as a new user.
        assertNotEquals(deleted, signIn("13800000906").current_user!!.id)
    }
}
