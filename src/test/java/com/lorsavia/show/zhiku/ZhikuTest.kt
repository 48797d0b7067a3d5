/*
 * Checks Main's Zhiku tab, which shows a banner, a report section and an event section, each with
 * hot tags and a more button. The tests cover paging, tag filtering within each section and a
 * failed more load. openZhiku opens the tab, sets list, and waits for three reports, five events
 * and the banner, so every test starts from that state. Texts are read in layout order, which is
 * how the index passed to tap picks a section's button.
 */
package com.lorsavia.show.zhiku

import androidx.recyclerview.widget.RecyclerView
import com.lorsavia.show.R
import com.lorsavia.show.press
import com.lorsavia.show.ui.article.ArticleDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ZhikuTest : ListScreenTest() {

    private lateinit var list: RecyclerView

    private fun reports() = texts(list).filter { it.startsWith("报告：") }
    private fun events() = texts(list).filter { it.startsWith("活动：") }
    private fun mores() = texts(list).count { it == "查看更多" }

    private fun openZhiku() = openTab(R.id.navigation_zhiku).also {
        list = it.findViewById(R.id.zhikuRecyclerView)
        assertTrue(idleUntil { events().size == 5 && reports().size == 3 && "洞察全球时尚商业" in texts(list) })
    }

    @Test
    fun zhikuTabShowsTheBannerThreeReportsFiveEventsAndTheirHotTags() {
        shot(openZhiku(), "zhiku")
        // The first 19 texts in layout order: the banner title, the report section head with its
        // all tag and four hot tags, three reports each followed by its date, the reports' more
        // button, then the event section head and its tags.
        assertEquals(listOf("洞察全球时尚商业", "星河研究所 - 独家研报", "全部", "# 中国市场", "# 可持续", "# 并购", "# 数字化",
            "报告：2024 中国奢侈品市场", "2024-06-24 09:00:00", "报告：数字化零售的下一步", "2024-06-20 09:00:00",
            "报告：奢侈品牌的可持续实践", "2024-06-15 09:00:00", "查看更多", "星河研究所 - 活动", "全部", "# 峰会", "# 可持续", "# 门店"),
            texts(list).take(19))
        assertEquals(listOf("活动：上海时尚商业峰会", "活动：米兰可持续时尚论坛", "活动：北京零售之夜", "活动：可持续设计工作坊", "活动：时尚科技峰会"), events())
        // One more button per section.
        assertEquals(2, mores())
        row(list, "报告：数字化零售的下一步").press()
        val detail = nextStarted()!!
        assertEquals(ArticleDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(111, detail.getIntExtra("articleId", 0))
    }

    @Test
    fun moreAppendsTheLastPageAndHotTagsFilterEachSectionWithinItsCategories() {
        openZhiku()
        // Index 0 is the reports' more button, which comes first in layout order. It brings the
        // fourth and last report and then disappears.
        tap(list, "查看更多")
        assertTrue(idleUntil { reports().size == 4 })
        assertEquals("报告：时尚行业并购图谱", reports().last())
        assertEquals(1, mores())
        // Tapping the tag already chosen asks for nothing: the list is not reset to its first page.
        tap(list, "全部")
        idleUntil(1000)
        assertEquals(4, reports().size)

        // Tag 可持续 is on report 116, on events 112 and 122 and on post 104: the report section
        // shows only the post in both the think-tank and the report categories.
        tap(list, "# 可持续")
        assertTrue(idleUntil { reports() == listOf("报告：奢侈品牌的可持续实践") })
        assertEquals(5, events().size)
        // With the reports' button gone, index 0 is now the events' button.
        tap(list, "查看更多")
        assertTrue(idleUntil { events().size == 6 })
        // That was the last page of events too.
        assertEquals(0, mores())
        tap(list, "# 峰会")
        // Tag filtering applies to the event section as well, narrowing six events to the four
        // carrying the tag.
        assertTrue(idleUntil { events().size == 4 })
        assertEquals(listOf("活动：上海时尚商业峰会", "活动：米兰可持续时尚论坛", "活动：时尚科技峰会", "活动：巴黎时装周观察团"), events())
    }

    @Test
    fun aFailedMoreLoadPutsTheMoreButtonBack() {
        openZhiku()
        expireSession("13800000601")
        // Index 1 is the events' more button, the second in layout order.
        tap(list, "查看更多", 1)
        assertTrue(idleUntil { loginOpened() })
        idleUntil(500)
        // Both more buttons are back, and the events are unchanged.
        assertEquals(2, mores())
        assertEquals(5, events().size)
    }
}
