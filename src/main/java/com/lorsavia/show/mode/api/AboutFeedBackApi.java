/*
 * Fetches two fixed pages from the same get_post endpoint, differing only by page_id, and decodes
 * each into the shared Result shape. Both public methods go through one private helper. That
 * helper wraps the URL in a NetOption and a NetCallback typed to Result, then sends it through
 * AQuery with ApiTransFormer.
 */
package com.lorsavia.show.mode.api;

import android.content.Context;

import com.androidquery.AQuery;
import com.youxiachai.ajax.ICallback;
import com.youxiachai.ajax.NetCallback;
import com.youxiachai.ajax.NetOption;

public class AboutFeedBackApi extends BaseApi {
	private static String ABOUT_URL = "http://news.example/api/get_post.json?width="
			+ width + "&page_id=2";
	private static String FEEDBACK_URL = "http://news.example/api/get_post.json?width="
			+ width + "&page_id=97";

	public static class Result {
		public int id;
		public String title;
		public String link;
		public String author;
		public String author_name;
		public String content;
		public String excerpt;
		public String thumb;
		public long time;
	}

	public static void getAbout(Context context, ICallback<Result> callback) {
		getIndex(context, ABOUT_URL, callback);
	}

	public static void getFeedBack(Context context, ICallback<Result> callback) {
		getIndex(context, FEEDBACK_URL, callback);
	}

	private static void getIndex(Context ctx, String indexUrl,
			ICallback<Result> callback) {
		Class<Result> c = Result.class;
		NetOption no = new NetOption(indexUrl);
		NetCallback<Result> response = new NetCallback<Result>(c, no, callback);
		// Uses 600 times the shared expire: 300000 * 600 = 180000000, far above the plain expire
		// the other api classes pass.
		response.expire(expire * 600);
		new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
	}

}
