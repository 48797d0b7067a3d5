/*
 * Gives the fragment its category list as LiveData, built once from the stored site config.
 */
package com.lorsavia.show.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.model.Category

class HomeViewModel : ViewModel() {

    /**
     * The fragment overwrites this before the first getCategoryList call.
     */
    var isHome: Boolean = true
    private var categoryDataList: MutableLiveData<List<Category>>? = null
    fun getCategoryList(): LiveData<List<Category>> {
        // The list is loaded only on the first call, so later isHome changes have no effect.
        if (categoryDataList == null) {
            categoryDataList = MutableLiveData()
            loadCategoryList()
        }
        return categoryDataList!!
    }

    private fun loadCategoryList() {
        val siteConfig = SharedPreferencesHelp.getSiteConfig()
        // Without a site config, the LiveData never gets a value.
        siteConfig?.let {

            val list = arrayListOf<Category>()
            // When not home, an empty list is posted; on home, 3 home_categories yield 4 tabs,
            // with a fixed entry first.
            if (isHome) {
                list.add(Category(emptyList(), 0, "", 0, "全部", 0, "", ""))
                list.addAll(it.home_categories)
            }

            categoryDataList!!.postValue(list)
        }
    }
}
