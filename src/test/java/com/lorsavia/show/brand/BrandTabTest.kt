/*
 * Tests the brand tab of the main screen. openBrandTab selects the tab in the bottom navigation,
 * finds BrandFragment by its tag and returns the fragment's sticky section layout. The helpers
 * read that layout's adapter for section letters and row positions. The first test checks the
 * letter sections, scrolling from the side bar, and which rows open the article list. The second
 * checks that the brand list saved in shared preferences shows first and is then replaced by the
 * server's list.
 */
package com.lorsavia.show.brand

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gjiazhe.wavesidebar.WaveSideBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorsavia.show.AppTest
import com.lorsavia.show.MainActivity
import com.lorsavia.show.R
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.ui.brand.BrandArticleListActivity
import com.lorsavia.show.ui.brand.BrandFragment
import com.lorsavia.show.ui.brand.BrandSectionAdapter
import com.lorsavia.show.ui.brand.BrandSectionItemView
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BrandTabTest : AppTest() {

    private fun openBrandTab(): Pair<MainActivity, QMUIStickySectionLayout> {
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_brand
        // The !! fails the test if selecting the tab has not yet added the fragment under that
        // tag.
        val fragment = main.supportFragmentManager.findFragmentByTag(BrandFragment.TAG)!!
        return main to fragment.requireView().findViewById(R.id.sectionLayout)
    }

    private val QMUIStickySectionLayout.adapter get() = recyclerView.adapter as BrandSectionAdapter

    private val QMUIStickySectionLayout.letters
        get() = (0 until adapter.sectionCount).map { adapter.getSectionDirectly(it)!!.header.text }

    /**
     * Scans adapter positions and returns the first where the predicate holds for the section's
     * header text and the row's brand name. A header row has no item, so its brand is null. first
     * throws if no position matches.
     */
    private fun QMUIStickySectionLayout.position(predicate: (String?, String?) -> Boolean) = (0 until adapter.itemCount)
        .first { predicate(adapter.getSection(it)?.header?.text, adapter.getSectionItem(it)?.brand?.name) }

    @Test
    fun theBrandTabListsTheBrandsByLetterAndABrandOpensItsArticles() {
        val (main, sections) = openBrandTab()
        assertTrue(settle { sections.adapter.sectionCount > 0 })
        // Only letters that have brands get a section, which is why E, I, J and others are absent.
        assertEquals(listOf("A", "B", "C", "D", "F", "G", "H", "L", "M", "O", "P", "T", "V", "Z"), sections.letters)

        // The side bar's letter G scrolls its section to the top.
        val sideBar = main.findViewById<WaveSideBar>(R.id.sideBar)
        // Places the touch as if the 14 letters split the bar's height evenly. G is sixth in the
        // list above, at index 5, so (5 + 0.5) / 14 of the height is the middle of its slot.
        val y = sideBar.height * 5.5f / 14
        // A single ACTION_DOWN at x 10 selects the letter; no up event is sent.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, y, 0))
        settle(300)
        val header = sections.position { letter, brand -> letter == "G" && brand == null }
        // After the scroll, G's header row is the first visible position.
        assertEquals(header, (sections.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        shot(main, "brand-tab")

        // A tap on a letter's header is no brand: nothing opens.
        sections.recyclerView.findViewHolderForAdapterPosition(header)!!.itemView.performClick()
        // Tapping a header row starts nothing.
        assertNull(nextStarted())
        sections.recyclerView.findViewHolderForAdapterPosition(sections.position { _, brand -> brand == "Gucci" })!!.itemView.performClick()
        val list = nextStarted()!!
        assertEquals(BrandArticleListActivity::class.java.name, list.component!!.className)
        // The intent carries the brand's id and name as the extras asserted here.
        assertEquals(207, list.getIntExtra("brand_id", 0))
        assertEquals("Gucci", list.getStringExtra("brand_name"))
    }

    @Test
    fun theSavedListShowsAtOnceWhileTheServerIsAskedAgain() {
        val (_, first) = openBrandTab()
        assertTrue(settle { first.adapter.sectionCount > 0 })
        // The first opening saved the server's list, with its groups in the same letter order as
        // shown.
        assertEquals(first.letters, SharedPreferencesHelp.getBrandList()!!.brands.map { it.letter })

        // The second opening shows the saved list while the server's answer is held back (the
        // stand-in answers no API request while the test holds it), and the server's list then
        // shows a brand renamed since.
        val saved = SharedPreferencesHelp.getBrandList()!!
        // Renaming one brand in the saved copy lets the test tell which list a row came from.
        SharedPreferencesHelp.saveBrandList(saved.copy(brands = saved.brands.map { group ->
            group.copy(items = group.items.map { if (it.name == "Armani") it.copy(name = "Armani (旧)") else it })
        }))
        // The server is held while the block runs, so both checks see the saved list. Once the
        // hold is released, the server's reply can replace it.
        val (main, second) = synchronized(server) {
            openBrandTab().also { (main, second) ->
                assertEquals(first.letters, second.letters)
                // The renamed brand is the first row, which shows the list came from shared
                // preferences.
                assertEquals("Armani (旧)", shownFirst(main, second))
            }
        }
        // The original name returns once the server's list has replaced the saved one.
        assertTrue(settle { shownFirst(main, second) == "Armani" })
    }

    /** The name the first brand row shows once the screen is laid out. */
    private fun shownFirst(main: MainActivity, sections: QMUIStickySectionLayout): String? {
        // Forces measure and layout at the window's size so the RecyclerView binds its rows.
        // Without this, no view holder would exist to read. Position 1 is used because 0 is the
        // first letter's header.
        main.window.decorView.run { measure(exactly(width), exactly(height)); layout(0, 0, width, height) }
        return (sections.recyclerView.findViewHolderForAdapterPosition(1)?.itemView as BrandSectionItemView?)?.brand?.name
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
}
