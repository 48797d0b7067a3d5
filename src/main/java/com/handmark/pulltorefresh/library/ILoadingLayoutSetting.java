package com.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and image settings a header or footer loading view accepts; an implementation may ignore
 * those it does not display.
 */
public interface ILoadingLayoutSetting {
    /**
     *
     * Label for Last Updated
     *
     * @param label - Label help
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * Set the Loading Drawable to be used when refreshing
     *
     * @param drawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable drawable);

    /**
     * Label to be displayed under the progress bar to indicate pull up or pull
     * down
     *
     * @param pullLabel - Label help
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Label to be displayed when refreshing
     *
     * @param refreshingLabel - Label help
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Label to be displayed which tells the user can let go
     *
     * @param releaseLabel - Label help
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set Typeface to all text within the header/footer
     */
    public void setTextTypeface(Typeface tf);
}
