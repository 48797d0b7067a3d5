/*
 * Carries one page of posts with paging counters, a cursor and optional share text, image and URL.
 */
package com.lorsavia.show.model

import com.lorsavia.show.model.base.BaseResponse

/**
 * The three share fields may be null; the paging fields never are.
 */
data class ListRsp(
    override val errcode: Any,
    override val errmsg: String? = null,
    val current_page: Int,
    val current_user: Any,
    val next_cursor: Int,
    val page_title: String,
    val posts: List<Post>,
    val share_image: String?,
    val share_title: String?,
    val share_url: String?,
    val total: Int,
    val total_pages: Int
): BaseResponse
