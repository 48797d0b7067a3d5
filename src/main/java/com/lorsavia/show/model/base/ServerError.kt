/*
 * Wraps a string error code and its message in an unchecked exception. isTokenExpired is true only
 * for the two token codes, which mark lost login information.
 */
package com.lorsavia.show.model.base

class ServerError(var code: String?, message: String?) : RuntimeException(message) {

    companion object {
        // 登录信息失效
        const val NoLoginErrorCode = "illegal_access_token"
        const val IllegalRefreshToken = "illegal_refresh_token"
    }
    /**
     * token是否过期
     */
    fun isTokenExpired(): Boolean {
        return code == NoLoginErrorCode || code == IllegalRefreshToken
    }
}
