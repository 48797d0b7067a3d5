/*
 * Backs a list of posts. It keeps the posts in order and, after each change, records the time of
 * the first and last post as cursors for refresh and load-more requests. The data can be replaced,
 * prepended or appended, and each change updates the times and redraws the list. getView fills
 * recycled rows with a thumbnail loaded through Picasso, the title, a relative time and a row of
 * category names.
 */
package com.lorsavia.show.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavia.show.R;
import com.lorsavia.show.common.util.TimeUtil;
import com.lorsavia.show.mode.Cat;
import com.lorsavia.show.mode.Post;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class BaseIndexAdapter extends BaseAdapter {
    /**
     * These are static, so every instance of this class and its subclasses shares them: an update
     * by one adapter changes the cursors the others return.
     */
    private static long first_time;
    private static long last_time;

    protected ArrayList<Post> data = new ArrayList<Post>();

    protected Context context;

    public BaseIndexAdapter(Context context) {
        this.context = context;
    }

    public long getFirstTime() {
        return first_time;
    }

    public long getLastTime() {
        return last_time;
    }

    /**
     * A null list is ignored and leaves the old posts and times. A non-null list is kept as the
     * same object, not copied.
     */
    public void setData(ArrayList<Post> list) {
        if (list != null) {
            data = list;
            updateTimeLine();
            notifyDataSetChanged();
        }
    }

    /**
     * Takes the times by position, not by min or max, so it relies on the order the server sends:
     * times [300, 200, 100] give first 300 and last 100. An empty list keeps the previous times.
     */
    private void updateTimeLine() {
        if (!data.isEmpty()) {
            first_time = data.get(0).time;
            last_time = data.get(data.size() - 1).time;
        }
    }

    public void setDataRefreshNoMoreData(ArrayList<Post> newData) {
        if (newData != null) {
            data.addAll(0, newData);
            updateTimeLine();
            notifyDataSetChanged();
        }
    }

    public void setDataLoadMore(ArrayList<Post> appendData) {
        if (appendData != null) {
            data.addAll(appendData);
            updateTimeLine();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Post getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable once data is prepended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_list_home, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.titleSubTv = (TextView) convertView.findViewById(R.id.title_sub_tv);
            holder.titleSubSecondTv = (LinearLayout) convertView.findViewById(R.id.title_sub_second_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Post item = getItem(position);
        if (item != null) {
            String url = "";
            try {
                String thumbStr = item.thumb;
                URL thumbUrl = new URL(thumbStr);
                String path = thumbUrl.getPath();
                String url_string = path.substring(path.lastIndexOf("/") + 1);
                String encode_url = URLEncoder.encode(url_string, "UTF-8");
                url = thumbStr.replace(url_string, encode_url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A null or malformed thumb leaves url empty, so the raw thumb value is passed to
            // Picasso instead.
            if (TextUtils.isEmpty(url)) {
                url = item.thumb;
            }
            // Tagging with the context groups these requests so they can be paused or cancelled
            // for that screen together. The same drawable serves as both placeholder and error
            // image.
            Picasso.with(context).load(url).placeholder(R.drawable.default_image_bg).error(R.drawable.default_image_bg).fit().tag(context).into(holder.imageView);
            holder.titleTv.setText(item.title);
            String timeStr = TimeUtil.formatIntervalTime(item.time);
            holder.titleSubTv.setText(timeStr);
            // Needed because a recycled row still holds the category views of the item it last
            // showed.
            holder.titleSubSecondTv.removeAllViews();
            if (item.cats != null && !item.cats.isEmpty()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 10, 0);
                int size = item.cats.size();
                int count = 1;
                for (Cat cat : item.cats) {
                    TextView subTv = new TextView(context);
                    subTv.setText(cat.name);
                    subTv.setTextSize(11);
                    subTv.setTextColor(context.getResources().getColor(R.color.text_black_sub));
                    holder.titleSubSecondTv.addView(subTv, params);
                    // Puts a dot between categories but not after the last one: three categories
                    // give name, dot, name, dot, name.
                    if (count < size) {
                        ImageView subImageView = new ImageView(context);
                        subImageView.setImageResource(R.drawable.point_middle);
                        holder.titleSubSecondTv.addView(subImageView, params);

                    }
                    count++;
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView titleTv;
        TextView titleSubTv;
        LinearLayout titleSubSecondTv;
    }
}
