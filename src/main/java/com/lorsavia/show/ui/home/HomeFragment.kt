/*
 * Shows a pager of category tabs fed by HomeViewModel and, when created as the home screen, asks
 * the server whether to show a membership prompt dialog. newInstance stores the isHome flag in the
 * arguments, onAttach reads it back, and onCreateView hands it to the ViewModel before
 * onViewCreated first asks for the category list. The view binding exists only between
 * onCreateView and onDestroyView. Dialog buttons report the prompt id back to the server without
 * waiting for the result.
 */
package com.lorsavia.show.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayoutMediator
import com.lorsavia.show.databinding.FragmentHomeBinding
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.profile.MemberActivity
import com.haroldadmin.cnradapter.NetworkResponse
import com.mpaas.mas.adapter.api.BaseFragment
import com.qmuiteam.qmui.kotlin.onClick

import kotlinx.coroutines.launch

class HomeFragment : BaseFragment() {

    /**
     * Defaults to false when the fragment has no arguments or the key is missing.
     */
    private var isHome: Boolean = false

    companion object {
        val TAG: String = HomeFragment::class.java.simpleName

        fun newInstance(isHome: Boolean): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            bundle.putBoolean("isHome", isHome)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            isHome = it.getBoolean("isHome", false)
        }
    }

    /**
     * Nulled in onDestroyView, which is why every later access uses a safe call.
     */
    private var binding: FragmentHomeBinding? = null

    private lateinit var homeViewModel: HomeViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The ViewModel belongs to this fragment, so it and its loaded list outlive a
        // configuration change.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        // Must be set before getCategoryList is called, because the list is built once, on that
        // first call, using this flag.
        homeViewModel.isHome = isHome
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private lateinit var categoryAdapter: HomeCategoryAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // ViewPager2 keeps its pages in a RecyclerView as its first child; caching 10 page views
        // lets switching back to a recent tab skip rebinding.
        val categoryPager = binding?.categoryViewPager?.getChildAt(0) as RecyclerView
        categoryPager.setItemViewCacheSize(10)

        // 禁止左右滑动切换tab
        binding?.categoryViewPager?.isUserInputEnabled = false
        // Each emission swaps in a new adapter and attaches a new mediator, so each tab's title is
        // the name of the Category at the same position.
        homeViewModel.getCategoryList().observe(viewLifecycleOwner) { list ->
            categoryAdapter = HomeCategoryAdapter(this@HomeFragment, list)
            binding?.categoryViewPager?.adapter = categoryAdapter
            binding?.apply {
                TabLayoutMediator(categoryTabLayout, categoryViewPager) { tab, pos ->
                    tab.text = list[pos].name
                }.attach()
            }
        }

        binding?.apply {
            subCategoryButton.onClick {
                val intent = Intent(context, SubCategoryListActivity::class.java)
                context?.startActivity(intent)
            }
        }

        // Only the home instance checks for the membership prompt.
        if (isHome) {
            checkPrompt()
        }
    }

    private fun checkPrompt() {
        // With no stored user, no request is made.
        if (SharedPreferencesHelp.getCurrentUser() == null) return
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the request is cancelled if the fragment is destroyed.
            val response = ApiService.getInstance().getMembershipStatus()

            when (response) {
                is NetworkResponse.Success -> {

                    if (!response.body.isOk) {
                        return@launch
                    }

                    // A null show_prompt counts as false.
                    if (response.body.show_prompt == null || response.body.show_prompt == false) {
                        return@launch
                    }
                    // If the fragment is no longer attached to an activity, no dialog is shown.
                    val dialog = activity?.let { AlertDialog.Builder(it) }
                    if (dialog != null) {
                        dialog.setTitle("温馨提示")
                        dialog.setMessage(response.body.prompt_text)

                        val confirmTitle = response.body.confirm_title
                        // A button is added only when its title is non-empty, so the server
                        // controls which buttons appear.
                        if (!confirmTitle.isNullOrEmpty()) {
                            // Confirming reports prompt_id, then opens MemberActivity only when
                            // confirm_to_renewal is true.
                            dialog.setPositiveButton(confirmTitle) { dialog, which ->
                                response.body.prompt_id?.let {
                                    updateMembershipStatus(it)
                                }

                                if (response.body.confirm_to_renewal == true) {
                                    MemberActivity.start(context)
                                }
                            }
                        }

                        val cancelTitle = response.body.cancel_title
                        if (!cancelTitle.isNullOrEmpty()) {
                            dialog.setNegativeButton(cancelTitle) { dialog, which ->
                                response.body.prompt_id?.let {
                                    updateMembershipStatus(it)
                                }
                            }
                        }

                        dialog.create().show()
                    }
                }
                is NetworkResponse.Error -> {
                }
            }
        }
    }

    /**
     * Fire-and-forget call in lifecycleScope, which is cancelled along with the fragment.
     */
    private fun updateMembershipStatus(promptId: Int) {
        lifecycleScope.launch {
            // 更新通知状态，忽略结果
            ApiService.getInstance().updateMembershipStatus(promptId)
        }
    }

}
