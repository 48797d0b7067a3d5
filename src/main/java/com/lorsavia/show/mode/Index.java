/*
 * Holds Result, the shape of a post-list reply: slider items, posts and the has_more, first_time
 * and last_time paging values.
 */
package com.lorsavia.show.mode;

import java.util.ArrayList;

public class Index {
	public static class Result {
		public ArrayList<Slider> sliders;
		public ArrayList<Post> posts;
		public int has_more;
		public long first_time;
		public long last_time;
	}
}
