package com.lorsavia.show.zhiku

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.haroldadmin.cnradapter.NetworkResponse
import com.lorsavia.show.AppTest
import com.lorsavia.show.MainActivity
import com.lorsavia.show.R
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UserHelper
import com.lorsavia.show.press
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.profile.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Helpers of the Zhiku, Education and Research tests; a tall screen lays out every row. */
@Config(qualifiers = "w360dp-h2400dp")
abstract class ListScreenTest : AppTest() {

    /** A token cached by an earlier test (static state outlives a test) neither reaches nor leaves these. */
    @Before
    @After
    fun signOut() = UserHelper.logout()

    /** As settle, with the looper's clock moving on too, so animations and throttled clicks run. */
    fun idleUntil(millis: Long = 5000, done: () -> Boolean = { false }) =
        settle(millis) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    /** What SplashActivity does before Main: the site config from the server, stored. */
    fun loadSiteConfig() = runBlocking {
        SharedPreferencesHelp.saveSiteConfig((ApiService.getInstance().getSiteConfig() as NetworkResponse.Success).body)
    }

    /** Main with the site config stored, switched to the tab of [itemId]. */
    fun openTab(itemId: Int): MainActivity {
        loadSiteConfig()
        return start(MainActivity::class.java).also {
            it.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = itemId
        }
    }

    /** A screen nothing routes to, hosted as a host would: in a plain activity. */
    fun host(fragment: Fragment): AppCompatActivity = start(AppCompatActivity::class.java).also {
        it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /** The shown text views under [view], in layout order. */
    fun textViews(view: View): List<TextView> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(view: View) = textViews(view).map { it.text.toString() }

    /** The row of [list] that shows [text]. */
    fun row(list: RecyclerView, text: String) = (0 until list.childCount).map(list::getChildAt).first { text in texts(it) }

    fun tap(view: View, text: String, index: Int = 0) = textViews(view).filter { it.text.toString() == text }[index].press()

    /** Signs in, then ends the session on the server only: the app still sends the old token. */
    fun expireSession(phone: String) {
        signIn(phone)
        runBlocking { ApiService.getInstance().logout() }
    }

    /** Whether the app opened LoginActivity since the last look. */
    fun loginOpened(): Boolean = generateSequence { nextStarted() }.any { it.component?.className == LoginActivity::class.java.name }
}
