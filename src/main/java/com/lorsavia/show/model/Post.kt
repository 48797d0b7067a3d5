/*
 * Describes one post with its author, brand, category and tag lists, timestamps, URLs and
 * thumbnail; report_image is its only mutable field.
 */
package com.lorsavia.show.model

/**
 * Only is_sticky, attribute_icon and report_image accept null.
 */
data class Post(
    val author: Author,
    val brand: List<Brand>,
    val category: List<Category>,
    val excerpt: String,
    val id: Int,
    val modified: String,
    val modified_timestamp: Int,
    val name: String,
    val attribute: String,
    val post_tag: List<PostTag>,
    val post_type: String,
    val post_url: String,
    val thumbnail: String,
    val is_sticky: Boolean?,
    val timestamp: Int,
    val date: String,
    val title: String,
    val attribute_icon: Int?,
    var report_image: String?
)
