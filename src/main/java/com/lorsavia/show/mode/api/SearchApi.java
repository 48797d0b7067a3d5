/*
 * Sends keyword searches and a tag-list request. Search calls append the key after s= and, for
 * refresh or load more, add first_time or last_time; the tag call fetches a fixed URL into Tag.
 * Each wraps its URL in a NetOption and a typed NetCallback and sends it through AQuery with
 * ApiTransFormer.
 */
package com.lorsavia.show.mode.api;

import android.content.Context;

import com.androidquery.AQuery;
import com.lorsavia.show.mode.Index;
import com.youxiachai.ajax.ICallback;
import com.youxiachai.ajax.NetCallback;
import com.youxiachai.ajax.NetOption;

import java.util.ArrayList;

public class SearchApi extends BaseApi {

	static String URL = "http://news.example/api/get_posts.json?width=" + width
			+ "&s=";

	static String TAG_URL = "http://news.example/api/get_tags.json?width=" + width;

	/**
	 * Reply of getTag: a count and the tag strings.
	 */
	public static class Tag {
		public int count;
		public ArrayList<String> tags;
	}

	public static void getIndex(Context ctx, String searchKey,
			ICallback<Index.Result> callback) {

		Class<Index.Result> c = Index.Result.class;
		// searchKey is appended as given with no URL encoding here, so a key containing spaces or
		// & reaches the URL unchanged.
		NetOption no = new NetOption(URL + searchKey);
		NetCallback<Index.Result> response = new NetCallback<Index.Result>(c,
				no, callback);
		response.expire(expire);
		new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
	}

	public static void getRefreshIndex(Context ctx, String searchKey,
			long first_time, ICallback<Index.Result> callback) {
		Class<Index.Result> c = Index.Result.class;
		NetOption no = new NetOption(URL + searchKey + "&first_time="
				+ first_time);
		NetCallback<Index.Result> response = new NetCallback<Index.Result>(c,
				no, callback);
		new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
	}

	public static void getLoadMoreIndex(Context ctx, String searchKey,
			long last_time, ICallback<Index.Result> callback) {
		Class<Index.Result> c = Index.Result.class;
		NetOption no = new NetOption(URL + searchKey + "&last_time="
				+ last_time);
		NetCallback<Index.Result> response = new NetCallback<Index.Result>(c,
				no, callback);
		// Load more uses expire * 600 = 180000000, while getIndex and getTag use the plain expire
		// and getRefreshIndex sets none.
		response.expire(expire * 600);
		new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
	}

	public static void getTag(Context ctx, ICallback<Tag> callback) {
		Class<Tag> c = Tag.class;
		NetOption no = new NetOption(TAG_URL);
		NetCallback<Tag> response = new NetCallback<Tag>(c, no, callback);
		response.expire(expire);
		new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);

	}
}
