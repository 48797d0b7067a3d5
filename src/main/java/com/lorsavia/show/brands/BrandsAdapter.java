/*
 * Backs a sticky-header brand list with a letter index. initData fetches a map from heading keys
 * to brand lists and flattens it into data. While flattening it fills three lookups: headList
 * holds the keys in iteration order, sectionStartCache maps a section number to its first flat
 * position, and positionCache maps a key to its section number. Together they drive the
 * SectionIndexer methods and letter jumps. Sticky headers are derived per row from the upper-cased
 * first character of the brand name, and names whose letter is not a key fall under "＃".
 */
package com.lorsavia.show.brands;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.lorsavia.show.R;
import com.lorsavia.show.common.LoadingProgress;
import com.lorsavia.show.common.util.Util;
import com.lorsavia.show.mode.Brand;
import com.lorsavia.show.mode.api.BrandsListApi;
import com.youxiachai.ajax.ICallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class BrandsAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * The flat list of rows, with each section's brands kept together in key order.
     */
    ArrayList<Brand> data = new ArrayList<Brand>();
    private Context context;
    public ArrayList<String> headList = new ArrayList<String>();
    public Map<Integer, Integer> sectionStartCache = new HashMap<Integer, Integer>();
    public Map<String, Integer> positionCache = new HashMap<String, Integer>();

    public BrandsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Resolves a letter to its first row, returning -1 when the letter or its section is unknown.
     * With keys A (3 brands) and B (2), "B" maps to section 1 and then to position 3.
     */
    public int getLetterSectionStartPositionByIndexString(String s) {
        if (positionCache.containsKey(s)) {
            int section = positionCache.get(s);
            if (sectionStartCache.containsKey(section)) {
                return sectionStartCache.get(section);
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * isRefresh only skips showing the progress dialog. dismissLoading runs on success and error.
     */
    public void initData(boolean isRefresh) {
        if (!isRefresh) {
            LoadingProgress.showLoading(context);
        }

        BrandsListApi.getBrandsResult(context, new ICallback<BrandsListApi.BrandsResult>() {
            @Override
            public void onSuccess(BrandsListApi.BrandsResult brandsResult, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                LoadingProgress.dismissLoading();
                // The caches are rebuilt only when brands is non-null; otherwise the old rows
                // stay, but listeners are still notified.
                if (ajaxStatus.getCode() == 200 && brandsResult != null) {
                    if (brandsResult.brands != null) {
                        data.clear();
                        headList.clear();
                        sectionStartCache.clear();
                        positionCache.clear();
                        int index = 0;
                        // Section numbers follow the iteration order of brandsResult.brands.
                        for (Map.Entry<String, ArrayList<Brand>> entry : brandsResult.brands.entrySet()) {
                            // Recorded before addAll, so the value is the section's first row: A
                            // with 3 brands gives 0→0, and B then gives 1→3.
                            sectionStartCache.put(index, data.size());
                            positionCache.put(entry.getKey(), index);
                            headList.add(entry.getKey());
                            data.addAll(entry.getValue());
                            index++;
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    Util.toast(context, context.getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                LoadingProgress.dismissLoading();
                Util.toast(context, context.getString(R.string.loading_fail));
            }
        });
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Brand getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in the view tag, so findViewById runs only for newly
        // inflated rows.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_brands, null);
            holder.textView = (TextView) convertView.findViewById(R.id.brands_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Brand brand = getItem(position);
        // A null brand leaves the recycled row's previous text in place.
        if (brand != null) {
            holder.textView.setText(brand.name);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        // Reads the start position recorded in initData for that section number.
        return sectionStartCache.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // The last section whose first position is at or before the given one.
        int section = 0;
        // With sections starting at 0 and 3, position 4 passes the check for section 1 (3 ≤ 4),
        // then stops because there is no section 2, so it returns 1.
        while (sectionStartCache.containsKey(section + 1) && sectionStartCache.get(section + 1) <= position) {
            section++;
        }
        return section;
    }

    class ViewHolder {
        TextView textView;
    }

    @Override
    public View getHeaderView(int position, View convertView,
                              ViewGroup parent) {
        HeadViewHolder holder;
        if (convertView == null) {
            holder = new HeadViewHolder();
            convertView = View.inflate(context, R.layout.head_brands_item,
                    null);
            holder.headView = (TextView) convertView.findViewById(R.id.brands_head_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeadViewHolder) convertView.getTag();
        }
        // The header letter is the upper-cased first character of the name, so "adidas" gives "A",
        // and it is shown only if that letter is one of the keys.
        String title = data.get(position).name;
        if (!TextUtils.isEmpty(title)) {
            title = title.substring(0, 1).toUpperCase();
        }
        if (headList.contains(title)) {
            holder.headView.setText(title);
        } else {
            holder.headView.setText("＃");
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        String title = data.get(position).name;
        if (!TextUtils.isEmpty(title)) {
            title = title.substring(0, 1).toUpperCase();
        }
        // The id is the letter's char code ('A' gives 65), so rows sharing a first letter share
        // one sticky header, and every unmatched row shares the "＃" header.
        return headList.contains(title) ? title.charAt(0) : "＃".charAt(0);
    }

    class HeadViewHolder {
        TextView headView;
    }
}
