/*
 * Holds one banner's background, description, logo and link as strings.
 */
package com.lorsavia.show.model

data class ZhikuBanner(val backgroud: String, val desc1: String, val logo: String, val link: String)
