/*
 * Draws a section header as a horizontal row with a rounded background and one 20sp black title.
 * The title fills the width with 24dp side padding. onMeasure fixes the height at 40dp whatever
 * the parent asks, and render sets the title from a BrandSectionHeader.
 */
package com.lorsavia.show.ui.brand

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.lorsavia.show.R
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class BrandSectionHeaderView : LinearLayout {

    private lateinit var mTitleTv: TextView

    /**
     * Set in the property initializer, which runs after the super constructor, so context is
     * already available.
     */
    private val headerHeight = QMUIDisplayHelper.dp2px(context, 40)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.drawable.shape_d8d8d8_round_2dp)

        val paddingHor = QMUIDisplayHelper.dp2px(context, 24)
        mTitleTv = TextView(context)
        mTitleTv.textSize = 20.0f
        mTitleTv.setTextColor(Color.BLACK)
        mTitleTv.setPadding(paddingHor, 0, paddingHor, 0)
        // Zero width with weight 1 makes the title take all the row's free width.
        addView(mTitleTv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun render(header: BrandSectionHeader) {
        mTitleTv.text = header.text
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY)
        )
    }
}
