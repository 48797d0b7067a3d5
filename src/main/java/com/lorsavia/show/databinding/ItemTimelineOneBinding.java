/*
 * Abstract data binding for item_timeline_one, with two views and one bindable Timeline variable.
 * The runtime creates the concrete subclass through inflate or bind, which pass the default
 * component to inflateInternal or bind with R.layout.item_timeline_one. The subclass writes the
 * protected mTimeline through setTimeline, and getTimeline returns whatever was last stored there.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorsavia.show.R;
import com.lorsavia.show.model.Timeline;

public abstract class ItemTimelineOneBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout cellConstraint;

  @NonNull
  public final ImageView imageView;

  /**
   * Null until a timeline is set. getTimeline returns it unchanged.
   */
  @Bindable
  protected Timeline mTimeline;

  /**
   * The subclass passes the root as cellConstraint and the looked-up imageView, in that order.
   */
  protected ItemTimelineOneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout cellConstraint, ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cellConstraint = cellConstraint;
    this.imageView = imageView;
  }

  /**
   * Abstract so the concrete binding decides what storing a timeline does. In
   * ItemTimelineOneBindingImpl it only keeps the reference.
   */
  public abstract void setTimeline(@Nullable Timeline timeline);

  @Nullable
  public Timeline getTimeline() {
    return mTimeline;
  }

  /**
   * With attachToParent false, parent still supplies the root's layout params.
   */
  @NonNull
  public static ItemTimelineOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTimelineOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemTimelineOneBinding>inflateInternal(inflater, R.layout.item_timeline_one, parent, attachToParent, component);
  }

  @NonNull
  public static ItemTimelineOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTimelineOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemTimelineOneBinding>inflateInternal(inflater, R.layout.item_timeline_one, null, false, component);
  }

  /**
   * Looks up or creates the binding for an already inflated view, using the item_timeline_one
   * layout id and the default component.
   */
  public static ItemTimelineOneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTimelineOneBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTimelineOneBinding)bind(component, view, R.layout.item_timeline_one);
  }
}
