/*
 * Gives static access to strings, resources, preferences and screen sizes through a Context stored
 * once by prepare, and builds HTML pages from an asset template. Until prepare gets a non-null
 * context, the getters that check it return null, and later calls to prepare change nothing.
 * getContentHtml reads index.html on first use, removes carriage returns, newlines and tabs,
 * caches the result and substitutes content into the {{html_content}} placeholder.
 */
package com.lorsavia.show.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceHelper {

    private static Context contextHolder = null;
    private static String rootHtml;

    /**
     * Keeps only the first non-null context passed; it then stays in a static field for the life
     * of the process.
     */
    public synchronized static void prepare(Context context){
        if (contextHolder == null && context != null){
            contextHolder = context;
        }
    }
    public static String getString(int resId, Object... args) {
        return contextHolder != null ? contextHolder.getString(resId, args) : null;
    }

    public static String getString(int resId){
        return contextHolder != null ? contextHolder.getString(resId): null;
    }

    public static SharedPreferences getPreferences(String name) {
        // MODE_MULTI_PROCESS makes the platform reload the file when another process may have
        // changed it.
        return contextHolder != null ? contextHolder.getSharedPreferences(name, Context.MODE_MULTI_PROCESS) : null;
    }

    public static CharSequence getText(int id, CharSequence def) {
        return contextHolder != null ? contextHolder.getResources().getText(id, def) : null;
    }

    public static int getWidth(){
        return ScreenUtils.getDisplayWidth(contextHolder);
    }

    public static int getpxTodp(int w){
        return (int)ScreenUtils.pxToDp(contextHolder,w);
    }

    public static Resources getResources() {
        return contextHolder != null ? contextHolder.getResources() : null;
    }

    /**
     * Uses the cached template when one is present, otherwise loads it from the given context's
     * assets. Every {{html_content}} occurrence is replaced. If the asset cannot be opened, an
     * empty string is returned and the template stays unset, so the next call tries to load it
     * again.
     */
    public static String getContentHtml(Context context, String content) {
        String html;
        if (!TextUtils.isEmpty(rootHtml)){
            html = rootHtml.replace("{{html_content}}", content);
        } else{
            AssetManager am = context.getAssets();
            try {
                InputStream is = am.open("index.html");
                rootHtml = readTextFile(is);
                //去特殊字符
                rootHtml = rootHtml.replaceAll("\r", "");
                rootHtml = rootHtml.replaceAll("\n", "");
                rootHtml = rootHtml.replaceAll("\t", "");
                html = rootHtml.replace("{{html_content}}", content);
            } catch (IOException e) {
                e.printStackTrace();
                html = "";
            }
        }

        return html;
    }

    /**
     * Copies the stream in 1 KB chunks and decodes the bytes with the platform default charset; a
     * read error is swallowed and whatever was read so far is returned.
     */
    private static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {

        }
        return outputStream.toString();
    }
}
