/*
 * Wraps the header layout's views in typed final fields. Both inflate overloads delegate to bind,
 * so code that already holds the inflated root can call bind directly and get the same checks.
 * bind looks up leftLogo, profileButton and searchView in that order and builds the binding only
 * when none is null; the root must be a LinearLayout.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavia.show.R;

/**
 * Binding for view_normal_header: leftLogo, profileButton, searchView, all required, under a
 * LinearLayout root.
 */
public final class ViewNormalHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView leftLogo;

  @NonNull
  public final ImageButton profileButton;

  @NonNull
  public final TextView searchView;

  private ViewNormalHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView leftLogo,
      @NonNull ImageButton profileButton, @NonNull TextView searchView) {
    this.rootView = rootView;
    this.leftLogo = leftLogo;
    this.profileButton = profileButton;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNormalHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNormalHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only lends layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_normal_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNormalHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id naming that view, so only the first missing one is
    // reported.
    missingId: {
      // Lookup order decides which name the exception reports when several views are missing:
      // leftLogo wins over the other two.
      id = R.id.leftLogo;
      TextView leftLogo = ViewBindings.findChildViewById(rootView, id);
      if (leftLogo == null) {
        break missingId;
      }

      id = R.id.profileButton;
      ImageButton profileButton = ViewBindings.findChildViewById(rootView, id);
      if (profileButton == null) {
        break missingId;
      }

      id = R.id.searchView;
      // Assigning the generic result to TextView inserts a cast, so a view of an unrelated class
      // under R.id.searchView throws ClassCastException here instead of breaking out.
      TextView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The root cast happens only after all three children were found.
      return new ViewNormalHeaderBinding((LinearLayout) rootView, leftLogo, profileButton,
          searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
