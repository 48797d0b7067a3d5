/*
 * Drives the app once from its launcher activity under Robolectric against the StubServer,
 * accepting the user agreement if it appears. It then visits each of four bottom-navigation tabs
 * and writes a PNG of every screen it reaches. All work runs on the main looper, which settle
 * idles for a fixed span of real time after each step so that replies from the server land before
 * a screen is drawn.
 */
package com.lorsavia.show

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorsavia.show.stub.StubServer
import com.lorsavia.show.ui.dialog.UserAgreementDialogFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: runs the app under Robolectric (its host here) from the launcher intent, against the
 * stand-in server, and saves a screenshot of each screen it reaches under target/screens/.
 * Run: mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        // The server is started and the app is pointed at it before any activity opens.
        StubServer.start().pointAppHere()
        // The launcher activity is looked up through the package manager rather than named, and
        // the first match is rebuilt as an explicit intent so that open can load its class by
        // name.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(BuildConfigPackage).let { RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(it, 0) }
            .first().activityInfo.let { Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(it.packageName, it.name) }
        var activity = open(launcher)

        // The first run asks for the user agreement; the user allows it.
        (activity as FragmentActivity).supportFragmentManager.findFragmentByTag("UserAgreementDialogFragment")?.let {
            // The dialog draws in its own window, so the shot is taken from that window's decor
            // view rather than the activity's.
            shot((it as DialogFragment).dialog!!.window!!.decorView, "01-splash-agreement", activity)
            ((activity as UserAgreementDialogFragment.UserAgreementDialogListener)).onAllowClick(it as UserAgreementDialogFragment)
        }
        settle()
        // Robolectric only records the activity the app starts after the agreement, so the
        // recorded intent is opened by hand; the !! fails the run if nothing was started.
        activity = open(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!)
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // Each tab is selected in turn and given time to load; the names run from 02 to 05, so the
        // files sort in visiting order after the 01 splash shot.
        listOf(R.id.navigation_home, R.id.navigation_zhiku, R.id.navigation_education, R.id.navigation_brand).forEachIndexed { i, id ->
            navigation.selectedItemId = id
            settle()
            shot(activity, "0${i + 2}-main-${resourcesName(id)}")
        }
    }

    private fun resourcesName(id: Int) = RuntimeEnvironment.getApplication().resources.getResourceEntryName(id)

    private fun open(intent: Intent): Activity {
        // setup runs the activity through create, start and resume and makes it visible, so its
        // views have been laid out before a shot.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        settle()
        return activity
    }

    /**
     * Repeatedly idles the main looper over real time, sleeping between passes, so work posted
     * from other threads, such as network callbacks, gets run; the default is three seconds.
     */
    private fun settle(millis: Long = 3000) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun shot(activity: Activity, name: String) = shot(activity.window.decorView, name, activity)

    private fun shot(view: android.view.View, name: String, activity: Activity) {
        // A view not yet laid out has zero size, which createBitmap rejects, so each side is
        // raised to at least 1.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/screens/$name.png (${activity.javaClass.simpleName})")
    }

    companion object {
        private const val BuildConfigPackage = "com.lorsavia.show"
    }
}
