/*
 * Shows the brand list as sticky letter sections with a letter side bar. The list saved by the
 * last successful load is drawn at once, and a server load then replaces it and saves the new one.
 * Both paths go through showBrandList, which builds the sections from a BrandListRsp, hands them
 * to the adapter and fills the side bar. It keeps the sections so a letter tap can find its
 * header. A tap on an item opens that brand's article list, and the binding exists only between
 * onCreateView and onDestroyView.
 */
package com.lorsavia.show.ui.brand

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.lorsavia.show.databinding.FragmentBrandBinding
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.model.BrandListRsp
import com.lorsavia.show.service.ApiService
import com.haroldadmin.cnradapter.NetworkResponse
import com.mpaas.mas.adapter.api.BaseFragment
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter

import kotlinx.coroutines.launch

/**
 * 品牌索引: brands grouped by letter, with a side bar of the letters.
 */
class BrandFragment : BaseFragment() {
    /**
     * Null outside the view's lifetime, so every use goes through ?. and a load that returns after
     * the view is gone still feeds the adapter but skips the side bar.
     */
    private var binding: FragmentBrandBinding? = null
    /**
     * Created with the fragment rather than the view, so a rebuilt view gets the same adapter
     * attached again in onViewCreated.
     */
    private val adapter = BrandSectionAdapter(false)
    /**
     * Kept so a side-bar letter can be matched to its section header; empty until the first list
     * is shown, so a letter tapped before then does nothing.
     */
    private var sections: List<QMUISection<BrandSectionHeader, BrandSectionItem>> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBrandBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            sectionLayout.setLayoutManager(LinearLayoutManager(context))
            sectionLayout.setAdapter(adapter)
            // A letter with no section whose header text equals it is ignored; otherwise the
            // adapter jumps to that header.
            sideBar.setOnSelectIndexItemListener { letter ->
                sections.firstOrNull { it.header.text == letter }?.let {
                    adapter.scrollToSectionHeader(it, false)
                }
            }
        }
        adapter.setCallback(object : QMUIStickySectionAdapter.Callback<BrandSectionHeader, BrandSectionItem> {
            // Left empty: every section arrives whole in one response, so nothing is loaded per
            // section.
            override fun loadMore(section: QMUISection<BrandSectionHeader, BrandSectionItem>, loadBefore: Boolean) {
            }

            override fun onItemClick(holder: QMUIStickySectionAdapter.ViewHolder, position: Int) {
                // When the position holds no section item (null), the click returns without
                // opening anything.
                val brand = adapter.getSectionItem(position)?.brand ?: return
                BrandArticleListActivity.startWithBrand(context, brand.id, brand.name)
            }

            override fun onItemLongClick(holder: QMUIStickySectionAdapter.ViewHolder, position: Int): Boolean {
                return false
            }
        })

        // The cached list shows at once; the server's list replaces it when it arrives.
        SharedPreferencesHelp.getBrandList()?.let { showBrandList(it) }
        loadBrandList()
    }

    private fun loadBrandList() {
        lifecycleScope.launch {
            // Launched in the fragment's lifecycleScope, so the request is cancelled when the
            // fragment is destroyed.
            when (val response = ApiService.getInstance().getBrandList()) {
                is NetworkResponse.Success -> {
                    // A successful HTTP reply can still carry a server error; then the error is
                    // reported, nothing is saved and the list already shown stays.
                    val serverError = response.body.serverError
                    if (serverError != null) {
                        ErrorHandler.handleError(serverError, context)
                    } else {
                        // Saved before it is shown, so the next opening of the screen starts from
                        // this list.
                        SharedPreferencesHelp.saveBrandList(response.body)
                        showBrandList(response.body)
                    }
                }
                else -> ErrorHandler.handleNetworkError(response, context)
            }
        }
    }

    private fun showBrandList(brandListRsp: BrandListRsp) {
        // One section per letter group in the server's order; the side-bar letters below come from
        // the same groups, so the bar and the list match.
        sections = brandListRsp.brands.map { group ->
            QMUISection(BrandSectionHeader(group.letter), group.items.map { BrandSectionItem(it) })
        }
        adapter.setData(sections)
        binding?.sideBar?.setIndexItems(*brandListRsp.brands.map { it.letter }.toTypedArray())
    }

    companion object {
        @JvmStatic
        fun newInstance() = BrandFragment()

        val TAG: String = BrandFragment::class.java.simpleName
    }
}
