/*
 * Tests the splash screen's first-run flow: the agreement dialog, loading the site config,
 * retrying that load after failures, and what happens when the splash is closed or the agreement
 * is refused. Each test starts SplashActivity through AppTest.start and calls its dialog callbacks
 * directly. It reads the next activity from Robolectric's record of started intents, since nothing
 * is launched for real.
 */
package com.lorsavia.show

import android.content.Intent
import android.os.Looper
import com.haroldadmin.cnradapter.NetworkResponse
import com.lorsavia.show.service.ApiService
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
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
        // Nothing may start while the agreement is waiting for an answer.
        assertNull(nextStarted())

        splash.onAllowClick(dialog)
        // The saved site config shows that the request has come back; only then is the next
        // activity looked for.
        assertTrue(settle { SharedPreferencesHelp.getSiteConfig() != null })
        val main = nextStarted()!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val activity = start(MainActivity::class.java, main)
        // Only visible menu items are counted, and four must be visible once the site config is
        // loaded.
        assertEquals(4, activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).menu.let { m -> (0 until m.size()).count { m.getItem(it).isVisible } })
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aFailedSiteConfigIsAskedForAgainASecondLater() {
        // With the first two config requests refused, main may only start after two retries, each
        // one second of looper time apart.
        server.refuse("/api/site/config.json", 2)
        val splash = start(SplashActivity::class.java)
        splash.onAllowClick(splash.supportFragmentManager.findFragmentByTag("UserAgreementDialogFragment") as UserAgreementDialogFragment)
        settle(1000)
        assertNull(nextStarted())
        // idleFor advances the looper clock by a second so the delayed retry fires; settle then
        // lets its reply arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        settle(1000)
        assertNull(nextStarted())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(settle { nextStarted()?.component?.className == MainActivity::class.java.name })
    }

    @Test
    fun aSplashClosedDuringTheCountdownOpensNothingLater() {
        // The site config is saved and its privacy time marked as accepted, so the splash shows no
        // dialog and goes straight to its countdown.
        runBlocking { SharedPreferencesHelp.saveSiteConfig((ApiService.getInstance().getSiteConfig() as NetworkResponse.Success).body) }
        SharedPreferencesHelp.setAllowedUserAgreement(SharedPreferencesHelp.getSiteConfig()!!.privacy!!.time)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        splash.pause().stop().destroy()
        // The splash was destroyed before the countdown ends; eight seconds of looper time later,
        // no activity may have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        assertNull(nextStarted())
    }

    @Test
    fun disallowingTheAgreementClosesTheApp() {
        val splash = start(SplashActivity::class.java)
        splash.onDisallowClick(splash.supportFragmentManager.findFragmentByTag("UserAgreementDialogFragment") as UserAgreementDialogFragment)
        // Refusing finishes the splash without starting anything.
        assertTrue(splash.isFinishing)
        assertNull(nextStarted())
        assertNotNull(splash)
    }
}
