/*
 * Bundles the founder, FAQ entries, links and banner of one server reply with the error fields
 * from BaseResponse.
 */
package com.lorsavia.show.model

import com.lorsavia.show.model.base.BaseResponse

data class InvestmentSubscriptionRsp(
    override val errcode: Any,
    override val errmsg: String? = null,
    val founder: Founder,
    val faqs: List<Faq>,
    val links: List<InvestmentSubscriptionLink>,
    val banner: InvestmentSubscriptionBanner,
) : BaseResponse
