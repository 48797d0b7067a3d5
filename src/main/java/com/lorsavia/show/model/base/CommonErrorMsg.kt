/*
 * Maps each generic failure kind to its user-facing Chinese message.
 */
package com.lorsavia.show.model.base

@Suppress("UNUSED")
enum class CommonErrorMsg(val msg: String) {
    ServerUnknownError("服务器未知错误"), Server500Error("服务器500异常"), NetworkError("网络异常")
}
