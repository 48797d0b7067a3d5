// Stand-in for VerticalTabLayout's text tab (q.rorbin.verticaltablayout.widget): a TextView coloured by selection.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class QTabView extends TabView {
    private final TextView titleView;
    private TabTitle title = new TabTitle.Builder().build();

    public QTabView(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        titleView.setPadding(padding / 2, padding, padding / 2, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    @Override
    public QTabView setTitle(TabTitle title) {
        this.title = title;
        refresh();
        return this;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refresh();
    }

    private void refresh() {
        if (titleView == null) {
            return;
        }
        titleView.setText(title.getContent());
        titleView.setTextColor(isSelected() ? title.getColorSelected() : title.getColorNormal());
        setBackgroundColor(isSelected() ? Color.WHITE : Color.rgb(0xEE, 0xEE, 0xEE));
    }
}
