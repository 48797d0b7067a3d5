/*
 * Gives typed access to the about-menu layout's group list and top bar. Either inflate overload
 * leads to bind, which looks up the two children in order, group list first. It either returns a
 * holder built from the root and both views or throws naming the first absent id.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavia.show.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

/**
 * Binding for activity_about_menu: groupListView, topbar, all required, under a LinearLayout root.
 */
public final class ActivityAboutMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QMUIGroupListView groupListView;

  @NonNull
  public final QMUITopBarLayout topbar;

  /**
   * Reachable only from bind, after both lookups succeeded.
   */
  private ActivityAboutMenuBinding(@NonNull LinearLayout rootView,
      @NonNull QMUIGroupListView groupListView, @NonNull QMUITopBarLayout topbar) {
    this.rootView = rootView;
    this.groupListView = groupListView;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only lends layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_about_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutMenuBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id naming that view, so only the first missing one is
    // reported.
    missingId: {
      id = R.id.groupListView;
      // findChildViewById is generic, so a view with this id but another type fails with
      // ClassCastException here rather than returning null.
      QMUIGroupListView groupListView = ViewBindings.findChildViewById(rootView, id);
      if (groupListView == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      // Casting the root requires it to be a LinearLayout; a different root type throws
      // ClassCastException.
      return new ActivityAboutMenuBinding((LinearLayout) rootView, groupListView, topbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is built on this path; for example, a root lacking both ids reports groupListView,
    // the one checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
