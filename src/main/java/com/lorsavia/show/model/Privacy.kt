/*
 * Pairs an integer id with a time kept as a plain string.
 */
package com.lorsavia.show.model

data class Privacy(
    val id: Int,
    val time: String
)
