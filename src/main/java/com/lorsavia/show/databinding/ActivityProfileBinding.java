/*
 * Wraps the activity_profile layout. inflate builds the tree and passes its root to bind. bind
 * looks up fifteen views by id, in alphabetical order: buttons, text views, an avatar ImageView,
 * an ImageButton, a ConstraintLayout, three nested LinearLayouts and the QMUI top bar. It hands
 * them, with the root, to the private constructor. Every field is final and required, so a usable
 * binding exists only when all fifteen are present. The first absent view stops bind with a
 * NullPointerException.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavia.show.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binding for activity_profile: aboutButton, accountHandlerConstraintLayout, avatarImageView,
 * contactButton, destroyAccountButton, downloadManageLinearLayout, loginButton, logoutButton,
 * myLikeLinearLayout, myMessageLinearLayout, myOrderLinearLayout, normalMemberButton,
 * normalMemberTextView, topbar, usernameTextView, all required, under a LinearLayout root.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Outer LinearLayout; distinct from downloadManageLinearLayout, myLikeLinearLayout and
   * myOrderLinearLayout, which are descendants found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button aboutButton;

  @NonNull
  public final ConstraintLayout accountHandlerConstraintLayout;

  @NonNull
  public final ImageView avatarImageView;

  @NonNull
  public final Button contactButton;

  @NonNull
  public final Button destroyAccountButton;

  @NonNull
  public final LinearLayout downloadManageLinearLayout;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final LinearLayout myLikeLinearLayout;

  @NonNull
  public final LinearLayout myMessageLinearLayout;

  @NonNull
  public final LinearLayout myOrderLinearLayout;

  /**
   * Typed as ImageButton, which extends ImageView, not Button. A plain Button under this id in the
   * layout would fail the cast in bind.
   */
  @NonNull
  public final ImageButton normalMemberButton;

  @NonNull
  public final TextView normalMemberTextView;

  @NonNull
  public final QMUITopBarLayout topbar;

  @NonNull
  public final TextView usernameTextView;

  /**
   * Arguments are positional and follow the alphabetical order of the lookups. Swapping two of the
   * same type, such as any of the five Buttons or the three LinearLayouts, still compiles but
   * binds the wrong view to a field.
   */
  private ActivityProfileBinding(@NonNull LinearLayout rootView, @NonNull Button aboutButton,
      @NonNull ConstraintLayout accountHandlerConstraintLayout, @NonNull ImageView avatarImageView,
      @NonNull Button contactButton, @NonNull Button destroyAccountButton,
      @NonNull LinearLayout downloadManageLinearLayout, @NonNull Button loginButton,
      @NonNull Button logoutButton, @NonNull LinearLayout myLikeLinearLayout,
      @NonNull LinearLayout myMessageLinearLayout, @NonNull LinearLayout myOrderLinearLayout,
      @NonNull ImageButton normalMemberButton, @NonNull TextView normalMemberTextView,
      @NonNull QMUITopBarLayout topbar, @NonNull TextView usernameTextView) {
    this.rootView = rootView;
    this.aboutButton = aboutButton;
    this.accountHandlerConstraintLayout = accountHandlerConstraintLayout;
    this.avatarImageView = avatarImageView;
    this.contactButton = contactButton;
    this.destroyAccountButton = destroyAccountButton;
    this.downloadManageLinearLayout = downloadManageLinearLayout;
    this.loginButton = loginButton;
    this.logoutButton = logoutButton;
    this.myLikeLinearLayout = myLikeLinearLayout;
    this.myMessageLinearLayout = myMessageLinearLayout;
    this.myOrderLinearLayout = myOrderLinearLayout;
    this.normalMemberButton = normalMemberButton;
    this.normalMemberTextView = normalMemberTextView;
    this.topbar = topbar;
    this.usernameTextView = usernameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only lends layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    // The parent receives the root before bind checks the fifteen ids, so a failed bind can leave
    // the unbound tree attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // The ids are checked in the order below, and the first null exits. For example, if
    // loginButton and usernameTextView are both absent, the message names only loginButton.
    int id;
    // A null lookup breaks out with id naming that view, so only the first missing one is
    // reported.
    missingId: {
      id = R.id.aboutButton;
      Button aboutButton = ViewBindings.findChildViewById(rootView, id);
      if (aboutButton == null) {
        break missingId;
      }

      id = R.id.accountHandlerConstraintLayout;
      // Each assignment casts the found view to the declared type. An element under this id that
      // is not a ConstraintLayout, or a subclass of it, throws ClassCastException here.
      ConstraintLayout accountHandlerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountHandlerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.avatarImageView;
      ImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.contactButton;
      Button contactButton = ViewBindings.findChildViewById(rootView, id);
      if (contactButton == null) {
        break missingId;
      }

      id = R.id.destroyAccountButton;
      Button destroyAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (destroyAccountButton == null) {
        break missingId;
      }

      id = R.id.downloadManageLinearLayout;
      LinearLayout downloadManageLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadManageLinearLayout == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.myLikeLinearLayout;
      LinearLayout myLikeLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (myLikeLinearLayout == null) {
        break missingId;
      }

      id = R.id.myMessageLinearLayout;
      LinearLayout myMessageLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (myMessageLinearLayout == null) {
        break missingId;
      }

      id = R.id.myOrderLinearLayout;
      LinearLayout myOrderLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (myOrderLinearLayout == null) {
        break missingId;
      }

      id = R.id.normalMemberButton;
      ImageButton normalMemberButton = ViewBindings.findChildViewById(rootView, id);
      if (normalMemberButton == null) {
        break missingId;
      }

      id = R.id.normalMemberTextView;
      TextView normalMemberTextView = ViewBindings.findChildViewById(rootView, id);
      if (normalMemberTextView == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.usernameTextView;
      TextView usernameTextView = ViewBindings.findChildViewById(rootView, id);
      if (usernameTextView == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The root cast is the last check, so a
      // wrong outer element is reported after every child was found.
      return new ActivityProfileBinding((LinearLayout) rootView, aboutButton,
          accountHandlerConstraintLayout, avatarImageView, contactButton, destroyAccountButton,
          downloadManageLinearLayout, loginButton, logoutButton, myLikeLinearLayout,
          myMessageLinearLayout, myOrderLinearLayout, normalMemberButton, normalMemberTextView,
          topbar, usernameTextView);
    }
    // The message carries the full resource name, e.g. "<package>:id/avatarImageView", not the
    // bare field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
