/*
 * Wraps the current user in a BaseResponse; current_user is required and non-null, unlike errmsg.
 */
package com.lorsavia.show.model

import com.lorsavia.show.model.base.BaseResponse

data class SiteMeRsp(
    override val errcode: Any,
    override val errmsg: String? = null,
    val current_user: CurrentUser
) : BaseResponse
