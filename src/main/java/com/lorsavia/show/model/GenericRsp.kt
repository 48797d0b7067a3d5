/*
 * Response carrying only the BaseResponse error code and optional message.
 */
package com.lorsavia.show.model

import com.lorsavia.show.model.base.BaseResponse

data class GenericRsp(override val errcode: Any,
                      override val errmsg: String? = null) : BaseResponse
