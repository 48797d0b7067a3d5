/*
 * Checks the sign-in screen and how the app reacts to refused sessions. The login helper starts
 * the screen, reads the device id the captcha is keyed by and waits until the server has issued a
 * code and the image is shown. It then fills in the phone and the right code, so each test only
 * changes what it checks. Further tests feed ErrorHandler server errors directly, with and without
 * a screen, and read the request log for the refresh token.
 */
package com.lorsavia.show.profile

import android.app.AlertDialog
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.haroldadmin.cnradapter.NetworkResponse
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.model.base.ErrorResponse
import com.lorsavia.show.press
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.profile.*
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class LoginTest : SignedOutTest() {

    private fun login(phone: String): LoginActivity {
        val activity = start(LoginActivity::class.java)
        // The captcha the server issued is looked up by this device id, so the id must not be
        // null.
        val deviceId = CrashReport.getDeviceID(activity)
        assertNotNull(deviceId)
        assertTrue(settle { server.captchaCode(deviceId) != null && activity.binding.captchaImageView.drawable != null })
        activity.binding.editTextPhone.setText(phone)
        activity.binding.editTextCaptcha.setText(server.captchaCode(deviceId))
        return activity
    }

    @Test
    fun signsInWithCaptchaCountryAndSmsCodeThenAsksForEmail() {
        val activity = login("13800000901")
        val b = activity.binding
        b.countryNameLayout.performClick()
        settle(300)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 1, 1) }
        settle(300)
        // The chosen item sets the shown code to +852.
        assertEquals("+852", b.selectedCountryCodeTextView.text.toString())
        shot(activity, "profile-login")

        b.sendCodeButton.performClick()
        assertTrue(settle { server.lastSmsCode("13800000901") != null })
        // Once a code is sent, the send button is disabled.
        assertFalse(b.sendCodeButton.isEnabled)
        b.editTextCode.setText(server.lastSmsCode("13800000901"))
        b.checkedAgreementImageView.press()
        b.loginButton.performClick()

        assertTrue(settle { activity.isFinishing })
        val user = SharedPreferencesHelp.getCurrentUser()!!
        // The stored user keeps the country code without its plus sign.
        assertEquals("852", user.country_code)
        assertTrue(SharedPreferencesHelp.hasLogined())
        // Signing in sets the push account to the user's id.
        assertEquals(user.id.toString(), PushServiceFactory.getCloudPushService().account)
        // After sign-in the app asks for an email by opening the email screen.
        assertEquals(EmailActivity::class.java.name, opened())
    }

    @Test
    fun wrongCaptchaMissingAgreementAndWrongCodeAreRefused() {
        val activity = login("13800000902")
        val b = activity.binding
        b.editTextCaptcha.setText("xxxx")
        b.sendCodeButton.performClick()
        // A wrong captcha is refused with a toast. The send button stays enabled, and no SMS code
        // is issued.
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "图形验证码错误" })
        assertTrue(b.sendCodeButton.isEnabled)
        assertNull(server.lastSmsCode("13800000902"))

        b.editTextCode.setText("000000")
        b.loginButton.performClick()
        // Without the agreement ticked, login is refused at once, since the toast is checked
        // without waiting.
        assertEquals("您必需阅读并同意服务条款和隐私政策才能登录示例应用", ShadowToast.getTextOfLatestToast())
        b.checkedAgreementImageView.press()
        b.loginButton.performClick()
        // With the agreement ticked, a wrong SMS code is refused by the server.
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "验证码错误" })
        assertFalse(activity.isFinishing)
        assertFalse(SharedPreferencesHelp.hasLogined())
        assertNull(nextStarted())
    }

    @Test
    fun anIllegalTokenSendsTheUserToSignIn() {
        signIn("13800000903")
        runBlocking { ApiService.getInstance().logout() } // the session ends on the server only
        val fav = start(MyFavListActivity::class.java)
        assertTrue(settle { opened() == LoginActivity::class.java.name })

        // The code illegal_access_token with 401 sends the user to sign in.
        ErrorHandler.handleNetworkError(NetworkResponse.ServerError(ErrorResponse("illegal_access_token", "x"), 401), fav)
        assertEquals(LoginActivity::class.java.name, opened())
        // Any other server error shows the server's message as a toast and starts no screen.
        ErrorHandler.handleNetworkError(NetworkResponse.ServerError(ErrorResponse("busy", "稍后再试"), 503), fav)
        assertNull(nextStarted())
        assertEquals("稍后再试", ShadowToast.getTextOfLatestToast())

        // Without a screen to show it on, an error shows nothing.
        ErrorHandler.handleError(IllegalStateException("x"), null)
        ErrorHandler.handleNetworkError(NetworkResponse.ServerError(ErrorResponse("busy", "y"), 503), null)
        ErrorHandler.handleNetworkError(NetworkResponse.ServerError(ErrorResponse("illegal_access_token", "x"), 401), null)
        assertNull(nextStarted())
        // The latest toast is still the one from before, so the calls without a screen showed
        // nothing.
        assertEquals("稍后再试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theRequestLogHoldsNoToken() {
        val token = signIn("13800000904").refresh_token!!
        runBlocking { ApiService.getInstance().refreshToken(token) }
        val logged = ShadowLog.getLogs().map { it.msg }
        // The request path is logged, but the token value never appears in any log line.
        assertTrue(logged.any { "refresh_token.json" in it })
        assertFalse(logged.any { token in it })
    }
}
