/*
 * Binds the one-button tag layout: inflate builds R.layout.button_tag and bind checks that
 * outlinedButton exists, returning a binding that holds it and the LinearLayout root, or throwing
 * with the missing ID's resource name.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavia.show.R;

public final class ButtonTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button outlinedButton;

  private ButtonTagBinding(@NonNull LinearLayout rootView, @NonNull Button outlinedButton) {
    this.rootView = rootView;
    this.outlinedButton = outlinedButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the parent supply LayoutParams; the view is
    // added only when the caller asks, which needs a non-null parent.
    View root = inflater.inflate(R.layout.button_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonTagBinding bind(@NonNull View rootView) {
    int id;
    // The single lookup decides the outcome: a null result breaks out of this block to the throw.
    missingId: {
      id = R.id.outlinedButton;
      Button outlinedButton = ViewBindings.findChildViewById(rootView, id);
      if (outlinedButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ButtonTagBinding((LinearLayout) rootView, outlinedButton);
    }
    // id still holds R.id.outlinedButton here, the only ID that can be missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
