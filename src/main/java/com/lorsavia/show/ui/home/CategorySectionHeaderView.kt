/*
 * Draws a fixed-height section header whose single title TextView fills the row and opens the
 * assigned menu's path when tapped. render only sets the title text, so menu must be assigned
 * separately for taps to navigate.
 */
package com.lorsavia.show.ui.home

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.model.Menu
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class CategorySectionHeaderView : LinearLayout {
    constructor(context: Context) : this(context, null)
    /**
     * Property initializers run before this constructor body, so mTitleTv keeps the view assigned
     * here instead of being reset to null.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = QMUIDisplayHelper.dp2px(context, 10)
        val paddingTop = QMUIDisplayHelper.dp2px(context, 20)
        mTitleTv = TextView(context).apply {
            setTextSize(18f)
            setTextColor(Color.BLACK)
            setPadding(padding, paddingTop, 0, 0)
            // The menu is read at tap time, so the latest assignment is used.
            onClick {
                UrlParserHelp.navigateToURL(menu?.path,context)
            }
        }
        addView(mTitleTv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    private var mTitleTv: TextView? = null
    private val headerHeight = QMUIDisplayHelper.dp2px(context, 56)
    var menu: Menu? = null

    fun render(header: CategorySectionItem, isFold: Boolean) {
        mTitleTv?.text = header.menu.title
    }

    /**
     * The height is forced to exactly 56 dp whatever the parent offers, while the width passes
     * through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                headerHeight,
                MeasureSpec.EXACTLY
            )
        )
    }
}
