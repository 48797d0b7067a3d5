/*
 * Category node whose nullable children list nests further Category values, forming a tree.
 */
package com.lorsavia.show.model

data class Category(
    val children: List<Category>?,
    val count: Int,
    val description: String,
    val id: Int,
    val name: String,
    val parent: Int,
    val slug: String,
    val taxonomy: String
)
