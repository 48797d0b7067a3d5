/*
 * Binds the article detail layout to typed view references. inflate builds the view tree from
 * R.layout.article_detail_fragment and hands the root to bind. bind looks up each required child
 * by ID and either returns one instance holding seventeen public view fields plus the root, or
 * throws naming the first ID it could not find. Every field is final and set once in the private
 * constructor, so a binding stays tied to the single tree it was built from, and callers read the
 * fields directly after inflate or bind returns.
 */
package com.lorsavia.show.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.lorsavia.show.R;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public final class ArticleDetailFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as articleDetail, because bind passes the root view
   * in both positions.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView adImageView;

  @NonNull
  public final ConsecutiveScrollerLayout articleContainerLayout;

  /**
   * Not found by ID lookup: bind casts the root view itself into this field, so it can never be
   * reported missing.
   */
  @NonNull
  public final ConstraintLayout articleDetail;

  @NonNull
  public final QMUIFloatLayout articleInfoFloatlayout;

  @NonNull
  public final RecyclerView articleRecyclerView;

  @NonNull
  public final TextView articleTitleTextView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ConstraintLayout bottomView;

  @NonNull
  public final QMUIFloatLayout brandFloatlayout;

  @NonNull
  public final LinearLayout brandListLayout;

  @NonNull
  public final ImageButton likeButton;

  @NonNull
  public final LinearLayout relateArticleHeaderLayout;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final QMUIFloatLayout tagFloatlayout;

  @NonNull
  public final LinearLayout tagListLayout;

  @NonNull
  public final QMUITopBarLayout topbar;

  @NonNull
  public final WebView webView;

  /**
   * Private, so bind is the only way to get an instance, and every reference stored here has
   * already passed its null check.
   */
  private ArticleDetailFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView adImageView, @NonNull ConsecutiveScrollerLayout articleContainerLayout,
      @NonNull ConstraintLayout articleDetail, @NonNull QMUIFloatLayout articleInfoFloatlayout,
      @NonNull RecyclerView articleRecyclerView, @NonNull TextView articleTitleTextView,
      @NonNull ImageButton backButton, @NonNull ConstraintLayout bottomView,
      @NonNull QMUIFloatLayout brandFloatlayout, @NonNull LinearLayout brandListLayout,
      @NonNull ImageButton likeButton, @NonNull LinearLayout relateArticleHeaderLayout,
      @NonNull ImageButton shareButton, @NonNull QMUIFloatLayout tagFloatlayout,
      @NonNull LinearLayout tagListLayout, @NonNull QMUITopBarLayout topbar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.adImageView = adImageView;
    this.articleContainerLayout = articleContainerLayout;
    this.articleDetail = articleDetail;
    this.articleInfoFloatlayout = articleInfoFloatlayout;
    this.articleRecyclerView = articleRecyclerView;
    this.articleTitleTextView = articleTitleTextView;
    this.backButton = backButton;
    this.bottomView = bottomView;
    this.brandFloatlayout = brandFloatlayout;
    this.brandListLayout = brandListLayout;
    this.likeButton = likeButton;
    this.relateArticleHeaderLayout = relateArticleHeaderLayout;
    this.shareButton = shareButton;
    this.tagFloatlayout = tagFloatlayout;
    this.tagListLayout = tagListLayout;
    this.topbar = topbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere; the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root's layout
    // attributes, and attaching is done separately below. When attachToParent is true, parent must
    // be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.article_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the freshly inflated root, so a layout that lacks any required ID fails here
    // rather than later on field access.
    return bind(root);
  }

  @NonNull
  public static ArticleDetailFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up; after a failed lookup it still names that view, which the
    // error message below relies on.
    int id;
    // Any break exits this labelled block, skips the return at its end, and falls through to the
    // exception code.
    missingId: {
      id = R.id.adImageView;
      // findChildViewById searches the root's descendants for the ID and yields null when none
      // matches; the type is inferred from the variable, so a view of another class there fails
      // with a ClassCastException.
      ImageView adImageView = ViewBindings.findChildViewById(rootView, id);
      if (adImageView == null) {
        break missingId;
      }

      id = R.id.articleContainerLayout;
      ConsecutiveScrollerLayout articleContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (articleContainerLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout; the constructor call
      // below repeats the same cast.
      ConstraintLayout articleDetail = (ConstraintLayout) rootView;

      id = R.id.articleInfoFloatlayout;
      QMUIFloatLayout articleInfoFloatlayout = ViewBindings.findChildViewById(rootView, id);
      if (articleInfoFloatlayout == null) {
        break missingId;
      }

      id = R.id.articleRecyclerView;
      RecyclerView articleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (articleRecyclerView == null) {
        break missingId;
      }

      id = R.id.articleTitleTextView;
      TextView articleTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (articleTitleTextView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomView;
      ConstraintLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.brandFloatlayout;
      QMUIFloatLayout brandFloatlayout = ViewBindings.findChildViewById(rootView, id);
      if (brandFloatlayout == null) {
        break missingId;
      }

      id = R.id.brandListLayout;
      LinearLayout brandListLayout = ViewBindings.findChildViewById(rootView, id);
      if (brandListLayout == null) {
        break missingId;
      }

      id = R.id.likeButton;
      ImageButton likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.relateArticleHeaderLayout;
      LinearLayout relateArticleHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (relateArticleHeaderLayout == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.tagFloatlayout;
      QMUIFloatLayout tagFloatlayout = ViewBindings.findChildViewById(rootView, id);
      if (tagFloatlayout == null) {
        break missingId;
      }

      id = R.id.tagListLayout;
      LinearLayout tagListLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagListLayout == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null views.
      return new ArticleDetailFragmentBinding((ConstraintLayout) rootView, adImageView,
          articleContainerLayout, articleDetail, articleInfoFloatlayout, articleRecyclerView,
          articleTitleTextView, backButton, bottomView, brandFloatlayout, brandListLayout,
          likeButton, relateArticleHeaderLayout, shareButton, tagFloatlayout, tagListLayout,
          topbar, webView);
    }
    // Lookups run in a fixed order and stop at the first failure. For example, if adImageView is
    // found but articleContainerLayout is not, id still equals R.id.articleContainerLayout, so
    // only that name appears and no later ID is checked. getResourceName gives the full resource
    // name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
