/*
 * Maps menu item IDs to tabs, and each tab to its fragment and tag. findNavigationPositionById
 * falls back to HOME for any ID it does not know. createFragment builds a new fragment on every
 * call.
 */
package com.lorsavia.show.helper

import androidx.fragment.app.Fragment

import com.lorsavia.show.helper.BottomNavigationPosition.*
import com.lorsavia.show.ui.brand.BrandFragment
import com.lorsavia.show.ui.dashboard.DashboardFragment
import com.lorsavia.show.ui.home.HomeFragment
import com.lorsavia.show.ui.zhiku.ZhikuFragment

fun findNavigationPositionById(id: Int): BottomNavigationPosition {
    return when (id) {
        HOME.id -> HOME
        ZHIKU.id -> ZHIKU
        EDUCATION.id -> EDUCATION
        BRAND.id -> BRAND
        else -> HOME
    }
}

fun BottomNavigationPosition.createFragment(): Fragment = when (this) {
    BottomNavigationPosition.HOME -> HomeFragment.newInstance(true)
    ZHIKU -> ZhikuFragment.newInstance()
    // The brand ID comes from the saved site config; when getSiteConfig returns null, brandId is
    // null too.
    EDUCATION -> DashboardFragment.newInstance("示例教育", brandId = SharedPreferencesHelp.getSiteConfig()?.orangebay_brand_id)
    BRAND -> BrandFragment.newInstance()
}

fun BottomNavigationPosition.getTag(): String = when (this) {
    HOME -> HomeFragment.TAG
    ZHIKU -> ZhikuFragment.TAG
    EDUCATION -> "EDUCATION"
    BRAND -> BrandFragment.TAG
}
