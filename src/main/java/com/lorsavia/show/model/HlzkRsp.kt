/*
 * Response combining two lists of hot-tag categories, one for reports and one for events, with a
 * single ZhikuBanner and the BaseResponse error fields.
 */
package com.lorsavia.show.model

import com.lorsavia.show.model.base.BaseResponse

data class HlzkRsp(override val errcode: Any,
                   override val errmsg: String? = null,
                   val hlzk_report_hot_tags: List<Category>, val hlzk_event_hot_tags:List<Category>, val banner: ZhikuBanner) : BaseResponse
