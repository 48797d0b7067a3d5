/*
 * Builds post-list and single-post requests: the front list, a category list, an author list, and
 * one post by id. Category calls treat categoryId "0" as the front list and any other value as a
 * cat= filter. Each list has a plain form, a first_time refresh form and a last_time load-more
 * form. Every request is a NetOption wrapped in a NetCallback typed to its reply class and sent
 * through AQuery with ApiTransFormer. Refresh calls set no expire, while the others pass
 * BaseApi.expire.
 */
package com.lorsavia.show.mode.api;

import android.content.Context;

import com.androidquery.AQuery;
import com.lorsavia.show.mode.Index;
import com.lorsavia.show.mode.Post;
import com.youxiachai.ajax.ICallback;
import com.youxiachai.ajax.NetCallback;
import com.youxiachai.ajax.NetOption;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class IndexApi extends BaseApi {

	public static String indexUrl = "http://news.example/api/get_posts.json?width="
			+ width;

	public static String indexDetailUrl = "http://news.example/api/get_post.json?width="
			+ width + "&p=";

	public static String categoryUrl = "http://news.example/api/get_posts.json?width="
			+ width + "&cat=";

	public static String authorUrl = "http://news.example/api/get_posts.json?width="
			+ width + "&author_name=";

	/**
	 * Empty subclass of Post, so a single-post reply decodes into the Post shape under its own
	 * type.
	 */
	public static class RelateDetail extends Post {

	}

	/**
	 * Same fields as BrandsListApi.BrandsDetailList but a separate class; the author-list calls
	 * here decode into this one.
	 */
	public static class BrandsDetailList {
		public ArrayList<Post> posts;
		public int has_more;
		public long first_time;
		public long last_time;
	}

	public static void getRelateIndexDetailById(Context ctx, int id,
			ICallback<RelateDetail> callback) {
		Class<RelateDetail> c = RelateDetail.class;
		NetOption no = new NetOption(indexDetailUrl + id);
		NetCallback<RelateDetail> response = new NetCallback<RelateDetail>(c,
				no, callback);
		response.expire(expire);
		new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
	}

	public static void getRelateIndexByAuthorName(Context ctx, String authorName,
			ICallback<BrandsDetailList> callback) {
		try {
			Class<BrandsDetailList> c = BrandsDetailList.class;
			// Encodes the name for the query string so spaces and non-ASCII text survive; a null
			// name throws NullPointerException, which this catch does not handle.
			String authorNameEncoder = URLEncoder.encode(authorName, "UTF-8");
			NetOption no = new NetOption(authorUrl + authorNameEncoder);
			NetCallback<BrandsDetailList> response = new NetCallback<BrandsDetailList>(c,
					no, callback);
			response.expire(expire);
			new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// The encoding failure still reaches the caller, as an error with code 0 and an empty
			// message.
			callback.onError(0, "");
		}
	}

	/**
	 * Pages the author list from authorUrl: id is appended as given, then first_time, and no
	 * expire is set.
	 */
	public static void getRefreshBrandsById(Context ctx, String id,
			long first_time, ICallback<BrandsDetailList> callback) {
		Class<BrandsDetailList> c = BrandsDetailList.class;
		NetOption no = new NetOption(
				authorUrl + id + "&first_time=" + first_time);
		NetCallback<BrandsDetailList> response = new NetCallback<BrandsDetailList>(
				c, no, callback);
		new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
	}

	public static void getLoadMoreBrandsById(Context ctx, String id,
			long last_time, ICallback<BrandsDetailList> callback) {
		Class<BrandsDetailList> c = BrandsDetailList.class;
		NetOption no = new NetOption(
				authorUrl + id + "&last_time=" + last_time);
		NetCallback<BrandsDetailList> response = new NetCallback<BrandsDetailList>(
				c, no, callback);
		response.expire(expire);
		new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
	}

	/**
	 * Used only by getIndex; it sets the shared expire, while getPullRefreshIndex builds its own
	 * request without one.
	 */
	private static void getData(Context ctx, String url,
			ICallback<Index.Result> callback) {
		Class<Index.Result> c = Index.Result.class;
		NetOption no = new NetOption(url);
		NetCallback<Index.Result> response = new NetCallback<Index.Result>(c,
				no, callback);
		response.expire(expire);
		new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
	}

	public static void getIndex(Context ctx, String categoryId,
			ICallback<Index.Result> callback) {
		String url = "";

		// Only the exact string "0" picks the front list, e.g. "0" gives indexUrl and "7" gives a
		// URL ending in &cat=7; a null categoryId throws NullPointerException.
		if (categoryId.equals("0")) {
			url = indexUrl;
		} else {
			url = categoryUrl + categoryId;
		}
		getData(ctx, url, callback);
	}

	public static void getPullRefreshIndex(Context ctx, String categoryId,
			long first_time, ICallback<Index.Result> callback) {
		String url = "";
		if (categoryId.equals("0")) {
			// indexUrl already carries a query string
			url = indexUrl + "&first_time=" + first_time;
		} else {
			// For categoryId "7" and first_time 1500 this yields a URL ending in
			// &cat=7&first_time=1500.
			url = categoryUrl + categoryId + "&first_time=" + first_time;
		}
		Class<Index.Result> c = Index.Result.class;
		NetOption no = new NetOption(url);
		NetCallback<Index.Result> response = new NetCallback<Index.Result>(c,
				no, callback);
		new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
	}

	/**
	 * Same "0" rule as getIndex; appends last_time and keeps the shared expire.
	 */
	public static void getLoadMoreIndex(Context ctx, String categoryId,
			long last_time, ICallback<Index.Result> callback) {
		Class<Index.Result> c = Index.Result.class;
		// The parentheses matter: without them the ternary would take the whole concatenation as
		// its else branch, and the "0" case would lose &last_time.
		String url = (categoryId.equals("0") ? indexUrl : categoryUrl + categoryId)
				+ "&last_time=" + last_time;
		NetOption no = new NetOption(url);
		NetCallback<Index.Result> response = new NetCallback<Index.Result>(c,
				no, callback);
		response.expire(expire);
		new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
	}
}
