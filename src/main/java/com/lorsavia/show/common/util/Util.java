/*
 * Small static helpers: formatting Unix seconds as a yy-MM-dd date, loading text into a WebView
 * through ResourceHelper's HTML template, converting dp to px, showing one shared Toast, playing
 * slide-up and slide-down animations, and reading image width and height from a URL query.
 */
package com.lorsavia.show.common.util;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    public static final  long MILLSECONDS_OF_SECOND = 1000;
    public static Toast toast = null;

    /**
     * time is in seconds; for example, 86400 formats as 70-01-02 when the device time zone is UTC.
     */
    public static String formatUnixTime(long time) {
        SimpleDateFormat sf = new SimpleDateFormat("yy-MM-dd");
        return sf.format(new Date(time * MILLSECONDS_OF_SECOND));
    }

    /**
     * Does nothing for null or empty content. Newlines become <br> before templating so they show
     * as line breaks in HTML. The full page is logged, then loaded with a null base URL and UTF-8
     * encoding.
     */
    public static void loadWebView(Context context, WebView webView, String content){
        if (!TextUtils.isEmpty(content)){
            content = content.replaceAll("\n", "<br>");
            String s = ResourceHelper.getContentHtml(context, content);
            Log.i("action", s);
            webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
        }

    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dipTopx(Context act, int dpValue) {
        // applyDimension returns a float and the cast truncates it; at density 1.5, 3 dp gives 4
        // px and 1 dp gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, act.getResources().getDisplayMetrics());

    }

    /**
     * One Toast is shared, so repeated calls replace its text instead of queueing. It keeps the
     * application context, not the caller's.
     */
    public static void toast(Context context, String str){
        if(toast==null){
            toast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_LONG);
        }else{
            toast.setText(str);
        }
        toast.show();
    }
    private static final long DURATION = 300;

    /**
     * Slides the view up by its own height over 300 ms. The animation changes neither visibility
     * nor layout, so the view snaps back when it ends, and a view not yet laid out has height 0
     * and does not move.
     */
    public static void setTranslateAnimationUpHide(final View view) {
        Animation upHide = new TranslateAnimation(0, 0, 0, -view.getHeight());
        upHide.setDuration(DURATION);
        view.startAnimation(upHide);
    }

    public static void setTranslateAnimationDownShow(final View view) {
        Animation downShow = new TranslateAnimation(0, 0, -view.getHeight(), 0);
        downShow.setDuration(DURATION);
        view.startAnimation(downShow);
    }

    /**
     * Reads the width and height after the last "w/" and "/h/" in the query; for example,
     * imageView2/w/300/h/200 gives (300, 200). A malformed URL, no query or a missing marker gives
     * (0, 0). A value parsed before a failure is kept, so a bad height gives (300, 0).
     */
    public static Pair<Integer, Integer> getImageWH(String urlStr) {
        String W = "";
        String H = "";

        try {
            URL url = new URL(urlStr);
            String query = url.getQuery();

            if (query != null) {
                int beginW = query.lastIndexOf("w/");
                int beginH = query.lastIndexOf("/h/");
                if (beginW >= 0 && beginH >= 0) {
                    W = query.substring(beginW + 2, beginH);
                    H = query.substring(beginH + 3);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        int w = 0;
        int h = 0;
        try {
            w = Integer.parseInt(W);
            h = Integer.parseInt(H);
        } catch (Exception e) {

        }

        return new Pair<>(w, h);
    }
}
