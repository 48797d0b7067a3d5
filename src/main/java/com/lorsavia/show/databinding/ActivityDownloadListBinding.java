/*
 * Connects the download list layout to code: a RecyclerView for the entries, a SmartRefreshLayout
 * and a top bar. Both inflate overloads end in bind, which resolves the ids in the order
 * downloadRecyclerView, refreshLayout, topbar. bind stops at the first absent id with an exception
 * naming it. A successful bind yields a holder whose getRoot() is the layout's LinearLayout.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for activity_download_list: downloadRecyclerView, refreshLayout, topbar, all required,
 * under a LinearLayout root.
 */
public final class ActivityDownloadListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView downloadRecyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final QMUITopBarLayout topbar;

  /**
   * Private constructor; bind supplies only views it has found.
   */
  private ActivityDownloadListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView downloadRecyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull QMUITopBarLayout topbar) {
    this.rootView = rootView;
    this.downloadRecyclerView = downloadRecyclerView;
    this.refreshLayout = refreshLayout;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadListBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only lends layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_download_list, parent, false);
    if (attachToParent) {
      // Attached only after inflation, so the root returned by the inflater, not the parent, is
      // what bind receives.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadListBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id naming that view, so only the first missing one is
    // reported.
    missingId: {
      id = R.id.downloadRecyclerView;
      // Typed by the generic lookup: a view with this id that is not a RecyclerView throws
      // ClassCastException instead of breaking out.
      RecyclerView downloadRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (downloadRecyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      return new ActivityDownloadListBinding((LinearLayout) rootView, downloadRecyclerView,
          refreshLayout, topbar);
    }
    // Reached only through a break, with id naming the view that failed, e.g. R.id.refreshLayout
    // when the recycler view is found but the refresh layout is not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
