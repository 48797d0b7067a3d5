/*
 * Title with desc and extra that may be null; extraColor is a plain Int.
 */
package com.lorsavia.show.model

data class SimpleData(
    val title: String,
    val desc: String?,
    val extra: String?,
    val extraColor: Int
)
