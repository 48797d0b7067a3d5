/*
 * Binds the research screen layout, a RecyclerView and a QMUITopBarLayout under a ConstraintLayout
 * root. inflate builds R.layout.fragment_research and hands the root to bind, which checks the
 * list and then the top bar. It returns a binding only when both exist, and throws with the
 * missing ID's name otherwise.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavia.show.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public final class FragmentResearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView researchRecyclerView;

  @NonNull
  public final QMUITopBarLayout topbar;

  /**
   * Private, so every instance has passed bind's checks and both views are non-null.
   */
  private FragmentResearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView researchRecyclerView, @NonNull QMUITopBarLayout topbar) {
    this.rootView = rootView;
    this.researchRecyclerView = researchRecyclerView;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below; the parent only informs LayoutParams and must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_research, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResearchBinding bind(@NonNull View rootView) {
    int id;
    // A null from either lookup breaks out to the error path, skipping the return.
    missingId: {
      id = R.id.researchRecyclerView;
      RecyclerView researchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (researchRecyclerView == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      // Reached with both views found; the root cast throws ClassCastException if the root is not
      // a ConstraintLayout.
      return new FragmentResearchBinding((ConstraintLayout) rootView, researchRecyclerView, topbar);
    }
    // If researchRecyclerView is found but topbar is not, id equals R.id.topbar, and its full
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
