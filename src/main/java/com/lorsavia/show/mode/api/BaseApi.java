/*
 * Shared statics for the api classes: an expire of 1000 * 60 * 5 = 300000, and a width that every
 * subclass bakes into its URL strings when that subclass loads.
 */
package com.lorsavia.show.mode.api;

import com.lorsavia.show.common.util.ResourceHelper;

public class BaseApi {

	public static long expire = 1000 * 60 * 5;

	public static int width = ResourceHelper.getpxTodp(ResourceHelper.getWidth() - 20);

}
