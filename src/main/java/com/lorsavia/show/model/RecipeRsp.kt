/*
 * Wraps a Recipe list with the errcode and errmsg that BaseResponse requires.
 */
package com.lorsavia.show.model

import com.lorsavia.show.model.base.BaseResponse

data class RecipeRsp(
    override val errcode: Any,
    override val errmsg: String? = null,
    val recipes: List<Recipe>
) : BaseResponse
