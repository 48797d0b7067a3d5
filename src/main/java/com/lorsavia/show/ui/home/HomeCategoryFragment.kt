/*
 * Shows one category's posts in a pull-to-refresh list with a banner row, and on the home category
 * it can also show a one-time popup image. onViewCreated wires the adapter, whose callbacks open
 * items or switch among three home tab modes, and wires the refresh and load-more listeners. All
 * of these go through loadData, which builds the request from categoryID, homeMembershipType and
 * that mode's cursor, then hands success, end-of-list and posts to a callback. Each mode keeps its
 * own cursor in a field, and a page that returns after the mode has changed is dropped. Events
 * from the top-left logo scroll the list up, but only between onStart and onStop.
 */
package com.lorsavia.show.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.lorsavia.show.R
import com.lorsavia.show.databinding.FragmentHomeCategoryBinding
import com.lorsavia.show.event.TopLeftLogoClickedEvent
import com.lorsavia.show.helper.Constants
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.model.Post
import com.lorsavia.show.model.Timeline
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.service.HualitongApiService
import com.lorsavia.show.ui.article.ArticleDetailActivity
import com.haroldadmin.cnradapter.NetworkResponse
import com.mpaas.mas.adapter.api.BaseFragment
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIResHelper
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import io.flutter.embedding.android.FlutterActivity
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeCategoryFragment : BaseFragment() {
    var articleListAdapter: HomeCategoryRecyclerViewAdapter? = null
    var binding: FragmentHomeCategoryBinding? = null
    /**
     * Read from the fragment arguments in onViewCreated; 0 is treated as the home category.
     */
    private var categoryID: Int = 0

    // 0 -> Home, 1 -> Membership, 2 -> Investment
    var homeMembershipType: Int = 0

    /**
     * Paging cursors for modes 1 and 2, and for mode 0 in nextCursor, so switching modes does not
     * reset another mode's paging.
     */
    var homeTab1NextCursor: Int = 0
    var homeTab2NextCursor: Int = 0

    var nextCursor: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHomeCategoryBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * The binding is cleared here, so callbacks that finish after the view is gone reach it only
     * through safe calls and do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument also gives 0, so the fragment then behaves as the home page.
        categoryID = this.arguments?.getInt(CATEGORY_KEY) ?: 0

        binding?.articleRecyclerView?.layoutManager = LinearLayoutManager(context)

        val dividerItemDecoration =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.line_f6f6f6)!!)
        binding?.articleRecyclerView?.addItemDecoration(dividerItemDecoration)

        // A membership click takes precedence over the item type; otherwise a Post opens its
        // detail screen by id and a Timeline navigates by its path.
        articleListAdapter =
            HomeCategoryRecyclerViewAdapter(listener = { data, membershipClicked ->
                if (membershipClicked) {
                    // The intent is built for the Flutter engine cached under this id, then
                    // retargeted to HualitongActivity.
                    val intent = FlutterActivity.withCachedEngine("luxe-news-flutter").build(requireActivity())
                    intent.setClass(requireActivity(), HualitongActivity::class.java)
                    startActivity(intent)
                } else if (data is Post) {
                    ArticleDetailActivity.startActivity(data.id, requireActivity())
                } else if (data is Timeline) {
                    UrlParserHelp.navigateToURL(data.path, requireActivity())
                }
            }, homeMembershipTypeListener = { type, isRefresh ->
                homeMembershipType = type
                if (isRefresh) {
                    // homeMembershipType is set before this call, so loadData picks the new mode's
                    // cursor and filters.
                    loadData(true) { succeed, ended, articles ->
                        // A failure only redraws, so the rows of a tab picked since are kept.
                        if (succeed) articleListAdapter!!.refreshData(articles) else articleListAdapter!!.reloadData()
                        binding?.refreshLayout?.finishRefresh(succeed)
                        binding?.refreshLayout?.setNoMoreData(ended)
                    }
                } else {
                    // Without a refresh, the adapter only redraws with the rows it already holds.
                    articleListAdapter!!.reloadData()
                }
            })

        if (categoryID == 0) {
            articleListAdapter!!.isFirstHomePage = true
        }

        binding?.articleRecyclerView?.adapter = articleListAdapter

        // A manual refresh always requests cursor 0 for the current mode.
        binding?.refreshLayout?.setOnRefreshListener { refreshLayout ->
            loadData(true) { succeed, ended, articles ->
                // A failed refresh keeps the rows and the paging already shown.
                if (!succeed) {
                    refreshLayout.finishRefresh(false)
                    return@loadData
                }
                articleListAdapter!!.refreshData(articles)
                refreshLayout.finishRefresh(succeed)
                refreshLayout.setNoMoreData(ended)
            }
        }

        // On failure, loadData passes an empty list, so loadMore gets no rows and the footer
        // reports failure while more data stays allowed.
        binding?.refreshLayout?.setOnLoadMoreListener { refreshLayout ->
            loadData(false) { succeed, ended, articles ->
                articleListAdapter!!.loadMore(articles)
                refreshLayout.finishLoadMore(succeed)
                refreshLayout.setNoMoreData(ended)
            }
        }

        // Only a successful banner load changes the banner, and it drops sticky posts; a post
        // whose is_sticky is null is kept.
        loadBannerData { succeed, stickyPosts ->
            if (succeed) {
                val normalPosts = stickyPosts.filter {
                    it.is_sticky != true
                }
                articleListAdapter?.refreshBannerData(normalPosts)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The first page is applied only if the view still exists, because the request can finish
        // after onDestroyView has cleared the binding.
        loadData(true) { succeed, ended, articles ->
            if (succeed && binding?.refreshLayout != null) {
                articleListAdapter!!.refreshData(articles)
                binding?.refreshLayout?.setNoMoreData(ended)
            }
        }

        showPopupTimelineIfNeed()
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop keeps the subscriptions balanced, so
        // events arrive only while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTopLeftLogoClickedEvent(event: TopLeftLogoClickedEvent) {
        // Scroll to top
        binding?.articleRecyclerView?.smoothScrollToPosition(0)
    }

    /**
     * A successful HTTP reply that carries serverError is reported and counted as a failure with
     * no posts.
     */
    private fun loadBannerData(result: (succeed: Boolean, posts: List<Post>) -> Unit) {
        lifecycleScope.launch {
            val response = HualitongApiService.getInstance()
                .getPostList()

            when (response) {
                is NetworkResponse.Success -> {
                    // Handle Success
                    val error = response.body.serverError
                    if (error != null) {
                        ErrorHandler.handleError(error, context)
                        result(false, emptyList())
                    } else {
                        val posts = response.body.posts
                        result(true, posts)
                    }
                }
                is NetworkResponse.Error -> {
                    // Handle all errors through one function call
                    ErrorHandler.handleNetworkError(response, context)
                    result(false, emptyList())
                }
                else -> {
                    result(false, emptyList())
                }
            }
        }
    }

    /**
     * The current mode is captured before the request starts, so the reply can be matched against
     * the mode selected when it arrives.
     */
    private fun loadData(refresh: Boolean, result: (succeed: Boolean, ended: Boolean, articles: List<Post>) -> Unit) {
        val membershipType = homeMembershipType
        val currentCursor: Int
        // A refresh starts from cursor 0; loading more resumes from the stored cursor of the
        // current mode. For example, in mode 2 with homeTab2NextCursor at 40, the request uses
        // cursor 40.
        if (refresh) {
            currentCursor = 0
        } else {
            when (homeMembershipType) {
                1 -> currentCursor = homeTab1NextCursor
                2 -> currentCursor = homeTab2NextCursor
                else -> currentCursor = nextCursor
            }
        }

        var category = categoryID

        var tag = 0

        // Outside the home tabs, modes 1 and 2 filter by attribute and mode 0 sends none.
        var attribute = when (homeMembershipType) {
            1 -> Constants.AttributeMembership
            2 -> Constants.AttributeInvestment
            else -> null
        }

        // 站点配置
        val siteConfig = SharedPreferencesHelp.siteConfig

        // Home tabs take their category or tag from the site config
        if (categoryID == 0 && homeMembershipType > 0) {
            // The config key is offset by one: mode 1 reads "tab2" and mode 2 reads "tab3". A
            // "category" entry sets only the category, a "tag" entry sets only the tag, any other
            // type leaves both at 0, and the attribute filter is dropped.
            val tabInfo = siteConfig?.home_tabs?.get("tab${homeMembershipType + 1}")
            category = if (tabInfo?.type == "category") tabInfo.id!! else 0
            tag = if (tabInfo?.type == "tag") tabInfo.id!! else 0
            attribute = null
        }

        lifecycleScope.launch {
            // The category is sent only when there is no tag, and the tag only when it is
            // positive. A tag entry with id 7 therefore sends a null category and tag 7.
            val response = ApiService.getInstance()
                .getPostList(
                    if (tag <= 0) category else null,
                    null,
                    null,
                    if (tag > 0) tag else null,
                    null,
                    null,
                    null,
                    currentCursor,
                    null,
                    null,
                    null,
                    attribute,
                )

            when (response) {
                is NetworkResponse.Success -> {
                    // Handle Success
                    val error = response.body.serverError
                    if (error != null) {
                        ErrorHandler.handleError(error, context)
                        result(false, false, emptyList())
                    } else {
                        val posts = response.body.posts
                        // A page for a tab the user has left since is dropped, as a failure, so
                        // neither its posts nor its cursor land on the selected tab. An empty page
                        // marks the list as ended and leaves the stored cursor untouched.
                        if (membershipType != homeMembershipType) {
                            result(false, false, emptyList())
                        } else if (posts.isNullOrEmpty()) {
                            result(true, true, emptyList())
                        } else {
                            // update cursor
                            when (homeMembershipType) {
                                // The mode here equals the captured one, so the cursor is stored
                                // for the mode that made the request.
                                1 -> homeTab1NextCursor = response.body.next_cursor
                                2 -> homeTab2NextCursor = response.body.next_cursor
                                else -> nextCursor = response.body.next_cursor
                            }

                            // A next_cursor of 0 marks the list as ended. For example, a page of
                            // 20 posts with next_cursor 0 is shown and load-more is turned off.
                            result(true, response.body.next_cursor == 0, posts)
                        }
                    }
                }

                is NetworkResponse.Error -> {
                    // Something happened while making the request (Serialization/Authentication/IOException)
                    ErrorHandler.handleNetworkError(response, context)
                    result(false, false, emptyList())
                }

                else -> {
                    ErrorHandler.handleNetworkError(response, context)
                    result(false, false, emptyList())
                }
            }
        }
    }

    /**
     * The popup is skipped when the saved popup has the same image and path. Because the popup is
     * saved only when it is dismissed, a new image or path shows it again.
     */
    private fun showPopupTimelineIfNeed() {
        val siteConfig = SharedPreferencesHelp.siteConfig ?: return

        val popupTimeline = siteConfig.pop_up ?: return

        val lastPopupTimeline = SharedPreferencesHelp.lastPopupTimeline

        if (lastPopupTimeline != null &&
            popupTimeline.image == lastPopupTimeline.image &&
            popupTimeline.path == lastPopupTimeline.path
        ) {
            // already popup
            return
        }

        showPopupTimeline(popupTimeline)
    }

    /**
     * Builds a rounded, skinned card that holds an image of 280 by 350 dp and shows it full screen
     * over this fragment's view.
     */
    private fun showPopupTimeline(timeline: Timeline) {
        val builder: QMUISkinValueBuilder = QMUISkinValueBuilder.acquire()
        val container = QMUIFrameLayout(context)
        container.background = QMUIResHelper.getAttrDrawable(
            context, R.attr.qmui_skin_support_popup_bg
        )
        builder.background(R.attr.qmui_skin_support_popup_bg)
        QMUISkinHelper.setSkinValue(container, builder)

        container.setRadius(QMUIDisplayHelper.dp2px(context, 12))

        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(this).load(timeline.image).into(imageView)
        // The skin values are cleared before the image view is styled, so the popup background is
        // set only on the container. The builder is then released after its last use.
        builder.clear()
        QMUISkinHelper.setSkinValue(imageView, builder)
        builder.release()

        val maxWidth = QMUIDisplayHelper.dp2px(context, 280)
        val maxHeight = QMUIDisplayHelper.dp2px(context, 350)
        container.addView(imageView, FrameLayout.LayoutParams(maxWidth, maxHeight))

        val popup: QMUIFullScreenPopup =
            QMUIPopups.fullScreenPopup(context)
                .addView(container)
                .closeBtn(true)
                .skinManager(QMUISkinManager.defaultInstance(context))
                .onBlankClick {
                    // no-op
                }
                .onDismiss {
                    // Saving on dismiss is what marks this popup as already shown for
                    // showPopupTimelineIfNeed.
                    SharedPreferencesHelp.saveLastPopupTimeline(timeline)
                }

        popup.show(this.view)

        // Navigation happens before dismiss, and the dismiss still triggers the save in onDismiss.
        imageView.setOnClickListener {
            UrlParserHelp.navigateToURL(timeline.path, requireContext())
            popup.dismiss()
        }
    }

    companion object {
        /**
         * This key holds the category id that onViewCreated reads from the arguments.
         */
        const val CATEGORY_KEY = "category_key"
    }
}
