/*
 * Brand item model for QMUI diffing: items match by brand id and have the same content when the
 * Brand objects are equal, and the clone reuses the same Brand.
 */
package com.lorsavia.show.ui.brand

import com.lorsavia.show.model.Brand
import com.qmuiteam.qmui.widget.section.QMUISection

class BrandSectionItem(val brand: Brand) : QMUISection.Model<BrandSectionItem> {
    override fun cloneForDiff(): BrandSectionItem {
        return BrandSectionItem(brand)
    }

    override fun isSameItem(other: BrandSectionItem): Boolean {
        return brand.id == other.brand.id
    }

    override fun isSameContent(other: BrandSectionItem): Boolean {
        return brand == other.brand
    }

}
