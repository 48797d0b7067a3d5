/*
 * Converts dp and sp values to pixels using system display metrics, which are read once into a
 * file-level value. The Int versions round, so 3.dp at density 2.75 gives 8.25, which becomes 8.
 */
package com.lorsavia.show.extension

import android.content.res.Resources
import android.util.DisplayMetrics

import kotlin.math.roundToInt

/**
 * dp值转换为px
 */
val Int.dp: Int
    get() = (this * displayMetrics.density).roundToInt()

/**
 * sp值转换为px
 */
val Int.sp: Int
    get() = (this * displayMetrics.scaledDensity).roundToInt()

/**
 * dp值转换为px
 */
val Float.dp: Float
    get() = (this * displayMetrics.density)

/**
 * sp值转换为px
 */
val Float.sp: Float
    get() = (this * displayMetrics.scaledDensity)

private val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics
