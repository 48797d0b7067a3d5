/*
 * Serializable model of one full post: text fields, author, thumbnail and a numeric time, plus
 * lists of categories, brands, related posts, ads and tags.
 */
package com.lorsavia.show.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class Post implements Serializable {
	public int id;
	public String title;
	public String link;
	public String author;
	public String author_name;// 作者名字
	public String content;
	public String excerpt;
	public String thumb;
	public long time;

	/**
	 * Each list starts empty, so a freshly built Post has no null lists.
	 */
	public ArrayList<Cat> cats = new ArrayList<Cat>();
	public ArrayList<Brand> brands = new ArrayList<Brand>();
	public ArrayList<RelatePost> relate_posts = new ArrayList<RelatePost>();
	public ArrayList<Ad> ads = new ArrayList<Ad>();
	public ArrayList<Tag> tags = new ArrayList<Tag>();
}
