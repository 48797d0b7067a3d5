/*
 * Gives typed access to the twelve required views of the login layout: three text inputs, two
 * buttons, images, labels, a country layout and a top bar. Both inflate overloads end in bind,
 * which resolves the ids one after another in a fixed order. It builds the holder only if every
 * lookup succeeds; the first miss aborts with an exception naming that id. The fields are final,
 * so a binding keeps the same views for its lifetime.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavia.show.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binding for activity_login: captchaImageView, checkedAgreementImageView, countryNameLayout,
 * editTextCaptcha, editTextCode, editTextPhone, loginButton, loginTipTextView,
 * selectedCountryCodeTextView, selectedCountryNameTextView, sendCodeButton, topbar, all required,
 * under a LinearLayout root.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView captchaImageView;

  @NonNull
  public final ImageView checkedAgreementImageView;

  @NonNull
  public final LinearLayout countryNameLayout;

  @NonNull
  public final EditText editTextCaptcha;

  @NonNull
  public final EditText editTextCode;

  @NonNull
  public final EditText editTextPhone;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginTipTextView;

  @NonNull
  public final TextView selectedCountryCodeTextView;

  @NonNull
  public final TextView selectedCountryNameTextView;

  @NonNull
  public final Button sendCodeButton;

  @NonNull
  public final QMUITopBarLayout topbar;

  /**
   * Thirteen parameters in the order bind passes them; the private constructor keeps creation
   * inside bind, so no field can be null.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull ImageView captchaImageView,
      @NonNull ImageView checkedAgreementImageView, @NonNull LinearLayout countryNameLayout,
      @NonNull EditText editTextCaptcha, @NonNull EditText editTextCode,
      @NonNull EditText editTextPhone, @NonNull Button loginButton,
      @NonNull TextView loginTipTextView, @NonNull TextView selectedCountryCodeTextView,
      @NonNull TextView selectedCountryNameTextView, @NonNull Button sendCodeButton,
      @NonNull QMUITopBarLayout topbar) {
    this.rootView = rootView;
    this.captchaImageView = captchaImageView;
    this.checkedAgreementImageView = checkedAgreementImageView;
    this.countryNameLayout = countryNameLayout;
    this.editTextCaptcha = editTextCaptcha;
    this.editTextCode = editTextCode;
    this.editTextPhone = editTextPhone;
    this.loginButton = loginButton;
    this.loginTipTextView = loginTipTextView;
    this.selectedCountryCodeTextView = selectedCountryCodeTextView;
    this.selectedCountryNameTextView = selectedCountryNameTextView;
    this.sendCodeButton = sendCodeButton;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only lends layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Adding after inflation keeps the returned view as the layout's root; the inflater would
      // return the parent if asked to attach.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id naming that view, so only the first missing one is
    // reported.
    missingId: {
      // Checks run in this order, so with several views absent only the earliest is reported; if
      // editTextCode and sendCodeButton are both missing, the message names editTextCode.
      id = R.id.captchaImageView;
      ImageView captchaImageView = ViewBindings.findChildViewById(rootView, id);
      if (captchaImageView == null) {
        break missingId;
      }

      id = R.id.checkedAgreementImageView;
      ImageView checkedAgreementImageView = ViewBindings.findChildViewById(rootView, id);
      if (checkedAgreementImageView == null) {
        break missingId;
      }

      id = R.id.countryNameLayout;
      // countryNameLayout is typed LinearLayout, so a view with this id of another type fails the
      // generic cast with ClassCastException.
      LinearLayout countryNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryNameLayout == null) {
        break missingId;
      }

      id = R.id.editTextCaptcha;
      EditText editTextCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (editTextCaptcha == null) {
        break missingId;
      }

      id = R.id.editTextCode;
      EditText editTextCode = ViewBindings.findChildViewById(rootView, id);
      if (editTextCode == null) {
        break missingId;
      }

      id = R.id.editTextPhone;
      // Only the subtree under rootView is searched; a phone field outside it counts as missing.
      EditText editTextPhone = ViewBindings.findChildViewById(rootView, id);
      if (editTextPhone == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginTipTextView;
      TextView loginTipTextView = ViewBindings.findChildViewById(rootView, id);
      if (loginTipTextView == null) {
        break missingId;
      }

      id = R.id.selectedCountryCodeTextView;
      TextView selectedCountryCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectedCountryCodeTextView == null) {
        break missingId;
      }

      id = R.id.selectedCountryNameTextView;
      TextView selectedCountryNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectedCountryNameTextView == null) {
        break missingId;
      }

      id = R.id.sendCodeButton;
      Button sendCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeButton == null) {
        break missingId;
      }

      // topbar is checked last, so it is reported only when every other view was found.
      id = R.id.topbar;
      QMUITopBarLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      // Casting the root requires it to be a LinearLayout; otherwise ClassCastException, even
      // though all twelve lookups passed.
      return new ActivityLoginBinding((LinearLayout) rootView, captchaImageView,
          checkedAgreementImageView, countryNameLayout, editTextCaptcha, editTextCode,
          editTextPhone, loginButton, loginTipTextView, selectedCountryCodeTextView,
          selectedCountryNameTextView, sendCodeButton, topbar);
    }
    // The name is the full resource name, e.g. package:id/topbar when topbar is the first absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
