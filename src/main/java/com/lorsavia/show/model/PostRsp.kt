/*
 * Carries one PostDetail with share fields and a nullable current user, and meets BaseResponse
 * through an errcode typed Any and an optional errmsg.
 */
package com.lorsavia.show.model

import com.lorsavia.show.model.base.BaseResponse

data class PostRsp(
    override val errcode: Any,
    override val errmsg: String?=null,
    val current_user: CurrentUser?,
    val page_title: String,
    val post: PostDetail,
    val share_image: String,
    val share_title: String
) : BaseResponse
