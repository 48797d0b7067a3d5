/*
 * Concrete binding for item_slider. The constructor has mapBindings walk the view tree once and
 * fill a 14-slot array: slot 0 is the root and slots 1 to 13 are the views listed in
 * sViewsWithIds. It then passes those slots in the order the superclass constructor expects. One
 * dirty-flag word, guarded by the instance lock, is shared by invalidateAll, hasPendingBindings
 * and executeBindings. Because no variables or expressions are bound, executeBindings only clears
 * that word and never touches a view.
 */
package com.lorsavia.show.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorsavia.show.R;

@SuppressWarnings("unchecked")
public class ItemSliderBindingImpl extends ItemSliderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Numbering starts at 1 because slot
        // 0 holds the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView29, 1);
        sViewsWithIds.put(R.id.allButton, 2);
        sViewsWithIds.put(R.id.viewFlipper, 3);
        sViewsWithIds.put(R.id.post1TextView, 4);
        sViewsWithIds.put(R.id.post2TextView, 5);
        sViewsWithIds.put(R.id.post3TextView, 6);
        sViewsWithIds.put(R.id.post4TextView, 7);
        sViewsWithIds.put(R.id.post5TextView, 8);
        sViewsWithIds.put(R.id.post6TextView, 9);
        sViewsWithIds.put(R.id.post7TextView, 10);
        sViewsWithIds.put(R.id.post8TextView, 11);
        sViewsWithIds.put(R.id.post9TextView, 12);
        sViewsWithIds.put(R.id.view, 13);
    }

    public ItemSliderBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is one root slot plus the 13 ids registered above. It must grow with every id added
        // there.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ItemSliderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order differs from the argument order. For example, allButton sits in slot 2
        // but is the first view argument, because the superclass takes views alphabetically.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[13]
            , (android.widget.ViewFlipper) bindings[3]
            );
        // Clears the root's plain tag. setRootTag then records this binding on the root view.
        this.cellConstraint.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit used. Any nonzero value makes hasPendingBindings
                // return true until executeBindings runs.
                mDirtyFlags = 0x1L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variables, so every id is reported as set.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set. The field initializer runs before the constructor body, and
     * invalidateAll in the constructor then narrows the value to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
