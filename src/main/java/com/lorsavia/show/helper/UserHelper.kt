/*
 * Holds in-memory session state (a pending navigation URL, the last viewed article id and a
 * splash-shown flag). Its login and logout pair SharedPreferencesHelp storage with push account
 * binding and analytics user reporting.
 */
package com.lorsavia.show.helper

import com.lorsavia.show.model.LoginRsp
import com.mpaas.mas.adapter.api.MPLogger

object UserHelper {

    // 待处理的url跳转
    var pendingNavUrl :String? = null
    // 最近一次浏览文章的id
    private var lastArticleId :Int = 0

    fun getLastArticleId() = lastArticleId

    fun setLastArticleId(id: Int) {
        lastArticleId = id
    }
    // 是否已经展示过启动页
    var hasSplashShown :Boolean = false

    fun login(loginRsp: LoginRsp) {
        // A response without current_user is ignored entirely, so its tokens are not saved either.
        val currentUser = loginRsp.current_user ?: return
        SharedPreferencesHelp.login(loginRsp)

        //bind account
        currentUser.let {
            PushHelper.bindAccount(it)
        }
        currentUser.let {
            MPLogger.reportUserLogin(it.id.toString())
        }
    }

    fun logout() {
        // Stored session data is cleared before the push account is unbound and the analytics user
        // id is reset.
        SharedPreferencesHelp.logout()
        //unbind account
        PushHelper.unbindAccount()
        MPLogger.setUserId(null)
    }
}
