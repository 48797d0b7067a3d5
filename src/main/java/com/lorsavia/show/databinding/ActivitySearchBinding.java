/*
 * Wraps the activity_search layout. inflate builds the tree and passes its root to bind. bind
 * finds the results RecyclerView, a cancel Button, the SmartRefreshLayout and an appcompat
 * SearchView, then hands them, with the root, to the private constructor. The fields are final and
 * set once per inflated tree. The first missing view makes bind throw a NullPointerException with
 * its resource name.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavia.show.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for activity_search: articleRecyclerView, cancelButton, refreshLayout, searchView, all
 * required, under a LinearLayout root.
 */
public final class ActivitySearchBinding implements ViewBinding {
  /**
   * Outer LinearLayout given to bind; getRoot returns it, and the four public views are its
   * descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView articleRecyclerView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * androidx.appcompat SearchView, not android.widget.SearchView. A layout element of the platform
   * class under this id would fail the cast in bind.
   */
  @NonNull
  public final SearchView searchView;

  private ActivitySearchBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView articleRecyclerView, @NonNull Button cancelButton,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.articleRecyclerView = articleRecyclerView;
    this.cancelButton = cancelButton;
    this.refreshLayout = refreshLayout;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only lends layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    // addView runs before bind, so a later missing-view exception leaves the unbound tree in the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go articleRecyclerView, cancelButton, refreshLayout, searchView. If cancelButton and
   * searchView are both missing, only cancelButton is reported.
   */
  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id naming that view, so only the first missing one is
    // reported.
    missingId: {
      id = R.id.articleRecyclerView;
      RecyclerView articleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (articleRecyclerView == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; a non-LinearLayout root then throws
      // ClassCastException.
      return new ActivitySearchBinding((LinearLayout) rootView, articleRecyclerView, cancelButton,
          refreshLayout, searchView);
    }
    // For a missing search field, this gives "Missing required view with ID:
    // <package>:id/searchView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
