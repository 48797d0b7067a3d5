/*
 * Shows the user's downloads as a paged list. Opening the screen, pulling to refresh and loading
 * more all go through loadData, which fetches one page from ApiService in lifecycleScope and hands
 * the callback three things: whether the request succeeded, whether paging has ended, and the
 * rows. Each callback then replaces or appends the adapter's rows and updates the refresh layout.
 * The cursor field carries the paging position from one call to the next.
 */
package com.lorsavia.show.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivityDownloadListBinding
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.model.Short
import com.lorsavia.show.service.ApiService
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.launch

/**
 * 下载管理
 */
class DownloadListActivity : AppCompatActivity() {

    companion object {

        private const val PageSize = 5

        fun start(context: Context) {
            val starter = Intent(context, DownloadListActivity::class.java)
            context.startActivity(starter)
        }
    }

    lateinit var binding: ActivityDownloadListBinding
    /**
     * Offset for the next load-more request. It is 0 until the first response arrives, then is
     * overwritten with next_cursor after every successful response, refreshes included.
     */
    var cursor = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDownloadListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTopbar()
        binding.downloadRecyclerView.layoutManager =
            LinearLayoutManager(this@DownloadListActivity)
        // Each row's link button passes its post URL to UrlParserHelp, which navigates from this
        // activity.
        binding.downloadRecyclerView.adapter = DownloadListRecyclerViewAdapter(){
            UrlParserHelp.navigateToURL(it, this@DownloadListActivity)
        }

        // Pull-to-refresh always requests from offset 0 and replaces the whole list with the
        // result. A failed refresh keeps the rows and the paging already shown.
        binding.refreshLayout.setOnRefreshListener {
            loadData(true) { isSuccess, noMoreData, shortList ->
                if (!isSuccess) {
                    it.finishRefresh(false)
                    return@loadData
                }
                val downloadApdater =
                    binding.downloadRecyclerView.adapter as DownloadListRecyclerViewAdapter
                downloadApdater.refreshData(shortList)
                it.finishRefresh(isSuccess)
                it.setNoMoreData(noMoreData)
            }
        }
        // On failure loadData returns an empty list, so nothing is appended and the load-more
        // indicator closes as failed.
        binding.refreshLayout.setOnLoadMoreListener {
            loadData(false) { isSuccess, noMoreData, shortList ->
                val downloadApdater =
                    binding.downloadRecyclerView.adapter as DownloadListRecyclerViewAdapter
                downloadApdater.loadMoreData(shortList)
                it.finishLoadMore(isSuccess)
                it.setNoMoreData(noMoreData)
            }
        }

        // First load when the screen opens, run without the refresh animation. On failure the list
        // stays empty, and the error has already been shown through ErrorHandler inside loadData.
        loadData(true) { isSuccess, noMoreData, shortList ->
            if (!isSuccess) {
                return@loadData
            }
            val downloadApdater =
                binding.downloadRecyclerView.adapter as DownloadListRecyclerViewAdapter
            downloadApdater.refreshData(shortList)
            binding.refreshLayout.setNoMoreData(noMoreData)
        }
    }

    private fun initTopbar() {
        binding.topbar.setTitle(R.string.txt_download_manage)
        binding.topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    private fun loadData(
        isRefresh: Boolean,
        result: (isSuccess: Boolean, noMoreData: Boolean, shortList: List<Short>) -> Unit
    ) {
        // Refresh restarts from offset 0, while load more continues from the stored cursor.
        val loadIndex = if (isRefresh) {
            0
        } else {
            cursor
        }
        // The callback runs on the main thread after the request returns. It never runs if the
        // activity is destroyed first, because lifecycleScope is cancelled then.
        lifecycleScope.launch {
            when (val response = ApiService.getInstance().getDownloadList(loadIndex)) {
                is NetworkResponse.Success -> {
                    val rsp = response.body
                    val errorInfo = rsp.serverError
                    // A successful HTTP response can still carry a server error, which is reported
                    // and treated as a failure.
                    if (errorInfo != null) {
                        ErrorHandler.handleError(errorInfo, this@DownloadListActivity)
                        result(false, false, emptyList<Short>())
                        return@launch
                    }

                    val shortList = rsp.shorts
                    // The cursor is stored before the empty check, so even an empty page moves it.
                    cursor = rsp.next_cursor
                    // An empty or missing page ends paging whatever next_cursor says.
                    if (shortList.isNullOrEmpty()) {
                        result(true, true, emptyList<Short>())
                        return@launch
                    }
                    // A next_cursor of 0 marks the last page. For example, a response with
                    // next_cursor 5 lets the next load more start from 5, while 0 switches load
                    // more off.
                    val noMoreData = rsp.next_cursor == 0
                    result(true, noMoreData, shortList)
                }
                is NetworkResponse.Error -> {
                    ErrorHandler.handleNetworkError(response, this@DownloadListActivity)
                    result(false, false, emptyList<Short>())
                }
                else -> {
                    ErrorHandler.handleNetworkError(response, this@DownloadListActivity)
                    result(false, false, emptyList<Short>())
                }
            }
        }
    }

}
