/*
 * Holds the site configuration response: besides the BaseResponse error code and message, only
 * home_categories is required, so every other menu, timeline, page, tab and category ID field may
 * be null.
 */
package com.lorsavia.show.model

import com.lorsavia.show.model.base.BaseResponse

/**
 * errcode is typed Any, so callers cannot assume a numeric or string code; the six Timeline fields
 * all share one image-with-optional-path-and-title shape.
 */
data class SiteConfigRsp(
    override val errcode: Any,
    override val errmsg: String? = null,
    val menu: List<Menu>? = null,
    val home_categories: List<Category>,
    val full_screen: Timeline? = null,
    val detail: Timeline? = null,
    val pop_up: Timeline? = null,
    val timeline1: Timeline? = null,
    val timeline2: Timeline? = null,
    val timeline3: Timeline? = null,
    val orangebay_brand_id: Int? = null,
    val pages: Map<String, Int>? = null,
    val privacy: Privacy? = null,
    val home_tabs: Map<String, HomeTab>? = null,

    /**
     * “投资俱乐部”的分类 ID
     */
    val investment_club_category_id: Int? = null,
    /**
     * Insights的分类ID
     */
    val intelligence_category_id: Int? = null,

    /**
     * 深度报告的文章分类ID
     */
    val report_category_id: Int? = null,
    /**
     * event的分类ID
     */
    val event_category_id: Int? = null,
) : BaseResponse
