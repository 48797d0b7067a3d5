/*
 * Covers SearchActivity, reached from the home header's search view, and SubCategoryListActivity,
 * reached from the home's sub-category button. Search results are compared by post id. Search
 * pages by page number, and an empty query ends loading with no rows. A page that fails on a
 * rejected token is asked for again by the next pull-up. The sub-category browser is opened first
 * without a site config and then after openHome has stored one, so its tabs and grid are shown to
 * come from the stored menus.
 */
package com.lorsavia.show.home

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.lorsavia.show.R
import com.lorsavia.show.noMoreData
import com.lorsavia.show.pullUp
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.home.MenuGridAdapter
import com.lorsavia.show.ui.home.SearchActivity
import com.lorsavia.show.ui.home.SubCategoryListActivity
import com.lorsavia.show.ui.profile.LoginActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The search and the sub-category browser, both reached from the home screen. */
class SearchAndSubCategoryTest : HomeBase() {

    @Test
    fun searchFromTheHomeHeaderListsThePostsWithTheWordsInTheirTitle() {
        openHome().requireView().findViewById<View>(R.id.searchView).performClick()
        // The click only records an intent; the activity is started from that intent so the test
        // holds the instance.
        val search = start(SearchActivity::class.java, nextStarted()!!)
        // With submit set to true, setQuery runs the search as if the user had submitted it.
        search.findViewById<SearchView>(R.id.searchView).setQuery("奢侈品", true)
        pass(1000)
        val adapter = search.articleListAdapter!!
        assertTrue(settle { adapter.itemCount > 0 })
        pass(1000)
        shot(search, "home-search")
        // Five posts, in this order, match these words.
        assertEquals(listOf(106, 107, 116, 118, 132), adapter.rows(search.findViewById(R.id.articleRecyclerView)).postIds())
    }

    @Test
    fun searchPagesByPageNumberRetriesAFailedPageAndLoadsNothingWithoutWords() {
        val search = start(SearchActivity::class.java)
        val refresh = search.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val adapter = search.articleListAdapter!!
        // With no query, the automatic refresh loads nothing and marks the list as having no more
        // data.
        assertTrue(refresh.autoRefresh())
        pass(2000)
        assertEquals(0, adapter.itemCount)
        assertTrue(refresh.noMoreData)

        search.findViewById<SearchView>(R.id.searchView).setQuery("：", true)
        pass(1000)
        // This query matches 17 posts, so the first page holds 10 of them and more remain.
        assertTrue(settle { adapter.itemCount == 10 })
        assertFalse(refresh.noMoreData)
        // A failed page is asked for again by the next load-more.
        signIn("13800000504")
        runBlocking { ApiService.getInstance().logout() }
        refresh.pullUp()
        // The second page is refused on the rejected token, which sends the user to LoginActivity
        // and keeps the first ten rows.
        assertTrue(settle { nextStarted()?.component?.className == LoginActivity::class.java.name })
        assertEquals(10, adapter.itemCount)
        signedOut()
        refresh.pullUp()
        // After the local token is cleared, the next pull-up asks for the same second page rather
        // than a third; 10 + 7 = 17 rows, and the end is reached.
        assertTrue(settle { adapter.itemCount == 17 })
        assertTrue(refresh.noMoreData)
    }

    @Test
    fun theSubCategoryBrowserListsEachMenusChildren() {
        pass(1000) // QMUI's onClick ignores taps until 200 ms after the clock's start
        // Without a site config there is no menu, and "more" does nothing.
        val empty = start(SubCategoryListActivity::class.java)
        // The tab strip's first child holds the tabs, and without a site config it has none.
        assertEquals(0, (empty.findViewById<ViewGroup>(R.id.tabLayout).getChildAt(0) as ViewGroup).childCount)
        empty.findViewById<View>(R.id.moreLayout).performClick()
        assertNull(nextStarted())

        openHome().requireView().findViewById<View>(R.id.subCategoryButton).performClick()
        val browser = start(SubCategoryListActivity::class.java, nextStarted()!!)
        val tabs = browser.findViewById<ViewGroup>(R.id.tabLayout).getChildAt(0) as ViewGroup
        val grid = browser.findViewById<RecyclerView>(R.id.subMenuRecyclerView)
        // rows binds every grid cell, so titles also covers cells that are not on screen.
        fun cells() = (grid.adapter as MenuGridAdapter).rows(grid)
        fun titles() = cells().map { it.menuTitleTextView.text.toString() }
        assertEquals(6, tabs.childCount)
        assertEquals(listOf("奢侈品", "美妆"), titles())
        // Selecting the sixth tab swaps the grid to that menu's children.
        tabs.getChildAt(5).performClick()
        pass(100)
        shot(browser, "home-sub-categories")
        assertEquals(listOf("深度报告", "活动"), titles())
        cells()[1].itemView.performClick()
        // The second cell opens its child category, 22.
        assertEquals(22, nextStarted()!!.getIntExtra("category_id", 0))
        browser.findViewById<View>(R.id.moreLayout).performClick()
        // With the sixth tab selected, "more" opens category 20.
        assertEquals(20, nextStarted()!!.getIntExtra("category_id", 0))
    }
}
