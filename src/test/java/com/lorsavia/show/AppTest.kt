package com.lorsavia.show

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.haroldadmin.cnradapter.NetworkResponse
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UserHelper
import com.lorsavia.show.model.LoginRsp
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.stub.StubServer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * Base of the app's tests: one stand-in server for the whole run (the app's API clients are built
 * once), the main looper driven until the app's network calls come back, and screenshots.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {

    val server: StubServer get() = Server.instance

    val app get() = RuntimeEnvironment.getApplication()

    /** Points the app at the server and drops what earlier tests left in the app's static state. */
    @Before
    fun pointAppAtServer() {
        server
        SharedPreferencesHelp.logout()
        UserHelper.pendingNavUrl = null
        UserHelper.hasSplashShown = false
        val bus = EventBus.getDefault()
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }
        (subscribers.get(bus) as Map<*, *>).keys.toList().forEach { bus.unregister(it) }
    }

    /** Runs the main looper until [done] holds or [millis] pass; returns whether it held. */
    fun settle(millis: Long = 5000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Runs the looper until the screen's own loads (its lifecycleScope jobs) have ended. */
    fun settleLoads(activity: ComponentActivity) = settle { activity.lifecycleScope.coroutineContext[Job]!!.children.none() }

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun shot(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun shot(activity: Activity, name: String) = shot(activity.window.decorView, name)

    /** Signs in as the app does: captcha, SMS code, account/login.json, then UserHelper.login. */
    fun signIn(phone: String): LoginRsp = runBlocking {
        val deviceId = CrashReport.getDeviceID(app) ?: ""
        URL(System.getProperty("show.captcha.url") + "?device_id=$deviceId").readBytes()
        ApiService.getInstance().sendCode(86, phone, server.captchaCode(deviceId), deviceId)
        val rsp = ApiService.getInstance().login(86, phone, server.lastSmsCode(phone)) as NetworkResponse.Success
        UserHelper.login(rsp.body)
        rsp.body
    }

    object Server {
        val instance: StubServer by lazy { StubServer.start().also { it.pointAppHere() } }
    }
}

/** A tap once the clock has moved past QMUI's onClick throttle (taps under 200 ms apart are dropped). */
fun View.press(): Boolean {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    return performClick()
}

private fun SmartRefreshLayout.field(name: String) = SmartRefreshLayout::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

/** The refresh layout's own listeners, called as a pull calls them (the tests drag no header or footer). */
fun SmartRefreshLayout.pullUp() = (field("mLoadMoreListener") as OnLoadMoreListener).onLoadMore(this)

fun SmartRefreshLayout.pullDown() = (field("mRefreshListener") as OnRefreshListener).onRefresh(this)

/** Whether the app has told the layout that the list has no more pages. */
val SmartRefreshLayout.noMoreData get() = field("mFooterNoMoreData") as Boolean
