/*
 * Binds the brand screen layout, which holds a NormalHeader, a sticky section list and a wave side
 * bar. inflate builds R.layout.fragment_brand and defers to bind, which looks up the three views
 * by ID in that order. It returns a binding only when all three are present, and otherwise throws
 * naming the first one missing.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gjiazhe.wavesidebar.WaveSideBar;
import com.lorsavia.show.R;
import com.lorsavia.show.ui.common.NormalHeader;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

/**
 * Instances are immutable: the root and the three views are fixed at construction and exposed
 * directly.
 */
public final class FragmentBrandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NormalHeader normalHeader;

  @NonNull
  public final QMUIStickySectionLayout sectionLayout;

  @NonNull
  public final WaveSideBar sideBar;

  private FragmentBrandBinding(@NonNull ConstraintLayout rootView,
      @NonNull NormalHeader normalHeader, @NonNull QMUIStickySectionLayout sectionLayout,
      @NonNull WaveSideBar sideBar) {
    this.rootView = rootView;
    this.normalHeader = normalHeader;
    this.sectionLayout = sectionLayout;
    this.sideBar = sideBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here defers attaching so the same path serves both cases; the parent still provides
    // LayoutParams, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_brand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrandBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block early by break is the only route to the exception below; finishing it
    // returns the binding.
    missingId: {
      id = R.id.normalHeader;
      NormalHeader normalHeader = ViewBindings.findChildViewById(rootView, id);
      if (normalHeader == null) {
        break missingId;
      }

      id = R.id.sectionLayout;
      QMUIStickySectionLayout sectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionLayout == null) {
        break missingId;
      }

      id = R.id.sideBar;
      // The side bar is looked up last, so a layout missing both sectionLayout and sideBar reports
      // sectionLayout.
      WaveSideBar sideBar = ViewBindings.findChildViewById(rootView, id);
      if (sideBar == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a ConstraintLayout fails
      // with ClassCastException instead of the missing-view message.
      return new FragmentBrandBinding((ConstraintLayout) rootView, normalHeader, sectionLayout,
          sideBar);
    }
    // getResourceName turns the failed numeric ID into its full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
