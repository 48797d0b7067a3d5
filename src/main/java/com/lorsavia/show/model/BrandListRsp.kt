/*
 * Response carrying brand groups alongside the BaseResponse error code and optional message.
 */
package com.lorsavia.show.model

import com.lorsavia.show.model.base.BaseResponse

data class BrandListRsp(
    override val errcode: Any,
    override val errmsg: String? = null,
    val brands: List<BrandGroup>
) : BaseResponse
