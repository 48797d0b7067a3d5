/*
 * Runs a paged keyword search of posts and shows the results in a pull-to-refresh list. Submitting
 * a query stores the keyword and triggers a refresh. The refresh and load-more listeners both call
 * loadData with a callback, and that callback updates the adapter and the refresh layout's
 * no-more-data state. loadData shares the keyword and paged fields with the rest of the class. The
 * page cursor moves only when the server returns posts.
 */
package com.lorsavia.show.ui.home

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivitySearchBinding
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.model.Post
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.article.ArticleDetailActivity
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.launch

class SearchActivity : BaseAppCompatActivity() {

    /**
     * Null until the first submit. loadData treats a null or empty keyword as nothing to search
     * and reports success, finished and an empty list.
     */
    private var keyword: String? = null
    /**
     * Last page number confirmed by the server, and the request asks for paged + 1. For example,
     * after page 2 loads, paged is 2 and load-more requests page 3.
     */
    private  var paged = 0

    private lateinit var binding: ActivitySearchBinding
    /**
     * Assigned in onCreate before any listener is attached, so the !! in the refresh callbacks
     * depends on that order.
     */
    var articleListAdapter: HomeCategoryRecyclerViewAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val linerLayoutManager = LinearLayoutManager(this)
        binding.articleRecyclerView.layoutManager = linerLayoutManager
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(getDrawable(R.drawable.line_f6f6f6)!!)
        binding.articleRecyclerView.addItemDecoration(itemDecoration)

        // Only Post items open the detail screen, and clicks on any other item type are ignored.
        articleListAdapter = HomeCategoryRecyclerViewAdapter({ data, _ ->
            if (data is Post) {
                ArticleDetailActivity.startActivity(data.id, this@SearchActivity)
            }
        })
        binding.articleRecyclerView.adapter = articleListAdapter

        // Refresh replaces the list. setNoMoreData(finished) turns off load-more once the last
        // page is reached or the keyword is empty.
        binding.refreshLayout.setOnRefreshListener {
            loadData(true) { success, finished, postList ->
                articleListAdapter!!.refreshData(postList)
                it.finishRefresh(success)
                it.setNoMoreData(finished)
            }
        }

        // Load-more appends to the list. On failure an empty list is appended and
        // finishLoadMore(false) marks the attempt as failed.
        binding.refreshLayout.setOnLoadMoreListener {
            loadData(false) { success, finished, postList ->
                articleListAdapter!!.loadMore(postList)
                it.finishLoadMore(success)
                it.setNoMoreData(finished)
            }
        }

        binding.cancelButton.setOnClickListener {
            finish()
        }
        binding.searchView.onActionViewExpanded()
        // The object implements both the AndroidX and the framework listener interfaces, so it
        // fits either SearchView type the binding exposes.
        binding.searchView.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener,
            android.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                keyword = query
                // autoRefresh fires the refresh listener above, so every new search runs
                // loadData(true) and starts again at page 1.
                binding.refreshLayout.autoRefresh()
                // Returning false leaves the SearchView's default submit handling in place.
                return false
            }

            override fun onQueryTextChange(qString: String): Boolean {
                return false
            }
        })
    }

    private fun loadData(
        isRefresh: Boolean,
        result: (success: Boolean, finished: Boolean, posts: List<Post>) -> Unit
    ) {

        // On a refresh this path clears the list through refreshData(emptyList()).
        if (keyword.isNullOrEmpty()) {
            result.invoke(true, true, emptyList())
            return
        }

        // A refresh resets to 0 so the request below asks for page 1; load-more asks for the
        // page after the last one shown, so a failed page is asked for again.
        if (isRefresh) {
            paged = 0
        }

        // The coroutine is tied to the activity's lifecycle, so if the activity is destroyed
        // first, the callback is never invoked.
        lifecycleScope.launch {
            val response = ApiService.getInstance().getPostList(paged = paged + 1, keyword = keyword)
            when (response) {
                is NetworkResponse.Success -> {
                    // An error reported inside a successful HTTP response counts as a failure and
                    // leaves paged unchanged.
                    val serverError = response.body.serverError
                    if (serverError != null) {
                        ErrorHandler.handleError(serverError, this@SearchActivity)
                        result.invoke(false, false, emptyList())
                        return@launch
                    }

                    val posts = response.body.posts
                    // An empty page is treated as the end of the results and reported as success
                    // with finished set.
                    if (posts == null || posts.isEmpty()) {
                        result.invoke(true, true, emptyList())
                        return@launch
                    }

                    // paged takes the server's current_page. With current_page 3 and total_pages
                    // 3, finished becomes true.
                    paged = response.body.current_page
                    val finished = response.body.current_page == response.body.total_pages
                    result.invoke(true, finished, posts)
                }
                is NetworkResponse.Error -> {
                    ErrorHandler.handleNetworkError(response, this@SearchActivity)
                    result.invoke(false, false, emptyList())
                }
                else -> {
                    ErrorHandler.handleNetworkError(response, this@SearchActivity)
                    result.invoke(false, false, emptyList())
                }
            }
        }
    }
}
