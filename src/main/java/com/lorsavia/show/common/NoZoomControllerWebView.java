/*
 * A WebView that drops any ACTION_UP arriving within the system double-tap timeout of the previous
 * up. The page therefore never sees the second release of a quick double tap. Down and move events
 * always go through.
 */
package com.lorsavia.show.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lorsavia.show.web.VideoEnabledWebView;

public class NoZoomControllerWebView extends VideoEnabledWebView {
    public NoZoomControllerWebView(Context context) {
        super(context);
    }

    public NoZoomControllerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoZoomControllerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    long preTouchTime = 0;

    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean finalResult = true;
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            long curTouchTime = System.currentTimeMillis();
            // Suppose the timeout were 300 ms. With ups at 1000 and 1200, the second is dropped
            // and 1200 is stored. An up at 1400 is dropped too, because every dropped up still
            // moves the stored time.
            if (curTouchTime - preTouchTime <= ViewConfiguration.getDoubleTapTimeout()) {
                preTouchTime = curTouchTime;
                return finalResult;
            } else {
                preTouchTime = curTouchTime;
            }
        }
        finalResult = super.dispatchTouchEvent(ev);
        return finalResult;
    }
}
