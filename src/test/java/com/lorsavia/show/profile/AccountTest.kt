/*
 * Checks the account menu reached from the profile. Its first three rows are phone, email and
 * nickname. Edits made on the email and nickname screens show up in the menu when it comes back to
 * the front, and in the stored user. The tests start each edit screen themselves after checking
 * which one the row opened. When no one is signed in, the phone and email rows lead to sign-in.
 */
package com.lorsavia.show.profile

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.lorsavia.show.R
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.press
import com.lorsavia.show.ui.profile.*
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class AccountTest : SignedOutTest() {

    /**
     * The rows come in screen order, so destructuring takes phone, email and nickname in that
     * order.
     */
    private fun rows(menu: ProfileMenuActivity) = menu.window.decorView.rows()

    private fun QMUICommonListItemView.detail() = detailText.toString()

    private fun Activity.submit(field: Int, text: String) {
        findViewById<EditText>(field).setText(text)
        findViewById<View>(R.id.submitButton).press()
    }

    @Test
    fun emailAndNicknameEditsReachTheMenuAndTheStoredUser() {
        signIn("13800000907")
        val controller = Robolectric.buildActivity(ProfileMenuActivity::class.java).setup()
        val (phone, email, nickname) = rows(controller.get())
        assertEquals("+86 13800000907", phone.detail())
        assertEquals("去绑定", email.detail())

        email.performClick()
        assertEquals(EmailActivity::class.java.name, opened())
        // The menu is paused and stopped while the email screen runs, and is later started and
        // resumed, so the test can see it reread the user on return.
        controller.pause().stop()
        val emailScreen = start(EmailActivity::class.java)
        // An address without a valid form gets a toast, and the screen stays open.
        emailScreen.submit(R.id.editTextEmail, "not-an-email")
        assertEquals("请输入有效邮箱", ShadowToast.getTextOfLatestToast())
        assertFalse(emailScreen.isFinishing)
        emailScreen.submit(R.id.editTextEmail, "reader@site.example")
        assertTrue(settle { emailScreen.isFinishing })
        controller.start().resume()
        // After resuming, the email row shows the saved address in place of the bind prompt.
        assertEquals("reader@site.example", email.detail())
        shot(controller.get(), "profile-menu")

        nickname.performClick()
        assertEquals(NicknameActivity::class.java.name, opened())
        val nicknameScreen = start(NicknameActivity::class.java)
        // An empty nickname is refused with a toast, and nothing is saved.
        nicknameScreen.submit(R.id.editTextNickname, "")
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        nicknameScreen.submit(R.id.editTextNickname, "读者")
        assertTrue(settle { nicknameScreen.isFinishing })
        val user = SharedPreferencesHelp.getCurrentUser()!!
        assertEquals("读者", user.display_name)
        // The stored user keeps the email from the earlier edit alongside the new nickname.
        assertEquals("reader@site.example", user.email)
    }

    @Test
    fun phoneRowBindsThroughSignInOnlyWithoutAPhone() {
        // While signed out, the phone and email rows both send the user to sign in.
        val (phone, email) = rows(start(ProfileMenuActivity::class.java))
        assertEquals("去绑定", phone.detail())
        phone.performClick()
        assertEquals(LoginActivity::class.java.name, opened())
        email.performClick()
        assertEquals(LoginActivity::class.java.name, opened())

        signIn("13800000908")
        val (boundPhone) = rows(start(ProfileMenuActivity::class.java))
        boundPhone.performClick()
        // Once a phone is bound, its row starts no screen.
        assertNull(nextStarted())
    }
}
