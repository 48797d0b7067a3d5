package com.handmark.pulltorefresh.library.internal;

import android.view.View;
import android.view.ViewParent;

import com.handmark.pulltorefresh.library.ILoadingLayoutSetting;

/**
 * Callbacks a pull-to-refresh header or footer receives as the user pulls, releases and refreshes,
 * plus the sizes the container scrolls to.
 */
public interface ILoadingLayout extends ILoadingLayoutSetting {
    /**
     * @return The height of the content, which is usually the height of header
     * or footer view.
     */
    public int getContentSize();

    /**
     * Call when the Refresh starts.
     */
    public void refreshing();

    /**
     * Call when have released to trigger refresh.
     */
    public void releaseToRefresh();

    /**
     * Call to reset the state
     */
    public void reset();

    /**
     * Call on pull of value
     */
    public void onPull(float zoomValue);

    /**
     * Call when pulling to refresh.
     */
    public void pullToRefresh();

    /**
     * Call to set the width of the layout.
     *
     * @param width - width to set layout
     */
    public void setWidth(int width);

    /**
     * Call to set the height of the layout.
     *
     * @param height - height to set layout
     */
    public void setHeight(int height);

    /**
     * Sets the layout's own child views to GONE; showInvisibleViews makes them visible again.
     */
    public void hideAllViews();

    public void showInvisibleViews();

    /**
     * The view the container adds to its hierarchy.
     */
    public View getView();

    /**
     * These three match View's own methods, so a View subclass satisfies them without extra code.
     */
    public ViewParent getParent();

    public int getVisibility();

    public void setVisibility(int visibility);

    /**
     * @return The height of the Refreshing size, Usually the height of loadingImageView
     * The content will smooth scroll to this height when refreshing.
     */
    public int getRefreshingSize();
}
