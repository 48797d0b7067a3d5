/*
 * Adapts brand sections to QMUI's sticky section list. Headers become BrandSectionHeaderView
 * showing the section title, and items become BrandSectionItemView showing one brand. The flag
 * passed to the base class lets it drop the title when there is only one section.
 */
package com.lorsavia.show.ui.brand

import android.view.ViewGroup
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter
import com.qmuiteam.qmui.widget.section.QMUISection

class BrandSectionAdapter(removeSectionTitleIfOnlyOneSection: Boolean) :
    QMUIDefaultStickySectionAdapter<BrandSectionHeader, BrandSectionItem>(removeSectionTitleIfOnlyOneSection) {

    override fun onCreateSectionHeaderViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(BrandSectionHeaderView(parent.context))
    }

    override fun onCreateSectionItemViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(BrandSectionItemView(parent.context))
    }

    override fun onBindSectionHeader(
        holder: ViewHolder,
        position: Int,
        section: QMUISection<BrandSectionHeader, BrandSectionItem>
    ) {
        // The cast holds because onCreateSectionHeaderViewHolder only creates this view type.
        val headerView: BrandSectionHeaderView =
            holder.itemView as BrandSectionHeaderView
        headerView.render(section.header)
    }

    override fun onBindSectionItem(
        holder: ViewHolder,
        position: Int,
        section: QMUISection<BrandSectionHeader, BrandSectionItem>,
        itemIndex: Int
    ) {
        // itemIndex counts within the section, not the adapter position.
        val item: BrandSectionItem = section.getItemAt(itemIndex)
        val itemView: BrandSectionItemView =
            holder.itemView as BrandSectionItemView
        itemView.showBrand(item.brand)
    }
}
