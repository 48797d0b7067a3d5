/*
 * Serializable short form of a post, the element type of Post.relate_posts, with its own category
 * list.
 */
package com.lorsavia.show.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class RelatePost implements Serializable {
	public int id;
	public String title;
	public String excerpt;
	public String thumb;
	public long time;
	public ArrayList<Cat> cats = new ArrayList<Cat>();
}
