/*
 * Binds the home screen layout: a category TabLayout, a ViewPager2 for category pages, a
 * NormalHeader and a sub-category ImageButton. inflate builds R.layout.fragment_home and calls
 * bind, which looks up these four views in a fixed order and stops at the first one missing. On
 * success the binding keeps them in final public fields next to the ConstraintLayout root, so the
 * tabs and pager can be reached from one object. On failure it throws with the resource name of
 * the absent view.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lorsavia.show.R;
import com.lorsavia.show.ui.common.NormalHeader;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout categoryTabLayout;

  @NonNull
  public final ViewPager2 categoryViewPager;

  @NonNull
  public final NormalHeader normalHeader;

  @NonNull
  public final ImageButton subCategoryButton;

  /**
   * Only bind calls this, so no field of a constructed binding is ever null.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout categoryTabLayout, @NonNull ViewPager2 categoryViewPager,
      @NonNull NormalHeader normalHeader, @NonNull ImageButton subCategoryButton) {
    this.rootView = rootView;
    this.categoryTabLayout = categoryTabLayout;
    this.categoryViewPager = categoryViewPager;
    this.normalHeader = normalHeader;
    this.subCategoryButton = subCategoryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root has no container
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps one code path; a null parent is
    // allowed only while attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check below skips construction and reaches the throw with id still set.
    missingId: {
      id = R.id.categoryTabLayout;
      TabLayout categoryTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryTabLayout == null) {
        break missingId;
      }

      id = R.id.categoryViewPager;
      // Checked after the tab layout, so a layout missing both reports categoryTabLayout.
      ViewPager2 categoryViewPager = ViewBindings.findChildViewById(rootView, id);
      if (categoryViewPager == null) {
        break missingId;
      }

      id = R.id.normalHeader;
      NormalHeader normalHeader = ViewBindings.findChildViewById(rootView, id);
      if (normalHeader == null) {
        break missingId;
      }

      id = R.id.subCategoryButton;
      ImageButton subCategoryButton = ViewBindings.findChildViewById(rootView, id);
      if (subCategoryButton == null) {
        break missingId;
      }

      // All four views have been found by this point; the root cast throws ClassCastException if
      // the root has another type.
      return new FragmentHomeBinding((ConstraintLayout) rootView, categoryTabLayout,
          categoryViewPager, normalHeader, subCategoryButton);
    }
    // The numeric ID that failed is turned into its full resource name so the message identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
