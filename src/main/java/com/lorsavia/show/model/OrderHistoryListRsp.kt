/*
 * Wraps a list of OrderHistory entries with the errcode and errmsg that BaseResponse requires.
 */
package com.lorsavia.show.model

import com.lorsavia.show.model.base.BaseResponse

data class OrderHistoryListRsp(
    override val errcode: Any,
    override val errmsg: String? = null,
    val list: List<OrderHistory>
): BaseResponse
