/*
 * Describes one tag by id, name, slug, taxonomy, parent id and count.
 */
package com.lorsavia.show.model

data class PostTag(
    val count: Int,
    val description: String,
    val id: Int,
    val name: String,
    val parent: Int,
    val slug: String,
    val taxonomy: String
)
