// Stand-in for VerticalTabLayout's tab base view (q.rorbin.verticaltablayout.widget).
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class TabView extends FrameLayout implements ITabView {

    public TabView(Context context) {
        super(context);
    }
}
