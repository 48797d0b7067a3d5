/*
 * Holds one offer's display text, price string, billing period fields and renewal flag.
 */
package com.lorsavia.show.model

data class Recipe(
    val desc: String,
    val id: Int,
    val ios_identifier: String,
    val period: Int,
    val period_unit: Int,
    val price: String,
    val title: String,
    val sub_title: String,
    val auto_renewal: Boolean
)
