/*
 * Checks ResearchFragment hosted alone. With the site config stored, it shows the subscription
 * header, a collection, five club posts and one more button, and the more button adds the sixth
 * and last post. A failed more load offers the button again and keeps the posts. Without a site
 * config, the header and collection still show but no posts do. openResearch sets list, which
 * every text helper reads.
 */
package com.lorsavia.show.zhiku

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorsavia.show.R
import com.lorsavia.show.helper.UserHelper
import com.lorsavia.show.press
import com.lorsavia.show.ui.article.ArticleDetailActivity
import com.lorsavia.show.ui.research.ResearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ResearchTest : ListScreenTest() {

    private lateinit var list: RecyclerView

    /**
     * Post rows are told apart by their title prefixes.
     */
    private fun posts() = texts(list).filter { it.startsWith("投资俱乐部：") || it.startsWith("Prada") }
    /**
     * The number of more buttons shown, either 0 or 1 here.
     */
    private fun more() = texts(list).count { it == "加载更多" }

    private fun openResearch() = host(ResearchFragment.newInstance()).also { list = it.findViewById(R.id.researchRecyclerView) }

    @Test
    fun researchScreenShowsTheSubscriptionAndFiveClubPostsWithMore() {
        loadSiteConfig()
        val activity = openResearch()
        assertTrue(idleUntil { posts().size == 5 && "投资研究会员" in texts(list) })
        shot(activity, "research")
        // The first three texts are the header title, its description with blank lines kept, and
        // the collection title.
        assertEquals(listOf("投资研究会员", "专注消费与时尚领域的早期投资。\n\n详见 投资俱乐部。\n\n", "星河时尚投资论文集"), texts(list).take(3))
        // Two links sit under the header.
        assertEquals(2, list.findViewById<LinearLayout>(R.id.linkLinearLayout).childCount)
        assertEquals(listOf("Prada 完成对意大利皮具工坊的收购", "投资俱乐部：二季度时尚行业交易回顾", "投资俱乐部：奢侈品股估值分析",
            "投资俱乐部：中国消费品牌的机会", "投资俱乐部：下半年关注的个股"), posts())
        assertEquals(1, more())
    }

    @Test
    fun moreLoadsTheLastPostAFailedLoadOffersMoreAgainAndAPostOpens() {
        loadSiteConfig()
        openResearch()
        assertTrue(idleUntil { posts().size == 5 })
        expireSession("13800000603")
        tap(list, "加载更多")
        assertTrue(idleUntil { loginOpened() })
        // The failed load brings the more button back.
        assertTrue(idleUntil { more() == 1 })
        assertEquals(5, posts().size)
        UserHelper.logout()

        tap(list, "加载更多")
        assertTrue(idleUntil { posts().size == 6 })
        assertEquals("投资俱乐部：IPO 观察", posts().last())
        assertEquals(0, more())
        // The last post's row opens article 130.
        row(list, "投资俱乐部：IPO 观察").press()
        val detail = nextStarted()!!
        assertEquals(ArticleDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(130, detail.getIntExtra("articleId", 0))
    }

    @Test
    fun withoutASiteConfigNoPostsAreAskedFor() {
        openResearch()
        assertTrue(idleUntil { "投资研究会员" in texts(list) })
        idleUntil(1000)
        // After the header's two texts only the collection title remains, because no posts were
        // requested.
        assertEquals(listOf("星河时尚投资论文集"), texts(list).drop(2))
    }
}
