/*
 * Wraps the activity_research_member layout. inflate builds the tree and passes its root to bind.
 * bind looks up seven views by id: an agreement CheckBox, a pay Button, three TextViews, a
 * RecyclerView and the QMUI top bar. It hands them, with the root, to the private constructor. The
 * fields are final and all required, so one binding maps to exactly one complete tree. The first
 * view bind cannot find stops it with a NullPointerException naming that id.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavia.show.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binding for activity_research_member: agreementCheckBox, payButton, recipeDescTextView,
 * recipePriceTextView, recipeTitleTextView, researchMemberRecyclerView, topbar, all required,
 * under a LinearLayout root.
 */
public final class ActivityResearchMemberBinding implements ViewBinding {
  /**
   * Root LinearLayout; all seven public views are located inside it by bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox agreementCheckBox;

  @NonNull
  public final Button payButton;

  @NonNull
  public final TextView recipeDescTextView;

  @NonNull
  public final TextView recipePriceTextView;

  @NonNull
  public final TextView recipeTitleTextView;

  @NonNull
  public final RecyclerView researchMemberRecyclerView;

  @NonNull
  public final QMUITopBarLayout topbar;

  /**
   * recipeDescTextView, recipePriceTextView and recipeTitleTextView share a type and sit next to
   * each other. Reordering these arguments still compiles but attaches each view to the wrong
   * field.
   */
  private ActivityResearchMemberBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox agreementCheckBox, @NonNull Button payButton,
      @NonNull TextView recipeDescTextView, @NonNull TextView recipePriceTextView,
      @NonNull TextView recipeTitleTextView, @NonNull RecyclerView researchMemberRecyclerView,
      @NonNull QMUITopBarLayout topbar) {
    this.rootView = rootView;
    this.agreementCheckBox = agreementCheckBox;
    this.payButton = payButton;
    this.recipeDescTextView = recipeDescTextView;
    this.recipePriceTextView = recipePriceTextView;
    this.recipeTitleTextView = recipeTitleTextView;
    this.researchMemberRecyclerView = researchMemberRecyclerView;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResearchMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent reaches addView on null. Passing false with a parent
   * only lends its LayoutParams to the root.
   */
  @NonNull
  public static ActivityResearchMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only lends layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_research_member, parent, false);
    // Attachment happens before bind, so the parent holds the tree even if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResearchMemberBinding bind(@NonNull View rootView) {
    // The seven ids are checked in alphabetical order. For example, if payButton and topbar are
    // both missing, the error names payButton, and topbar is never searched for.
    int id;
    // A null lookup breaks out with id naming that view, so only the first missing one is
    // reported.
    missingId: {
      id = R.id.agreementCheckBox;
      // The found view is cast to CheckBox here, so a different widget class under this id throws
      // ClassCastException rather than the missing-view error.
      CheckBox agreementCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (agreementCheckBox == null) {
        break missingId;
      }

      id = R.id.payButton;
      Button payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.recipeDescTextView;
      TextView recipeDescTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipeDescTextView == null) {
        break missingId;
      }

      id = R.id.recipePriceTextView;
      TextView recipePriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipePriceTextView == null) {
        break missingId;
      }

      id = R.id.recipeTitleTextView;
      TextView recipeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipeTitleTextView == null) {
        break missingId;
      }

      id = R.id.researchMemberRecyclerView;
      RecyclerView researchMemberRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (researchMemberRecyclerView == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      // Built only when all seven lookups succeed. The root cast last requires the outer element
      // to be a LinearLayout.
      return new ActivityResearchMemberBinding((LinearLayout) rootView, agreementCheckBox,
          payButton, recipeDescTextView, recipePriceTextView, recipeTitleTextView,
          researchMemberRecyclerView, topbar);
    }
    // Turns the numeric id into "package:id/name", e.g. "<package>:id/researchMemberRecyclerView",
    // so the message points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
