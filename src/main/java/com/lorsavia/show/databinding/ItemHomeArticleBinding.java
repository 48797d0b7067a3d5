package com.lorsavia.show.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lorsavia.show.model.Post;

/**
 * Data-binding holder for item_home_article, with the single bindable variable article. The
 * thumbnail is loaded into imageView by the adapter; the Impl shows the other fields.
 */
public abstract class ItemHomeArticleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  /**
   * Written only through setArticle and may be null.
   */
  @Bindable
  protected Post mArticle;

  protected ItemHomeArticleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
  }

  /**
   * Marks the article dirty and requests a rebind, which puts its fields on screen.
   */
  public abstract void setArticle(@Nullable Post article);

  @Nullable
  public Post getArticle() {
    return mArticle;
  }
}
