/*
 * View binding for item_zhiku_banner, whose root LinearLayout also serves as bannerLinearLayout.
 * bind looks up the image view and then the description view. The first missing one breaks out of
 * the labelled block, so the exception names only that id. inflate never attaches during
 * inflation; when asked, it adds the root to the parent afterwards and then runs bind.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavia.show.R;

public final class ItemZhikuBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bannerImageView;

  @NonNull
  public final LinearLayout bannerLinearLayout;

  @NonNull
  public final TextView desc1TextView;

  private ItemZhikuBannerBinding(@NonNull LinearLayout rootView, @NonNull ImageView bannerImageView,
      @NonNull LinearLayout bannerLinearLayout, @NonNull TextView desc1TextView) {
    this.rootView = rootView;
    this.bannerImageView = bannerImageView;
    this.bannerLinearLayout = bannerLinearLayout;
    this.desc1TextView = desc1TextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemZhikuBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemZhikuBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_zhiku_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemZhikuBannerBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched, so the code after the block can report which one was
    // missing.
    int id;
    missingId: {
      id = R.id.bannerImageView;
      ImageView bannerImageView = ViewBindings.findChildViewById(rootView, id);
      if (bannerImageView == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so it needs no null check. A root that is not a
      // LinearLayout throws ClassCastException.
      LinearLayout bannerLinearLayout = (LinearLayout) rootView;

      id = R.id.desc1TextView;
      TextView desc1TextView = ViewBindings.findChildViewById(rootView, id);
      if (desc1TextView == null) {
        break missingId;
      }

      return new ItemZhikuBannerBinding((LinearLayout) rootView, bannerImageView,
          bannerLinearLayout, desc1TextView);
    }
    // Reached only through break. For example, if desc1TextView is absent, id still holds
    // R.id.desc1TextView, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
