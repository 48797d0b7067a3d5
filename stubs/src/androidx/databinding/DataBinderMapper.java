// Stand-in for androidx.databinding.DataBinderMapper (data-binding runtime): maps a layout id to its binding;
// the app's androidx.databinding.DataBinderMapperImpl extends it.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
  /** Returns the binding for a view inflated from layoutId, or null if layoutId has none. */
  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId);
}
