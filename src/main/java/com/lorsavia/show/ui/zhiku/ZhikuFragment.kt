/*
 * Builds a single scrolling page from three separately fetched parts: a banner carrying report and
 * event tag lists, a page of report posts, and a page of event posts. All three are rendered
 * through one ZhikuAdapter. Each loader launches a coroutine in lifecycleScope, calls ApiService,
 * and hands the outcome to a callback that feeds the adapter's refresh or load-more methods. The
 * selected report and event tag ids are state shared by these callbacks: tag clicks overwrite
 * them, paging reads them, and replies whose tag no longer matches are dropped.
 */
package com.lorsavia.show.ui.zhiku

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorsavia.show.databinding.FragmentZhikuBinding
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.model.Category
import com.lorsavia.show.model.Post
import com.lorsavia.show.model.ZhikuBanner
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.article.ArticleDetailActivity
import com.haroldadmin.cnradapter.NetworkResponse
import com.mpaas.mas.adapter.api.BaseFragment
import kotlinx.coroutines.launch

class ZhikuFragment: BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so every view access goes through a
     * safe call.
     */
    private var binding: FragmentZhikuBinding? = null

    /**
     * Both ids start at 0 and are sent as-is for the first loads in onViewCreated; each tag click
     * overwrites the matching id before its request is made.
     */
    private var selectedReportTagId = 0             // 已选中的报告tag
    private var selectedEventTagId = 0              // 已选中的事件tag


    /**
     * Created in onViewCreated and read only through safe calls from the loader callbacks.
     */
    internal var zhikuAdapter: ZhikuAdapter? = null

    companion object {
        val TAG: String = ZhikuFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): ZhikuFragment {
            return ZhikuFragment()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentZhikuBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding when the view goes away, while the fragment instance may live
        // on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initTopbar()

        binding?.zhikuRecyclerView?.layoutManager = LinearLayoutManager(context)

        // The adapter reports three kinds of clicks through lambdas: a "more" row with its view
        // type and position, a tag with its Category and whether it is a report tag, and a post.
        zhikuAdapter = ZhikuAdapter(
            {viewType, position->
                if (viewType == ZhikuAdapter.viewTypeReportMore) {
                    // 加载更多报告数据
                    val tagId = selectedReportTagId
                    // The adapter position is sent as the page cursor. tagId is captured before
                    // the call, so if the user taps "more" under tag 5 and then switches to tag 7,
                    // the late reply for 5 fails the check and only triggers a rebind.
                    loadReportData(tagId, position) {isSuccess, list, cursor->
                        run {
                            // A failed page, or one for a tag left since, leaves the shown list
                            // unchanged; the rebind puts the "more" button back for a retry.
                            if (isSuccess && tagId == selectedReportTagId) {
                                zhikuAdapter?.loadMoreReportList(list, cursor)
                            } else zhikuAdapter?.notifyDataSetChanged()
                        }
                    }
                } else if (viewType == ZhikuAdapter.viewTypeEventMore){
                    // 加载更多事件数据
                    val tagId = selectedEventTagId
                    loadEventData(tagId, position) {isSuccess, list, cursor->
                        run {
                            if (isSuccess && tagId == selectedEventTagId) {
                                zhikuAdapter?.loadMoreEventList(list, cursor)
                            } else zhikuAdapter?.notifyDataSetChanged()
                        }
                    }
                }
           }, {category, isReportTag ->
               if (isReportTag) {
                   // 切换报告tag
                   selectedReportTagId = category.id
                   // A tag switch always asks for cursor 0, and refreshReportList replaces the
                   // list. A failed reply leaves the old tag's posts on screen with no rebind.
                   loadReportData(selectedReportTagId, 0) { isSuccess, list, cursor ->
                       run {
                           // A reply for a tag picked before the current one is not shown.
                           if (isSuccess && category.id == selectedReportTagId) {
                               zhikuAdapter?.refreshReportList(list, cursor)
                           }
                       }
                   }
               } else {
                   // 切换事件tag
                   selectedEventTagId = category.id
                   // Same as the report branch, but for the event section and selectedEventTagId.
                   loadEventData(selectedEventTagId, 0) { isSuccess, list, cursor ->
                       run {
                           if (isSuccess && category.id == selectedEventTagId) {
                               zhikuAdapter?.refreshEventList(list, cursor)
                           }
                       }
                   }
               }
           }, {post ->
               run {
                   // 点击文章进入文章详情页
                   ArticleDetailActivity.startActivity(post.id, requireActivity())

               }
           }

        )
        // The adapter is attached before any load starts, so every callback below finds it set.
        binding?.zhikuRecyclerView?.adapter = zhikuAdapter

        // 获取智库顶部数据
        loadBannerData { isSuccess, banner, reportTags, eventTags ->
            kotlin.run {
                // The three initial loads run concurrently and may finish in any order, since each
                // one touches only its own section. When the banner load fails, the error has
                // already been reported and the banner stays as the adapter last had it.
                if(isSuccess) {
                    zhikuAdapter?.refreshBanner(banner, reportTags, eventTags)
                }
            }
        }

        // 获取第一页报告数据
        loadReportData(selectedReportTagId, 0) { isSuccess, list, cursor ->
            run {
                // Unlike the tag-switch callbacks, this one has no staleness check, so a tag click
                // made before it returns can be overwritten by this first-page reply.
                if (isSuccess) {
                    zhikuAdapter?.refreshReportList(list, cursor)
                }
            }
        }

        // 获取第一页事件数据
        loadEventData(selectedEventTagId, 0) { isSuccess, list, cursor ->
            run {
                if (isSuccess) {
                    zhikuAdapter?.refreshEventList(list, cursor)
                }
            }
        }
    }

    /**
     * 获取智库顶部的数据
     */
    private fun loadBannerData(result: (isSuccess: Boolean, banner: ZhikuBanner?, reportTags: List<Category>?, eventTags: List<Category>?) -> Unit) {

        // lifecycleScope follows the fragment's lifecycle, not the view's. Each of the four
        // checked outcomes reports its error through ErrorHandler and then calls result with
        // isSuccess false, or, on a clean success, with true.
        lifecycleScope.launch {
            val apiService = ApiService.getInstance()
            val response = apiService.getHlzk()
            // An HTTP success can still carry a serverError in the body, and that case is treated
            // as a failure.
            if (response is NetworkResponse.Success) {
                val serverError = response.body.serverError
                if (serverError != null) {
                    ErrorHandler.handleError(serverError, context)
                    result(false, null, null, null)
                } else {
                    result(true, response.body.banner, response.body.hlzk_report_hot_tags, response.body.hlzk_event_hot_tags)
                }
            } else if (response is NetworkResponse.ServerError) {
                ErrorHandler.handleNetworkError(response, context)
                result(false, null, null, null)
            } else if (response is NetworkResponse.NetworkError) {
                ErrorHandler.handleNetworkError(response, context)
                result(false, null, null, null)
            } else if (response is NetworkResponse.UnknownError) {
                ErrorHandler.handleNetworkError(response, context)
                result(false, null, null, null)
            }
        }
    }

    /**
     * 获取报告数据
     */
    private fun loadReportData(tagId: Int, cursor: Int, result: (isSuccess: Boolean, list: List<Post>, cursor: Int) -> Unit) {
        lifecycleScope.launch {
            val apiService = ApiService.getInstance()

            // 在这里传入情报id和报告id
            val siteConfig = SharedPreferencesHelp.getSiteConfig()
            // Joins the intelligence id with the report id, e.g. 12 and 34 give "12,34". If no
            // site config is stored, string templates produce "null,null".
            val intelligenceWithReport = "${siteConfig?.intelligence_category_id},${siteConfig?.report_category_id}"

            // Report pages hold 3 posts each.
            val response = apiService.getPostList(tagId = tagId, cursor = cursor,
                categoryAnd = intelligenceWithReport, number = 3)

            if (response is NetworkResponse.Success) {
                val serverError = response.body.serverError
                if (serverError != null) {
                    ErrorHandler.handleError(serverError, context)
                    // On failure, the empty list and cursor 0 are placeholders that callers never
                    // show, because they check isSuccess first.
                    result(false, listOf(), 0)
                } else {
                    val list = response.body.posts
                    // next_cursor travels with the list so the adapter can hand it back through
                    // the next "more" click.
                    result(true, list, response.body.next_cursor)
                }
            } else if (response is NetworkResponse.ServerError) {
                ErrorHandler.handleNetworkError(response, context)
                result(false, listOf(), 0)
            } else if (response is NetworkResponse.NetworkError) {
                ErrorHandler.handleNetworkError(response, context)
                result(false, listOf(), 0)
            } else if (response is NetworkResponse.UnknownError) {
                ErrorHandler.handleNetworkError(response, context)
                result(false, listOf(), 0)
            }
        }

    }

    /**
     * Mirrors loadReportData, but pairs the intelligence id with the event category id and asks
     * for 5 posts per page.
     */
    private fun loadEventData(tagId: Int, cursor: Int, result: (isSuccess: Boolean, list: List<Post>, cursor: Int) -> Unit) {
        lifecycleScope.launch {
            val apiService = ApiService.getInstance()
            // 在这里传入情报id和事件id
            val siteConfig = SharedPreferencesHelp.getSiteConfig()
            // Formed the same way as the report pair, including "null,null" when no site config is
            // stored.
            val intelligenceWithEvent = "${siteConfig?.intelligence_category_id},${siteConfig?.event_category_id}"

            val response = apiService.getPostList(tagId = tagId, cursor = cursor,
                categoryAnd = intelligenceWithEvent, number = 5)

            if (response is NetworkResponse.Success) {
                val serverError = response.body.serverError
                if (serverError != null) {
                    ErrorHandler.handleError(serverError, context)
                    result(false, listOf(), 0)
                } else {
                    val list = response.body.posts
                    result(true, list, response.body.next_cursor)
                }
            } else if (response is NetworkResponse.ServerError) {
                ErrorHandler.handleNetworkError(response, context)
                result(false, listOf(), 0)
            } else if (response is NetworkResponse.NetworkError) {
                ErrorHandler.handleNetworkError(response, context)
                result(false, listOf(), 0)
            } else if (response is NetworkResponse.UnknownError) {
                ErrorHandler.handleNetworkError(response, context)
                result(false, listOf(), 0)
            }

        }
    }

    private fun initTopbar() {
        // The title is set once per view creation, before the list is set up.
        binding?.topbar?.setTitle("华丽智库")
    }

}
