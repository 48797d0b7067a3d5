/*
 * Drives the home screen's category pages against the test server's fixed posts. The All page, tab
 * 0, is checked for its cursor paging, its rows for many list sizes, its handling of a token the
 * server rejects, its ticker, timeline and membership switch rows, and the logo's double tap. Rows
 * are compared through HomeBase's rows and postIds: rows creates and binds every adapter position,
 * and postIds keeps only article rows, so the All page's header rows drop out of the id lists.
 */
package com.lorsavia.show.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.haroldadmin.cnradapter.NetworkResponse
import com.lorsavia.show.R
import com.lorsavia.show.noMoreData
import com.lorsavia.show.pullDown
import com.lorsavia.show.pullUp
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.home.HomeCategoryRecyclerViewAdapter
import com.lorsavia.show.ui.home.HomeCategoryRecyclerViewAdapter.SliderViewHolder
import com.lorsavia.show.ui.home.HomeCategoryRecyclerViewAdapter.TimelineOneViewHolder
import com.lorsavia.show.ui.home.HualitongActivity
import com.lorsavia.show.ui.profile.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeTest : HomeBase() {

    @Test
    fun homeShowsTheCategoryTabsAndPagesThePostsByCursor() {
        val home = openHome()
        val tabs = home.requireView().findViewById<TabLayout>(R.id.categoryTabLayout)
        assertEquals(listOf("全部", "时尚", "零售", "投资", "科技", "人物"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val page = home.page(0)
        val adapter = page.articleListAdapter!!
        val list = page.binding!!.articleRecyclerView
        // Posts arrive asynchronously, so nothing is read until the adapter has rows.
        assertTrue(settle { adapter.itemCount > 0 })
        shot(home.requireActivity(), "home-all")
        // Ten posts but 14 rows, as the first insert at position 14 shows: four rows of the first
        // page carry no article.
        assertEquals((101..110).toList(), adapter.rows(list).postIds())

        // Load-more by cursor to the end: each page's rows are inserted after the last row.
        val inserted = mutableListOf<Pair<Int, Int>>()
        // Each insertion is recorded as (start, count), so the test can tell that pages were
        // appended at the end rather than the list being rebuilt.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart to itemCount }
        })
        val refresh = page.binding!!.refreshLayout
        // noMoreData must be false before each of the three pull-ups and true after the last, so
        // the server has exactly three further cursor pages.
        repeat(3) {
            assertFalse(refresh.noMoreData)
            val rows = adapter.itemCount
            refresh.pullUp()
            assertTrue(settle { adapter.itemCount > rows })
        }
        assertTrue(refresh.noMoreData)
        // Each insert starts at the previous row count: 14 + 11 = 25 and 25 + 11 = 36, then 3 more
        // end at 39 rows, of which 32 are posts 101 to 132.
        assertEquals(listOf(14 to 11, 25 to 11, 36 to 3), inserted)
        assertEquals((101..132).toList(), adapter.rows(list).postIds())

        // Another tab lists its category's posts, one plain row each.
        tabs.getTabAt(1)!!.select()
        // Advancing the clock lets the pager reach the second tab and create its fragment before
        // page(1) looks it up by tag.
        pass(1000)
        val fashion = home.page(1).articleListAdapter!!
        assertTrue(settle { fashion.itemCount > 0 })
        // list is the All page's RecyclerView, used here only as the parent for creating holders.
        assertEquals(listOf(101, 104, 110, 119, 124, 125), fashion.rows(list).postIds())
        shot(home.requireActivity(), "home-fashion")
    }

    @Test
    fun everyPostOfTheAllPageHasItsRowWhateverTheListSize() {
        storeSiteConfig()
        // The pool comes straight from the API, not from a page, and is fetched once for every
        // size below.
        val posts = runBlocking { (ApiService.getInstance().getPostList(number = 100) as NetworkResponse.Success).body.posts }
        // The adapter stands alone, with no fragment, and isFirstHomePage set gives it the All
        // page's layout of rows.
        val adapter = HomeCategoryRecyclerViewAdapter({ _, _ -> }).apply { isFirstHomePage = true }
        val parent = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }
        for (size in listOf(6, 7, 9, 12, 13, 16, 21, 22, 23, 31, 32, 33, 91, 92, 101, 110)) {
            // Ids run from 0 to size - 1 and posts repeat through it % posts.size; with a pool of
            // 32, id 40 reuses posts[8]. Every id must appear exactly once, in order, whatever
            // rows the layout adds.
            adapter.refreshData(List(size) { posts[it % posts.size].copy(id = it) })
            assertEquals("$size posts", (0 until size).toList(), adapter.rows(parent).postIds())
        }
    }

    @Test
    fun aTokenTheServerNoLongerHoldsSendsTheUserToLoginAndAFailedRefreshKeepsTheRows() {
        signIn("13800000501")
        // Logging out on the server only leaves the app holding a token that the server now
        // rejects.
        runBlocking { ApiService.getInstance().logout() }
        val home = openHome()
        assertTrue(settle { nextStarted()?.component?.className == LoginActivity::class.java.name })
        val page = home.page(0)
        val adapter = page.articleListAdapter!!
        // The rejected first load leaves the page empty.
        assertEquals(0, adapter.itemCount)

        // Once the local token is cleared, a pull-down loads the page as a guest.
        signedOut()
        page.binding!!.refreshLayout.pullDown()
        assertTrue(settle { adapter.itemCount > 0 })
        signIn("13800000505")
        // A second rejected token makes this refresh fail.
        runBlocking { ApiService.getInstance().logout() }
        page.binding!!.refreshLayout.pullDown()
        assertTrue(settle { nextStarted()?.component?.className == LoginActivity::class.java.name })
        // After that refresh fails, the rows already loaded stay as they were.
        assertEquals((101..110).toList(), adapter.rows(page.binding!!.articleRecyclerView).postIds())
    }

    @Test
    fun theAllPageShowsTheTickerTheTimelinesAndTheMembershipSwitch() {
        val home = openHome()
        val page = home.page(0)
        val adapter = page.articleListAdapter!!
        val list = page.binding!!.articleRecyclerView
        // The ticker's texts are filled after its holder is bound, so the wait is on the last slot
        // having text.
        assertTrue(settle { (list.findViewHolderForAdapterPosition(0) as? SliderViewHolder)?.post9TextView?.text?.isNotEmpty() == true })

        // The ticker flips the list host's posts that are not sticky; a tap opens HualitongActivity on the cached engine.
        val ticker = list.findViewHolderForAdapterPosition(0) as SliderViewHolder
        assertEquals("Hermès 上海旗舰店重装开业", ticker.post1TextView.text.toString())
        assertEquals("安踏的多品牌战略", ticker.post9TextView.text.toString())
        ticker.post3TextView.performClick()
        val flutter = nextStarted()!!
        assertEquals(HualitongActivity::class.java.name, flutter.component!!.className)
        // The intent carries the id of the cached engine the activity is to run on.
        assertEquals("luxe-news-flutter", flutter.getStringExtra("cached_engine_id"))
        start(HualitongActivity::class.java, flutter)

        // Timeline rows open their links.
        (list.findViewHolderForAdapterPosition(1) as TimelineOneViewHolder).imageView.performClick()
        // The first timeline row is at adapter position 1, and its image opens category 21.
        assertEquals(21, nextStarted()!!.getIntExtra("category_id", 0))
        (adapter.rows(list)[9] as TimelineOneViewHolder).imageView.performClick()
        // Position 9 is reached through rows, which binds it even when it is off screen; its image
        // opens category 22.
        assertEquals(22, nextStarted()!!.getIntExtra("category_id", 0))

        // The switch reloads the list with the home tab's tag or category; back to "全部" needs no request.
        val switch = list.findViewHolderForAdapterPosition(2) as HomeCategoryRecyclerViewAdapter.HomeMembershipTypeViewHolder
        // The switch row sits at position 2, after the ticker and the first timeline row.
        assertEquals(listOf("全部", "会员专享", "投资"), listOf(switch.allButton, switch.membership1Button, switch.membership2Button).map { it.text.toString() })
        switch.membership1Button.performClick()
        // More than three rows means articles have arrived after the first three rows.
        assertTrue(settle { adapter.itemCount > 3 })
        assertEquals(listOf(106, 107, 113, 118, 126), adapter.rows(list).postIds())
        switch.membership2Button.performClick()
        assertTrue(settle { adapter.itemCount > 3 })
        assertEquals(listOf(103, 109, 113, 118, 124, 130, 132), adapter.rows(list).postIds())
        list.scrollToPosition(adapter.itemCount - 1)
        pass(100)
        shot(home.requireActivity(), "home-switch-investment-end")
        list.scrollToPosition(0)
        // Scrolling back to the top puts the switch row on screen again before its buttons are
        // tapped below.
        pass(100)

        // Tapping the selected button again changes nothing.
        var changes = 0
        // Only onChanged is counted, the whole-list notification that a reload of the rows sends.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { changes++ }
        })
        switch.membership2Button.performClick()
        settle(500)
        // With a request's worth of time allowed, re-tapping the selected button still sends no
        // change.
        assertEquals(0, changes)
        switch.allButton.performClick()
        // The change is counted right after the click, with no settling, so going back to "全部"
        // waits on no request.
        assertEquals(1, changes)
        assertEquals((101..110).toList(), adapter.rows(list).postIds())
    }

    @Test
    fun aDoubleTapOnTheLogoScrollsTheListToTheTop() {
        val home = openHome()
        val page = home.page(0)
        assertTrue(settle { page.articleListAdapter!!.itemCount > 0 })
        val list = page.binding!!.articleRecyclerView
        val layout = list.layoutManager as LinearLayoutManager
        // The list is scrolled away from the top first, so a return to position 0 can be seen.
        list.scrollToPosition(12)
        pass(100)
        val logo = home.requireView().findViewById<View>(R.id.leftLogo)
        logo.performClick()
        // A 600 ms sleep between taps is too slow to count as a double tap, so the list stays
        // scrolled.
        Thread.sleep(600)
        logo.performClick()
        pass(2000)
        assertTrue(layout.findFirstVisibleItemPosition() > 0)
        logo.performClick()
        // Two taps in a row do count, and pass(2000) lets the scroll to the top finish.
        logo.performClick()
        pass(2000)
        assertEquals(0, layout.findFirstVisibleItemPosition())
        shot(home.requireActivity(), "home-logo-top")
    }
}
