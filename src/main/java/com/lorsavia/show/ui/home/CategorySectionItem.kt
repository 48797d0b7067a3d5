package com.lorsavia.show.ui.home

import com.lorsavia.show.model.Menu
import com.qmuiteam.qmui.widget.section.QMUISection

class CategorySectionItem(val menu: Menu) : QMUISection.Model<CategorySectionItem> {
    override fun cloneForDiff(): CategorySectionItem {
        return CategorySectionItem(menu)
    }

    override fun isSameItem(other: CategorySectionItem): Boolean {
        return menu.ID == other.menu.ID
    }

    /**
     * Content is compared by every field of the menu, so a changed title under the same ID is
     * rebound.
     */
    override fun isSameContent(other: CategorySectionItem): Boolean {
        return menu == other.menu
    }
}
