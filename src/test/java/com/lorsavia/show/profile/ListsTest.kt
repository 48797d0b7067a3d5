/*
 * Checks the paged lists under the profile: favourites, downloads and orders. The pages helper
 * waits for the first page, pulls up for the next one up to the full count, and checks the no-more
 * flag on each side. Around each page it runs failedRefresh, which ends the session on the server,
 * pulls down and checks that the user is sent to sign in while the rows already shown stay. It
 * then signs the same phone in again, so the following steps work.
 */
package com.lorsavia.show.profile

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsavia.show.R
import com.lorsavia.show.noMoreData
import com.lorsavia.show.press
import com.lorsavia.show.pullDown
import com.lorsavia.show.pullUp
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.profile.*
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import android.app.Activity

class ListsTest : SignedOutTest() {

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
    private fun Activity.refresh() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)

    /**
     * Shows [first] rows, then loads the next page (as the list's load-more listener does at its end) up to [all] rows, then no more.
     * A pull to refresh that fails, before and after the next page, keeps the rows and the paging shown.
     */
    private fun Activity.pages(id: Int, first: Int, all: Int, phone: String) {
        // The no-more flag is still unset after a full first page, so a pull up can load the next
        // one.
        assertTrue(settle { list(id).adapter!!.itemCount == first })
        assertFalse(refresh().noMoreData)
        failedRefresh(id, first, phone)
        refresh().pullUp()
        assertTrue(settle { list(id).adapter!!.itemCount == all })
        // With all rows shown, the flag is set and stays set after the failed refresh.
        assertTrue(refresh().noMoreData)
        failedRefresh(id, all, phone)
        assertTrue(refresh().noMoreData)
    }

    /** Pulls to refresh once [phone]'s session has ended on the server; the user is sent to sign in and does. */
    private fun Activity.failedRefresh(id: Int, rows: Int, phone: String) {
        // Logout runs only on the server, so the app still holds a token that the server now
        // refuses.
        runBlocking { ApiService.getInstance().logout() }
        refresh().pullDown()
        assertTrue(settle { opened() == LoginActivity::class.java.name })
        assertEquals(rows, list(id).adapter!!.itemCount)
        // Signing in again restores a working session for the paging that follows.
        signIn(phone)
    }

    @Test
    fun favouritesPageByCursorAndAnEmptyListHasNoMore() {
        signIn("13800000910")
        val empty = start(MyFavListActivity::class.java)
        // An empty list sets the no-more flag at once, with no pull up.
        assertTrue(settle { empty.refresh().noMoreData })
        assertEquals(0, empty.list(R.id.articleRecyclerView).adapter!!.itemCount)

        // Favouriting posts 101 to 112 gives 12 rows, a page of 10 and then 2.
        runBlocking { (101..112).forEach { ApiService.getInstance().favPost(it) } }
        val favs = start(MyFavListActivity::class.java)
        favs.pages(R.id.articleRecyclerView, 10, 12, "13800000910")
        shot(favs, "profile-favourites")
    }

    @Test
    fun downloadsPageByCursorAndOpenTheirLink() {
        signIn("13800000911")
        val downloads = start(DownloadListActivity::class.java)
        downloads.pages(R.id.downloadRecyclerView, 10, 12, "13800000911")
        shot(downloads, "profile-downloads")
        val row = downloads.list(R.id.downloadRecyclerView).getChildAt(0)
        row.findViewById<Button>(R.id.linkButton).press()
        // The link opens as a view intent on the site's address.
        assertTrue(nextStarted()!!.let { it.action == Intent.ACTION_VIEW && it.dataString!!.startsWith("https://site.example/s/") })
    }

    @Test
    fun ordersPageByFiveAndShowOnlyPaidOnes() {
        signIn("13800000912")
        runBlocking {
            // Six orders are created and marked paid one by one, each through the last order id
            // for this phone.
            repeat(6) {
                ApiService.getInstance().createPay(1, 2, 0)
                server.markPaid(server.lastOrderId("13800000912"))
            }
            // A seventh order for another recipe stays unpaid.
            ApiService.getInstance().createPay(2, 1, 0)
        }
        val orders = start(OrderListActivity::class.java)
        // Pages of 5 and then a total of 6 mean the unpaid order is never listed.
        orders.pages(R.id.orderRecyclerView, 5, 6, "13800000912")
        shot(orders, "profile-orders")
        val row = orders.list(R.id.orderRecyclerView).getChildAt(0)
        // The first row shows the recipe's price and the payment method label.
        assertEquals("￥9.90", row.findViewById<TextView>(R.id.priceTextView).text.toString())
        assertEquals("支付宝", row.findViewById<TextView>(R.id.payMethodTextView).text.toString())
    }
}
