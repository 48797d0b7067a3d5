/*
 * Lays out the views an adapter supplies in rows of maxColumn items, using a horizontal gap that
 * depends on how many children there are. A DataSetObserver registered on the adapter rebuilds the
 * children on every change, and it reuses the views cached in mViews by passing them back as
 * convertView. The nested Adapter and ViewHolder store the holder in each view's tag and stamp its
 * position and id before binding. onMeasure records the tallest child plus verticalGap in
 * maxItemHeight, and onLayout uses that value as the row pitch, so layout relies on a measure pass
 * having run first.
 */
package com.lorsavia.show.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsavia.show.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 宫格布局，列间距随子项数量变化
 *
 */
public class VolatileGapGrid extends ViewGroup {
    /**
     * These three pixel defaults stay in effect unless the view is built with an AttributeSet, in
     * which case initAttrs reads them from XML with the same defaults.
     */
    private int verticalGap = 1;
    private int horizontalGapSmall = 1;
    private int horizontalGapLarge = 1;
    /**
     * Number of items per row; it decides where rows break in both measure and layout, and in
     * average mode it divides the width into columns.
     */
    private int maxColumn = -1;
    /**
     * Written by onMeasure as the tallest visible child plus verticalGap; onLayout reads it as the
     * distance between row tops.
     */
    private int maxItemHeight = 0;

    /**
     * In order mode children keep their measured widths and are placed one after another; in
     * average mode every column gets the same share of the width left over after maxColumn-1 gaps.
     */
    public static final int TYPE_GAP_ORDER = 1;
    public static final int TYPE_GAP_AVERAGE = 2;
    private int gapType = TYPE_GAP_ORDER;

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildView();
        }

        @Override
        public void onInvalidated() {
            rebuildView();
        }
    };

    /**
     * Cache indexed by adapter position that survives rebuilds, so existing views are rebound
     * rather than recreated; setAdapter clears it so views from one adapter are never passed to
     * another.
     */
    private List<View> mViews = new ArrayList<View>();

    public VolatileGapGrid(Context context) {
        super(context);
    }

    public VolatileGapGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public VolatileGapGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.VolatileGapGrid);
        verticalGap = styles.getDimensionPixelSize(R.styleable.VolatileGapGrid_verticalGap, 1);
        horizontalGapSmall = styles.getDimensionPixelSize(R.styleable.VolatileGapGrid_horizontalGapSmall, 1);
        horizontalGapLarge = styles.getDimensionPixelSize(R.styleable.VolatileGapGrid_horizontalGapLarge, 1);
        maxColumn = styles.getInteger(R.styleable.VolatileGapGrid_maxColumn, -1);
        gapType = styles.getInteger(R.styleable.VolatileGapGrid_gapType, TYPE_GAP_ORDER);
        styles.recycle();
    }

    private void init() {
    }

    public void setMaxColumn(int i) {
        this.maxColumn = i;
    }

    /**
     * Removes every child and adds back one per adapter position. For example, with 3 cached views
     * and a count of 5, positions 0-2 are rebound in place and 3-4 are created and appended.
     * Adapter.getView returns the convertView it is given, so the cached view is the one that gets
     * added.
     */
    private void rebuildView() {
        if (mAdapter != null) {
            removeAllViews();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child;
                if (i >= mViews.size()) {
                    child = mAdapter.getView(i, null, this);
                    mViews.add(child);
                } else {
                    child = mViews.get(i);
                    if (child != null) {
                        mAdapter.getView(i, child, this);
                    } else {
                        child = mAdapter.getView(i, null, this);
                        mViews.add(i, child);
                    }
                }
                addView(child);
            }
        }
    }

    /**
     * getView is final, so every item goes through the holder path: a new view stores its holder
     * in its tag, and a reused convertView must therefore be one this adapter created.
     */
    public static abstract class Adapter<VH extends ViewHolder> extends BaseAdapter {

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            VH holder;
            View itemView;
            if (convertView == null) {
                holder = onCreateViewHolder(parent, getItemViewType(position));
                itemView = holder.itemView;
                itemView.setTag(holder);
            } else {
                holder = (VH) convertView.getTag();
                itemView = convertView;
            }
            // Position and id are set before onBindViewHolder so the holder's getters report the
            // current binding while binding runs.
            updateVHProperties(holder, getItemId(position), position, getItemViewType(position));
            onBindViewHolder(holder, position);
            return itemView;
        }

        private void updateVHProperties(VH holder, long itemId, int position, int viewType) {

            holder.mItemId = itemId;
            holder.mPosition = position;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);
    }

    public static abstract class ViewHolder {
        public static final int NO_POSITION = -1;
        public static final long NO_ID = -1;
        public final View itemView;
        /**
         * Both values stay at -1 until the adapter binds the holder for the first time.
         */
        int mPosition = NO_POSITION;
        long mItemId = NO_ID;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getPosition() {
            return mPosition;
        }

        public final long getItemId() {
            return mItemId;
        }
    }

    /**
     * True while dataSetObserver is registered on mAdapter, so register and unregister each take
     * effect only once per pairing.
     */
    private boolean isObserverDataSetChanged = false;
    private boolean isAttached = false;

    private void registerDataSetObserver(DataSetObserver observer) {
        if (!isObserverDataSetChanged && mAdapter != null) {
            mAdapter.registerDataSetObserver(observer);
            isObserverDataSetChanged = true;
        }
    }

    private void unregisterDataSetObserver(DataSetObserver observer) {
        if (isObserverDataSetChanged && mAdapter != null) {
            mAdapter.unregisterDataSetObserver(observer);
            isObserverDataSetChanged = false;
        }
    }

    private Adapter mAdapter = null;

    /**
     * Unregisters from the old adapter and drops its cached views before the swap. This does not
     * rebuild children; they appear only when the adapter notifies a change.
     */
    public void setAdapter(Adapter ad) {
        // Must run before mAdapter is replaced, because unregisterDataSetObserver works on
        // whatever mAdapter currently holds.
        unregisterDataSetObserver(dataSetObserver);
        mViews.clear();
        mAdapter = ad;
        // Registers straight away, whether or not the view is attached; the flag then stops
        // onAttachedToWindow from registering a second time.
        registerDataSetObserver(dataSetObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isAttached) {
            isAttached = true;
            registerDataSetObserver(dataSetObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isAttached) {
            isAttached = false;
            unregisterDataSetObserver(dataSetObserver);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int maxHeight = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int totalHeight = getPaddingTop() + verticalGap;
        int rowStarts = 0;
        int childHeightSpec;
        // An AT_MOST bound is passed down to the children; under EXACTLY or UNSPECIFIED, children
        // choose their own height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        // With maxColumn 4, three children get horizontalGapLarge, and four or more get
        // horizontalGapSmall.
        int horizontalGap = getChildCount() >= maxColumn ? horizontalGapSmall : horizontalGapLarge;
        int itemWidth = width;
        if (gapType == TYPE_GAP_AVERAGE) {
            // For example, width 400, gap 8 and 4 columns give (400-24)/4 = 94. In order mode the
            // limit is the full width.
            itemWidth = (width - (maxColumn - 1) * horizontalGap) / maxColumn;
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST), childHeightSpec);
                int childHeight = child.getMeasuredHeight();
                // Every row gets the same height: that of the tallest visible child, with the gap
                // included.
                maxHeight = Math.max(maxHeight, childHeight + verticalGap);
                // Counts each row start after the first. Those rows and the last one are added
                // after the loop, at the final maximum that onLayout steps by.
                if (i != 0 && i % maxColumn == 0) {
                    rowStarts++;
                }
            }
        }
        maxItemHeight = maxHeight;
        // With 10 visible children and maxColumn 4, rows start at indices 4 and 8, so rowStarts is
        // 2; adding maxHeight for the last row below gives paddingTop + verticalGap + 3 *
        // maxHeight.
        totalHeight += rowStarts * maxHeight;
        // UNSPECIFIED takes the content height; AT_MOST takes it only if it fits within the bound
        // and otherwise keeps the bound; EXACTLY keeps the spec size.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = totalHeight + maxHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && (totalHeight + maxHeight) <= height) {
            height = totalHeight + maxHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int startX = getPaddingLeft();
        int startY = getPaddingTop() + verticalGap;
        int horizontalGap = getChildCount() >= maxColumn ? horizontalGapSmall : horizontalGapLarge;
        int layoutWidth = 0;
        if (gapType == TYPE_GAP_AVERAGE) {
            // This is the column width inside the horizontal padding; for example, 400 wide with
            // no padding, gap 8 and 4 columns gives 94.
            layoutWidth = (int) (Math.ceil(getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - horizontalGap * (maxColumn - 1) * 1f) / maxColumn);
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childHeight = child.getMeasuredHeight();
                int childWidth;
                if (gapType == TYPE_GAP_AVERAGE) {
                    childWidth = layoutWidth;
                } else {
                    childWidth = child.getMeasuredWidth();
                }
                // Rows break on adapter index, the same way as the count in onMeasure. Each break
                // returns x to the left padding and moves y down by maxItemHeight.
                if (i != 0 && i % maxColumn == 0) {
                    startX = getPaddingLeft();
                    startY += maxItemHeight;
                }
                // Each child keeps its own measured height at the top of its row, so a shorter
                // child leaves empty space below it.
                child.layout(startX, startY, startX + childWidth, startY + childHeight);
                startX += (childWidth + horizontalGap);
            }
        }
    }
}
