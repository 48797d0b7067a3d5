/*
 * Shows the user's order history as a paged list with pull-to-refresh and load-more. loadData
 * fetches one page of PageSize orders on lifecycleScope and reports success, whether more pages
 * remain, and the rows to a callback. Each caller decides whether to replace or append rows in
 * OrderListRecyclerViewAdapter and how to close the refresh layout. Refresh and load-more share
 * the page counter, and all failures are routed through ErrorHandler before the callback gets an
 * empty list.
 */
package com.lorsavia.show.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivityOrderListBinding
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.model.OrderHistory
import com.lorsavia.show.service.ApiService
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.launch

class OrderListActivity : BaseAppCompatActivity() {

    /**
     * Next page to request. A refresh requests page 1, and page moves only after a non-empty
     * successful page, so a failed load retries the same page.
     */
    private var page = 1

    internal lateinit var binding: ActivityOrderListBinding
    /**
     * binding must be set before initTopbar and the listeners, since they all read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTopbar()

        //初始化 RecyclerView
        binding.orderRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.orderRecyclerView.adapter = OrderListRecyclerViewAdapter()

        binding.refreshLayout.setOnRefreshListener {
            loadData(true) { success, noMore, list ->
                // A failed refresh keeps the rows and the paging already shown.
                if (!success) {
                    it.finishRefresh(false)
                    return@loadData
                }
                (binding.orderRecyclerView.adapter as OrderListRecyclerViewAdapter).refreshData(list)
                it.finishRefresh(success)
                it.setNoMoreData(noMore)
            }
        }
        // On failure or an empty page the adapter gets an empty list, so nothing is appended. A
        // failed load also leaves noMore false, so the user can pull again.
        binding.refreshLayout.setOnLoadMoreListener {
            loadData(false) { success, noMore, list ->
                (binding.orderRecyclerView.adapter as OrderListRecyclerViewAdapter).loadMoreData(list)
                it.finishLoadMore(success)
                it.setNoMoreData(noMore)
            }
        }

        // The first load runs without a pull gesture, so nothing needs finishing. On failure the
        // list simply stays empty.
        loadData(true) { success, noMore, list ->
            if (success) {
                (binding.orderRecyclerView.adapter as OrderListRecyclerViewAdapter).refreshData(list)
                binding.refreshLayout.setNoMoreData(noMore)
            }
        }
    }

    private fun initTopbar() {
        binding.topbar.setTitle(R.string.txt_my_order)
        binding.topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    /**
     * lifecycleScope runs the callback on the main thread and cancels the request when the
     * activity is destroyed, so a late response never reaches a dead view.
     */
    private fun loadData(isRefresh: Boolean, result: (Boolean, Boolean, List<OrderHistory>) -> Unit) {
        val loadPage = if (isRefresh) 1 else page

        lifecycleScope.launch {
            val response = ApiService.getInstance().getPaymentList(loadPage, PageSize)
            when (response) {
                is NetworkResponse.Success -> {

                    // A successful HTTP response can still carry a server error, which counts as a
                    // failure.
                    val serverError = response.body.serverError
                    if (serverError != null) {
                        ErrorHandler.handleError(serverError, this@OrderListActivity)
                        result.invoke(false, false, emptyList())

                        return@launch
                    }

                    val list = response.body.list
                    // A null or empty page ends paging and leaves page unchanged.
                    if (list == null || list.isEmpty()) {
                        result.invoke(true, true, emptyList())
                        return@launch
                    }

                    page = loadPage + 1
                    // With PageSize 5, a page of 5 rows gives noMore false and requests page
                    // loadPage + 1 next. A page of 3 rows gives noMore true. After a full last
                    // page, the next request comes back empty and sets noMore.
                    val noMore= list.size < PageSize

                    result.invoke(true, noMore, list)
                }

                is NetworkResponse.Error -> {
                    ErrorHandler.handleNetworkError(response, this@OrderListActivity)
                    result.invoke(false, false, emptyList())
                }

                else -> {
                    ErrorHandler.handleNetworkError(response, this@OrderListActivity)
                    result.invoke(false, false, emptyList())
                }
            }
        }
    }

    companion object {
        /**
         * This is both the rows requested per page and the threshold for a short, final page.
         */
        private const val PageSize = 5

        fun start(context: Context) {
            context.startActivity(Intent(context, OrderListActivity::class.java))
        }
    }
}
