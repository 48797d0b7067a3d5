/*
 * Supplies one HomeCategoryFragment per category to a ViewPager2, passing the category id as a
 * fragment argument.
 */
package com.lorsavia.show.ui.home

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lorsavia.show.model.Category

class HomeCategoryAdapter(fragment: Fragment,
                          val categoryDataList: List<Category>) :
    FragmentStateAdapter(fragment){
    override fun getItemCount(): Int {
        return categoryDataList.size
    }

    override fun createFragment(position: Int): Fragment {
        return  HomeCategoryFragment().apply {
                var bundle = Bundle()
                // An out-of-range position still gets a fragment, but with an empty bundle and no
                // category id.
                if (position < categoryDataList.size){
                    bundle.putInt(HomeCategoryFragment.CATEGORY_KEY,categoryDataList[position].id)
                }
                arguments = bundle
            }
    }
}
