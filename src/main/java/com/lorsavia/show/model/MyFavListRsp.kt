/*
 * Holds one page of posts with the shared error fields, page number, next cursor and totals for
 * paging.
 */
package com.lorsavia.show.model

import com.lorsavia.show.model.base.BaseResponse

data class MyFavListRsp(
    override val errcode: Any,
    override val errmsg: String? = null,
    val current_page: Int,
    val next_cursor: Int,
    val posts: List<Post>,
    val total: Int,
    val total_pages: Int
) : BaseResponse
