/*
 * A concrete title bar inflated from a layout resource, adding helpers that recolour or show and
 * hide children found by id in the bar's view.
 */
package com.lorsavia.show.common.widget;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 实现自定义的ACTIONBAR
 *
 */
public class TitleBar extends AbsTitleBar {

    public TitleBar(FragmentActivity act, int layoutId) {
        super(act, layoutId);
    }

    /**
     * Each helper throws if the id is not in the bar, because the lookup result is not checked.
     */
    public void setBackgroundColor(int id, int color) {
        mContextView.findViewById(id).setBackgroundColor(color);
    }

    public void setActionSplitVisibility(int id, boolean isShow) {
        if (isShow) {
            mContextView.findViewById(id).setVisibility(View.VISIBLE);
        } else {
            mContextView.findViewById(id).setVisibility(View.GONE);
        }
    }

    /**
     * 左右2边的TITEL背景颜色
     */
    public void setActionSplitColor(int id, int color) {
        mContextView.findViewById(id).setBackgroundColor(color);
    }
}
