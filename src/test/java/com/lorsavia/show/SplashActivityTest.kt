package com.lorsavia.show

import android.content.Intent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.ui.dialog.UserAgreementDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SplashActivityTest : AppTest() {

    @Test
    fun firstRunAsksForTheAgreementThenOpensMainWithTheSiteConfig() {
        val splash = start(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java))
        val dialog = splash.supportFragmentManager.findFragmentByTag("UserAgreementDialogFragment") as UserAgreementDialogFragment
        assertNull(nextStarted())

        splash.onAllowClick(dialog)
        assertTrue(settle { SharedPreferencesHelp.getSiteConfig() != null })
        val main = nextStarted()!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val activity = start(MainActivity::class.java, main)
        assertEquals(4, activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).menu.let { m -> (0 until m.size()).count { m.getItem(it).isVisible } })
        assertTrue(splash.isFinishing)
    }

    @Test
    fun disallowingTheAgreementClosesTheApp() {
        val splash = start(SplashActivity::class.java)
        splash.onDisallowClick(splash.supportFragmentManager.findFragmentByTag("UserAgreementDialogFragment") as UserAgreementDialogFragment)
        assertTrue(splash.isFinishing)
        assertNull(nextStarted())
        assertNotNull(splash)
    }
}
