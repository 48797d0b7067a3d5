/*
 * Shows the investment research screen: a list whose single adapter gets two kinds of data,
 * subscription info and pages of posts. Once the view exists, the fragment sets up the list and
 * adapter, then starts two independent requests in the view lifecycle scope. Each reply is applied
 * to whichever adapter is attached at that moment. The nullable binding is the only view state
 * shared between the lifecycle callbacks and the coroutines.
 */
package com.lorsavia.show.ui.research

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorsavia.show.databinding.FragmentResearchBinding
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.model.Post
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.article.ArticleDetailActivity
import com.lorsavia.show.ui.profile.ResearchMemberAdapter
import com.lorsavia.show.ui.profile.ResearchMemberAdapterListener
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.launch

class ResearchFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every read uses a safe call, so a reply
     * that arrives with no view updates nothing.
     */
    var binding: FragmentResearchBinding? = null

    companion object {
        val TAG: String = ResearchFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): ResearchFragment {
            return ResearchFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentResearchBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view hierarchy from being held after the view
        // is gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTopbar()

        binding?.researchRecyclerView?.layoutManager = LinearLayoutManager(context)

        val researchMemberAdapter = ResearchMemberAdapter(true, object : ResearchMemberAdapterListener {

            // The adapter gives the cursor to use for the next page. The loading flag is set
            // before the request starts, and a failed request resets it through
            // failToLoadEventList.
            override fun onLoadMoreEventButtonClick(cursor: Int) {
                (binding?.researchRecyclerView?.adapter as ResearchMemberAdapter).updateEventLoadingStatus(true)
                loadInvestmentData(cursor)
            }

            override fun onPostItemClick(post: Post) {
                // Opens the post's detail screen with only its id.
                ArticleDetailActivity.startActivity(post.id, requireContext())
            }

        })

        binding?.researchRecyclerView?.adapter = researchMemberAdapter

        // The two requests run at the same time, so either may update the adapter first. Cursor 0
        // asks for the first page of posts.
        loadFaqData()
        loadInvestmentData(0)
    }

    private fun initTopbar() {
        binding?.topbar?.setTitle("投资研究")
    }

    private fun loadInvestmentData(cursor: Int) {
        lifecycleScope.launch {
            val investmentClubCategoryId =
                SharedPreferencesHelp.siteConfig?.investment_club_category_id ?: return@launch
            val result = ApiService.instance.getPostList(
                investmentClubCategoryId,
                cursor = cursor,
                number = 5
            )
            // The adapter is read again after the call returns, because the view may have been
            // replaced or destroyed while waiting.
            val adapter = binding?.researchRecyclerView?.adapter as? ResearchMemberAdapter
            when (result) {
                is NetworkResponse.Success -> {
                    // An HTTP success can still carry a server error, so it is handled like a
                    // failed load.
                    val serverError = result.body.serverError
                    if (serverError != null) {
                        // 服务器报错
                        adapter?.failToLoadEventList()
                        ErrorHandler.handleError(serverError, this@ResearchFragment.requireContext())
                        return@launch
                    }

                    // The returned next_cursor is stored by the adapter and later comes back
                    // through onLoadMoreEventButtonClick.
                    adapter?.updateEventPostList(result.body.posts, result.body.next_cursor)
                }
                is NetworkResponse.Error -> {
                    // API报错
                    // 网络报错
                    adapter?.failToLoadEventList()
                    ErrorHandler.handleNetworkError(result, this@ResearchFragment.requireContext())
                }
                else -> {
                    // 网络报错
                    adapter?.failToLoadEventList()
                    ErrorHandler.handleNetworkError(result, this@ResearchFragment.requireContext())
                }
            }
        }
    }

    private fun loadFaqData() {
        lifecycleScope.launch {
            // Unlike the post request, a failure here leaves the adapter untouched and only
            // reports the error.
            val result = ApiService.instance.getInvestmentSubscription()
            when (result) {
                is NetworkResponse.Success -> {
                    val serverError = result.body.serverError
                    if (serverError != null) {
                        // 服务器报错
                        ErrorHandler.handleError(serverError, this@ResearchFragment.requireContext())
                        return@launch
                    }
                    val adapter = binding?.researchRecyclerView?.adapter as? ResearchMemberAdapter
                    // All four fields of the reply are passed in one call, so they update the
                    // header together.
                    adapter?.updateInvestmentSubscriptionInfo(
                        result.body.founder,
                        result.body.faqs,
                        result.body.banner,
                        result.body.links
                    )
                }
                is NetworkResponse.Error -> {
                    // API报错
                    ErrorHandler.handleNetworkError(result, this@ResearchFragment.requireContext())
                }
                else -> {
                    // 网络报错
                    ErrorHandler.handleNetworkError(result, this@ResearchFragment.requireContext())
                }
            }
        }
    }

}
