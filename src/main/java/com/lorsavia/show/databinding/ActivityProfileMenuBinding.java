/*
 * Wraps the activity_profile_menu layout. inflate builds the tree, and bind finds the device-id
 * TextView, the QMUI group list and the top bar, then passes them, with the root, to the private
 * constructor. The fields are final and set once for one inflated tree. bind throws a
 * NullPointerException naming the first view it cannot find.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavia.show.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

/**
 * Binding for activity_profile_menu: deviceIdTextView, groupListView, topbar, all required, under
 * a LinearLayout root.
 */
public final class ActivityProfileMenuBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceIdTextView;

  @NonNull
  public final QMUIGroupListView groupListView;

  @NonNull
  public final QMUITopBarLayout topbar;

  /**
   * Private; only bind calls it, after all three lookups returned non-null.
   */
  private ActivityProfileMenuBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deviceIdTextView, @NonNull QMUIGroupListView groupListView,
      @NonNull QMUITopBarLayout topbar) {
    this.rootView = rootView;
    this.deviceIdTextView = deviceIdTextView;
    this.groupListView = groupListView;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent: nothing is attached, and the root gets no
    // LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only lends layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_profile_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileMenuBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id naming that view, so only the first missing one is
    // reported.
    missingId: {
      // deviceIdTextView is checked first. If it and groupListView are both missing, the error
      // names deviceIdTextView.
      id = R.id.deviceIdTextView;
      TextView deviceIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceIdTextView == null) {
        break missingId;
      }

      id = R.id.groupListView;
      QMUIGroupListView groupListView = ViewBindings.findChildViewById(rootView, id);
      if (groupListView == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      // The cast assumes the outer element is a LinearLayout; otherwise ClassCastException follows
      // the successful lookups.
      return new ActivityProfileMenuBinding((LinearLayout) rootView, deviceIdTextView,
          groupListView, topbar);
    }
    // For a missing group list, this yields "Missing required view with ID:
    // <package>:id/groupListView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
