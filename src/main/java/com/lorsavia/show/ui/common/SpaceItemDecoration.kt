/*
 * Spaces grid cells: columns split the gap evenly, and only the first row gets the top edge.
 */
package com.lorsavia.show.ui.common

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing: edge above the first row, gap between rows and around each column.
 */
class SpaceItemDecoration(
    private val spanCount: Int,
    private val edge: Int,
    private val gap: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // With spanCount 3 and gap 30, left/right are 30/10, 20/20 and 10/30, so each space
        // between columns totals 30.
        outRect.left = gap - column * gap / spanCount
        outRect.right = (column + 1) * gap / spanCount
        outRect.top = if (position < spanCount) edge else 0
        outRect.bottom = gap
    }
}
