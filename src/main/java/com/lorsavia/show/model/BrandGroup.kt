/*
 * Groups brands under one letter string, keeping the items in list order.
 */
package com.lorsavia.show.model

data class BrandGroup(
    val items: List<Brand>,
    val letter: String
)
