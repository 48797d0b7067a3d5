/*
 * Pairs each tab with its menu index and menu item ID. The indices skip 2, so position differs
 * from ordinal.
 */
package com.lorsavia.show.helper

import com.lorsavia.show.R

enum class BottomNavigationPosition constructor(val position: Int, val id: Int) {
    HOME(0, R.id.navigation_home),
    ZHIKU(1, R.id.navigation_zhiku),
    EDUCATION(3, R.id.navigation_education),
    BRAND(4, R.id.navigation_brand)
}
