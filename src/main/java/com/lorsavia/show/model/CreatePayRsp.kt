/*
 * Payment creation response pairing BaseResponse error fields with a pay URL and PaySign.
 */
package com.lorsavia.show.model

import com.lorsavia.show.model.base.BaseResponse

data class CreatePayRsp(
  override val errcode: Any,
  override val errmsg: String? = null,
  val pay_url: String,
  val pay_sign: PaySign
) : BaseResponse
