package com.lorsavia.show.event

/**
 * 用处：微信支付成功时发通知
 */
class WxPaySuccedEvent
