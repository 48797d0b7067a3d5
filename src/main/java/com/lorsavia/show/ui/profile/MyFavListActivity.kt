/*
 * Shows a paged list of favourited posts from ApiService.myFavList, with pull-to-refresh,
 * load-more and tap-to-open. onCreate sets up the RecyclerView and adapter. It then wires three
 * callers (refresh, load-more and the first load) to loadData, each passing a callback that
 * receives (isSuccess, noMoreData, posts). loadData is the only place that talks to the server. It
 * maps every response to one callback call, and nextCursor is the paging state it shares between
 * refresh and load-more. Tapping a Post row opens ArticleDetailActivity with that post's id.
 */
package com.lorsavia.show.ui.profile

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivityMyFavListBinding
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.model.Post
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.article.ArticleDetailActivity
import com.lorsavia.show.ui.home.HomeCategoryRecyclerViewAdapter
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.launch

class MyFavListActivity : BaseAppCompatActivity() {
    /**
     * Cursor sent by the next load-more request. It starts at 0 and is overwritten only when a
     * non-empty page arrives.
     */
    private var nextCursor = 0
    private lateinit var binding: ActivityMyFavListBinding
    lateinit var articleListAdapter: HomeCategoryRecyclerViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyFavListBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        initTopbar()

        binding.articleRecyclerView.layoutManager = LinearLayoutManager(this)
        val divideItemDecoration =
            DividerItemDecoration(this, RecyclerView.VERTICAL)
        // The `!!` throws if the divider drawable cannot be resolved, so the screen fails in
        // onCreate rather than drawing no divider.
        divideItemDecoration.setDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.line_f6f6f6
            )!!
        )
        binding.articleRecyclerView.addItemDecoration(divideItemDecoration)

        // The adapter hands back any item type; only Post items open a detail screen, and other
        // items are ignored.
        articleListAdapter = HomeCategoryRecyclerViewAdapter(listener = { any, _ ->
            if (any is Post) {
                ArticleDetailActivity.startActivity(any.id, this)
            }
        })
        binding.articleRecyclerView.adapter = articleListAdapter

        binding.refreshLayout.setOnRefreshListener {
            // Passing true makes loadData request cursor 0, so the list is replaced from the first
            // page.
            loadData(true) { isSuccess, noMoreData, posts ->
                // A failed refresh keeps the rows and the paging already shown.
                if (!isSuccess) {
                    it.finishRefresh(false)
                    return@loadData
                }
                articleListAdapter.refreshData(posts)
                it.finishRefresh(isSuccess)
                it.setNoMoreData(noMoreData)
            }
        }

        binding.refreshLayout.setOnLoadMoreListener {
            loadData(false) { isSuccess, noMoreData, posts ->
                articleListAdapter.loadMore(posts)
                it.finishLoadMore(isSuccess)
                it.setNoMoreData(noMoreData)
            }
        }

        // The first load is not started by refreshLayout, so there is no indicator to finish. On
        // failure the list stays empty, and ErrorHandler is the only feedback.
        loadData(true) { isSuccess, noMoreData, posts ->
            if (!isSuccess) {
                return@loadData
            }
            articleListAdapter.refreshData(posts)
            binding.refreshLayout.setNoMoreData(noMoreData)
        }
    }

    private fun initTopbar() {
        binding.topbar.setTitle(R.string.title_my_fav_list)

        binding.topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    /**
     * Runs the request in lifecycleScope, so the callback runs on the main thread. Each completed
     * request calls result exactly once, from one of the branches below. If the activity is
     * destroyed first, the coroutine is cancelled and result is never called.
     */
    private fun loadData(
        isRefresh: Boolean,
        result: (isSuccess: Boolean, noMoreData: Boolean, posts: List<Post>) -> Unit
    ) {
        // A refresh restarts paging from cursor 0, so the first request also sends 0. nextCursor
        // moves only when a page arrives, so a failed refresh leaves paging where the rows end.
        val cursor = if (isRefresh) 0 else nextCursor
        lifecycleScope.launch {
            when (val response = ApiService.getInstance().myFavList(cursor)) {
                is NetworkResponse.Success -> {
                    // A server error inside a successful HTTP body is reported through
                    // ErrorHandler and counts as a failure.
                    response.body.serverError?.let {
                        ErrorHandler.handleError(it, this@MyFavListActivity)
                        result(false, false, listOf())
                    } ?: kotlin.run {
                        // Example: a page with next_cursor 20 sets nextCursor to 20 with
                        // noMoreData false, and the next load-more sends 20. A later page with
                        // next_cursor 0 reports noMoreData true. A null or empty posts list leaves
                        // nextCursor unchanged and reports success with no more data.
                        if (!response.body.posts.isNullOrEmpty()) {
                            nextCursor = response.body.next_cursor
                            // a cursor of 0 means the server has no further page
                            result(true, nextCursor == 0, response.body.posts!!)
                        } else {
                            result(true, true, listOf())
                        }
                    }
                }
                is NetworkResponse.Error -> {
                    ErrorHandler.handleNetworkError(response, this@MyFavListActivity)
                    result(false, false, listOf())
                }
                else -> {
                    ErrorHandler.handleNetworkError(response, this@MyFavListActivity)
                    result(false, false, listOf())
                }
            }
        }
    }

    companion object {
        /**
         * Launches the list from the given activity with no extras.
         */
        fun start(activity: BaseAppCompatActivity) {
            val intent = Intent(activity, MyFavListActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
