/*
 * Binds the fragment_zhiku layout's top bar and recycler view to typed fields. A fragment can call
 * inflate with its container and false, so the root takes that container's layout params without
 * being attached; bind then finds topbar before zhikuRecyclerView under the root and builds the
 * binding only if both exist. A missing view ends in a NullPointerException naming the first
 * absent id.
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

/**
 * Binding for fragment_zhiku: topbar, zhikuRecyclerView, all required, under a LinearLayout root.
 */
public final class FragmentZhikuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QMUITopBarLayout topbar;

  @NonNull
  public final RecyclerView zhikuRecyclerView;

  private FragmentZhikuBinding(@NonNull LinearLayout rootView, @NonNull QMUITopBarLayout topbar,
      @NonNull RecyclerView zhikuRecyclerView) {
    this.rootView = rootView;
    this.topbar = topbar;
    this.zhikuRecyclerView = zhikuRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZhikuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentZhikuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only lends layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_zhiku, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZhikuBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id naming that view, so only the first missing one is
    // reported.
    missingId: {
      id = R.id.topbar;
      QMUITopBarLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      // With topbar present and zhikuRecyclerView absent, id is R.id.zhikuRecyclerView at the
      // break, so that name goes into the message.
      id = R.id.zhikuRecyclerView;
      RecyclerView zhikuRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (zhikuRecyclerView == null) {
        break missingId;
      }

      // Arguments follow the constructor order, topbar before zhikuRecyclerView, with the root
      // cast to LinearLayout.
      return new FragmentZhikuBinding((LinearLayout) rootView, topbar, zhikuRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
