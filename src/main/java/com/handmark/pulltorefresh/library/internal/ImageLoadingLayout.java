/*
 * Pull-to-refresh header that shows two images instead of text: a pull-down image and a loading
 * image, inflated from a layout into an inner frame. The refresh base drives it through the state
 * calls. Each state shows both images except refreshing, which hides the pull-down image, and
 * hideAllViews, which hides both. The label and typeface setters do nothing because there are no
 * text views, and sizes come from the heights of the inner frame and the loading image.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

/**
 * Loading view that shows a pull-down image and a loading image.
 *
 */
public class ImageLoadingLayout extends FrameLayout implements ILoadingLayout {
    /**
     * Inner frame pinned to the bottom of this view; its height drives getContentSize.
     */
    private FrameLayout innerLayout;
    private ImageView pullDownImage;
    private ImageView loadingImage;

    /**
     * Construct the {@link ImageLoadingLayout}
     *
     * @param context         Context
     * @param mode            Initial Mode for the Layout
     * @param scrollDirection Scroll orientation
     * @param attrs           Styled attributes
     */
    public ImageLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                              TypedArray attrs) {
        super(context);
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById lookups below search inside it.
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_image, this);

        innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        pullDownImage = (ImageView) findViewById(R.id.ptr_pull_down_image);
        loadingImage = (ImageView) findViewById(R.id.ptr_loading_image);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) innerLayout.getLayoutParams();

        // Bottom gravity keeps the images at the edge next to the list as the header is stretched
        // taller during a pull; the params object is changed in place before the first layout
        // pass.
        lp.gravity = Gravity.BOTTOM;

        reset();
    }

    /**
     * Inflates nothing and leaves the three view fields null; of the methods here, only
     * setLoadingDrawable checks for that.
     */
    public ImageLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPull(float zoomValue) {

    }

    public void pullToRefresh() {
        pullDownImage.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
    }

    public void refreshing() {
        // Only the loading image stays shown while refreshing, and getRefreshingSize measures that
        // image.
        pullDownImage.setVisibility(View.GONE);
        loadingImage.setVisibility(View.VISIBLE);
    }

    public void releaseToRefresh() {
        pullDownImage.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
    }

    public void reset() {
        pullDownImage.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
    }

    public void setPullLabel(CharSequence pullLabel) {
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
    }

    public void setTextTypeface(Typeface tf) {
    }

    public int getContentSize() {
        // Half the inner frame's measured height: an inner height of 200 px gives 100. It is 0
        // before the first layout.
        return innerLayout.getHeight() / 2;
    }

    @Override
    public int getRefreshingSize() {
        return loadingImage.getHeight();
    }

    public void setWidth(int width) {
        // getLayoutParams is only non-null once this view has params, usually after it is added to
        // a parent, so call setWidth and setHeight after that.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        requestLayout();
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void hideAllViews() {
        pullDownImage.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
    }

    @Override
    public void showInvisibleViews() {
        pullDownImage.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        // Set Drawable
        if (loadingImage != null) {
            loadingImage.setImageDrawable(drawable);
        }
    }
}
