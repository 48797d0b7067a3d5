package androidx.databinding;

import android.view.View;

import com.lorsavia.show.R;
import com.lorsavia.show.databinding.ActivityMainBindingImpl;
import com.lorsavia.show.databinding.ItemHomeArticleBindingImpl;
import com.lorsavia.show.databinding.ItemSliderBindingImpl;
import com.lorsavia.show.databinding.ItemTimelineOneBindingImpl;

/**
 * Maps each data-binding layout of the app to its generated-style binding. DataBindingUtil loads
 * this class by name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.activity_main) {
      return new ActivityMainBindingImpl(component, view);
    } else if (layoutId == R.layout.item_home_article) {
      return new ItemHomeArticleBindingImpl(component, view);
    } else if (layoutId == R.layout.item_slider) {
      return new ItemSliderBindingImpl(component, view);
    } else if (layoutId == R.layout.item_timeline_one) {
      return new ItemTimelineOneBindingImpl(component, view);
    }
    // Not a data-binding layout.
    return null;
  }
}
