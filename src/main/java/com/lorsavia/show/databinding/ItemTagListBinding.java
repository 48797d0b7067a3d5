/*
 * View binding for item_tag_list, whose root view is itself the FlexboxLayout, so rootView and
 * tagFlexboxLayout hold the same object. inflate never attaches during inflation. When asked, it
 * adds the root to the parent afterwards and then hands it to bind.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.lorsavia.show.R;

public final class ItemTagListBinding implements ViewBinding {
  @NonNull
  private final FlexboxLayout rootView;

  @NonNull
  public final FlexboxLayout tagFlexboxLayout;

  private ItemTagListBinding(@NonNull FlexboxLayout rootView,
      @NonNull FlexboxLayout tagFlexboxLayout) {
    this.rootView = rootView;
    this.tagFlexboxLayout = tagFlexboxLayout;
  }

  @Override
  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root instead of the parent. If attachToParent
    // is true and parent is null, addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.item_tag_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if rootView is not a FlexboxLayout. No child lookup is needed
    // because the root is the only view.
    FlexboxLayout tagFlexboxLayout = (FlexboxLayout) rootView;

    return new ItemTagListBinding((FlexboxLayout) rootView, tagFlexboxLayout);
  }
}
