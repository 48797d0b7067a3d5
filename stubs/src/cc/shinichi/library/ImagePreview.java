// Stand-in for BigImageViewPager's ImagePreview (cc.shinichi.library): hands the chosen image to a viewer by ACTION_VIEW.
package cc.shinichi.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.view.listener.OnDownloadClickListener;

public class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private int index;
    private List<String> imageList = new ArrayList<>();
    private OnDownloadClickListener downloadClickListener;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public ImagePreview setDownloadClickListener(OnDownloadClickListener downloadClickListener) {
        this.downloadClickListener = downloadClickListener;
        return this;
    }

    public void start() {
        Context starter = context;
        context = null;
        // The listener is dropped without being called; in the library, its onClick runs from the
        // preview's download button, and isInterceptDownload decides whether the built-in save
        // still happens.
        downloadClickListener = null;
        if (starter == null || imageList == null || imageList.isEmpty()) {
            return;
        }
        String url = imageList.get(Math.max(0, Math.min(index, imageList.size() - 1)));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(starter instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            starter.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
