/*
 * Wraps the contact layout, a QR code image and a top bar, in a holder of typed references. bind
 * does the work for both inflate overloads. It searches under the root for each id in turn and
 * throws on the first one not found; otherwise it returns the holder with the cast root.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavia.show.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binding for activity_contact: qrcodeImageView, topbar, all required, under a LinearLayout root.
 */
public final class ActivityContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView qrcodeImageView;

  @NonNull
  public final QMUITopBarLayout topbar;

  /**
   * Only bind calls this, so the fields never hold null.
   */
  private ActivityContactBinding(@NonNull LinearLayout rootView, @NonNull ImageView qrcodeImageView,
      @NonNull QMUITopBarLayout topbar) {
    this.rootView = rootView;
    this.qrcodeImageView = qrcodeImageView;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Parent null and attach false, so the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only lends layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id naming that view, so only the first missing one is
    // reported.
    missingId: {
      id = R.id.qrcodeImageView;
      // Only views under rootView are searched, so a qrcodeImageView that lives outside this tree
      // still counts as missing.
      ImageView qrcodeImageView = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeImageView == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ActivityContactBinding((LinearLayout) rootView, qrcodeImageView, topbar);
    }
    // The id comes from R.id, so it resolves to a full name such as package:id/qrcodeImageView for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
