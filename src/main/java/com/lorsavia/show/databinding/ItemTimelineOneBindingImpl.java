/*
 * Concrete binding for item_timeline_one. mapBindings fills a two-slot array, with slot 0 for the
 * root ConstraintLayout and slot 1 for the imageView, and the private constructor hands both to
 * the superclass. A Timeline can be set through setTimeline or through setVariable with id 2. It
 * is only stored: executeBindings just clears the dirty flags, so setting a timeline changes no
 * view by itself.
 */
package com.lorsavia.show.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorsavia.show.R;

@SuppressWarnings("unchecked")
public class ItemTimelineOneBindingImpl extends ItemTimelineOneBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1, because slot 0 is reserved for the root.
        sViewsWithIds.put(R.id.imageView, 1);
    }

    public ItemTimelineOneBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the root plus imageView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemTimelineOneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            );
        this.cellConstraint.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending in hasPendingBindings.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // variable id 2 is the timeline variable
            if (2 == variableId) {
                // A non-null value that is not a Timeline throws ClassCastException here. Null is
                // passed through.
                setTimeline((com.lorsavia.show.model.Timeline) variable);
            }
            else {
                // Any other id reports false, so the caller learns this binding has no such
                // variable.
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setTimeline(@Nullable com.lorsavia.show.model.Timeline Timeline) {
        // Sets no dirty bit and requests no rebind, so hasPendingBindings is unaffected by this
        // call.
        this.mTimeline = Timeline;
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
     * All bits are set until the constructor's invalidateAll replaces the value with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
