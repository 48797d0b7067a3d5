/*
 * Binds the sub-category list layout to typed fields. inflate creates the view tree and always
 * routes its root through bind, so both entry points share the same checks: each child is looked
 * up under the root in a fixed order, moreLayout first and topbar last, and the constructor runs
 * only when all four are non-null. The fields are final and set once, so a binding never changes
 * which views it points to.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavia.show.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import q.rorbin.verticaltablayout.VerticalTabLayout;

/**
 * Binding for activity_sub_category_list: moreLayout, subMenuRecyclerView, tabLayout, topbar, all
 * required, under a LinearLayout root.
 */
public final class ActivitySubCategoryListBinding implements ViewBinding {
  /**
   * Kept apart from the four children; getRoot exposes it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout moreLayout;

  @NonNull
  public final RecyclerView subMenuRecyclerView;

  @NonNull
  public final VerticalTabLayout tabLayout;

  @NonNull
  public final QMUITopBarLayout topbar;

  private ActivitySubCategoryListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout moreLayout, @NonNull RecyclerView subMenuRecyclerView,
      @NonNull VerticalTabLayout tabLayout, @NonNull QMUITopBarLayout topbar) {
    this.rootView = rootView;
    this.moreLayout = moreLayout;
    this.subMenuRecyclerView = subMenuRecyclerView;
    this.tabLayout = tabLayout;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubCategoryListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, the one combination that never reaches
    // parent.addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubCategoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only lends layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_sub_category_list, parent, false);
    if (attachToParent) {
      // The root is added as the last child of parent; bind then runs on the attached tree.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubCategoryListBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id naming that view, so only the first missing one is
    // reported.
    missingId: {
      id = R.id.moreLayout;
      LinearLayout moreLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreLayout == null) {
        break missingId;
      }

      // If moreLayout exists but subMenuRecyclerView does not, id holds R.id.subMenuRecyclerView
      // when the break fires, so the message names that view and tabLayout and topbar are never
      // looked up.
      id = R.id.subMenuRecyclerView;
      RecyclerView subMenuRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (subMenuRecyclerView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      VerticalTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      // A layout whose root is another type fails here with ClassCastException rather than in the
      // null checks.
      return new ActivitySubCategoryListBinding((LinearLayout) rootView, moreLayout,
          subMenuRecyclerView, tabLayout, topbar);
    }
    // getResourceName gives the package-qualified entry name for the id left by the last
    // assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
