/*
 * Section header model for QMUI diffing: headers match by text and their content always counts as
 * equal, so a changed title is a new header.
 */
package com.lorsavia.show.ui.brand

import com.qmuiteam.qmui.widget.section.QMUISection

class BrandSectionHeader(val text: String?) : QMUISection.Model<BrandSectionHeader> {
    override fun cloneForDiff(): BrandSectionHeader {
        return BrandSectionHeader(text)
    }

    override fun isSameItem(other: BrandSectionHeader): Boolean {
        return text == other.text
    }

    override fun isSameContent(other: BrandSectionHeader): Boolean {
        return true
    }
}
