/*
 * Shows one brand in a row inflated through ItemBrandBinding, and every constructor inflates it.
 * showBrand keeps the brand in a public property and writes its name.
 */
package com.lorsavia.show.ui.brand

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorsavia.show.databinding.ItemBrandBinding
import com.lorsavia.show.model.Brand

class BrandSectionItemView : ConstraintLayout {

    private lateinit var binding: ItemBrandBinding
    var brand: Brand? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initView(context)
    }

    fun showBrand(brand: Brand) {
        this.brand = brand
        binding.brandNameTextView.text = brand.name
    }

    private fun initView(context: Context) {
        // Passing this with attachToParent true makes the inflated layout a child of this view.
        binding =
            ItemBrandBinding.inflate(LayoutInflater.from(context), this, true)

    }

}
