/*
 * One home tab whose three fields are all nullable, so any may be absent.
 */
package com.lorsavia.show.model

data class HomeTab(val title:String?, val type: String?, val id:Int?)
