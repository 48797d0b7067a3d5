/*
 * Requests brand data: the full brand list, and one brand's posts by id, with refresh and
 * load-more variants that add first_time or last_time to the same URL. Each method wraps its URL
 * in a NetOption and a NetCallback typed to the reply class, then sends it through AQuery with
 * ApiTransFormer. The URLs are fixed strings built once when the class loads, using BaseApi.width
 * as it stood then. Only the refresh call leaves the expire unset.
 */
package com.lorsavia.show.mode.api;

import android.content.Context;

import com.androidquery.AQuery;
import com.lorsavia.show.mode.Brand;
import com.lorsavia.show.mode.Post;
import com.youxiachai.ajax.ICallback;
import com.youxiachai.ajax.NetCallback;
import com.youxiachai.ajax.NetOption;

import java.util.ArrayList;
import java.util.Map;

public class BrandsListApi extends BaseApi {

	private static String URL = "http://news.example/api/get_brands.json?width="
			+ width;
	private static String BRAND_ID_URL = "http://news.example/api/get_posts.json?width="
			+ width + "&brand_id=";

	public static class BrandsDetailList {
		public ArrayList<Post> posts;
		public int has_more;
		public long first_time;
		public long last_time;
	}

	/**
	 * Reply of the brand list call; brands maps a string key to the brands listed under it.
	 */
	public static class BrandsResult {
		public int count;
		public Map<String, ArrayList<Brand>> brands;
	}

	public static void getBrandsResult(Context ctx,
			ICallback<BrandsResult> callback) {
		Class<BrandsResult> c = BrandsResult.class;
		NetOption no = new NetOption(URL);
		NetCallback<BrandsResult> response = new NetCallback<BrandsResult>(c,
				no, callback);
		response.expire(expire);
		new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
	}

	public static void getBrandsById(Context ctx, int id,
			ICallback<BrandsDetailList> callback) {
		Class<BrandsDetailList> c = BrandsDetailList.class;
		// The id goes straight after brand_id=, so id 12 yields a URL ending in &brand_id=12.
		NetOption no = new NetOption(BRAND_ID_URL + id);
		NetCallback<BrandsDetailList> response = new NetCallback<BrandsDetailList>(
				c, no, callback);
		response.expire(expire);
		new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
	}

	public static void getRefreshBrandsById(Context ctx, int id,
			long first_time, ICallback<BrandsDetailList> callback) {
		Class<BrandsDetailList> c = BrandsDetailList.class;
		// Unlike the other three calls here, refresh sets no expire on the callback.
		NetOption no = new NetOption(
				BRAND_ID_URL + id + "&first_time=" + first_time);
		NetCallback<BrandsDetailList> response = new NetCallback<BrandsDetailList>(
				c, no, callback);
		new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
	}

	public static void getLoadMoreBrandsById(Context ctx, int id,
			long last_time, ICallback<BrandsDetailList> callback) {
		Class<BrandsDetailList> c = BrandsDetailList.class;
		// last_time follows the id, e.g. id 12 and last_time 1400 give a URL ending in
		// &brand_id=12&last_time=1400.
		NetOption no = new NetOption(
				BRAND_ID_URL + id + "&last_time=" + last_time);
		NetCallback<BrandsDetailList> response = new NetCallback<BrandsDetailList>(
				c, no, callback);
		response.expire(expire);
		new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
	}
}
