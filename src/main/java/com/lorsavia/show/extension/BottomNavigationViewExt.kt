/*
 * Marks the bottom navigation menu item at a zero-based index as checked.
 */
package com.lorsavia.show.extension

import com.google.android.material.bottomnavigation.BottomNavigationView

fun BottomNavigationView.active(position: Int) {
    this.menu.getItem(position).setChecked(true)
}
