/*
 * Shows a paged list of posts filtered by a tag name, brand id and category id, with
 * pull-to-refresh and load-more. newInstance packs the title and filters into the arguments
 * Bundle, onAttach reads them back, and onViewCreated sets up the list, wires both listeners and
 * starts a first load. Every load goes through loadData, which fetches one page at a cursor and
 * hands success, end-of-list and posts to a callback that updates the adapter and the refresh
 * layout. nextCursor is the paging state shared between those loads, and binding is non-null only
 * between onCreateView and onDestroyView.
 */
package com.lorsavia.show.ui.dashboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.lorsavia.show.R
import com.lorsavia.show.databinding.FragmentDashboardBinding
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.model.Post
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.article.ArticleDetailActivity
import com.lorsavia.show.ui.home.HomeCategoryRecyclerViewAdapter
import com.haroldadmin.cnradapter.NetworkResponse
import com.mpaas.mas.adapter.api.BaseFragment

import kotlinx.coroutines.launch

class DashboardFragment : BaseFragment() {
    var articleListAdapter: HomeCategoryRecyclerViewAdapter? = null
    /**
     * Cursor of the page after the last successful non-empty page; a value of 0 from the server is
     * read as no further pages.
     */
    private var nextCursor: Int = 0
    private var pageTitle: String = ""
    private var apiTagName: String? = null
    private var brandId: Int? = null
    private var catId: Int? = null
    private var binding: FragmentDashboardBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            pageTitle = it.getString("pageTitle", "")
            apiTagName = it.getString("apiTagName")
            // Ids are only stored when given, so keep them null otherwise
            brandId = if (it.containsKey("brandId")) it.getInt("brandId") else null
            catId = if (it.containsKey("catId")) it.getInt("catId") else null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDashboardBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // loadData runs in the fragment's lifecycleScope, not the view's, so a load can finish
        // after the view is gone; the null binding turns the binding?. calls in its callbacks into
        // no-ops.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initTopbar()

        // Initialize RecyclerView
        binding?.articleRecyclerView?.layoutManager = LinearLayoutManager(context)
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = requireContext().getDrawable(R.drawable.line_f6f6f6)
        dividerItemDecoration.setDrawable(drawable!!)
        binding?.articleRecyclerView?.addItemDecoration(dividerItemDecoration)
        articleListAdapter = HomeCategoryRecyclerViewAdapter(
            { data, _ ->
                if (data is Post) {
                    ArticleDetailActivity.startActivity(data.id, context)
                }
            }
        )
        binding?.articleRecyclerView?.setAdapter(articleListAdapter)
        binding?.refreshLayout?.setOnRefreshListener { refreshLayout ->
            loadData(true) { success, noMore, posts ->
                // A failed refresh keeps the rows and the paging already shown.
                if (!success) {
                    refreshLayout.finishRefresh(false)
                    return@loadData
                }
                // A successful refresh replaces every shown row with the first page.
                articleListAdapter!!.refreshData(posts)
                refreshLayout.finishRefresh(success)
                refreshLayout.setNoMoreData(noMore)
            }
        }
        binding?.refreshLayout?.setOnLoadMoreListener { refreshLayout ->
            loadData(false) { success, noMore, posts ->
                articleListAdapter!!.loadMore(posts)
                refreshLayout.finishLoadMore(success)
                refreshLayout.setNoMoreData(noMore)
            }
        }
        // The first load does not drive the refresh animation, and a failure leaves the list empty
        // until the user pulls to refresh.
        this.loadData(true) { success, noMore, posts ->
            if (!success) {
                return@loadData
            }
            articleListAdapter!!.refreshData(posts)
            binding?.refreshLayout?.setNoMoreData(noMore)
        }

        super.onViewCreated(view, savedInstanceState)
    }

    private fun initTopbar() {
        binding?.apply {
            topbar.setTitle(pageTitle)
        }
    }

    private fun loadData(isRefresh: Boolean, result: (Boolean, Boolean, List<Post>) -> Unit) {
        // Load data
        // A refresh always restarts from the first page. Load-more keeps the cursor left by the
        // previous successful page, so after a failed refresh it goes on from the rows still shown.
        val cursor = if (isRefresh) 0 else nextCursor
        lifecycleScope.launch {
            val resp =
                ApiService.getInstance().getPostList(
                    cat = catId,
                    apiTagName = apiTagName,
                    brandId = brandId,
                    cursor = cursor,
                )

            when (resp) {
                is NetworkResponse.Success -> {
                    // A server error inside an HTTP success still counts as a failed load, so the
                    // caller keeps its current rows and paging.
                    val serverError = resp.body.serverError
                    if (serverError != null) {
                        ErrorHandler.handleError(serverError, context)
                        result.invoke(false, false, emptyList())
                        return@launch
                    }

                    val data = resp.body.posts
                    // A null or empty page is a success that ends the list, and nextCursor is left
                    // unchanged.
                    if (data.isNullOrEmpty()) {
                        result.invoke(true, true, emptyList())
                        return@launch
                    }
                    // For example, next_cursor 20 makes the next load-more ask for cursor 20 and
                    // reports more data; next_cursor 0 reports no more data.
                    nextCursor = resp.body.next_cursor
                    result.invoke(true, nextCursor == 0, data)
                }

                is NetworkResponse.Error -> {
                    ErrorHandler.handleNetworkError(resp, context)
                    result.invoke(false, false, emptyList())
                }

                else -> {
                    ErrorHandler.handleNetworkError(resp, context)
                    result.invoke(false, false, emptyList())
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(pageTitle: String, apiTagName: String? = null, brandId: Int? = null, catId: Int? = null) =
            DashboardFragment().apply {
                arguments = Bundle().apply {
                    putString("pageTitle", pageTitle)
                    // A null apiTagName is stored as null, so onAttach reads it back as null.
                    putString("apiTagName", apiTagName)
                    // Ids are only written when given, which matches the containsKey checks in
                    // onAttach.
                    if (brandId != null) {
                        putInt("brandId", brandId)
                    }
                    if (catId != null) {
                        putInt("catId", catId)
                    }
                }
            }

        val TAG: String = DashboardFragment::class.java.simpleName
    }
}
