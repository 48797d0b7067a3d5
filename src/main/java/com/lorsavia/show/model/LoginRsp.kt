/*
 * Holds the tokens and current user of a login reply; each may be null, so callers must check
 * them.
 */
package com.lorsavia.show.model

import com.lorsavia.show.model.base.BaseResponse

data class LoginRsp(
    override val errcode: Any,
    override val errmsg: String? = null,
    val access_token: String?,
    val current_user: CurrentUser?,
    val refresh_token: String?
): BaseResponse
