/*
 * Checks DashboardFragment's article list in three settings. In Main's education tab it shows its
 * three posts on one page, with nothing more to load. Hosted alone, it loads pages of 10 by cursor
 * up to the server's total, starts over on refresh, and keeps its rows when a load fails on an
 * expired session. With a tag that no post carries, the first page is empty and paging stops.
 */
package com.lorsavia.show.zhiku

import androidx.recyclerview.widget.RecyclerView
import com.haroldadmin.cnradapter.NetworkResponse
import com.lorsavia.show.R
import com.lorsavia.show.helper.UserHelper
import com.lorsavia.show.noMoreData
import com.lorsavia.show.pullDown
import com.lorsavia.show.pullUp
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.dashboard.DashboardFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DashboardTest : ListScreenTest() {

    @Test
    fun educationTabListsThePostsOfTheOrangebayBrand() {
        val main = openTab(R.id.navigation_education)
        val list = main.findViewById<RecyclerView>(R.id.articleRecyclerView)
        assertTrue(idleUntil { list.childCount == 3 })
        idleUntil(1000)
        shot(main, "education")
        // The first shown text of each row is taken as its title.
        assertEquals(listOf("Orangebay 课程：奢侈品零售入门", "活动：可持续设计工作坊", "Orangebay 课程：门店运营管理"),
            (0 until 3).map { texts(list.getChildAt(it))[0] })
        // One page holds all three: nothing more to load.
        assertTrue(main.findViewById<SmartRefreshLayout>(R.id.refreshLayout).noMoreData)
    }

    @Test
    fun loadMoreFollowsTheCursorToTheLastPageARefreshStartsOverAndAFailureKeepsTheCursorAndTheRows() {
        val fragment = DashboardFragment.newInstance("全部")
        val refresh = host(fragment).findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Read from the adapter afresh each time idleUntil checks.
        val count = { fragment.articleListAdapter!!.itemCount }
        assertTrue(idleUntil { count() == 10 })

        // From here the app sends a token the server no longer accepts.
        expireSession("13800000602")
        refresh.pullUp()
        // The failed load-more sends the user to LoginActivity.
        assertTrue(idleUntil { loginOpened() })
        assertEquals(10, count())
        assertFalse(refresh.noMoreData)
        // A failed refresh keeps the rows shown, and load-more goes on after them.
        refresh.pullDown()
        assertTrue(idleUntil { loginOpened() })
        assertEquals(10, count())
        // Signs the app out so the later pages are requested without the dead token.
        UserHelper.logout()

        // 10 a page by cursor until next_cursor 0 ends the paging at the server's total.
        val total = runBlocking { (ApiService.getInstance().getPostList() as NetworkResponse.Success).body.total }
        // The expected count after each pull: for a total of 26 it steps through 10, 20 and 26,
        // and the loop stops at the total.
        var expected = 10
        while (expected < total) {
            expected = minOf(expected + 10, total)
            refresh.pullUp()
            assertTrue(idleUntil { count() == expected })
        }
        assertTrue(refresh.noMoreData)
        // A refresh returns to the first 10 rows and lifts the no-more-data state, so paging works
        // again.
        refresh.pullDown()
        assertTrue(idleUntil { count() == 10 })
        assertFalse(refresh.noMoreData)
        refresh.pullUp()
        assertTrue(idleUntil { count() == 20 })
    }

    @Test
    fun anEmptyFirstPageEndsThePaging() {
        // A tag slug that no post carries.
        val fragment = DashboardFragment.newInstance("标签", apiTagName = "no-such-tag")
        val refresh = host(fragment).findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        assertTrue(idleUntil { refresh.noMoreData })
        assertEquals(0, fragment.articleListAdapter!!.itemCount)
    }
}
