/*
 * Holds a membership-status reply: the shared errcode and errmsg plus nullable prompt fields; only
 * errmsg has a default, null.
 */
package com.lorsavia.show.model

import com.lorsavia.show.model.base.BaseResponse

data class MembershipStatusRsp(
    override val errcode: Any,
    override val errmsg: String? = null,
    val prompt_id: Int?,
    val show_prompt: Boolean?,
    val prompt_text: String?,
    val confirm_to_renewal: Boolean?,
    val cancel_title: String?,
    val confirm_title: String?
) : BaseResponse
