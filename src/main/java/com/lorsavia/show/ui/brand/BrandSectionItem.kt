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
        // Only the id is compared, so a renamed brand with the same id counts as unchanged.
        return brand.id == other.brand.id
    }

}
