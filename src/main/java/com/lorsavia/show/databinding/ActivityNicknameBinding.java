/*
 * Wraps the activity_nickname layout. inflate builds the tree and passes its root to bind, which
 * finds the nickname EditText, the submit Button and the QMUI top bar and hands them, with the
 * root, to the private constructor. The references are final and set once per inflated tree. bind
 * throws instead of returning a partial binding.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavia.show.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binding for activity_nickname: editTextNickname, submitButton, topbar, all required, under a
 * LinearLayout root.
 */
public final class ActivityNicknameBinding implements ViewBinding {
  /**
   * Root of the inflated tree; getRoot returns it unchanged, and each public field is a descendant
   * of it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editTextNickname;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final QMUITopBarLayout topbar;

  private ActivityNicknameBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editTextNickname, @NonNull Button submitButton,
      @NonNull QMUITopBarLayout topbar) {
    this.rootView = rootView;
    this.editTextNickname = editTextNickname;
    this.submitButton = submitButton;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNicknameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNicknameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only lends layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_nickname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order editTextNickname, submitButton, topbar. If both submitButton and
   * topbar are absent, the exception names submitButton, because the first null leaves the block.
   */
  @NonNull
  public static ActivityNicknameBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id naming that view, so only the first missing one is
    // reported.
    missingId: {
      id = R.id.editTextNickname;
      EditText editTextNickname = ViewBindings.findChildViewById(rootView, id);
      if (editTextNickname == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      // The cast assumes the layout's outer element is a LinearLayout. Any other ViewGroup holding
      // matching children passes the lookups and then fails here with ClassCastException.
      return new ActivityNicknameBinding((LinearLayout) rootView, editTextNickname, submitButton,
          topbar);
    }
    // getResourceName gives the package:type/entry form, so a missing top bar reports something
    // like "Missing required view with ID: <package>:id/topbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
