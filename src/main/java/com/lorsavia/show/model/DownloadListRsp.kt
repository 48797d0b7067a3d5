/*
 * Response page holding a list of shorts, an integer next_cursor and the BaseResponse error
 * fields.
 */
package com.lorsavia.show.model

import com.lorsavia.show.model.base.BaseResponse

data class DownloadListRsp(override val errcode: Any,
                           override val errmsg: String? = null, val shorts: List<Short>, val next_cursor: Int) : BaseResponse
