// Stand-in for androidx.databinding.ViewDataBinding (data-binding runtime): base of the app's data-binding
// classes (databinding/*Binding and *BindingImpl).
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {
  private final View mRoot;
  private boolean mRebindPending;
  private final Runnable mRebindRunnable = () -> {
    mRebindPending = false;
    executePendingBindings();
  };

  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mRoot = root;
  }

  /** Included layouts of a binding; the app's bindings include none. */
  public static class IncludedLayouts {
  }

  /**
   * Slot 0 is root; every view below root whose id viewsWithIds maps to a slot fills that slot
   * (the first such view in depth-first order).
   */
  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
      int numBindings, @Nullable IncludedLayouts includes, @Nullable SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    bindings[0] = root;
    if (viewsWithIds != null) {
      mapViews(root, bindings, viewsWithIds);
    }
    return bindings;
  }

  private static void mapViews(View view, Object[] bindings, SparseIntArray viewsWithIds) {
    if (view.getId() != View.NO_ID) {
      int index = viewsWithIds.get(view.getId(), -1);
      if (index > 0 && index < bindings.length && bindings[index] == null) {
        bindings[index] = view;
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        mapViews(group.getChildAt(i), bindings, viewsWithIds);
      }
    }
  }

  protected static <T extends ViewDataBinding> T inflateInternal(@NonNull LayoutInflater inflater,
      int layoutId, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object bindingComponent) {
    return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
        (DataBindingComponent) bindingComponent);
  }

  protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
    return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
  }

  protected void setRootTag(View view) {
    view.setTag(this);
  }

  /** Runs the pending bindings on the root's next frame, or now if the root is not attached. */
  protected void requestRebind() {
    if (!mRoot.isAttachedToWindow()) {
      executePendingBindings();
    } else if (!mRebindPending) {
      mRebindPending = true;
      mRoot.post(mRebindRunnable);
    }
  }

  public void executePendingBindings() {
    if (hasPendingBindings()) {
      executeBindings();
    }
  }

  @Override
  @NonNull
  public View getRoot() {
    return mRoot;
  }

  public abstract void invalidateAll();

  public abstract boolean hasPendingBindings();

  public abstract boolean setVariable(int variableId, @Nullable Object value);

  protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

  protected abstract void executeBindings();
}
