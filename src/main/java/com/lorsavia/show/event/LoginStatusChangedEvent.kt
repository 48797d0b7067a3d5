package com.lorsavia.show.event

/**
 * 登录状态改变，如：未登录变为登录，已登录改为未登录
 */
class LoginStatusChangedEvent
