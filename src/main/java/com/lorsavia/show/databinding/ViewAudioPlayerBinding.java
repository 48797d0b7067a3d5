/*
 * View binding for view_audio_player. The root ConstraintLayout doubles as
 * audioPlayerConstraintLayout, and bind looks up six child views by id before building the object.
 * Lookups run in a fixed order and the first missing view stops the search, so the
 * NullPointerException names that view and the later views are never checked. inflate inflates
 * without attaching, optionally adds the root to the parent, then delegates to bind, so both paths
 * share the same checks.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorsavia.show.R;

public final class ViewAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout audioPlayerConstraintLayout;

  @NonNull
  public final TextView audioTitleTextView;

  @NonNull
  public final ImageButton closePlayButton;

  @NonNull
  public final ImageButton expandButton;

  @NonNull
  public final ConstraintLayout normalModeConstraintLayout;

  @NonNull
  public final TextView progressTextView;

  @NonNull
  public final ImageButton togglePlayButton;

  private ViewAudioPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout audioPlayerConstraintLayout, @NonNull TextView audioTitleTextView,
      @NonNull ImageButton closePlayButton, @NonNull ImageButton expandButton,
      @NonNull ConstraintLayout normalModeConstraintLayout, @NonNull TextView progressTextView,
      @NonNull ImageButton togglePlayButton) {
    this.rootView = rootView;
    this.audioPlayerConstraintLayout = audioPlayerConstraintLayout;
    this.audioTitleTextView = audioTitleTextView;
    this.closePlayButton = closePlayButton;
    this.expandButton = expandButton;
    this.normalModeConstraintLayout = normalModeConstraintLayout;
    this.progressTextView = progressTextView;
    this.togglePlayButton = togglePlayButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, supplies layout params. With attachToParent true it must be non-null, or
   * addView throws NullPointerException.
   */
  @NonNull
  public static ViewAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so root is the layout root itself.
    View root = inflater.inflate(R.layout.view_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAudioPlayerBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it names the view that failed.
    int id;
    missingId: {
      // The root itself, so there is no lookup and no null check. A root of another type throws
      // ClassCastException here.
      ConstraintLayout audioPlayerConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.audioTitleTextView;
      // Searches the views below rootView. A view with this id but of another class throws
      // ClassCastException at this assignment instead of yielding null.
      TextView audioTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (audioTitleTextView == null) {
        break missingId;
      }

      id = R.id.closePlayButton;
      ImageButton closePlayButton = ViewBindings.findChildViewById(rootView, id);
      if (closePlayButton == null) {
        break missingId;
      }

      id = R.id.expandButton;
      ImageButton expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.normalModeConstraintLayout;
      ConstraintLayout normalModeConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (normalModeConstraintLayout == null) {
        break missingId;
      }

      id = R.id.progressTextView;
      TextView progressTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressTextView == null) {
        break missingId;
      }

      id = R.id.togglePlayButton;
      ImageButton togglePlayButton = ViewBindings.findChildViewById(rootView, id);
      if (togglePlayButton == null) {
        break missingId;
      }

      // rootView is passed twice: once as the root and once as audioPlayerConstraintLayout.
      return new ViewAudioPlayerBinding((ConstraintLayout) rootView, audioPlayerConstraintLayout,
          audioTitleTextView, closePlayButton, expandButton, normalModeConstraintLayout,
          progressTextView, togglePlayButton);
    }
    // For example, if expandButton is missing, id is R.id.expandButton and the lookups for
    // normalModeConstraintLayout onward never ran. getResourceName gives the full
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
