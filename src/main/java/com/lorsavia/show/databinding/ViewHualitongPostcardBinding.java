/*
 * View binding for view_hualitong_postcard, holding fifteen views. The root ConstraintLayout
 * itself is exposed as hualitongPostcardConstraintLayout. bind checks the fourteen other ids one
 * by one in alphabetical order of the field names. A missing view breaks out of the labelled
 * block, so the NullPointerException names only the first absent id. inflate inflates without
 * attaching, optionally adds the root to the parent, and then runs bind, so a freshly inflated
 * layout goes through the same checks as a view bound later.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.lorsavia.show.R;

public final class ViewHualitongPostcardBinding implements ViewBinding {
  /**
   * Same object as hualitongPostcardConstraintLayout. getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView articleTitleTextView;

  @NonNull
  public final Button bgButton;

  @NonNull
  public final FlexboxLayout brandFlexboxLayout;

  @NonNull
  public final ConstraintLayout constraintLayout9;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final ConstraintLayout hualitongPostcardConstraintLayout;

  @NonNull
  public final ConstraintLayout hualitongPostcardContentConstraintLayout;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final ImageView posterImageView;

  @NonNull
  public final ImageView powerByImageView;

  @NonNull
  public final ImageView qrcodeImageView;

  @NonNull
  public final ImageButton savePhotoImageButton;

  @NonNull
  public final TextView tagListTextView;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final ScrollView wrapContentScrollView;

  /**
   * Called only from bind, after every lookup has succeeded, so every argument is non-null when it
   * runs.
   */
  private ViewHualitongPostcardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView articleTitleTextView, @NonNull Button bgButton,
      @NonNull FlexboxLayout brandFlexboxLayout, @NonNull ConstraintLayout constraintLayout9,
      @NonNull TextView dateTextView,
      @NonNull ConstraintLayout hualitongPostcardConstraintLayout,
      @NonNull ConstraintLayout hualitongPostcardContentConstraintLayout,
      @NonNull ImageView logoImageView, @NonNull ImageView posterImageView,
      @NonNull ImageView powerByImageView, @NonNull ImageView qrcodeImageView,
      @NonNull ImageButton savePhotoImageButton, @NonNull TextView tagListTextView,
      @NonNull TextView textView17, @NonNull ScrollView wrapContentScrollView) {
    this.rootView = rootView;
    this.articleTitleTextView = articleTitleTextView;
    this.bgButton = bgButton;
    this.brandFlexboxLayout = brandFlexboxLayout;
    this.constraintLayout9 = constraintLayout9;
    this.dateTextView = dateTextView;
    this.hualitongPostcardConstraintLayout = hualitongPostcardConstraintLayout;
    this.hualitongPostcardContentConstraintLayout = hualitongPostcardContentConstraintLayout;
    this.logoImageView = logoImageView;
    this.posterImageView = posterImageView;
    this.powerByImageView = powerByImageView;
    this.qrcodeImageView = qrcodeImageView;
    this.savePhotoImageButton = savePhotoImageButton;
    this.tagListTextView = tagListTextView;
    this.textView17 = textView17;
    this.wrapContentScrollView = wrapContentScrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout params are not resolved against a parent until it is added
   * to one.
   */
  @NonNull
  public static ViewHualitongPostcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHualitongPostcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root. If attachToParent is true with a null parent,
    // addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.view_hualitong_postcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHualitongPostcardBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still holds the id that was not found.
    int id;
    // Every break jumps to the error code after this block. Only the path where all lookups
    // succeed returns from inside it.
    missingId: {
      id = R.id.articleTitleTextView;
      TextView articleTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (articleTitleTextView == null) {
        break missingId;
      }

      id = R.id.bgButton;
      // findChildViewById is generic, so a view with this id but of another class throws
      // ClassCastException at this assignment rather than producing null.
      Button bgButton = ViewBindings.findChildViewById(rootView, id);
      if (bgButton == null) {
        break missingId;
      }

      id = R.id.brandFlexboxLayout;
      FlexboxLayout brandFlexboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (brandFlexboxLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout9;
      ConstraintLayout constraintLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout9 == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      // Taken from the root, so it has no null check. It sits here only to keep alphabetical
      // order, and a root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout hualitongPostcardConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.hualitongPostcardContentConstraintLayout;
      ConstraintLayout hualitongPostcardContentConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (hualitongPostcardContentConstraintLayout == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      ImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.posterImageView;
      ImageView posterImageView = ViewBindings.findChildViewById(rootView, id);
      if (posterImageView == null) {
        break missingId;
      }

      id = R.id.powerByImageView;
      ImageView powerByImageView = ViewBindings.findChildViewById(rootView, id);
      if (powerByImageView == null) {
        break missingId;
      }

      id = R.id.qrcodeImageView;
      ImageView qrcodeImageView = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeImageView == null) {
        break missingId;
      }

      id = R.id.savePhotoImageButton;
      ImageButton savePhotoImageButton = ViewBindings.findChildViewById(rootView, id);
      if (savePhotoImageButton == null) {
        break missingId;
      }

      id = R.id.tagListTextView;
      TextView tagListTextView = ViewBindings.findChildViewById(rootView, id);
      if (tagListTextView == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.wrapContentScrollView;
      ScrollView wrapContentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (wrapContentScrollView == null) {
        break missingId;
      }

      // rootView appears twice: once as the root and once as hualitongPostcardConstraintLayout.
      return new ViewHualitongPostcardBinding((ConstraintLayout) rootView, articleTitleTextView,
          bgButton, brandFlexboxLayout, constraintLayout9, dateTextView,
          hualitongPostcardConstraintLayout, hualitongPostcardContentConstraintLayout, logoImageView,
          posterImageView, powerByImageView, qrcodeImageView, savePhotoImageButton, tagListTextView,
          textView17, wrapContentScrollView);
    }
    // For example, if qrcodeImageView is absent, the lookups from savePhotoImageButton onward are
    // skipped, id holds R.id.qrcodeImageView, and the message ends with its package:type/entry
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
