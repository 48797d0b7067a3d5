/*
 * Binds the user agreement dialog layout. inflate builds R.layout.dialog_user_agreement and passes
 * the root to bind, which finds six named children in a fixed order: two buttons, a nested
 * ConstraintLayout and three TextViews. When all are present it stores them with the root in final
 * public fields. Otherwise it throws with the resource name of the first one absent, so a binding
 * never holds a null view.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavia.show.R;

public final class DialogUserAgreementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button allowButton;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final Button disallowButton;

  @NonNull
  public final TextView moreTextView;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private; only bind constructs instances, after every argument has been checked for null.
   */
  private DialogUserAgreementBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button allowButton, @NonNull ConstraintLayout constraintLayout2,
      @NonNull Button disallowButton, @NonNull TextView moreTextView, @NonNull TextView textView9,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.constraintLayout2 = constraintLayout2;
    this.disallowButton = disallowButton;
    this.moreTextView = moreTextView;
    this.textView9 = textView9;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's LayoutParams here; attaching happens in the
    // next step and requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_user_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserAgreementBinding bind(@NonNull View rootView) {
    // Tracks the ID currently looked up so the failure path can report exactly which view was
    // absent.
    int id;
    // A break anywhere inside jumps past the return to the code that builds the error.
    missingId: {
      id = R.id.allowButton;
      Button allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.disallowButton;
      Button disallowButton = ViewBindings.findChildViewById(rootView, id);
      if (disallowButton == null) {
        break missingId;
      }

      id = R.id.moreTextView;
      TextView moreTextView = ViewBindings.findChildViewById(rootView, id);
      if (moreTextView == null) {
        break missingId;
      }

      id = R.id.textView9;
      // textView9 is required like the other views; its absence aborts binding just as a missing
      // button would.
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new DialogUserAgreementBinding((ConstraintLayout) rootView, allowButton, constraintLayout2, disallowButton, moreTextView, textView9, titleTextView);
    }
    // Because checks stop at the first null, if allowButton and constraintLayout2 exist but
    // disallowButton does not, the message names disallowButton even if later views are missing
    // too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
