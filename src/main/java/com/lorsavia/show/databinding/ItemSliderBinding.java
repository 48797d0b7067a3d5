/*
 * Holds the views of the item_slider layout and offers static factories that inflate that layout
 * or wrap an existing view through the data binding runtime. The inflate and bind overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent() on to the deprecated
 * overloads. Those call ViewDataBinding.inflateInternal or bind with R.layout.item_slider, and the
 * runtime returns the concrete subclass, whose constructor fills these final fields. The class
 * declares no bindable variables, so callers only read view references from it.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorsavia.show.R;

/**
 * Abstract, so instances come from the runtime factories below and not from callers.
 */
public abstract class ItemSliderBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton allButton;

  @NonNull
  public final ConstraintLayout cellConstraint;

  @NonNull
  public final ImageView imageView29;

  @NonNull
  public final TextView post1TextView;

  @NonNull
  public final TextView post2TextView;

  @NonNull
  public final TextView post3TextView;

  @NonNull
  public final TextView post4TextView;

  @NonNull
  public final TextView post5TextView;

  @NonNull
  public final TextView post6TextView;

  @NonNull
  public final TextView post7TextView;

  @NonNull
  public final TextView post8TextView;

  @NonNull
  public final TextView post9TextView;

  @NonNull
  public final View view;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * The view arguments arrive in alphabetical order of the field names, and the subclass must keep
   * that order. _localFieldCount is the number of observable fields the runtime tracks;
   * ItemSliderBindingImpl passes 0.
   */
  protected ItemSliderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton allButton, ConstraintLayout cellConstraint, ImageView imageView29,
      TextView post1TextView, TextView post2TextView, TextView post3TextView,
      TextView post4TextView, TextView post5TextView, TextView post6TextView,
      TextView post7TextView, TextView post8TextView, TextView post9TextView, View view,
      ViewFlipper viewFlipper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allButton = allButton;
    this.cellConstraint = cellConstraint;
    this.imageView29 = imageView29;
    this.post1TextView = post1TextView;
    this.post2TextView = post2TextView;
    this.post3TextView = post3TextView;
    this.post4TextView = post4TextView;
    this.post5TextView = post5TextView;
    this.post6TextView = post6TextView;
    this.post7TextView = post7TextView;
    this.post8TextView = post8TextView;
    this.post9TextView = post9TextView;
    this.view = view;
    this.viewFlipper = viewFlipper;
  }

  /**
   * With attachToParent false, parent still supplies the layout params for the inflated root.
   */
  @NonNull
  public static ItemSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemSliderBinding>inflateInternal(inflater, R.layout.item_slider, parent, attachToParent, component);
  }

  /**
   * No parent is given, so the root's own layout params are not resolved against a parent until it
   * is added to one.
   */
  @NonNull
  public static ItemSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSliderBinding>inflateInternal(inflater, R.layout.item_slider, null, false, component);
  }

  /**
   * Looks up or creates the binding for an already inflated view, using the item_slider layout id
   * and the default component.
   */
  public static ItemSliderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSliderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the runtime returning a binding for item_slider.
    return (ItemSliderBinding)bind(component, view, R.layout.item_slider);
  }
}
