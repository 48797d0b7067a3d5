/*
 * Puts a post's title, date and mark visibility onto a home list row. mapBindings collects the
 * tagged views, and the constructor keeps the three private ones and starts a full pass through
 * invalidateAll. setArticle, or setVariable with id 1, stores the post and raises bit 0 of
 * mDirtyFlags; executeBindings reads and clears the flags under the object lock and rewrites all
 * three views when either bit was set.
 */
package com.lorsavia.show.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorsavia.show.R;

@SuppressWarnings("unchecked")
public class ItemHomeArticleBindingImpl extends ItemHomeArticleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root. Slots 2 to 4 are bound from the article and kept private here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView, 1);
        sViewsWithIds.put(R.id.titleTextView, 2);
        sViewsWithIds.put(R.id.dateTextView, 3);
        sViewsWithIds.put(R.id.attributeImageView, 4);
    }
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;

    public ItemHomeArticleBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 covers the root slot plus the four ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemHomeArticleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are tracked, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        // Tags the root with this binding so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is article, bit 1 is the initial full pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any other id, so the caller learns the variable does not belong to this
     * layout.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // variable id 1 is the article variable
            if (1 == variableId) {
                // A non-null value of another type fails this cast with ClassCastException.
                setArticle((com.lorsavia.show.model.Post) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setArticle(@Nullable com.lorsavia.show.model.Post Article) {
        this.mArticle = Article;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock: a setArticle during the pass raises bit 0 again and
        // requests another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lorsavia.show.model.Post article = mArticle;
        java.lang.String articleTitle = null;
        java.lang.String articleDate = null;
        // These defaults apply when article is null: both texts are set to null and the mark is
        // GONE.
        int articleVisibility = View.GONE;

        // Right after construction the flags are 0x2, and 0x2 & 0x3 is nonzero, so the views are
        // filled even if no article was set yet.
        if ((dirtyFlags & 0x3L) != 0) {
            if (article != null) {
                articleTitle = article.getTitle();
                articleDate = article.getDate();
                // The mark shows for sticky posts and attribute_icon 1 or 2.
                articleVisibility = com.lorsavia.show.helper.ArticleHelper.INSTANCE.visibility(article);
            }
            this.mboundView2.setText(articleTitle);
            this.mboundView3.setText(articleDate);
            this.mboundView4.setVisibility(articleVisibility);
        }
    }
    /**
     * Starts with every bit set; invalidateAll in the constructor replaces it with 0x2 before any
     * pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
