// Stand-in for BigImageViewPager's DownloadPictureUtil (cc.shinichi.library.tool.image): saves a picture into the gallery.
package cc.shinichi.library.tool.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.InputStream;
import java.net.URL;

import cc.shinichi.library.tool.ui.ToastUtil;

public class DownloadPictureUtil {

    /**
     * Reads the picture (http(s), or any uri the content resolver opens, such as android.resource)
     * on a worker thread, adds it to the gallery and tells the outcome in a toast.
     */
    public static void downloadPicture(Context context, String url) {
        Context appContext = context.getApplicationContext();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String saved = null;
            Uri uri = Uri.parse(url);
            try (InputStream in = url.startsWith("http")
                    ? new URL(url).openStream()
                    : appContext.getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    saved = MediaStore.Images.Media.insertImage(appContext.getContentResolver(),
                            bitmap, "image_" + System.currentTimeMillis(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String message = saved != null ? "保存成功" : "保存失败";
            mainHandler.post(() -> ToastUtil.getInstance()._short(appContext, message));
        }).start();
    }
}
