/*
 * Holds the full data of one post as an immutable data class. The brand, category, tag and
 * related-post lists default to null when absent, while word_count and poster are nullable with no
 * default.
 */
package com.lorsavia.show.model

/**
 * is_faved is the only var, so it can be changed in place on an existing instance.
 */
data class PostDetail(
    val author: Author,
    val brand: List<Brand>? = null,
    val category: List<Category>? = null,
    val content: String,
    val excerpt: String,
    val id: Int,
    val modified: String,
    val modified_timestamp: Int,
    val name: String,
    val attribute: String,
    val post_tag: List<PostTag>? = null,
    val post_type: String,
    val post_url: String,
    val thumbnail: String,
    val timestamp: Int,
    val date: String,
    val title: String,
    var is_faved: Boolean,
    val related: List<Post>? = null,
    val word_count: Int?,
    val poster: String?
)
