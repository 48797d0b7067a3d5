/*
 * Carries the same fields and lists as Post except tags, and is the element type of
 * Index.Result.sliders; unlike Post it is not Serializable.
 */
package com.lorsavia.show.mode;

import java.util.ArrayList;

public class Slider {
	public int id;
	public String title;
	public String link;
	public String author;
	public String author_name;
	public String content;
	public String excerpt;
	public String thumb;
	public long time;

	public ArrayList<Cat> cats = new ArrayList<Cat>();
	public ArrayList<Brand> brands = new ArrayList<Brand>();
	public ArrayList<RelatePost> relate_posts = new ArrayList<RelatePost>();
	public ArrayList<Ad> ads = new ArrayList<Ad>();
}
