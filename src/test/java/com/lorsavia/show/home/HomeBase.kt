package com.lorsavia.show.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.haroldadmin.cnradapter.NetworkResponse
import com.lorsavia.show.AppTest
import com.lorsavia.show.MainActivity
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.home.HomeCategoryFragment
import com.lorsavia.show.ui.home.HomeCategoryRecyclerViewAdapter.ArticleItemViewHolder
import com.lorsavia.show.ui.home.HomeFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Home screen tests: signed out before and after (the token cache outlives a test), site config as the splash stores it. */
abstract class HomeBase : AppTest() {

    @Before
    @After
    fun signedOut() = SharedPreferencesHelp.logout()

    fun storeSiteConfig() = runBlocking {
        SharedPreferencesHelp.saveSiteConfig((ApiService.getInstance().getSiteConfig() as NetworkResponse.Success).body)
    }

    /** MainActivity as the splash starts it; its first tab is the home screen. */
    fun openHome(): HomeFragment {
        storeSiteConfig()
        val main = start(MainActivity::class.java)
        return main.supportFragmentManager.findFragmentByTag(HomeFragment.TAG) as HomeFragment
    }

    /** The category page ViewPager2 made for this tab. */
    fun HomeFragment.page(position: Int) = childFragmentManager.findFragmentByTag("f$position") as HomeCategoryFragment

    /** Moves the main looper's clock on, for animations and delayed posts. */
    fun pass(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Every row of the adapter, made and bound as the list would. */
    fun <H : RecyclerView.ViewHolder> RecyclerView.Adapter<H>.rows(parent: RecyclerView) =
        (0 until itemCount).map { createViewHolder(parent, getItemViewType(it)).also { holder -> bindViewHolder(holder, it) } }

    fun List<RecyclerView.ViewHolder>.postIds() = mapNotNull { (it as? ArticleItemViewHolder)?.itemBinding?.article?.id }

    fun View.find(test: (View) -> Boolean): View? {
        if (test(this)) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(test)?.let { return it }
        return null
    }
}
