// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): keeps the share fields and shows the custom items in a dialog.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String url;
    private String text;
    private String imageUrl;
    private Bitmap imageData;
    private final List<CustomerLogo> customerLogos = new ArrayList<>();

    private static final class CustomerLogo {
        final Bitmap logo;
        final String label;
        final View.OnClickListener listener;

        CustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
            this.logo = logo;
            this.label = label;
            this.listener = listener;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    /**
     * Items show in the order they were added.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLogos.add(new CustomerLogo(logo, label, listener));
    }

    /**
     * A dialog with one row per custom item; a tap closes it and runs that item's listener.
     */
    public void show(Context context) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        // This stub also uses the share title as the dialog title; in ShareSDK, setTitle sets the
        // title of the shared content, not of the share panel.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title != null ? title : "分享")
                .setView(list)
                .setNegativeButton("取消", null)
                .create();
        // Only the custom items are listed; ShareSDK's panel also shows the share platforms, and
        // this stub never sends the stored text, urls or image anywhere.
        for (CustomerLogo item : customerLogos) {
            TextView row = new TextView(context);
            row.setText(item.label);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding * 3 / 2, padding, padding, padding);
            row.setCompoundDrawablePadding(padding);
            if (item.logo != null) {
                BitmapDrawable icon = new BitmapDrawable(context.getResources(), item.logo);
                icon.setBounds(0, 0, padding * 2, padding * 2);
                row.setCompoundDrawables(icon, null, null, null);
            }
            row.setOnClickListener(view -> {
                dialog.dismiss();
                if (item.listener != null) {
                    item.listener.onClick(view);
                }
            });
            list.addView(row);
        }
        dialog.show();
    }
}
